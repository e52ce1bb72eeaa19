/*
 * Abstract holder base whose constructor passes a null view to BaseHolder.
 */
package com.search.music.ui.artist.details;

import app.browser.base.BaseHolder;

public abstract class AlbumOfArtistAdapter$ViewHolder extends BaseHolder {
    protected AlbumOfArtistAdapter$ViewHolder() {
        super(null);
    }
}
