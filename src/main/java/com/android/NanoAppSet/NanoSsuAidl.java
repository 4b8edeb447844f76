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
     * Configure the ble module.
     *
     * @param productModel    product model info.
     * @param startScanCode   start scan command code.
     * @param stopScanCode    stop scan command code.
     * @param scanResultCode  the scan result code.
     * @param connStatusCode  the connection status code.
     * @throws RemoteException remote exception.
     */
    public void configure(final String productModel, final int startScanCode,
            final int stopScanCode, final int scanResultCode,
            final String connStatusCode) throws RemoteException;

    /**
     * Get address list.
     *
     * @return ble address list.
     * @throws RemoteException remote exception.
     */
    public List<String> getAddressList() throws RemoteException;

    /**
     * Query ble module by index.
     *
     * @param index query index.
     * @return the query result.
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
                    final String productModel = data.readString();
                    final int startCode = data.readInt();
                    final int stopCode = data.readInt();
                    final int scanCode = data.readInt();
                    // This string is passed as the connStatusCode argument of configure.
                    final String prefix = data.readString();
                    configure(productModel, startCode, stopCode, scanCode, prefix);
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
