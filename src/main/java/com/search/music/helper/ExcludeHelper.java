/*
 * Hides songs and folders from the library by storing their ids or paths in two private preference
 * files and telling the database helper to mark the matching rows excluded or included. The entity
 * confirm methods build a count message and show a dialog. Confirming it calls
 * confirmExcludeSongs, which merges the song cursor ids into the stored list and excludes the
 * songs in the database on the io scheduler, then shows a toast on the main thread. Song ids are
 * kept as a Gson JSON list under "exclude" in "songs_pre". Folder paths are kept as an org.json
 * array under "exclude" in "folder_pre", with a one-time copy from an older preference key.
 */
package com.search.music.helper;

import com.google.gson.Gson;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import com.google.gson.JsonSyntaxException;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import ads.MusicUtils;

import app.database.DatabaseManager;

import app.dialog2.DialogUtils;

import events.EventMessage;
import events.EventType;

import observer.EmptyObserver;

import utils.ListUtils;

import kotlin.jvm.functions.Function1;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.search.music.R;
import com.search.music.data.models.Album;
import com.search.music.data.models.Artist;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Genre;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.utility.DebugLog;
import com.utility.SharedPreference;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Util class to help exclude songs, folders ...
 */
public abstract class ExcludeHelper {

    /**
     * The raw songs field is cast to a List. If it is empty, showExcludeDialog shows a toast
     * instead of a dialog.
     */
    public static void confirmExcludeAlbum(final Context context, final Album album) {
        showExcludeDialog(context, context.getString(R.string.album), album.getAlbumName(), (List) album.songs);
    }

    public static void confirmExcludeArtist(final Context context, final Artist artist) {
        showExcludeDialog(context, context.getString(R.string.artist), artist.getArtistName(), (List) artist.songs);
    }

    public static void confirmExcludeGenre(final Context context, final Genre genre) {
        showExcludeDialog(context, context.getString(R.string.genre), genre.getGenreName(), genre.getSongs());
    }

    /**
     * Uses the playlist's temporary song list and its shown name, so the dialog count comes from
     * that list.
     */
    public static void confirmExcludePlaylist(final Context context, final Playlist playlist) {
        List<Song> songs = null;
        String name = null;
        // Get list song of entity
        songs = playlist.getSongListTemp();
        name = playlist.getShowedPlaylistName();
        showExcludeDialog(context, context.getString(R.string.playlist), name, songs);
    }

    public static void confirmExcludeSong(final Context context, final Song song) {
        confirmExcludeSongs(context, Collections.singletonList(song));
    }

