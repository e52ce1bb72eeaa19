package app.browser.base;

import n6.a_2;

public abstract class ListenerHolder {

    protected a_2 disposables = new a_2();
    private StateListener listener;

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the listener, so hasListener() is false afterwards, then calls f() on the disposables
     * holder.
     */
    public void clear() {
        listener = null;
        disposables.f();
    }

    public StateListener getListener() {
        return listener;
    }

    public boolean hasListener() {
        return listener != null;
    }

}
