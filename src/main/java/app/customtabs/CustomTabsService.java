/*
 * Lets a client call three operations on a Binder service, whether the service lives in this
 * process or another. Stub.asInterface turns an IBinder into either the local implementation or a
 * Proxy that serializes each call into a Parcel, sends it with a fixed transaction code and
 * decodes a boolean from the reply. A callback object is passed as its binder so the service can
 * call back into the client. When transact reports the code as unhandled and a default
 * implementation is set, the proxy forwards the call to it instead.
 */
package app.customtabs;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CustomTabsService extends IInterface {
    boolean newSession(CustomTabsCallback cb) throws RemoteException;

    boolean warmup(long flags) throws RemoteException;

    boolean newSessionWithExtras(CustomTabsCallback cb, Bundle extras) throws RemoteException;

    abstract class Stub extends Binder implements CustomTabsService {
        /**
         * A null binder gives null. If the binder is a local object implementing this interface it
         * is returned as is, so in-process calls skip parceling; anything else is wrapped in a new
         * Proxy.
         */
        public static CustomTabsService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("android.support.customtabs.ICustomTabsService");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof CustomTabsService)) {
                return new Proxy(iBinder);
            }
            return (CustomTabsService) queryLocalInterface;
        }

        public static CustomTabsService getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        private static class Proxy implements CustomTabsService {
            public static CustomTabsService defaultImpl;
            /**
             * Every proxy call goes through this binder, which asBinder also returns.
             */
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public boolean newSession(CustomTabsCallback callback) throws RemoteException {
                boolean z = false;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // The interface token must come first because the receiving side checks it
                    // before reading arguments.
                    obtain.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // A null callback is sent as a null binder.
                    obtain.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flag 0 makes the call synchronous, so the reply is filled on return;
                    // readException rethrows any exception the service reported, then a nonzero
                    // int means true.
                    if (remote.transact(3, obtain, obtain2, 0) || CustomTabsService.Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        if (obtain2.readInt() != 0) {
                            z = true;
                        }
                        return z;
                    }
                    // Reached only when transact returned false and a default implementation
                    // exists.
                    return CustomTabsService.Stub.getDefaultImpl().newSession(callback);
                } finally {
                    // Both parcels go back to the pool on every path, including exceptions and the
                    // fallback return.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean warmup(long j) throws RemoteException {
                boolean z = false;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // warmup uses transaction code 2 and sends its flags as a long; the reply is
                    // decoded like newSession's.
                    obtain.writeLong(j);
                    if (remote.transact(2, obtain, obtain2, 0) || CustomTabsService.Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        if (obtain2.readInt() != 0) {
                            z = true;
                        }
                        return z;
                    }
                    return CustomTabsService.Stub.getDefaultImpl().warmup(j);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean newSessionWithExtras(CustomTabsCallback callback, Bundle extras) throws RemoteException {
                boolean z = true;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    obtain.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Extras are written as a presence flag, 1 then the Bundle or 0 for null, so a
                    // null Bundle needs no payload.
                    if (extras != null) {
                        obtain.writeInt(1);
                        extras.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (remote.transact(10, obtain, obtain2, 0) || CustomTabsService.Stub.getDefaultImpl() == null) {
                        obtain2.readException();
                        // z starts true and is cleared only on a 0 reply, the same mapping the
                        // other methods use.
                        if (obtain2.readInt() == 0) {
                            z = false;
                        }
                        return z;
                    }
                    return CustomTabsService.Stub.getDefaultImpl().newSessionWithExtras(callback, extras);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
