/*
 * Album tag editor dialog: it binds four text fields and, in setupContent, fills them with the
 * album, album artist, genre and year read through inherited getters.
 */
package com.search.music.ui.tageditor;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.search.music.R;

import java.util.List;

public class DialogEditTagAlbum extends AbstractTagDialogFragment {

    @BindView(R.id.album_artist)
    EditText albumArtist;
    @BindView(R.id.album_title)
    EditText albumTitle;
    @BindView(R.id.genre)
    EditText genre;
    @BindView(R.id.year)
    EditText year;

    private void fillFields() {
        this.albumTitle.setText(getAlbum());
        this.albumArtist.setText(getAlbumArtist());
        this.genre.setText(getGenre());
        this.year.setText(getYear());
    }

    @Override
    protected List getAudioPaths() {
        return null;
    }

    @Override
    protected int getLayoutResId(Bundle bundle) {
        return R.layout.dialog_edit_tag_album_info;
    }

    @Override
    protected void setupContent(Bundle savedInstanceState, View root) {
        fillFields();
    }
}
