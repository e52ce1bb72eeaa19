/*
 * Abstract holder that passes a null view to BaseHolder's constructor.
 */
package com.search.music.ui.equalizer;

import app.browser.base.BaseHolder;

public abstract class PresetAdapter$ViewHolder extends BaseHolder {
    protected PresetAdapter$ViewHolder() {
        super(null);
    }
}
