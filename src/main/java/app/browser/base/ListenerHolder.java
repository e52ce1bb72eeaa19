package app.browser.base;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public abstract class ListenerHolder<L extends StateListener> {

    protected CompositeDisposable disposables = new CompositeDisposable();
    private L listener;

    public void setListener(L listener) {
        this.listener = listener;
    }

    /**
     * Drops the listener, so hasListener() is false afterwards, then clears the disposables
     * holder.
     */
    public void clear() {
        listener = null;
        disposables.clear();
    }

    public L getListener() {
        return listener;
    }

    public boolean hasListener() {
        return listener != null;
    }

}
