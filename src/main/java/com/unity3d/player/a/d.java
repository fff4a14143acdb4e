package com.unity3d.player.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The licensing service.
 */
public interface d extends IInterface {

    void a(long nonce, String packageName, c listener) throws RemoteException;

    /**
     * The service's side of the binder; its interface token is the service's name, e.b.
     */
    abstract class a extends Binder implements d {

        public a() {
            attachInterface(this, new String(e.b));
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * The service in this process as it is; for a binder in another process, a proxy that
         * sends each request one-way.
         */
        public static d a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(new String(e.b));
            if (local instanceof d) {
                return (d) local;
            }
            return new d() {
                public IBinder asBinder() {
                    return binder;
                }

                public void a(long nonce, String packageName, c listener) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(new String(e.b));
                        data.writeLong(nonce);
                        data.writeString(packageName);
                        data.writeStrongBinder(listener.asBinder());
                        binder.transact(FIRST_CALL_TRANSACTION, data, null, FLAG_ONEWAY);
                    } finally {
                        data.recycle();
                    }
                }
            };
        }
    }
}
