/*
 * Writes edited tag fields and optional cover art into a set of audio files on a background thread
 * while a non-cancelable progress dialog counts the files. It then syncs the result into the media
 * store, the app database and the player. doInBackground runs writeTags on the first params
 * object. Both onPostExecute and onCancelled pass that return value to applyResult, which acts
 * only on a non-null result. Progress is published as a current index and a total, which
 * updateProgress maps onto the dialog; a failure outside the per-file handling returns null and
 * calls the listener's onCancel.
 */
package com.search.music.ui.tageditor;

import com.afollestad.materialdialogs.MaterialDialog;

import ads.MusicUtils;

import util.GenreUtils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;

import app.graphics.AlbumArtUtils;

import app.database.DatabaseManager;

import com.search.music.R;
import com.search.music.data.models.ArtworkInfo;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;

public class TagSaveTask extends ProgressDialogTask<TagSaveTask.TagSaveParams, Integer, TagSaveTask.TagSaveParams> {

    /**
     * Carries input and output: songs holds file paths, tags maps each FieldKey to a string value,
     * and artwork carries the new cover bitmap, or none, plus its album id.
     */
    public static class TagSaveParams {

        private ArtworkInfo artwork;
        private Song song;
        public final Collection songs;
        public final Map tags;

        public TagSaveParams(Song song, Collection songs, Map tags, ArtworkInfo artwork) {
            this.songs = songs;
            this.tags = tags;
            this.artwork = artwork;
            this.song = song;
        }

        /**
         * Builds the song with the edited tags applied, through MusicUtils.copySongWithTags; each
         * call goes through that helper again.
         */
        public Song getSong() {
            return MusicUtils.copySongWithTags(song, tags);
        }
    }

    Context context;
    AbstractTagDialogFragment.TagDialogListener listener;

    public TagSaveTask(Context context, AbstractTagDialogFragment.TagDialogListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * The database update, player notification and onConfirm run only after updateMediaStore
     * returns true; a null result or null songs skips all of them.
     */
    private void applyResult(TagSaveParams result) {
        if (result != null && result.songs != null) {
            Song song = result.getSong();
            if (GenreUtils.updateMediaStore(getContext(), song)) {
                DatabaseManager.getInstance().getGreenDAOHelper().updateSong(result.getSong());
                MusicPlayer.notifySongsChanged(Arrays.asList(result.getSong()));
                if (this.listener != null) {
                    this.listener.onConfirm();
                }
            }
        }
    }

    @Override
    protected Dialog createDialog(Context context) {
        // progress(false, 0) gives a determinate bar whose maximum is set later by updateProgress.
        return new MaterialDialog.Builder(context)
                .title(R.string.writing_tags)
                .cancelable(false)
                .progress(false, 0)
                .build();
    }

    @Override
    protected TagSaveParams doInBackground(TagSaveParams... params) {
        return writeTags(params);
    }

    @Override
    protected void onCancelled(TagSaveParams result) {
        handleCancelled(result);
    }

    @Override
    protected void updateDialog(Dialog dialog, Integer... progress) {
        updateProgress(dialog, progress);
    }

    @Override
    protected void onPostExecute(TagSaveParams params) {
        handlePostExecute(params);
    }

    /**
     * Only params[0] is read.
     */
    protected TagSaveParams writeTags(TagSaveParams... params) {
        try {
            TagSaveParams input = params[0];
            Artwork artwork = null;
            File thumb = null;
            // The new cover is written to a temporary PNG so it can be embedded into every file
            if (input.artwork != null && input.artwork.artwork != null) {
                try {
                    thumb = AlbumArtUtils.createThumbFile().getCanonicalFile();
                    try (FileOutputStream out = new FileOutputStream(thumb)) {
                        // The quality argument 0 is ignored because PNG is lossless.
                        input.artwork.artwork.compress(Bitmap.CompressFormat.PNG, 0, out);
                    }
                    // If creating or writing the thumb file fails, artwork stays null and the
                    // files keep their current cover even though a new one was supplied.
                    artwork = ArtworkFactory.createArtworkFromFile(thumb);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // These flags record whether any file got the new cover or had its cover removed, so
            // the album art store is updated once, after the loop.
            boolean deleteArtwork = false;
            boolean setArtwork = false;
            int i = 0;
            Iterator it = input.songs.iterator();
            while (it.hasNext()) {
                String currentSongPath = (String) it.next();
                i++;
                // Example: for three paths the dialog moves through 1/3, 2/3 and 3/3, with the
                // first value the index and the second the total.
                publishProgress(new Integer[]{Integer.valueOf(i), Integer.valueOf(input.songs.size())});

                try {
                    AudioFile audioFile = AudioFileIO.read(new File(currentSongPath));
                    // A file with no tag gets a new default one, so fields can still be written.
                    Tag tag = audioFile.getTagOrCreateAndSetDefault();

                    if (input.tags != null) {
                        for (Map.Entry entry : (Set<Map.Entry>) input.tags.entrySet()) {
                            // A field the tag rejects is logged and skipped; the remaining fields
                            // are still written.
                            try {
                                tag.setField((FieldKey) entry.getKey(), (String) entry.getValue());
                            } catch (Exception e10) {
                                e10.printStackTrace();
                            }
                        }
                    }

                    // There are three cases: with no ArtworkInfo, covers are left alone; a bitmap
                    // replaces the embedded cover; an ArtworkInfo without a bitmap removes it.
                    if (input.artwork != null) {
                        if (input.artwork.artwork != null) {
                            if (artwork != null) {
                                tag.deleteArtworkField();
                                tag.setField(artwork);
                                setArtwork = true;
                            }
                        } else {
                            tag.deleteArtworkField();
                            deleteArtwork = true;
                        }
                    }

                    audioFile.commit();
                } catch (Exception e5) {
                    e5.printStackTrace();
                }

            }
            Context context = getContext();

            if (context != null) {
                // setArtwork becomes true only when artwork was built from thumb, so thumb is
                // non-null here.
                if(setArtwork){
                    AlbumArtUtils.replaceAlbumArt(context, (int) input.artwork.albumId, thumb.getPath());
                }
                else if(deleteArtwork){
                    AlbumArtUtils.deleteAlbumArt(context, (int) input.artwork.albumId);
                }
            }
            return input;
        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onCancel();
            }
            return null;
        }
    }

    protected void handleCancelled(TagSaveParams result) {
        super.onCancelled(result);
        applyResult(result);
    }

    protected void handlePostExecute(TagSaveParams result) {
        super.onPostExecute(result);
        applyResult(result);
    }

    protected void updateProgress(Dialog dialog, Integer... progress) {
        super.updateDialog(dialog, progress);
        MaterialDialog pd = (MaterialDialog) dialog;
        // The maximum is set before the value, so progress is shown against the current total.
        pd.setMaxProgress(progress[1].intValue());
        pd.setProgress(progress[0].intValue());
    }
}
