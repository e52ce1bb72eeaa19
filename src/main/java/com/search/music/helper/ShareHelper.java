/*
 * Routes user actions on songs, albums, artists, playlists, folders and genres to playback, queue,
 * favorites, exclusion, sharing, deletion and renaming. onItemAction is the entry point for
 * collection objects: DELETE and RENAME go to dialogs, and every other action first loads the
 * collection's songs (mostly on the io scheduler) and then feeds them to performAction on the main
 * thread. handleShortcut follows the same load-then-play path for launcher shortcuts. Renames run
 * applyRename in the background between showProgress and showRenameResult, which share the
 * progressDialog field. Background work is registered with the owning activity's
 * CompositeDisposable when one was supplied.
 */
package com.search.music.helper;

import com.blankj.utilcode.util.LogUtils;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import ads.MusicUtils;

import utils.FileUtils;
import util.GenreUtils;
import storage.RenameResult;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import app.database.DatabaseManager;
import app.graphics.AppPreferences;
import app.playlist2.DefaultPlaylists;

import com.search.music.BaseApplication;
import com.search.music.R;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Album;
import com.search.music.data.models.Artist;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Genre;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.base.RootAct;
import com.search.music.ui.playlist.addsong.song.ActivitySongToPlaylist;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

public class ShareHelper {

    private final Context context;
    private final TagWriteHelper store;
    /**
     * Container that Rx work started here is added to; it stays null unless the constructor
     * receives a RootAct or setSubscriptions is called, and in that case the disposables are
     * simply not tracked.
     */
    private CompositeDisposable subscriptions;
    /**
     * Single indeterminate dialog shared by showProgress and dismissProgress; it is nulled after
     * dismissal so the next rename builds a fresh one.
     */
    MaterialDialog progressDialog;

    public ShareHelper(Context context) {
        this.context = context;
        this.store = new TagWriteHelper(context);
        // Only a RootAct exposes a disposables container, so for any other Context the work
        // started here is not tied to an activity lifecycle.
        if (context instanceof RootAct)
            setSubscriptions(((RootAct) context).disposables);
    }

    public void setSubscriptions(CompositeDisposable subscriptions) {
        this.subscriptions = subscriptions;
    }

    /**
     * Runs one SongAction over an already loaded song list on the caller's thread; the collection
     * handlers all end here after their queries. Only PLAY checks for an empty list, while the
     * other actions pass the list on unchanged, even when it is empty.
     */
    public void performAction(List<Song> songs, SongAction action, String playlistSubtitle) {
        Song song = !songs.isEmpty() ? songs.get(0) : null;
        if (action == SongAction.PLAY) {
            if (songs.isEmpty()) {
                MusicUtils.showToastByResId(context, R.string.no_songplay, "no_songplay");
            } else {
                // Starts ordered playback from index 0, the first song of the list as loaded and
                // sorted by the caller.
                MusicPlayer.playOrdered(context, songs, 0, true);
            }
        } else if (action == SongAction.PLAY_NEXT) {
            MusicPlayer.addToNext(songs);
        } else if (action == SongAction.ADD_TO_QUEUE) {
            MusicPlayer.addToQueue(songs);
        } else if (action == SongAction.SHUFFLE_ALL) {
            MusicPlayer.shufflePlay(context, songs, true);
        } else if (action == SongAction.ADD_TO_FAVORITES) {
            addToFavorites(songs);
        } else if (action == SongAction.EXCLUDE) {
            DatabaseManager.getInstance().getGreenDAOHelper().excludeSongs(songs, false);
        } else if (action == SongAction.SHARE) {
            MusicUtils.shareSongs(context, songs);
        }
    }

    /**
     * Adding to favorites happens inside the Rx call from MusicUtils; the returned Disposable is
     * kept only when a container is available.
     */
    public void addToFavorites(List<Song> songs) {
        Disposable disposable = MusicUtils.addSongsToFavoritesRx(context, songs);

        if (subscriptions != null) {
            subscriptions.add(disposable);
        }
    }

