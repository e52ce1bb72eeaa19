/*
 * Base dialog fragment that inflates a layout chosen by a subclass, binds it with ButterKnife and
 * wraps it in a MaterialDialog. Subclasses supply the layout id, the list of audio paths and the
 * content setup. onCreateDialog fetches the paths before it calls setupContent, so the protected
 * tag getters can be used from setupContent onward. Those getters read the first path's file with
 * jaudiotagger. The unbinder created here is released in onDestroy, and onStart sizes the dialog
 * window.
 */
package com.search.music.ui.tageditor;

import com.afollestad.materialdialogs.MaterialDialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.utility.DebugLog;

import java.io.File;
import java.util.List;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

public abstract class AbstractTagDialogFragment extends DialogFragment {

    protected Unbinder unbinder;
    /**
     * Set in onCreateDialog from getAudioPaths(). The tag getters read only its first element, so
     * they need onCreateDialog to have run with a non-empty list.
     */
    private List audioPaths;

    protected abstract int getLayoutResId(Bundle savedInstanceState);

    protected abstract void setupContent(Bundle savedInstanceState, View contentView);

    protected abstract List getAudioPaths();

    /**
     * Reads the file with jaudiotagger. On any failure it logs and returns a blank AudioFile
     * rather than null, so callers can chain on without a null check, and any later failure lands
     * in their own catch.
     */
    private AudioFile readAudioFile(String audioPath) {
        try {
            return AudioFileIO.read(new File(audioPath));
        } catch (Exception ex) {
            DebugLog.loge("Could not read audio file " + audioPath);
            return new AudioFile();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int layoutResId = getLayoutResId(savedInstanceState);
        View contentView = null;
        // A layout id of 0 means there is no content view: nothing is inflated or bound, unbinder
        // stays null, and setupContent receives a null view.
        if (layoutResId != 0) {
            LayoutInflater dialogInflater = LayoutInflater.from(getContext());
            contentView = dialogInflater.inflate(layoutResId, null);

            unbinder = ButterKnife.bind(this, contentView);
        }

        audioPaths = getAudioPaths();
        // With no audio paths, no dialog is built and setupContent is never called.
        if (audioPaths.isEmpty()) {
            return null;
        }

        setupContent(savedInstanceState, contentView);

        return new MaterialDialog.Builder(getActivity())
                .customView(contentView, false)
                .build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unbinder.EMPTY is ButterKnife's shared no-op instance, so only a real binding is
        // unbound.
        if (unbinder != null && unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
        }

        unbinder = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // let the window resize when the soft keyboard opens
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // dialog takes 80% of the screen width
            if (getActivity() != null && getActivity().getWindow() != null) {
                // Width is 8/10 of the host decor view, truncated by integer division. A decor
                // 1080 px wide gives 8640 / 10 = 864 px. Height wraps the content.
                getDialog().getWindow()
                        .setLayout((getActivity().getWindow().getDecorView().getWidth() * 8) / 10, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }

    }

    protected String getAlbumArtist() {
        try {
            // Re-reads the first file on each call. Any exception, such as one from an empty path
            // list, makes the getter return null.
            AudioFile audioFile = readAudioFile((String) audioPaths.get(0));
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            return tag.getFirst(FieldKey.ALBUM_ARTIST);
        } catch (Exception e) {
            return null;
        }
    }

    protected String getAlbum() {
        try {
            AudioFile audioFile = readAudioFile((String) audioPaths.get(0));
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            return tag.getFirst(FieldKey.ALBUM);
        } catch (Exception e) {
            return null;
        }
    }

    protected String getGenre() {
        try {
            AudioFile audioFile = readAudioFile((String) audioPaths.get(0));
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            return tag.getFirst(FieldKey.GENRE);
        } catch (Exception e) {
            return null;
        }
    }

    protected String getLyrics() {
        try {
            AudioFile audioFile = readAudioFile((String) audioPaths.get(0));
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            return tag.getFirst(FieldKey.LYRICS);
        } catch (Exception e) {
            return null;
        }
    }

    protected String getYear() {
        try {
            AudioFile audioFile = readAudioFile((String) audioPaths.get(0));
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            return tag.getFirst(FieldKey.YEAR);
        } catch (Exception e) {
            return null;
        }
    }

    public interface TagDialogListener {
        void onConfirm();

        void onCancel();
    }
}
