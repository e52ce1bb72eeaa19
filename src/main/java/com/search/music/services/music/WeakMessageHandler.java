/*
 * Delivers each message, on the looper passed in, to a listener held only through a weak
 * reference, so the handler does not keep it reachable; once the listener is collected, messages
 * are dropped.
 */
package com.search.music.services.music;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

public class WeakMessageHandler extends Handler {

    private WeakReference listener;

    public WeakMessageHandler(final MessageListener listener, Looper looper) {
        super(looper);
        this.listener = new WeakReference(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageListener listener = (MessageListener) this.listener.get();
        if (listener != null) {
            try {
                // Any Throwable from the listener is logged and swallowed, so the looper keeps
                // running.
                listener.onMessage(msg);
            } catch (Throwable t) {
                boolean isContext = listener instanceof Context;
                Log.e("WeakMessageHandler", "Failed to handle message " + msg.what
                        + (isContext ? " in context listener" : ""), t);
            }
        }
    }

    public interface MessageListener {

        void onMessage(Message msg);
    }
}
