package app.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.browser.base.BaseHolder;

/**
 * A BaseHolder that inflates its own row layout into the given parent.
 */
public abstract class BaseSongViewHolder extends BaseHolder {

    public BaseSongViewHolder(int layoutRes, ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }
}
