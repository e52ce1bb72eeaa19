package ads;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.blankj.utilcode.util.KeyboardUtils;
import com.search.music.data.models.Album;
import com.search.music.data.models.Artist;
import com.search.music.data.models.Genre;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.ui.base.RootAct;
import com.search.music.ui.exclude.IgnoreListAct;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.player.ActivityPlayingQueue;
import com.search.music.ui.player.CreativePlayingAct;
import com.search.music.ui.playlist.details.PlaylistSongsFragt_New;
import com.search.music.ui.tageditor.EditImgCoverAct;
import com.search.music.ui.tageditor.EditSongTagFragt;

/**
 * Opens the screens that lists and menus lead to: the player, the playing queue, a playlist's
 * songs, the tag editor, the cover editor and the exclusion list.
 */
public abstract class ArtistTagHelper {

    public static void openPlayer(Context context) {
        if (context == null) return;
        context.startActivity(new Intent(context, CreativePlayingAct.class));
    }

    public static void openNowPlaying(Context context) {
        openPlayer(context);
    }

    /**
     * Called once MusicPlayer.playAll has queued the whole library.
     */
    public static void onPlayAll(Context context) {
        openPlayer(context);
    }

    public static void openPlayingQueue(Context context) {
        if (context == null) return;
        context.startActivity(new Intent(context, ActivityPlayingQueue.class));
    }

    /**
     * The playlist's songs open as a detail screen over MainAct's pager.
     */
    public static void openPlaylist(RootAct activity, Playlist playlist) {
        if (activity instanceof MainAct && playlist != null) {
            ((MainAct) activity).addRootFragment(PlaylistSongsFragt_New.newInstance(playlist));
        }
    }

    /**
     * item is a Song, Album, Artist or Genre; the editor opens as a detail screen over MainAct's
     * pager.
     */
    public static void editTags(Activity activity, Object item) {
        if (activity instanceof MainAct && item != null) {
            ((MainAct) activity).addRootFragment(EditSongTagFragt.newInstance(item));
        }
    }

    /**
     * Cover types as EditImgCoverAct reads them: 0 a song by its id, 1 an album or artist, 4 a
     * genre.
     */
    public static void changeCover(Activity activity, Object item) {
        if (activity == null || item == null) return;
        Intent intent = new Intent(activity, EditImgCoverAct.class);
        if (item instanceof Song) {
            intent.putExtra("LONG_SONG_ID_KEY", ((Song) item).getId());
        }
        else if (item instanceof Album) {
            intent.putExtra("EDIT_COVER_TYPE_KEY", 1);
            intent.putExtra("EDIT_COVER_OBJ", (Album) item);
        }
        else if (item instanceof Artist) {
            intent.putExtra("EDIT_COVER_TYPE_KEY", 1);
            intent.putExtra("EDIT_COVER_OBJ", (Artist) item);
        }
        else if (item instanceof Genre) {
            intent.putExtra("EDIT_COVER_TYPE_KEY", 4);
            intent.putExtra("EDIT_COVER_OBJ", (Genre) item);
        }
        else {
            return;
        }
        activity.startActivity(intent);
    }

    public static void showExcludeFolders(Context context) {
        if (context == null) return;
        context.startActivity(new Intent(context, IgnoreListAct.class));
    }

    /**
     * Asks with the request codes MainAct.onRequestPermissionsResult handles: 5555 for the legacy
     * storage pair, 5556 for READ_MEDIA_AUDIO from API 33.
     */
    public static void requestStoragePermission(Context context) {
        if (!(context instanceof Activity) || MusicUtils.hasStoragePermission(context)) return;
        Activity activity = (Activity) context;
        if (Build.VERSION.SDK_INT < 33) {
            if (Build.VERSION.SDK_INT < 23) return;
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5555);
        }
        else {
            activity.requestPermissions(new String[]{Manifest.permission.READ_MEDIA_AUDIO}, 5556);
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        KeyboardUtils.hideSoftInput(activity);
    }
}
