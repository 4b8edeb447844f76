package com.android.NanoAppSet;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface NanoSsuAidl extends IInterface {
    /**
     * Register callback.
     *
     * @param callback the callback
     * @throws RemoteException the remote exception
     */
    public void registerCallback(final NanoBleCallBack callback) throws RemoteException;

    /**
     * Unregister callback.
     *
     * @param callback the callback
     * @throws RemoteException the remote exception
     */
    public void unregisterCallback(final NanoBleCallBack callback) throws RemoteException;

    /**
     * Send a command to the remote.
     *
     * @param mac      the remote's address, or null for the first connected one.
     * @param type     the device type.
     * @param cmd      the command code.
     * @param keyIndex the key index.
     * @param data     the command's data.
     * @throws RemoteException remote exception.
     */
    public void configure(final String mac, final int type,
            final int cmd, final int keyIndex,
            final String data) throws RemoteException;

    /**
     * Get the brand list.
     *
     * @return the brand names.
     * @throws RemoteException remote exception.
     */
    public List<String> getAddressList() throws RemoteException;

    /**
     * Count the key values of a key.
     *
     * @param index the key index.
     * @return the number of key values.
     */
    public int queryByIndex(final int index) throws RemoteException;

    /**
     * Server-side stub for the service interface.
     */
    abstract class NanoSsuAidlStub extends Binder implements NanoSsuAidl {
        private static final String DESCRIPTOR =
                "com.android.NanoAppSet.INanoSSUAidlInterface";

        public NanoSsuAidlStub() {
            // Attaching under DESCRIPTOR makes queryLocalInterface return this object to callers
            // in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a strong binder; a null binder yields a null
                    // callback.
                    final NanoBleCallBack callback = NanoBleCallBack.NanoBleCallBackStub.
                            asInterface(data.readStrongBinder());
                    registerCallback(callback);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    final NanoBleCallBack callback = NanoBleCallBack.NanoBleCallBackStub.
                            asInterface(data.readStrongBinder());
                    unregisterCallback(callback);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_configure: {
                    data.enforceInterface(DESCRIPTOR);
                    final String mac = data.readString();
                    final int type = data.readInt();
                    final int cmd = data.readInt();
                    final int keyIndex = data.readInt();
                    final String commandData = data.readString();
                    configure(mac, type, cmd, keyIndex, commandData);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_getAddressList: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> addressList = getAddressList();
                    // writeNoException must come before the result, because the caller reads the
                    // exception status before the list.
                    reply.writeNoException();
                    reply.writeStringList(addressList);
                    return true;
                }

                case TRANSACTION_queryByIndex: {
                    data.enforceInterface(DESCRIPTOR);
                    final int key = data.readInt();
                    final int result = queryByIndex(key);
                    reply.writeNoException();
                    // Same order as above: status first, then the int result.
                    reply.writeInt(result);
                    return true;
                }
            }
            // Unknown codes go to Binder for its built-in transactions.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Clients must send these exact numbers. Renumbering or reordering breaks existing
         * callers.
         */
        static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_configure = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getAddressList = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_queryByIndex = (IBinder.FIRST_CALL_TRANSACTION + 4);

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
