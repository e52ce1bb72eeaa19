/*
 * Receives callback calls that arrive over Binder from another process and routes each to one of
 * six handler methods. Stub.onTransact maps transaction codes 2 to 7 onto the handlers, checking
 * the interface token first and unpacking arguments in the order the sender wrote them. Nullable
 * Bundle and Uri arguments travel as an int presence flag followed, when nonzero, by the object
 * itself. Only onNamedRequest sends data back, as a flagged Bundle in the reply.
 */
package app.customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CustomTabsCallback extends IInterface {
    void onIntEvent(int customTabsEvent, Bundle bundle);

    Bundle onNamedRequest(String str, Bundle bundle);

    void onNamedNotification(String name, Bundle bundle);

    void onBundleNotification(Bundle bundle);

    void onUriEvent(int i, Uri uri, boolean z, Bundle bundle);

    void onNamedEvent(String str, Bundle bundle);

    abstract class Stub extends Binder implements CustomTabsCallback {
        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface return it
            // directly when caller and stub share a process.
            attachInterface(this, "android.support.customtabs.ICustomTabsCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Bundle bundle = null;

            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query with the same string the other
                    // cases enforce.
                    reply.writeString("android.support.customtabs.ICustomTabsCallback");
                    return true;

                case 2:
                    // enforceInterface reads the token the caller wrote first and throws
                    // SecurityException if it is not this descriptor, so the argument reads that
                    // follow start at the right position.
                    data.enforceInterface("android.support.customtabs.ICustomTabsCallback");

                    this.onIntEvent(data.readInt(), data.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(data) : null);

                    reply.writeNoException();
                    return true;

                case 3:
                    data.enforceInterface("android.support.customtabs.ICustomTabsCallback");

                    this.onNamedEvent(data.readString(), data.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(data) : null);

                    reply.writeNoException();
                    return true;

                case 4:
                    data.enforceInterface("android.support.customtabs.ICustomTabsCallback");

                    this.onBundleNotification(data.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(data) : null);

                    reply.writeNoException();
                    return true;

                case 5:
                    data.enforceInterface("android.support.customtabs.ICustomTabsCallback");

                    this.onNamedNotification(data.readString(), data.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(data) : null);

                    reply.writeNoException();
                    return true;

                case 6:
                    data.enforceInterface("android.support.customtabs.ICustomTabsCallback");

                    // Four values are read in sequence: an int, a flagged Uri, a boolean sent as
                    // an int where any nonzero value means true, then a flagged Bundle; reordering
                    // these reads would misparse every later field.
                    this.onUriEvent(data.readInt(), data.readInt() != 0 ? (Uri) Uri.CREATOR.createFromParcel(data) : null, data.readInt() != 0, data.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(data) : null);

                    reply.writeNoException();
                    return true;

                case 7:
                    data.enforceInterface("android.support.customtabs.ICustomTabsCallback");

                    bundle = this.onNamedRequest(data.readString(), data.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(data) : null);

                    reply.writeNoException();
                    // A null result is sent as flag 0; otherwise flag 1 precedes the Bundle, which
                    // is written with the return-value parcelable flag.
                    if (bundle != null) {
                        reply.writeInt(1);
                        bundle.writeToParcel(reply, 1);
                        return true;
                    } else {
                        reply.writeInt(0);
                    }
                    return true;

                default:
                    // Any other code goes to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
