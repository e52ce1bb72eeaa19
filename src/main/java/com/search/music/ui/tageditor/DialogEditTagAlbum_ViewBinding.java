/*
 * Fills the album dialog's four EditText fields from views found by id under a root view, and
 * unbind clears them again; each binding can be unbound only once.
 */
package com.search.music.ui.tageditor;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class DialogEditTagAlbum_ViewBinding implements Unbinder {
    private DialogEditTagAlbum target;

    /**
     * Each lookup is required: a missing id, or a view that is not an EditText, makes Utils throw
     * with the field name in its message.
     */
    public DialogEditTagAlbum_ViewBinding(DialogEditTagAlbum target, View source) {
        this.target = target;

        target.albumTitle = Utils.findRequiredViewAsType(source, R.id.album_title, "field 'albumTitle'", EditText.class);
        target.albumArtist = Utils.findRequiredViewAsType(source, R.id.album_artist, "field 'albumArtist'", EditText.class);
        target.genre = Utils.findRequiredViewAsType(source, R.id.genre, "field 'genre'", EditText.class);
        target.year = Utils.findRequiredViewAsType(source, R.id.year, "field 'year'", EditText.class);
    }

    @Override
    public void unbind() {
        DialogEditTagAlbum target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.albumTitle = null;
        target.albumArtist = null;
        target.genre = null;
        target.year = null;
    }
}
