/*
 * Builds a session client on the given looper from the config, options derived from that same
 * config, and both connection listeners, with the boolean flag set to true. The extra argument is
 * cast to SessionOptions, so it must be of that type or null.
 */
package app.client;

import android.content.Context;
import android.os.Looper;

import clientconfig.ClientConfig;
import serviceapi.ApiConnection;
import serviceapi.ServiceApi;
import session.SessionClient;

final class ServiceClientFactory extends ServiceApi.ClientBuilder {
    @Override
    public final ServiceApi.Client buildClient(Context context, Looper looper, ClientConfig clientConfig, Object obj, ApiConnection.ConnectedListener connectedListener, ApiConnection.FailedListener failedListener) {
        SessionOptions sessionOptions = (SessionOptions) obj;
        return new SessionClient(context, looper, true, clientConfig, SessionClient.createOptions(clientConfig), connectedListener, failedListener);
    }
}
