package com.unity3d.player.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The listener through which the licensing service answers a request.
 */
public interface c extends IInterface {

    void a(int responseCode, String signedData, String signature) throws RemoteException;

    /**
     * The listener's side of the binder: takes the service's call from another process.
     */
    abstract class a extends Binder implements c {

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            a(data.readInt(), data.readString(), data.readString());
            return true;
        }
    }
}
