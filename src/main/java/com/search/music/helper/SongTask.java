/*
 * Holds one song operation as an action plus positional arguments, and runs it later through
 * execute2, which switches on the action and casts each argument by position. Deletion goes to
 * MusicPlayer for a single Song or to MusicUtils for a list. Renames go to MusicPlayer, or to
 * ShareHelper when a RENAME target is not a Song. Tag edits either run a TagSaveTask that toasts
 * its outcome or hand the tag map to MusicUtils.
 */
package com.search.music.helper;

import ads.MusicUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.search.music.R;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.tageditor.AbstractTagDialogFragment;
import com.search.music.ui.tageditor.TagSaveTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SongTask {
    /**
     * EDITAG saves through a TagSaveTask with result toasts, while EDITAGWIHTOUTARTWORK passes the
     * map to MusicUtils.saveSongTagsAsync with no feedback here.
     */
    public enum SongAction {
        DELETE,
        RENAME,
        EDITAG,
        EDITAGWIHTOUTARTWORK,
        RENAMEFILE,
    }
    public SongAction action;
    /**
     * Read by position: index 0 is the target, index 1 a String name or a Map of tags, and index 2
     * a second String for Song renames. Too few entries throw ArrayIndexOutOfBoundsException, and
     * wrong types throw ClassCastException.
     */
    public Object[] arguments;
    public SongTask(SongAction action,Object... arguments) {
        this.action = action;
        this.arguments = arguments;
    }


    /**
     * action must be non-null, since a switch on a null enum throws NullPointerException. In every
     * case but RENAME, a first argument of another type is skipped without notice.
     */
    public void execute2(Context context) {
        switch (action) {
            case DELETE:
                if (arguments[0] instanceof Song) {
                    MusicPlayer.deleteSong2(context,(Song) arguments[0]);
                } else if (arguments[0] instanceof ArrayList<?>) {
                    try {
                        MusicUtils.deleteSelectedSongs(context, (List<Song>) arguments[0]);
                    } catch (Exception ignore) {
                    }
                }
                break;
            case RENAME:
                if (arguments[0] instanceof Song) {
                    MusicPlayer.renameSong(context,(Song) arguments[0],(String) arguments[1], (String) arguments[2]);
                }
                else {
                    ShareHelper shareHelper = new ShareHelper(context);
                    shareHelper.rename(arguments[0], (String) arguments[1]);
                }

                break;

            case RENAMEFILE:
                if (arguments[0] instanceof Song) {
                    MusicPlayer.renameSong(context,(Song) arguments[0],(String) arguments[1], (String) arguments[2]);
                }
                break;

            case EDITAG:
                if (arguments[0] instanceof Song) {
                    Song song =  (Song) arguments[0];
                    Map<String, Object> map2 =  (Map<String, Object>) arguments[1];

                    TagSaveTask tagSaveTask =
                            new TagSaveTask(context, new AbstractTagDialogFragment.TagDialogListener() {
                                @Override
                                public void onConfirm() {
                                    MusicUtils.showToastByResId(context, R.string.edit_tag_saved, "edtag_ok");
                                }

                                @Override
                                public void onCancel() {
                                    // The failure toast is posted to the main looper so it shows
                                    // on the UI thread, whereas onConfirm shows its toast on
                                    // whichever thread calls it.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            MusicUtils.showToastByResId(context, R.string.edit_tag_failed, "edtag_not");
                                        }
                                    });
                                }
                            });
                    // The save covers a one-element list holding song.getData(), with the tag map
                    // and a null fourth parameter.
                    tagSaveTask.execute(new TagSaveTask.TagSaveParams(song, Collections.singletonList(song.getData()), map2, null));

                }
                break;

            case EDITAGWIHTOUTARTWORK:
                if (arguments[0] instanceof Song) {
                    Song song =  (Song) arguments[0];
                    Map<String, Object> map2 =  (Map<String, Object>) arguments[1];
                    MusicUtils.saveSongTagsAsync(context,song,(Map) map2);
                }
                break;


        }
    }




}
