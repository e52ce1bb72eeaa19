/*
 * An abstract holder base that passes null to BaseHolder's constructor.
 */
package com.search.music.ui.playlist.adapter;

import app.browser.base.BaseHolder;

public abstract class AlbumSelectAdapter$ViewHolder extends BaseHolder {

  protected AlbumSelectAdapter$ViewHolder() {
    super(null);
  }
}
