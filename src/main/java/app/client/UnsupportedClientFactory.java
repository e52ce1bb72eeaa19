/*
 * Client builder whose build step yields no client: it passes the extra argument to a helper,
 * reads the session client code and then throws.
 */
package app.client;

import android.content.Context;
import android.os.Looper;

import clientconfig.ClientConfig;
import serviceapi.ApiConnection;
import serviceapi.ServiceApi;
import session.SessionClient;

final class UnsupportedClientFactory extends ServiceApi.ClientBuilder {
    // Building this client is not supported; it always throws.
    @Override
    public final ServiceApi.Client buildClient(Context context, Looper looper, ClientConfig clientConfig, Object obj, ApiConnection.ConnectedListener connectedListener, ApiConnection.FailedListener failedListener) {
        android.support.v4.media.session.c_2.a(obj);
        int i = SessionClient.CLIENT_CODE;
        // Throwing null raises a NullPointerException at this point.
        throw null;
    }
}
