/*
 * Asks for a playlist name in a dialog, creates a playlist with that name, and adds the songs kept
 * from addToPlaylist to it. Confirming re-reads the new playlist by its name and passes it to the
 * listener. Cancelling only hides the keyboard and closes the dialog.
 */
package app.playlist;

import ads.MusicUtils;

import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import app.database.DatabaseManager;
import app.dialog2.DialogButton;
import app.dialog2.DialogSpec;
import app.dialog2.DialogUtils;

import com.search.music.R;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.ui.base.RootAct;
import com.search.music.utils.dialogutils.CommonDialogFragment;
import com.utility.UtilsLib;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.List;

/**
 * Dialog that asks for a new playlist name, creates the playlist and adds the given songs to it
 * (the tag "pqa3" is the saved play queue). The listener gets the created playlist.
 */
public class PlaylistAdder {

    public interface Listener {
        void onPlaylistSelected(Playlist playlist);
    }

    private final RootAct activity;
    private final CompositeDisposable disposables;
    /**
     * Optional; when it is null, confirming still creates the playlist but reports nothing.
     */
    private Listener listener;
    /**
     * Null until addToPlaylist or show has run once; each call replaces it.
     */
    private CommonDialogFragment fragment;
    /**
     * Kept from the last addToPlaylist call for onConfirm to use; it stays null when show() was
     * called.
     */
    private List<Song> songs;

    public PlaylistAdder(RootAct activity, CompositeDisposable disposables) {
        this.activity = activity;
        this.disposables = disposables;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public CommonDialogFragment getFragment() {
        return fragment;
    }

    /**
     * Creates an empty playlist.
     */
    public void show() {
        // With null songs, onConfirm creates the playlist and skips the adding step.
        addToPlaylist(null, null);
    }

    public void addToPlaylist(List<Song> songs, String tag) {
        this.songs = songs;
        EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        input.setHint(R.string.playlist_name_hint);
        input.setSingleLine(true);
        DialogSpec spec = new DialogSpec.Builder()
                .setView(input)
                .setTitle(activity.getString(R.string.create_new_playlist))
                .setButtons(DialogButton.createButtonFromContext(activity, R.string.cancel_button, (view, dialog) -> onCancel(input, dialog)),
                        DialogButton.createButtonFromContext(activity, R.string.add_songs_title, (view, dialog) -> onConfirm(input, dialog)))
                .build();
        fragment = DialogUtils.createCommonDialog(activity, spec);
    }

    private void onCancel(EditText input, Dialog dialog) {
        UtilsLib.hideKeyboard(activity, input);
        dialog.dismiss();
    }

    /**
     * The name is trimmed. An empty name or one already in use shows a toast and keeps the dialog
     * open.
     */
    private void onConfirm(EditText input, Dialog dialog) {
        // Surrounding spaces are dropped, so "  Rock " becomes "Rock" and a name of only spaces
        // counts as empty.
        String name = input.getText().toString().trim();
        if (name.isEmpty()) {
            MusicUtils.showToastByResId(activity, R.string.playlist_name_empty, "playlist_empty");
            return;
        }
        if (DatabaseManager.getInstance().getGreenDAOHelper().getPlaylistByName(name) != null) {
            MusicUtils.showToastByResId(activity, R.string.playlist_name_exists, "playlist_exist");
            return;
        }
        // The playlist is created first, so that the name passed to addSongsToPlaylistNamed names
        // an existing playlist.
        MusicUtils.createPlaylist(name);
        if (songs != null && !songs.isEmpty()) {
            // When a CompositeDisposable was given, the returned disposable joins it and is
            // disposed along with the owner's other work.
            if (disposables != null) {
                disposables.add(MusicUtils.addSongsToPlaylistNamed(activity, songs, name));
            } else {
                MusicUtils.addSongsToPlaylistNamed(activity, songs, name);
            }
        }
        UtilsLib.hideKeyboard(activity, input);
        dialog.dismiss();
        if (listener != null) {
            // The playlist is looked up again by name because createPlaylist returns nothing that
            // could be passed on.
            listener.onPlaylistSelected(DatabaseManager.getInstance().getGreenDAOHelper().getPlaylistByName(name));
        }
    }
}
