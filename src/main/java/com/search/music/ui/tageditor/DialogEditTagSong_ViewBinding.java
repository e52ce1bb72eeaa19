/*
 * Connects the song tag dialog to its layout. The constructor assigns nine required views to the
 * dialog's fields and makes the cancel and ok views call onClickCancel and onClickOk. unbind nulls
 * those fields, removes both listeners and may run only once.
 */
package com.search.music.ui.tageditor;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;

public class DialogEditTagSong_ViewBinding implements Unbinder {
    private DialogEditTagSong target;

    private View cancelView;
    private View okView;

    /**
     * Every lookup throws if the id is missing, or if a typed lookup finds a view of another
     * class; the message names the field or method.
     */
    public DialogEditTagSong_ViewBinding(DialogEditTagSong tager, View source) {
        target = tager;

        tager.songTitle = Utils.findRequiredViewAsType(source, R.id.song_title, "field 'songTitle'", EditText.class);
        tager.albumTitle = Utils.findRequiredViewAsType(source, R.id.song_album_title, "field 'albumTitle'", EditText.class);
        tager.artist = Utils.findRequiredViewAsType(source, R.id.artist, "field 'artist'", EditText.class);
        tager.genre = Utils.findRequiredViewAsType(source, R.id.genre, "field 'genre'", EditText.class);
        tager.year = Utils.findRequiredViewAsType(source, R.id.year, "field 'year'", EditText.class);
        tager.trackNumber = Utils.findRequiredViewAsType(source, R.id.track_number, "field 'trackNumber'", EditText.class);
        tager.lyrics = Utils.findRequiredViewAsType(source, R.id.lyrics, "field 'lyrics'", EditText.class);
        tager.tv_edit_lyric = Utils.findRequiredViewAsType(source, R.id.tv_edit_lyric, "field 'tv_edit_lyric'", TextView.class);
        tager.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.llBannerBottom, "field 'llBannerBottom'", LinearLayout.class);

        View view = Utils.findRequiredView(source, R.id.cancel, "method 'onClickCancel'");
        cancelView = view;
        // The debouncing listener ignores a quick repeat tap, so ok does not start save twice at
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                tager.onClickCancel();
            }
        });

        view = Utils.findRequiredView(source, R.id.ok, "method 'onClickOk'");
        // Both button views are kept so that unbind can detach their listeners.
        okView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                tager.onClickOk();
            }
        });
    }

    @Override
    public void unbind() {
        DialogEditTagSong tager = target;
        // Clearing target first makes a second unbind throw here.
        if (tager == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        tager.songTitle = null;
        tager.albumTitle = null;
        tager.artist = null;
        tager.genre = null;
        tager.year = null;
        tager.trackNumber = null;
        tager.lyrics = null;
        tager.tv_edit_lyric = null;
        tager.llBannerBottom = null;

        // The anonymous listeners hold the dialog, so removing them drops those references from
        // the views.
        cancelView.setOnClickListener(null);
        cancelView = null;
        okView.setOnClickListener(null);
        okView = null;
    }
}