    /**
     * Returns without doing anything for a null context or a null or empty list. Otherwise the
     * work runs on the io scheduler, and the success toast appears on the main thread only after
     * the callable finishes without throwing.
     */
    public static void confirmExcludeSongs(final Context context, final List songs) {
        if (context == null || songs == null || songs.size() <= 0)
            return;

        Completable
                .fromCallable(() -> excludeSongList(context, songs))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyObserver() {
                    @Override
                    public void onComplete() {
                        ToastUtils.showShort(R.string.success);
                    }
                })
        ;
    }

    /**
     * Nothing here touches the UI, so there is no observeOn. The completion result is discarded by
     * the EmptyObserver.
     */
    public static void excludeFolderAsync(final Context context, final Folder folder) {
        Completable.fromCallable(() -> excludeFolderWithReload(context, folder))
                .subscribeOn(Schedulers.io())
                .subscribe(new EmptyObserver());
    }

    /**
     * Uses fromAction because excludeFolderQuietly returns void. It differs from
     * excludeFolderAsync only in the database call it ends with.
     */
    public static void excludeFolderQuietlyAsync(final Context context, final Folder folder) {
        Completable.fromAction(() -> excludeFolderQuietly(context, folder))
                .subscribeOn(Schedulers.io())
                .subscribe(new EmptyObserver());
    }

    /**
     * The callback runs on the main thread and receives true after completion or false after an
     * error. The super call runs first in both cases.
     */
    public static void clearSongExclusions(final Context context, final Function1 resultCallback) {
        Completable
                .fromCallable(() -> removeSongExclusions(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyObserver() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        if (resultCallback != null)
                            resultCallback.invoke(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (resultCallback != null)
                            resultCallback.invoke(false);
                    }
                });
    }

    public static void notifySongListChanged() {
        // Sticky, so a subscriber that registers after the post still receives the latest
        // SONG_LIST_CHANGED event.
        EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED).setSticky(true));
    }

    /**
     * The ids are read before the key is removed, because a read after removal would return an
     * empty list. The saved ids are then passed to includeSongByIds. Completable.fromCallable
     * ignores the returned Boolean, so only completion or an exception matters.
     */
    private static Object removeSongExclusions(Context context) {
        final ArrayList excludeSongIds = getExcludedSongIdList(context);

        // Clear pre
        SharedPreferences preferences = getSongPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("exclude");
        editor.apply();

        DatabaseManager.getInstance().getGreenDAOHelper().includeSongByIds(excludeSongIds, null);
        return Boolean.FALSE;
    }

    public static void includeSongs(Context context, List songs) {
        Completable
            .fromCallable(() -> includeSongsWithCallback(songs, context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new EmptyObserver())
        ;
    }

    /**
     * The path is stored before the database call, so the preference entry exists even if the
     * database step throws. The Boolean result is ignored by fromCallable.
     */
    private static Object excludeFolderWithReload(final Context context, final Folder folder) {
        addExcludedFolderPath(context, folder.getPath());

        DatabaseManager.getInstance().getGreenDAOHelper().excludeFolder(folder, true);

        return Boolean.TRUE;
    }

    private static void excludeFolderQuietly(final Context context, final Folder folder) {
        addExcludedFolderPath(context, folder.getPath());

        DatabaseManager.getInstance().getGreenDAOHelper().excludeFolderWithoutReload(folder, true);
    }

    /**
     * Converts the songs to cursor ids and asks the database to include them. The stored
     * preference list is only read, inside the callback after the database step, to decide whether
     * to drop the key.
     */
    private static Object includeSongsWithCallback(List songs, final Context context) {
        final List songIds = MusicUtils.songsToCursorIds(songs);
        DatabaseManager.getInstance().getGreenDAOHelper().includeSongByIds(songIds,
                resultFromDb -> {
                    // Drop the stored key once no excluded song is left
                    if (ListUtils.isEmpty(getExcludedSongIdList(context))) {
                        getSongPreferences(context).edit().remove("exclude").apply();
                    }
                    return null;
                });
        return Boolean.TRUE;
    }

    /**
     * Appends every song's cursor id to the stored list without a duplicate check. For example,
     * stored [5] plus songs with ids 5 and 8 saves [5, 5, 8]. The database exclusion runs before
     * the save, so if it throws, the ids are not saved.
     */
    private static Object excludeSongList(final Context context, final List songs) {
        final ArrayList excludeSongIds = getExcludedSongIdList(context);
        for (Song song : (List<Song>) songs) {
            excludeSongIds.add(song.getCursorId());
        }

        DatabaseManager.getInstance().getOrInitGreenDAOHelper(context).excludeSongs(songs, true);

        saveSongIds(context, excludeSongIds);

        return Boolean.TRUE;
    }

    /**
     * For an empty or null list, shows a toast of the form "<type> <no-results text>" and no
     * dialog. Otherwise, for 3 songs in a genre, the message reads "3", the plural item string,
     * the type and the quoted name.
     */
    private static void showExcludeDialog(Context context, String type, String name, List list) {
        if (ListUtils.isEmpty(list)) {
            String msg;
            msg = String.format(Locale.US, "%s %s", type, context.getString(R.string.has_no_matching_results_));
            ToastUtils.showShort(msg);
            return;
        }

        String strItems = context.getString((list.size() > 1) ? R.string.items_ : R.string.item_);
        String msg = String.format(Locale.US, "%d %s, %s \"%s\" ", list.size(), strItems, type, name);

        // The lambda runs when the dialog reports a confirmed action.
        DialogUtils.showTitledDialog(context,
                context.getString(R.string.exclude),
                msg,
                (dialog, action) -> ExcludeHelper.onExcludeConfirmed(context, list, dialog, action));
    }

    /**
     * The dialog and action arguments are not used. Confirmation always leads straight to the
     * exclusion.
     */
    private static void onExcludeConfirmed(final Context context, final List list, MaterialDialog dialog, DialogAction action) {
        confirmExcludeSongs(context, list);
    }

    /**
     * Song and folder exclusions live in separate preference files but share the key name
     * "exclude".
     */
    private static SharedPreferences getSongPreferences(Context context) {
        return getPreferences(context, "songs_pre");
    }

    private static SharedPreferences getFolderPreferences(Context context) {
        return getPreferences(context, "folder_pre");
    }

    /**
     * Missing or empty JSON gives an empty set. A parse failure thrown as JsonSyntaxException is logged and also
     * gives an empty set. The set drops duplicate ids.
     */
    public static HashSet getExcludedSongIds(Context context) {
        try {
            String json = getSongPreferences(context).getString("exclude", "");
            HashSet t = new HashSet();
            if (!TextUtils.isEmpty(json)) {
                Type type = new TypeToken<HashSet<Integer>>() {
                }.getType();
                try {
                    // The TypeToken makes Gson build Integer elements, so removeExcludedSongIds
                    // can remove them with Integer ids. A stored [3, 3, 5] becomes the set {3, 5}.
                    t = (HashSet) new Gson().fromJson(json, type);
                } catch (JsonSyntaxException e) {
                    DebugLog.loge(e);
                }
            }
            return t;
        } catch (Exception e) {
            DebugLog.loge(e);
            return new HashSet();
        }
    }

    /**
     * Keeps stored order and duplicates. Unlike getExcludedSongIds, it has no inner catch, so a
     * parse failure reaches the outer catch, which logs it and returns an empty list.
     */
    public static ArrayList getExcludedSongIdList(Context context) {
        try {
            String json = getSongPreferences(context).getString("exclude", "");
            ArrayList t = new ArrayList();
            if (!TextUtils.isEmpty(json)) {
                Type type = new TypeToken<ArrayList<Integer>>() {
                }.getType();

                t = (ArrayList) new Gson().fromJson(json, type);
            }
            return t;
        } catch (Exception e) {
            DebugLog.loge(e);
            return new ArrayList();
        }
    }

    /**
     * Replaces the whole "exclude" value in the song preference file. It does not merge with the
     * stored value.
     */
    public static void saveSongJson(Context context, String json) {
        SharedPreferences preferences = getSongPreferences(context);
        saveToPreferences(preferences, json);
    }

    private static void saveToPreferences(SharedPreferences preferences, String json) {
        SharedPreferences.Editor editor = preferences.edit();
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate read sees the new value.
        editor.putString("exclude", json);
        editor.apply();
    }

    /**
     * If serialising throws JsonSyntaxException, the error is logged and the stored value is left unchanged.
     */
    private static void saveSongIds(Context context, Collection list) {
        Gson helper = new Gson();
        try {
            String json = helper.toJson(list);
            saveSongJson(context, json);
        } catch (JsonSyntaxException e) {
            DebugLog.loge(e);
        }
    }

    public static void saveFolderJson(Context context, String json) {
        SharedPreferences preferences = getFolderPreferences(context);
        saveToPreferences(preferences, json);
    }

    /**
     * A null context gives an empty list. If reading an element throws JSONException, the paths
     * added before that element stay in the result.
     */
    public static List getExcludedFolders(Context context) {
        List res = new ArrayList();
        if (context != null) {
            String json = loadExcludedFolderJson(context);

            try {
                JSONArray arr = new JSONArray(json);
                for (int i = 0; i < arr.length(); i++) {
                    res.add(arr.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    /**
     * On the first call the "migrated" flag is 0. If the old key holds a value, that value is
     * cleared from the old store, copied to "exclude" and returned; otherwise "[]" is returned.
     * Either way the flag is set to 1, so later calls read "exclude" with "[]" as the default.
     */
    public static String loadExcludedFolderJson(Context context) {
        SharedPreferences mPreferences = getFolderPreferences(context);
        SharedPreferences.Editor editor = mPreferences.edit();

        String json = "[]";
        // migrate data
        int migrated = mPreferences.getInt("migrated", 0);
        if (migrated == 0) {
            String oldJson = SharedPreference.getString(context, "com.search.music.mp3.musicplayerEXCLUDE_FOLDERS", null);
            if (oldJson != null) {
                SharedPreference.setString(context, "com.search.music.mp3.musicplayerEXCLUDE_FOLDERS", null);
                editor.putString("exclude", oldJson);
                json = oldJson;
            }
            editor.putInt("migrated", 1);
            editor.apply();
        } else {
            json = mPreferences.getString("exclude", "[]");
        }
        return json;
    }

    /**
     * Appends without a duplicate check, so adding "/music" twice stores ["/music","/music"]. The
     * JSON is written only if parsing and serialising both succeed.
     */
    public static void addExcludedFolderPath(Context context, String folderPath) {
        if (context != null && folderPath != null) {
            String json = loadExcludedFolderJson(context);

            try {
                JSONArray jsonArray = new JSONArray(json);

                jsonArray.put(folderPath);
                json = jsonArray.toString();
                saveFolderJson(context, json); // Save only success

            } catch (JSONException e) {
                DebugLog.loge(e);
            }

        }
    }

    /**
     * Puts the paths to remove in a HashSet for fast lookups and rebuilds the array from the
     * entries that remain. For example, stored ["/a","/b"] minus ["/a"] saves ["/b"]. A null
     * context or an empty list does nothing.
     */
    public static void removeExcludedFolders(Context context, List folderPaths) {
        if (context != null && !ListUtils.isEmpty(folderPaths)) {
            HashSet pathSet = new HashSet(folderPaths);

            String json = loadExcludedFolderJson(context);

            JSONArray remainingArr = null;
            try {
                JSONArray oldArr = new JSONArray(json);
                remainingArr = new JSONArray();
                for (int i = 0; i < oldArr.length(); i++) {
                    Object obj = oldArr.get(i);
                    if (obj != null) {
                        String excluded = (String) obj;
                        if (!pathSet.contains(excluded)) {
                            remainingArr.put(excluded);
                        }
                    }
                }

                json = remainingArr.toString();
                saveFolderJson(context, json);

            } catch (JSONException e) {
                DebugLog.loge(e);
            }
        }
    }

    /**
     * MODE_PRIVATE keeps each preference file visible to this app alone.
     */
    private static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Loads the stored ids as a set, removes the given ones, saves the rest and returns them. For
     * example, stored [3, 5, 7] minus [5] saves and returns {3, 7}. Because a set is used,
     * duplicates in the stored list collapse into one entry.
     */
    public static Collection removeExcludedSongIds(Context context, Collection ids) {
        HashSet excludeSongIds = getExcludedSongIds(context);

        for (Integer id : (Collection<Integer>) ids) {
            excludeSongIds.remove(id);
        }

        saveSongIds(context, excludeSongIds);
        return excludeSongIds;
    }
}
