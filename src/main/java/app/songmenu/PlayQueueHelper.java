/*
 * Adds selected songs to the player's queue, either right after the current song (playNext) or at
 * the end (playLater). Both methods handle the case where the first selected song is the one
 * already playing. If that song is the whole selection, they show a toast and queue nothing.
 * Otherwise they drop it and queue the rest.
 */
package app.songmenu;

import ads.MusicUtils;

import android.content.Context;

import com.search.music.R;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;

import java.util.List;

public abstract class PlayQueueHelper {
    public static void playNext(Context context, List<Song> seletedSongs) {
        if (!MusicUtils.isCollectionEmpty(seletedSongs)) {
            Song next = seletedSongs.get(0);
            Song playingSong = MusicPlayer.getCurrentSong();
            // Songs are matched by cursorId, and the current song's field is read directly, so
            // getCurrentSong must return a song here.
            if (playingSong.cursorId == next.cursorId) {
                if (seletedSongs.size() <= 1) {
                    MusicUtils.showToastByResId(context, R.string.cant_playnext, "cant_playnext");
                    return;
                } else {
                    // This removes from the caller's own list, so the caller sees the shortened
                    // selection afterwards.
                    seletedSongs.remove(0);
                }
            }
            MusicPlayer.addToNext(seletedSongs);
        }
    }

    public static void playLater(Context context, List<Song> seletedSongs) {
        if (!MusicUtils.isCollectionEmpty(seletedSongs)) {
            Song next = seletedSongs.get(0);
            Song playingSong = MusicPlayer.getCurrentSong();
            if (playingSong.cursorId == next.cursorId) {
                if (seletedSongs.size() <= 1) {
                    MusicUtils.showToastByResId(context, R.string.cant_playlater, "cant_playnext");
                    return;
                } else {
                    seletedSongs.remove(0);
                }
            }
            MusicPlayer.addToQueue(seletedSongs);
        }
    }
}
