/*
 * Service client contract that adds a start call taking connection callbacks, plus clear.
 */
package app.client;

import serviceapi.ServiceApi;
import session.ConnectionCallbacks;

public interface ClientCallbacks extends ServiceApi.Client {
    void start(ConnectionCallbacks cb);

    void clear();
}