    /**
     * Shortcut strings select among three paths: shuffle-all loads the full library, continue-play
     * resumes the player directly, and any other value is resolved to a playlist by shortcutSongs.
     * Its queries use the application context and run on the io scheduler, with results handled on
     * the main thread.
     */
    public void handleShortcut(String shortcut) {
        final Context ctx = BaseApplication.context;

        if (TextUtils.equals(shortcut, "APP_SHORTCUT_PLAY_SHUFFLE_ALL")) {
            // The Disposable from this subscription, and from the one in the final branch, is not
            // added to subscriptions.
            Single.fromCallable(() -> loadShuffleAllSongs(ctx)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(songs -> playOrToast(ctx, songs), error -> logShuffleError(error));

        } else if (TextUtils.equals(shortcut, "APP_SHORTCUT_CONTINUE_PLAY")) {
            MusicPlayer.startPlaybackOrLoadSongs();
        } else {
            // Unknown shortcut names still take this branch; shortcutSongs returns an empty list
            // for them, so shuffleOrToast shows the no-songs toast.
            Single.fromCallable(() -> shortcutSongs(shortcut, ctx)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(songs -> shuffleOrToast(ctx, songs), error -> logShortcutError(error));
        }
    }

    /**
     * DELETE and RENAME are handled the same way for every type, so they are checked before the
     * type dispatch. Objects of any type not listed below are ignored for the remaining actions.
     */
    public void onItemAction(Object object, SongAction action) {
        if (action == SongAction.DELETE) {
            confirmDelete(object);
            return;
        }
        if (action == SongAction.RENAME) {
            showRenameDialog(object);
            return;
        }
        if (object instanceof Album) {
            albumAction((Album) object, action);
        } else if (object instanceof Artist) {
            artistAction((Artist) object, action);
        } else if (object instanceof Playlist) {
            playlistAction((Playlist) object, action);
        } else if (object instanceof Folder) {
            folderAction((Folder) object, action);
        } else if (object instanceof Genre) {
            genreAction((Genre) object, action);
        }
    }

    private void albumAction(Album album, SongAction action) {
        // ADD_TO_PLAY_LIST does not load songs here; it opens the picker activity keyed by album
        // name. The album, artist, playlist, genre and folder handlers each use their own extra
        // key.
        if (action == SongAction.ADD_TO_PLAY_LIST) {
            Intent i = new Intent(context, ActivitySongToPlaylist.class);
            i.putExtra("ALBUM_NAME", album.getAlbumName());
            context.startActivity(i);
            return;
        }
        // The query runs on the io scheduler and performAlbumAction runs on the main thread, where
        // playback and toasts are triggered.
        Disposable disposable = Observable.create(emitter -> queryAlbumSongs(album, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> performAlbumAction(action, (List<Song>) songs), error -> logAlbumError(error));

        if (subscriptions != null) {
            subscriptions.add(disposable);
        }
    }

    private void performAlbumAction(SongAction action, List<Song> songs) {
        if (songs != null) {
            performAction(songs, action, "");
        }
    }

    private static void logAlbumError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    /**
     * Sort field and direction come from the album-detail preferences, so actions play songs in
     * the same order the album screen shows. A null result is emitted as an empty list, which
     * means performAlbumAction's null check never filters anything from this source.
     */
    private void queryAlbumSongs(Album album, ObservableEmitter emitter) {
        try {
            List<Song> songs = DatabaseManager.getInstance().getGreenDAOHelper().getSongListInAlbum(album.getAlbumName(), PreferenceHelper.getSongInAlbumSort(context), PreferenceHelper.isSongSortInAlbumAscending(context));
            emitter.onNext(songs != null ? songs : new ArrayList<>());
        } catch (Exception e) {
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    private void artistAction(Artist artist, SongAction action) {
        if (action == SongAction.ADD_TO_PLAY_LIST) {
            Intent i = new Intent(context, ActivitySongToPlaylist.class);
            i.putExtra("ARTIST_NAME", artist.getArtistName());
            context.startActivity(i);
            return;
        }
        // Same io-query then main-thread dispatch as the album path, using artist-detail sort
        // preferences.
        Disposable disposable = Observable.create(emitter -> queryArtistSongs(artist, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> performArtistAction(action, (List<Song>) songs), error -> logArtistError(error));

        if (subscriptions != null) {
            subscriptions.add(disposable);
        }
    }

    private void performArtistAction(SongAction action, List<Song> songs) {
        if (songs != null) {
            performAction(songs, action, "");
        }
    }

    private static void logArtistError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    /**
     * A null query result becomes an empty list; any exception is passed to onError and reaches
     * logArtistError.
     */
    private void queryArtistSongs(Artist artist, ObservableEmitter emitter) {
        try {
            List<Song> songs = DatabaseManager.getInstance().getGreenDAOHelper().getSongListOfArtist(artist.getArtistName(), PreferenceHelper.getSongArtistDetailsSort(context), PreferenceHelper.isSongSortArtistDetailsAscending(context));
            emitter.onNext(songs != null ? songs : new ArrayList<>());
        } catch (Exception e) {
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    private void playlistAction(Playlist playlist, SongAction action) {
        if (action == SongAction.ADD_TO_PLAY_LIST) {
            Intent i = new Intent(context, ActivitySongToPlaylist.class);
            i.putExtra("PLAYLIST_ID", playlist.getId());
            context.startActivity(i);
            return;
        }
        // Playlists use Single.fromCallable instead of Observable.create, so an exception thrown
        // by queryPlaylistSongs reaches logPlaylistError directly.
        Disposable disposable = Single.fromCallable(() -> loadPlaylistSongs(playlist)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> performPlaylistAction(action, playlist, songs), error -> logPlaylistError(error));

        if (subscriptions != null) {
            subscriptions.add(disposable);
        }
    }

    private List<Song> loadPlaylistSongs(Playlist playlist) {
        return queryPlaylistSongs(playlist);
    }

    /**
     * Passes the playlist's display name as the subtitle; the album, artist, genre and folder
     * paths pass an empty string.
     */
    private void performPlaylistAction(SongAction action, Playlist playlist, List<Song> songs) {
        String subtitle = playlist.getShowedPlaylistName();
        performAction(songs, action, subtitle);
    }

    private static void logPlaylistError(Throwable throwable) {
        LogUtils.e(throwable.getMessage());
    }

    /**
     * Resolves playlist songs by ID: the three default IDs have dedicated queries, and any other
     * playlist is queried by ID only when getAvailableSongList is non-null; otherwise the empty
     * list is returned. A null playlist also yields an empty list, never null.
     */
    private List<Song> queryPlaylistSongs(Playlist playlist) {
        List<Song> songList = new ArrayList<>();
        if (playlist == null) return songList;
        // Clears the playlist's cached songs before the query.
        playlist.resetSongList();

        SongSort sortMode = PreferenceHelper.getSongPlaylistDetailsSort(context);
        boolean ascending = PreferenceHelper.isSongSortPlaylistDetailsAscending(context);

        if (playlist.getId() == DefaultPlaylists.RECENTLY_PLAYED_ID) {
            songList = DatabaseManager.getInstance().getGreenDAOHelper().getSongListInHistory(sortMode, ascending);
        } else if (playlist.getId() == DefaultPlaylists.MOST_PLAYED_ID) {
            // Most played ignores the sort preferences read above and keeps the order of its own
            // query.
            songList = DatabaseManager.getInstance().getGreenDAOHelper().getSongListMostPlayed();
        } else if (playlist.getId() == DefaultPlaylists.RECENTLY_ADDED_ID) {
            // Recently added uses a time window stored in AppPreferences instead of the sort
            // preferences.
            long sumAdded = AppPreferences.getInstance(context).getElapsedSinceAdded();

            songList = DatabaseManager.getInstance().getGreenDAOHelper().getLastAddedSongList(sumAdded);
        } else if (playlist.getAvailableSongList() != null) {
            songList = DatabaseManager.getInstance().getGreenDAOHelper().getSongListOfPlaylist(playlist.getId(), sortMode, ascending);
        }
        // Every branch, including the empty-list case, passes through this filter, so short songs
        // are removed from the same list object that is returned.
        removeShortSongs(songList);
        return songList;
    }

    private void removeShortSongs(List<Song> songList) {
        MusicUtils.removeShortSongs(songList);
    }

    private void genreAction(Genre genre, SongAction action) {
        if (action == SongAction.ADD_TO_PLAY_LIST) {
            Intent i = new Intent(context, ActivitySongToPlaylist.class);
            i.putExtra("GENRE_NAME", genre.getGenreName());
            context.startActivity(i);
            return;
        }
        // Genre songs are loaded in the background with genre-detail sort preferences, following
        // the album and artist pattern.
        Disposable disposable = Observable.create(emitter -> queryGenreSongs(genre, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> performGenreAction(action, (List<Song>) songs), error -> logGenreError(error));

        if (subscriptions != null) {
            subscriptions.add(disposable);
        }
    }

    private void performGenreAction(SongAction action, List<Song> songs) {
        if (songs != null) {
            performAction(songs, action, "");
        }
    }

    private static void logGenreError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    /**
     * Exceptions go to onError, and a null result is emitted as an empty list.
     */
    private void queryGenreSongs(Genre genre, ObservableEmitter emitter) {
        try {
            List<Song> songs = DatabaseManager.getInstance().getGreenDAOHelper().getSongListOfGenre(genre.getGenreName(), PreferenceHelper.getSongGenreDetailsSort(context), PreferenceHelper.isSongSortGenreDetailsAscending(context));
            emitter.onNext(songs != null ? songs : new ArrayList<>());
        } catch (Exception e) {
            emitter.onError(e);
        }
        emitter.onComplete();
    }

    /**
     * Runs on the io scheduler from handleShortcut. It sets the player's play mode before loading,
     * then returns the whole library in the main song list's sort order.
     */
    private static List<Song> loadShuffleAllSongs(Context ctx) {
        MusicPlayer.setPlayMode(3);
        SongSort sort = PreferenceHelper.getSongSort(ctx);
        boolean ascending = PreferenceHelper.isSongSortAscending(ctx);

        return DatabaseManager.getInstance().getGreenDAOHelper().getSongList(sort, ascending);
    }

    /**
     * Null and empty lists both end in the same toast instead of starting playback.
     */
    private void playOrToast(Context ctx, List<Song> songs) {
        if (songs != null && !songs.isEmpty()) {
            MusicPlayer.playWhenReady(ctx, songs, true);
        } else {
            MusicUtils.showToastByResId(context, R.string.no_songplay, "no_songplay");
        }
    }

    private static void logShuffleError(Throwable throwable) {
        LogUtils.e("Taylor " + throwable.getMessage());
    }

    /**
     * Maps the three playlist shortcut names to playlist objects and loads them through
     * queryPlaylistSongs. Any other name leaves playlist null and returns an empty list.
     */
    private List<Song> shortcutSongs(String shortcut, Context ctx) {
        Playlist playlist = null;
        if (TextUtils.equals(shortcut, "APP_SHORTCUT_PLAY_FAVORITES")) {
            playlist = DatabaseManager.getInstance().getGreenDAOHelper().getFavoritesPlaylist();
        } else if (TextUtils.equals(shortcut, "APP_SHORTCUT_PLAY_RECENTLY_ADDED")) {
            playlist = DefaultPlaylists.getRecentlyAdded(ctx);
        } else if (TextUtils.equals(shortcut, "APP_SHORTCUT_PLAY_MOST_PLAYED")) {
            playlist = DefaultPlaylists.getMostPlayed(ctx);
        }

        List<Song> songs = new ArrayList<>();
        if (playlist != null) {
            songs = queryPlaylistSongs(playlist);
        }
        return songs;
    }

    /**
     * Unlike playOrToast, this path starts through playOrShuffle at index 0.
     */
    private void shuffleOrToast(Context ctx, List<Song> songs) {
        if (songs != null && !songs.isEmpty()) {
            MusicPlayer.playOrShuffle(ctx, songs, 0, true);
        } else {
            MusicUtils.showToastByResId(context, R.string.no_songplay, "no_songplay");
        }
    }

    private static void logShortcutError(Throwable throwable) {
        LogUtils.e(throwable.getMessage());
    }

    /**
     * Album, artist, folder and genre deletions do not delete anything here: the method loads the
     * affected songs synchronously on the caller's thread, sorted by name ascending, and hands
     * them to MusicUtils' song-list dialog. Only playlists are deleted directly, after a
     * confirmation dialog. For example, an album named "Live" gets the title formed by the
     * delete-album string followed by "Live" in double quotes.
     */
    private void confirmDelete(Object object) {
        if (object == null) return;

        GreenDAOHelper dao = DatabaseManager.getInstance().getGreenDAOHelper();

        if (object instanceof Album) {
            String deleteAlbumText = context.getString(R.string.delete_album_text);
            Album album = (Album) object;
            String title = String.format("%s \"%s\"", deleteAlbumText, album.getAlbumName());
            List<Song> songs = dao.getSongListInAlbum(album.getAlbumName(), SongSort.NAME, true);

            MusicUtils.showSongListDialogWithText(context, songs, title, null);
        } else if (object instanceof Artist) {
            String deleteArtistText = context.getString(R.string.delete_artist_text);
            Artist artist = (Artist) object;
            String title = String.format("%s \"%s\"", deleteArtistText, artist.getArtistName());
            List<Song> songs = dao.getSongListOfArtist(artist.getArtistName(), SongSort.NAME, true);

            MusicUtils.showSongListDialogWithText(context, songs, title, null);
        } else if (object instanceof Folder) {
            String deleteFolderText = context.getString(R.string.delete_folder_text);
            Folder folder = (Folder) object;
            String title = String.format("%s \"%s\"", deleteFolderText, folder.getName());
            List<Song> songs = dao.getSongListInFolder(folder.getId(), SongSort.NAME, true);
            MusicUtils.showSongListDialogWithText(context, songs, title, null);
        } else if (object instanceof Genre) {
            String deleteGenreText = context.getString(R.string.delete_genre_text);
            Genre genre = (Genre) object;
            String title = String.format("%s \"%s\"", deleteGenreText, genre.getGenreName());
            List<Song> songs = dao.getSongListOfGenre(genre.getGenreName(), SongSort.NAME, true);
            MusicUtils.showSongListDialogWithText(context, songs, title, null);
        } else if (object instanceof Playlist) {
            String deletePlaylistText = context.getString(R.string.delete_playlist_text);
            Playlist playlist = (Playlist) object;
            // Content shows the playlist name on one line, then the tracks label and count, for
            // example "Road Trip" followed by "Tracks 14" when the string resolves that way.
            String content = playlist.getPlaylistName() + "\n" + context.getString(R.string.tracks) + " " + playlist.getNoOfTracks();
            new MaterialDialog.Builder(context).title(deletePlaylistText).content(content).negativeText(R.string.cancel).positiveText(R.string.delete).onPositive((dialog, which) -> deletePlaylist(object, dialog, which)).build().show();
        }
    }

    /**
     * Called from the confirmation dialog's positive button on the main thread. The cover file is
     * removed only after the database delete succeeds, and its path is keyed by the playlist ID as
     * a string, for example 12 becomes "12".
     */
    private void deletePlaylist(Object object, MaterialDialog dialog, DialogAction which) {
        Playlist playlist = (Playlist) object;

        if (DatabaseManager.getInstance().getGreenDAOHelper().deletePlayList(playlist)) {
            MusicUtils.deleteFileIfExists(MusicUtils.getPlaylistCoverPath("" + playlist.getId()));
            MusicUtils.showToastByResId(context, R.string.delok, "del_plok");
        } else {
            MusicUtils.showToastByResId(context, R.string.delnot, "del_plnot");
        }
    }

    /**
     * Types not listed below get an empty title and an empty prefilled name, but the dialog still
     * opens and a save reaches rename.
     */
    private void showRenameDialog(Object object) {
        String titleResult;
        String originalName;
        if (object instanceof Album) {
            titleResult = context.getString(R.string.customize_album_title);
            originalName = ((Album) object).getAlbumName();
        } else if (object instanceof Artist) {
            titleResult = context.getString(R.string.customize_artist_title);
            originalName = ((Artist) object).getArtistName();
        } else if (object instanceof Playlist) {
            titleResult = context.getString(R.string.rename_playlist_title);
            originalName = ((Playlist) object).getShowedPlaylistName();
        } else if (object instanceof Folder) {
            titleResult = context.getString(R.string.rename_folder_title);
            originalName = ((Folder) object).getName();
        } else if (object instanceof Genre) {
            titleResult = context.getString(R.string.rename_genre_title);
            originalName = ((Genre) object).getGenreName();
        } else {
            titleResult = "";
            originalName = "";
        }
        String finalOriginalName = originalName;
        // The input callback is empty because validation happens in the positive-button handler.
        // autoDismiss(false) keeps the dialog open on an empty name, so each button path has to
        // dismiss explicitly.
        new MaterialDialog.Builder(context).title(titleResult).cancelable(false).inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES).input(context.getString(R.string.enter_name), originalName, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
            }
        }).negativeText(R.string.cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                UtilsLib.hideKeyboard(context, dialog.getInputEditText());
                dialog.dismiss();
            }
        }).autoDismiss(false).positiveText(R.string.save).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                EditText namePicker = dialog.getInputEditText();
                if (namePicker == null) return;
                String newName = namePicker.getText().toString().trim();
                // The name is trimmed first, so input made only of spaces counts as empty and the
                // dialog stays open after the toast.
                if (newName.isEmpty()) {
                    MusicUtils.showToastByResId(context, R.string.playlist_name_empty, "playlist_name_empty");
                    return;
                }
                // Compared after trimming: "Rock " against an original "Rock" closes the dialog
                // without any database or file work.
                if (newName.equals(finalOriginalName)) {
                    dialog.dismiss();
                    return;
                }
                // Only Song and Folder renames touch files, so only they are checked for write
                // access.
                if (object instanceof Song || object instanceof Folder) {
                    boolean needsAccess = FileUtils.needsWriteAccess(context, object);
                    if (needsAccess) {
                        // Defer the rename until write access has been granted
                        if (context instanceof RootAct) {
                            ((RootAct) context).setPendingAction(new SongTask(SongTask.SongAction.RENAME, object, newName));
                            FileUtils.requestWriteAccess(context);
                        }
                        UtilsLib.hideKeyboard(context, namePicker);
                        dialog.dismiss();
                        return;
                    }
                }
                rename(object, newName);
                UtilsLib.hideKeyboard(context, namePicker);
                dialog.dismiss();
            }
        }).build().show();
    }

    /**
     * Playlist names must be unique, so an existing playlist with the new name stops the rename
     * before the progress dialog appears; this lookup runs on the caller's thread. Other types
     * skip the check. The rename itself runs on io, and the result is shown on the main thread.
     */
    public void rename(Object object, String newName) {
        if (object instanceof Playlist) {
            if (DatabaseManager.getInstance().getGreenDAOHelper().getPlaylistByName(newName) != null) {
                MusicUtils.showToastByResId(context, R.string.plname_exist, "plname_exist");
                return;
            }
        }
        showProgress();
        Disposable disposable = Observable.create(emitter -> applyRename(object, newName, emitter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> showRenameResult(object, (Boolean) success), throwable -> onRenameError(throwable));

        if (subscriptions != null) subscriptions.add(disposable);
    }

    /**
     * The emitted Boolean decides which message showRenameResult shows. It starts as true, so a
     * type with no branch below reports success without doing any work.
     */
    private void applyRename(Object object, String newName, ObservableEmitter emitter) {
        boolean renamed = true;

        if (object instanceof Album) {
            Album album = (Album) object;
            // The old name is captured before renaming because saved album covers are keyed by
            // name and must be moved to the new key.
            String oldName = album.getAlbumName();
            renamed = renameAlbum(album, newName);
            if (renamed) {
                String coverUri = PreferenceHelper.getAlbumCover(context, oldName);
                if (coverUri != null) {
                    // The old key is removed before the new one is written, so a cover is never
                    // stored under both names. Nothing moves when no cover was saved.
                    PreferenceHelper.removeAlbumCover(context, oldName);
                    PreferenceHelper.setAlbumCover(context, newName, coverUri);
                }
            }
        } else if (object instanceof Artist) {
            Artist artist = (Artist) object;
            String oldName = artist.getArtistName();
            renamed = renameArtist(artist, newName);
            if (renamed) {
                String coverUri = PreferenceHelper.getArtistCover(context, oldName);
                if (coverUri != null) {
                    PreferenceHelper.removeArtistCover(context, oldName);
                    PreferenceHelper.setArtistCover(context, newName, coverUri);
                }
            }
        } else if (object instanceof Playlist) {
            // The new name is set on a clone, so the object the caller holds keeps its old name
            // even when the database update fails.
            Playlist playlist = ((Playlist) object).clone();
            playlist.setPlaylistName(newName);
            renamed = DatabaseManager.getInstance().getGreenDAOHelper().updatePlayList(playlist);
        } else if (object instanceof Folder) {
            renamed = renameFolder((Folder) object, newName);
        } else if (object instanceof Genre) {
            renamed = renameGenre((Genre) object, newName);
        }
        emitter.onNext(renamed);
        emitter.onComplete();
    }

    /**
     * Rewrites each song's album field both through GenreUtils.writeAlbumName and in one batch
     * database update. It returns true in every case, including a null album or an album with no
     * songs, so failures inside GenreUtils or updateSongs are not reflected in the result.
     */
    public boolean renameAlbum(Album album, String newName) {
        if (album != null) {
            List<Song> songs = DatabaseManager.getInstance().getGreenDAOHelper().getSongListInAlbum(album.getAlbumName(), SongSort.NAME, true);
            if (songs != null && !songs.isEmpty()) {
                List<Song> updated = new ArrayList<>();
                for (Song song : songs) {
                    song.setAlbumName(newName);
                    GenreUtils.writeAlbumName(context, song);
                    updated.add(song);
                }
                DatabaseManager.getInstance().getGreenDAOHelper().updateSongs(updated);
            }
        }
        return true;
    }

    /**
     * Works like renameAlbum for the artist field: per-song writeArtistName, then one batch
     * update, and it always returns true.
     */
    public boolean renameArtist(Artist artist, String newName) {
        if (artist != null) {
            List<Song> songs = DatabaseManager.getInstance().getGreenDAOHelper().getSongListOfArtist(artist.getArtistName(), SongSort.NAME, true);
            if (songs != null && !songs.isEmpty()) {
                List<Song> updated = new ArrayList<>();
                for (Song song : songs) {
                    song.setArtistName(newName);
                    GenreUtils.writeArtistName(context, song);
                    updated.add(song);
                }
                DatabaseManager.getInstance().getGreenDAOHelper().updateSongs(updated);
            }
        }
        return true;
    }

    /**
     * Renames the directory on disk first; database and player updates follow only if that
     * succeeds. Returns false for a null folder, otherwise the file rename's success flag.
     */
    public boolean renameFolder(Folder folder, String newName) {
        if (folder != null) {
            // Keeps everything up to and including the last slash and appends the new name:
            // "/storage/music/Old" renamed to "New" gives "/storage/music/New". A path with no
            // slash gives lastIndexOf -1, so the new path is just "New".
            String newPath = folder.getPath().substring(0, folder.getPath().lastIndexOf("/") + 1) + newName;

            RenameResult result = FileUtils.renameFile(context, newName, folder.getPath());
            if (result.isSuccess()) {
                // The in-memory folder is updated here, but it is written to the database only
                // inside the non-empty song branch below.
                folder.setName(newName);
                folder.setPath(newPath);

                List<Song> songs = folder.getSongList();
                if (songs != null && !songs.isEmpty()) {
                    for (Song song : songs) {
                        // Each song path is rebuilt from the new folder path and its file name,
                        // for example "/storage/music/New/track.mp3".
                        song.setData(newPath + File.separator + song.getNameFile());
                        GenreUtils.writeSongData(context, song);
                    }
                    DatabaseManager.getInstance().getGreenDAOHelper().updateFolder(folder);
                    DatabaseManager.getInstance().getGreenDAOHelper().updateSongs(songs);

                    // Tells the player about the new song paths after the database is updated.
                    MusicPlayer.notifySongsChanged(songs);
                }
            }
            return result.isSuccess();
        }
        return false;
    }

    /**
     * Unlike the album and artist renames, this only changes the genre field in the database and
     * writes no per-song tag. It always returns true.
     */
    public boolean renameGenre(Genre genre, String newName) {
        if (genre != null) {
            List<Song> songs = DatabaseManager.getInstance().getGreenDAOHelper().getSongListOfGenre(genre.getGenreName(), SongSort.NAME, true);
            if (songs != null && !songs.isEmpty()) {
                for (Song song : songs) {
                    song.setGenreName(newName);
                }
                DatabaseManager.getInstance().getGreenDAOHelper().updateSongs(songs);
            }
        }
        return true;
    }

    /**
     * Skips building a second dialog while one is already showing, so repeated renames share one
     * indeterminate progress indicator.
     */
    private void showProgress() {

        if (progressDialog != null && progressDialog.isShowing())
            return;

        // Tints the progress widget with the color taken from the current theme's safMsgColor
        // attribute.
        progressDialog = new MaterialDialog.Builder(context).content(R.string.processing)
                .widgetColor(ContextCompat.getColor(context, MusicUtils.getThemeResId(context, R.attr.safMsgColor)))
                .progress(true, 100).build();

        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Runs on the main thread after applyRename. A failed folder rename shows a message dialog
     * that must be acknowledged, while other failures and all successes use toasts. Types not
     * listed below get no message.
     */
    private void showRenameResult(Object object, Boolean success) {
        dismissProgress();
        if (success) {
            if (object instanceof Album) {
                MusicUtils.showToastByResId(context, R.string.renamed_album_title, "rename_abok");
            } else if (object instanceof Artist) {
                MusicUtils.showToastByResId(context, R.string.renamed_artist_title, "rename_arok");
            } else if (object instanceof Playlist) {
                MusicUtils.showToastByResId(context, R.string.renamed_playlist_title, "rename_plok");
            } else if (object instanceof Folder) {
                MusicUtils.showToastByResId(context, R.string.renamed_folder_title, "rename_fdok");
            } else if (object instanceof Genre) {
                MusicUtils.showToastByResId(context, R.string.renamed_genre_title, "rename_geok");
            }
        } else {
            if (object instanceof Album) {
                MusicUtils.showToastByResId(context, R.string.album_rename_failed, "rename_abnot");
            } else if (object instanceof Artist) {
                MusicUtils.showToastByResId(context, R.string.artist_rename_failed, "rename_arnot");
            } else if (object instanceof Playlist) {
                MusicUtils.showToastByResId(context, R.string.playlist_rename_failed, "rename_plnot");
            } else if (object instanceof Folder) {
                MusicUtils.showMessageDialog(context, context.getString(R.string.rename_failed), context.getString(R.string.ok));
            } else if (object instanceof Genre) {
                MusicUtils.showToastByResId(context, R.string.genre_rename_failed, "rename_genot");
            }
        }
    }

    /**
     * Hides the progress dialog on error as well, otherwise it would stay up because
     * showRenameResult never runs.
     */
    private void onRenameError(Throwable throwable) {
        dismissProgress();
        DebugLog.loge(throwable.getMessage());
    }

    /**
     * Unlike the other collection handlers, this queries the folder's songs synchronously on the
     * caller's thread, with folder-detail sort preferences. Nothing happens when the folder's
     * cached song list is null, even though the query uses the folder ID and not that list.
     */
    private void folderAction(Folder folder, SongAction action) {
        if (action == SongAction.ADD_TO_PLAY_LIST) {
            Intent i = new Intent(context, ActivitySongToPlaylist.class);
            i.putExtra("FOLDER_ID", folder.getId());
            context.startActivity(i);
        } else {
            if (folder.getSongList() != null) {

                List<Song> songs = DatabaseManager.getInstance().getGreenDAOHelper().getSongListInFolder(folder.getId(), PreferenceHelper.getSongFolderDetailsSort(context), PreferenceHelper.isSongSortFolderDetailsAscending(context));

                performAction(songs, action, "");
            }
        }
    }


}
