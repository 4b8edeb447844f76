/*
 * Carries four callback events, scan result, connection change, received data and status change,
 * across processes through Android Binder. A caller holding an IBinder uses asInterface to get
 * either the local object or a proxy. The proxy writes the interface token and arguments into a
 * Parcel and calls transact with a fixed code; on the receiving side onTransact checks the token,
 * reads the arguments back in the same order and calls the concrete method. Booleans travel as
 * ints, and the order of writes in each proxy method must match the order of reads in onTransact.
 */
package com.android.NanoAppSet;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NanoBleCallBack extends IInterface {
    /**
     * On scan result.
     *
     * @param mac    the address
     * @param paired the pair result
     * @throws RemoteException the remote exception
     */
    public void onScanResult(final String mac, final boolean paired) throws RemoteException;

    /**
     * On connect result.
     *
     * @param address the address
     * @param paired  the paired
     * @throws RemoteException the remote exception
     */
    public void onConnectionChanged(final String address, final boolean paired) throws RemoteException;

    /**
     * On data received.
     *
     * @param address the address
     * @param rssi    the rssi
     * @param opCode  the op code
     * @param data    the data
     * @throws RemoteException the remote exception
     */
    public void onDataReceived(final String address, final int rssi, final int opCode, final String data) throws RemoteException;

    /**
     * On status changed.
     *
     * @param status the status
     * @param data   the data
     * @throws RemoteException the remote exception
     */
    public void onStatusChanged(final boolean status, final String data) throws RemoteException;

    /**
     * Receiving side: subclasses supply the four callback methods and asBinder, and onTransact
     * turns incoming transactions into those calls.
     */
    abstract class NanoBleCallBackStub extends Binder implements NanoBleCallBack {
        /**
         * Written first by every proxy call and checked by enforceInterface, which throws if the
         * token does not match, so both ends must use this same string.
         */
        private static final String DESCRIPTOR =
                "com.android.NanoAppSet.INanoBleCallBack";

        /**
         * Sender and receiver must agree on these codes; reordering them would route one event's
         * arguments to another method.
         */
        static final int TRANSACTION_onScanResult = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onConnectionChanged = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onDataReceived = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onStatusChanged = (IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * Returns the proxy's static fallback, which is null until assigned.
         */
        public static NanoBleCallBack getDefaultImpl() {
            return NanoBleCallBack.NanoBleCallBackStub.NanoBleCallBackProxy.sDefaultImpl;
        }

        /**
         * A null binder yields null. When queryLocalInterface returns a NanoBleCallBack, calls go
         * to it directly with no parceling; any other binder is wrapped in a proxy that marshals
         * each call.
         */
        public static NanoBleCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof NanoBleCallBack) {
                return (NanoBleCallBack) iin;
            }
            return new NanoBleCallBack.NanoBleCallBackStub.NanoBleCallBackProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers interface description queries with the descriptor so a caller can check
                // which interface it reached.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_onScanResult:
                    data.enforceInterface(DESCRIPTOR);
                    final String tmpAddr = data.readString();
                    // Any nonzero int reads as true, matching the proxy's 1 or 0 encoding.
                    boolean tmpPaired = (0 != data.readInt());
                    onScanResult(tmpAddr, tmpPaired);
                    reply.writeNoException();
                    break;
                case TRANSACTION_onConnectionChanged:
                    data.enforceInterface(DESCRIPTOR);
                    final String addrInfo = data.readString();
                    final boolean paired = (0 != data.readInt());
                    onConnectionChanged(addrInfo, paired);
                    reply.writeNoException();
                    break;
                case TRANSACTION_onDataReceived:
                    data.enforceInterface(DESCRIPTOR);
                    final String address = data.readString();
                    final int rssi = data.readInt();
                    final int opCode = data.readInt();
                    // The fourth argument is read last because the proxy writes it after address,
                    // rssi and opCode.
                    final String nanoData = data.readString();
                    onDataReceived(address, rssi, opCode, nanoData);
                    reply.writeNoException();
                    break;

                case TRANSACTION_onStatusChanged:
                    data.enforceInterface(DESCRIPTOR);
                    final boolean status = (0 != data.readInt());
                    final String resultInfo = data.readString();
                    onStatusChanged(status, resultInfo);
                    // writeNoException marks the reply as successful, so the caller's
                    // readException returns normally.
                    reply.writeNoException();
                    break;
                default:
                    // Unknown codes go to Binder, which handles its standard codes and returns
                    // false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
            // True tells Binder the code was handled.
            return true;
        }

        private static class NanoBleCallBackProxy implements NanoBleCallBack {
            /**
             * Shared by all proxies; when set, it receives calls whose transact returned false.
             */
            public static NanoBleCallBack sDefaultImpl;
            private IBinder remote;

            NanoBleCallBackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onScanResult(final String mac, final boolean paired) throws RemoteException {
                // Each call obtains two Parcels and recycles both in finally, so they return to
                // the pool even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(mac);
                    data.writeInt(paired ? 1 : 0);
                    // Flags 0 make a two-way call that blocks until the remote onTransact
                    // finishes. A false result means the code was not handled; the call then goes
                    // to the default implementation if one is set.
                    final boolean defImpl = remote.transact(TRANSACTION_onScanResult, data, reply, 0);
                    if (!defImpl && NanoBleCallBackStub.getDefaultImpl() != null) {
                        NanoBleCallBackStub.getDefaultImpl().onScanResult(mac, paired);
                        return;
                    }

                    // Rethrows, as an exception here, one the remote side wrote into the reply; it
                    // returns normally after writeNoException.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onConnectionChanged(final String address, boolean connectRes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(address);
                    data.writeInt(connectRes ? 1 : 0);
                    // Same pattern as onScanResult: the token, then the address, then the flag as
                    // 1 or 0.
                    final boolean defImpl = remote.transact(TRANSACTION_onConnectionChanged, data, reply, 0);
                    if (!defImpl && NanoBleCallBackStub.getDefaultImpl() != null) {
                        NanoBleCallBackStub.getDefaultImpl().onConnectionChanged(address, connectRes);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDataReceived(final String address, final int rssi, final int opCode, final String data)
                    throws RemoteException {
                Parcel dataParcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(DESCRIPTOR);
                    dataParcel.writeString(address);
                    dataParcel.writeInt(rssi);
                    dataParcel.writeInt(opCode);
                    // Written in the order onTransact reads them: address, rssi, opCode, then the
                    // data string.
                    dataParcel.writeString(data);

                    final boolean defImpl =
                            remote.transact(TRANSACTION_onDataReceived, dataParcel, reply, 0);
                    if (!defImpl && NanoBleCallBackStub.getDefaultImpl() != null) {
                        NanoBleCallBackStub.getDefaultImpl().onDataReceived(address, rssi, opCode, data);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    dataParcel.recycle();
                }
            }

            @Override
            public void onStatusChanged(final boolean status, final String data) throws RemoteException {
                Parcel paramData = Parcel.obtain();
                Parcel result = Parcel.obtain();
                try {
                    paramData.writeInterfaceToken(DESCRIPTOR);
                    // Status goes before the string here, the reverse of the other calls, because
                    // onTransact reads the int first.
                    paramData.writeInt(status ? 1 : 0);
                    paramData.writeString(data);

                    // As in the other proxy methods, a false result falls back to the default
                    // implementation if one is set, and otherwise readException runs on the empty
                    // reply.
                    final boolean defImpl = remote.transact(TRANSACTION_onStatusChanged, paramData, result, 0);
                    if (!defImpl && NanoBleCallBackStub.getDefaultImpl() != null) {
                        NanoBleCallBackStub.getDefaultImpl().onStatusChanged(status, data);
                        return;
                    }
                    result.readException();
                } finally {
                    result.recycle();
                    paramData.recycle();
                }
            }
        }
    }
}
