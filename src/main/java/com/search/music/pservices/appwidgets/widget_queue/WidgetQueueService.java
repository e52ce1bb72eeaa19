/*
 * Gives the widget host a new QueueRemoteViewsFactory for each request, built with the application
 * context and the request intent.
 */
package com.search.music.pservices.appwidgets.widget_queue;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetQueueService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new QueueRemoteViewsFactory(this.getApplicationContext(), intent);
    }
}
