/*
 * Deprecated dialog for editing one song's tags: title, album, artist, genre, year and track
 * number. The song comes from newInstance, is written to the saved state under SONG, and is read
 * back in getLayoutResId. setupContent hides the lyric label and fills the fields from that song.
 * The ok button runs save, which rejects a blank title, closes without writing when nothing
 * differs from the song, and otherwise hands an EnumMap of trimmed tag values to
 * MusicUtils.saveSongTags; cancel only dismisses.
 */
package com.search.music.ui.tageditor;

import ads.MusicUtils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.search.music.R;
import com.search.music.data.models.Song;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.jaudiotagger.tag.FieldKey;

@Deprecated
public class DialogEditTagSong extends AbstractTagDialogFragment {

    @BindView(R.id.song_album_title)
    EditText albumTitle;

    @BindView(R.id.artist)
    EditText artist;

    @BindView(R.id.genre)
    EditText genre;

    @BindView(R.id.llBannerBottom)
    LinearLayout llBannerBottom;

    @BindView(R.id.lyrics)
    EditText lyrics;

    /**
     * Held in a plain field, not in fragment arguments, so it is null after a restore if it was
     * never saved; fillFields needs it non-null.
     */
    private Song song;

    @BindView(R.id.song_title)
    EditText songTitle;

    @BindView(R.id.track_number)
    EditText trackNumber;

    @BindView(R.id.tv_edit_lyric)
    TextView tv_edit_lyric;

    @BindView(R.id.year)
    EditText year;

    public static DialogEditTagSong newInstance(Song song) {
        DialogEditTagSong dialog = new DialogEditTagSong();
        dialog.song = song;
        return dialog;
    }

    /**
     * Any exception from setSelection, such as a position past the end of the text, is swallowed
     * and the cursor stays where it was.
     */
    private void setCursorPosition(EditText ed, int position) {
        try {
            ed.setSelection(position);
        } catch (Exception unused) {
        }
    }

    /**
     * Puts each cursor at the end of its text. A null title, album, artist or genre skips the
     * cursor step, because length() would throw.
     */
    private void fillFields() {
        this.songTitle.setText(this.song.getTitle());
        if (this.song.getTitle() != null) {
            setCursorPosition(this.songTitle, this.song.getTitle().length());
        }
        this.albumTitle.setText(this.song.getAlbumName());
        if (this.song.getAlbumName() != null) {
            setCursorPosition(this.albumTitle, this.song.getAlbumName().length());
        }
        this.artist.setText(this.song.getArtistName());
        if (this.song.getArtistName() != null) {
            setCursorPosition(this.artist, this.song.getArtistName().length());
        }
        this.genre.setText(this.song.getGenreName());
        if (this.song.getGenreName() != null) {
            setCursorPosition(this.genre, this.song.getGenreName().length());
        }
        // Year and track go through String.valueOf, so a track number of 12 shows as "12" and its
        // cursor is placed at 2.
        this.year.setText(String.valueOf(this.song.getYear()));
        this.trackNumber.setText(String.valueOf(this.song.getTrackNumber()));
        try {
            setCursorPosition(this.year, String.valueOf(this.song.getYear()).length());
            setCursorPosition(this.trackNumber, String.valueOf(this.song.getTrackNumber()).length());
        } catch (Exception unused) {
        }
    }

    @OnClick({R.id.cancel})
    public void onClickCancel() {
        dismiss();
    }

    @OnClick({R.id.ok})
    public void onClickOk() {
        save();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(getDialog().getWindow().getAttributes());
            // -2 is WRAP_CONTENT and 17 is Gravity.CENTER, so the window takes its content's size
            // and sits centered; copyFrom above keeps the other window attributes.
            lp.width = -2;
            lp.height = -2;
            lp.gravity = 17;
            getDialog().getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // When song is null nothing is stored, so getLayoutResId finds no SONG on restore and song
        // stays null.
        if (this.song != null) {
            bundle.putParcelable("SONG", this.song);
        }
    }

    protected void save() {
        String title = this.songTitle.getText().toString();
        String album = this.albumTitle.getText().toString();
        String artistName = this.artist.getText().toString();
        String genreName = this.genre.getText().toString();
        String year2 = this.year.getText().toString();
        String track = this.trackNumber.getText().toString();
        this.lyrics.getText().toString();
        getLyrics();


        // A blank or whitespace-only title shows a toast and leaves the dialog open. In the
        // unchanged check below, a null stored genre counts as empty, so an empty genre field with
        // no stored genre is not a change.
        if (TextUtils.isEmpty(title) || title.trim().length() == 0) {
            MusicUtils.showToastByResId(getActivity(), R.string.song_name_empty, "detagsong");
        } else if (this.song == null) {
            dismiss();
        } else if (this.song.getTitle() != null && this.song.getAlbumName() != null && this.song.getArtistName() != null && this.song.getTitle().equals(title) && this.song.getAlbumName().equals(album) && this.song.getArtistName().equals(artistName)
                && String.valueOf(this.song.getYear()).equals(year2) && String.valueOf(this.song.getTrackNumber()).equals(track)
                && TextUtils.equals(this.song.getGenreName() == null ? "" : this.song.getGenreName(), genreName)) {
            // Nothing was changed, so there is nothing to write.
            dismiss();
        } else {
            // This branch is also reached when the stored title, album or artist is null, because
            // the unchanged check then fails. Values are written trimmed, and MEDIA carries
            // song.getData(). A blank genre is left out: the file keeps its genre tag and the
            // library row gets none (an empty name would list as a genre).
            Map map = new EnumMap<>(FieldKey.class);
            // The unchanged check compares untrimmed text, so a stored title "Intro" typed as
            // "Intro " counts as a change, reaches this branch and is written back as "Intro".
            map.put(FieldKey.TITLE, title.trim());
            map.put(FieldKey.ALBUM, album.trim());
            map.put(FieldKey.ARTIST, artistName.trim());
            if (!TextUtils.isEmpty(genreName.trim())) map.put(FieldKey.GENRE, genreName.trim());
            map.put(FieldKey.YEAR, year2.trim());
            map.put(FieldKey.TRACK, track.trim());
            map.put(FieldKey.MEDIA, this.song.getData());

            // Both the song and the map go to saveSongTags, and the dialog closes once the call
            // returns.
            MusicUtils.saveSongTags(getActivity(), song, map);
            dismiss();
        }
    }

    @Override
    protected List getAudioPaths() {
        List<String> tmp = new ArrayList<>(1);
        if (this.song != null) {
            tmp.add(this.song.data);
        }
        return tmp;
    }

    @Override
    protected int getLayoutResId(Bundle bundle) {
        // Choosing the layout also restores the song from a saved bundle; a bundle without SONG
        // keeps the song set by newInstance.
        if (bundle != null) {
            Song tmpSong = bundle.getParcelable("SONG");
            if (tmpSong != null) {
                this.song = tmpSong;
            }
        }
        return R.layout.dialog_edit_tag_song_info;
    }

    @Override
    protected void setupContent(Bundle savedInstanceState, View root) {
        // Only the lyric label is hidden; the lyrics field stays bound and save still reads it.
        this.tv_edit_lyric.setVisibility(View.GONE);
        fillFields();
    }
}
