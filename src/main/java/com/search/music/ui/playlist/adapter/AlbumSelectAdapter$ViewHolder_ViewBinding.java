/*
 * The constructor requires the album art view to exist as an ImageView and then throws, and unbind
 * throws on every call.
 */
package com.search.music.ui.playlist.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class AlbumSelectAdapter$ViewHolder_ViewBinding implements Unbinder {

  @UiThread
  public AlbumSelectAdapter$ViewHolder_ViewBinding(final AlbumSelectAdapter$ViewHolder target,
                                                   View source) {
    // If the view is missing or of the wrong type, Utils throws here first; the result found is
    // never stored.
    Utils.findRequiredViewAsType(source, R.id.ivItemAlbumArt, "field 'ivItemAlbumArt'", ImageView.class);
    // Binding always fails once the view lookup has run.
    throw null;
  }

  @Override
  @CallSuper
  public void unbind() {
    // No binding state is kept, so there is nothing to clear before throwing.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
