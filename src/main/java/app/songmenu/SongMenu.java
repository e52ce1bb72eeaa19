/*
 * Builds and shows bottom-sheet menus for songs (a single-song action menu, a multi-song menu, a
 * go-to submenu and a sort dialog) and carries out the item the user picks. Callers set menuType,
 * playlist and an optional listener before calling a show method, because item lists, sort storage
 * and the actions all read that shared state. Item clicks route by id through
 * handleSongMenuAction, handleGoToAction or handlePlaylistAction, which call player, playlist and
 * utility helpers, log an analytics event and dismiss the dialog. Sort state is read by
 * getSortState and written by saveSortPreference, either to preferences per screen type or to the
 * playlist record. Background subscriptions go into the owner's CompositeDisposable.
 */
package app.songmenu;

import ads.ArtistTagHelper;
import ads.MusicUtils;

import app.dialog2.DismissListener;
import app.analytics2.AnalyticsLogger;
import app.dialog.DialogActionListener;
import app.database.DatabaseManager;
import app.playlist.AddToPlaylistHelper;
import app.playlist2.DefaultPlaylists;

import bottommenu.BottomMenuOptions;
import app.dialog2.DialogUtils;

import menuitems.ButtonOption;
import menuitems.CustomViewItem;
import menuitems.DialogItemFactory;
import menuitems.DialogItemList;
import menuitems.DialogItemResult;
import menuitems.IdentifiedItem;
import menuitems.MenuOption;
import menuitems.MenuSection;

import events.EventMessage;
import events.EventType;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.helper.ExcludeHelper;
import com.search.music.helper.SongPopupMenu;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.base.RootAct;
import com.search.music.ui.editor.ActivityEditAudio;
import com.search.music.ui.editor.AudioEditorUtils;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.settings.ChooseTimeToHideSongDialog;
import com.search.music.utils.bottommenu.ui.CommonBottomMenuDialog;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class SongMenu {

    /**
     * Told the chosen item id after a single-song menu action has run and before that menu is
     * dismissed.
     */
    public interface OnMenuActionListener {
        void onItemSelected(int itemId);
    }

    /**
     * Last sort dialog shown; kept so blacklistSongDelayed can close it before opening the
     * exclude-folders screen.
     */
    @Nullable
    private CommonBottomMenuDialog sortMenu;
    final RootAct activity;
    /**
     * Main-thread handler used to open the go-to submenu after a short delay.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Owner-supplied container for Rx subscriptions; work started here is added to it when it is
     * non-null, so disposing it cancels that work.
     */
    private final CompositeDisposable resultCallback;
    /**
     * Selects which screen's sort settings and menu items apply: 1 album, 2 artist, 3 playlist, 4
     * genre, 5 folder, 6 audio books, and any other value (0 by default) the main song list.
     */
    private int menuType = 0;

    @Nullable
    private AddToPlaylistHelper playlistHelper;
    /**
     * Playlist being shown, or null; it drives the playlist sort state, the add-to-playlist
     * helper, the favourite filter and the remove-from-playlist item.
     */
    @Nullable
    private Playlist playlist;
    @Nullable
    private OnMenuActionListener listener;
    /**
     * The three views below belong to the sort dialog's extra content. They stay null until
     * showSortDialog inflates it, and are refreshed by updateInfoText and updateHideShortSongUi.
     */
    @Nullable
    private TextView excludeInfo;
    @Nullable
    private TextView hideTimeText;
    @Nullable
    private SwitchCompat hideSwitch;

    // ======= Constructor =======

    public SongMenu(@NonNull RootAct activity, CompositeDisposable resultCallback) {
        this.activity = activity;
        this.resultCallback = resultCallback;
    }

    /**
     * The title resource is resolved now, so the label is fixed at the moment the item is created.
     */
    private DialogItemFactory createItem(Context context, int id, int titleRes, int iconRes) {
        return DialogItemFactory.create(id, context.getString(titleRes), iconRes);
    }

    /**
     * The ids in these factories (6 blacklist, 8 change cover, 12 delete, 11 ringtone) must match
     * the cases in handleSongMenuAction, or the item would do nothing.
     */
    public DialogItemFactory createBlacklistItem(Context context) {
        return createItem(context, 6, R.string.blacklist_noti, R.drawable.ic_bl);
    }

    public @NonNull
    DialogItemFactory createChangeCoverItem(Context context) {
        return DialogItemFactory.create(8, context.getString(R.string.change_cover), R.drawable.ic_replace);
    }

    public DialogItemFactory createDeleteItem(Context context) {
        return createItem(context, 12, R.string.delete, R.drawable.ic_delete);
    }

    public DialogItemFactory createSetRingtoneItem(Context context) {
        return createItem(context, 11, R.string.set_ringtone, R.drawable.ic_ringtone);
    }

    // View event handlers (no RxJava chain here)
    private void onHideShortSongChanged(CompoundButton buttonView, boolean isChecked) {
        // The preference is saved before the UI refresh so updateHideShortSongUi reads the new
        // value; the EventBus post then tells subscribers that the hide-short-songs setting
        // changed.
        PreferenceHelper.setHideSongEnabled(activity, isChecked);
        updateHideShortSongUi(hideTimeText, hideSwitch); // refresh UI
        EventBus.getDefault().post(EventType.HIDE_SHORT_SONG_CHANGED);
    }

    /**
     * Returns the sort key and direction for the current menuType. Types 1, 2, 4, 5, 6 and the
     * default read their own preference pairs; type 3 reads the playlist's own fields. Example:
     * menuType 3 with a playlist of id -2 whose sort type is MANUAL returns NAME with the
     * playlist's direction; menuType 3 with no playlist returns NAME ascending.
     */
    public Pair<SongSort, Boolean> getSortState() {
        SongSort active;
        // Starts as true so the type-3 branch with a null playlist reports ascending.
        boolean isAscending = true;

        if (menuType == 1) {
            active = PreferenceHelper.getSongInAlbumSort(activity);
            isAscending = PreferenceHelper.isSongSortInAlbumAscending(activity);
        } else if (menuType == 2) {
            active = PreferenceHelper.getSongArtistDetailsSort(activity);
            isAscending = PreferenceHelper.isSongSortArtistDetailsAscending(activity);
        } else if (menuType == 3) {
            if (playlist != null) {
                long playlistId = playlist.getId();
                // Built-in playlists (ids -1 to -3) have no manual order
                if ((playlistId == -3L || playlistId == -2L || playlistId == -1L) &&
                        playlist.getSortType() == SongSort.MANUAL.getType()) {
                    // Only the in-memory playlist object changes here; nothing is written to the
                    // database until saveSortPreference runs.
                    playlist.setSortType(SongSort.NAME.getType());
                }
                active = SongSort.getSongSort(playlist.getSortType());
                // Direction is stored as an int, and only 1 counts as ascending, so 0 or any other
                // value means descending.
                isAscending = playlist.getIsSortAsc() == 1;
            } else {
                active = SongSort.NAME;
            }
        } else if (menuType == 4) {
            active = PreferenceHelper.getSongGenreDetailsSort(activity);
            isAscending = PreferenceHelper.isSongSortGenreDetailsAscending(activity);
        } else if (menuType == 5) {
            active = PreferenceHelper.getSongFolderDetailsSort(activity);
            isAscending = PreferenceHelper.isSongSortFolderDetailsAscending(activity);
        } else if (menuType == 6) {
            active = PreferenceHelper.getAudioBookSort(activity);
            isAscending = PreferenceHelper.isAudioBookSortAscending(activity);
        } else {
            active = PreferenceHelper.getSongSort(activity);
            isAscending = PreferenceHelper.isSongSortAscending(activity);
        }

        return new Pair<>(active, isAscending);
    }

    /**
     * Runs as the item callback of showSongMenu and dispatches on the item id. The song is wrapped
     * in a one-element list for the list-based helpers. An id with no case does nothing, but it
     * still reaches the listener and the dismissal below.
     */
    private void handleSongMenuAction(Song song, @Nullable DialogActionListener callback,
                                      View view, Dialog dialog, DialogItemResult result, List selected) {
        if (result != null) {
            List<Song> songs = new ArrayList<>();
            songs.add(song);

            switch (result.getId()) {
                case 1:
                    PlayQueueHelper.playLater(activity, songs);
                    AnalyticsLogger.logEventWithExtra("song_menu", "PlayNext");
                    break;

                case 2:
                    PlayQueueHelper.playNext(activity, songs);
                    AnalyticsLogger.logEventWithExtra("song_menu", "AddToQueue");
                    break;

                case 3:
                    // The helper is created once and reused; the playlist is set again on each use
                    // so it follows the latest setPlaylist.
                    if (playlistHelper == null) {
                        playlistHelper = new AddToPlaylistHelper(activity, resultCallback);
                    }
                    playlistHelper.setPlaylist(playlist);
                    playlistHelper.showAddSongsDialog(song);
                    AnalyticsLogger.logEventWithExtra("song_menu", "AddToPlaylist");
                    break;

                case 4:
                    showGoToMenu(song);
                    break;

                case 5:
                    MusicUtils.addSongsToFavoritesRx(activity, songs);
                    AnalyticsLogger.logEventWithExtra("song_menu", "AddToFavorite");
                    break;

                case 6:
                    // The caller gets id 6 and the selection before the confirmation dialog opens;
                    // view and dialog are passed as null.
                    if (callback != null) {
                        callback.onAction(null, null, 6, selected);
                    }
                    ExcludeHelper.confirmExcludeSong(activity, song);
                    AnalyticsLogger.logEventWithExtra("song_menu", "AddToBlacklist");
                    break;

                case 7:
                    ArtistTagHelper.editTags(activity, song);
                    AnalyticsLogger.logEventWithExtra("song_menu", "EditTags");
                    break;

                case 8:
                    // Changing the cover needs a stored song id. With a null or -1 id the method
                    // returns here, so the listener is not told and the menu is not dismissed.
                    if (song.getId() == null || song.getId() == -1L) {
                        return;
                    }
                    ArtistTagHelper.changeCover(activity, song);
                    AnalyticsLogger.logEventWithExtra("song_menu", "ChangeCover");
                    break;

                case 9:
                    // Only paths accepted by isEditable open the editor. The song path becomes the
                    // intent's data URI, and the class name pins the intent to the app's own
                    // editor activity.
                    if (AudioEditorUtils.isEditable(song.data)) {
                        Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(song.data));
                        intent.setClassName(activity.getPackageName(), ActivityEditAudio.class.getName());
                        // From MainAct the editor starts for a result with request code 1234, so
                        // that activity can receive the result; other activities start it without
                        // expecting one.
                        if (activity instanceof MainAct) {
                            activity.startActivityForResult(intent, 1234);
                        } else {
                            activity.startActivity(intent);
                        }
                    } else {
                        MusicUtils.showToastByResId(activity, R.string.not_supedit, "not_supedit");
                    }
                    AnalyticsLogger.logEventWithExtra("song_menu", "EditAudio");
                    break;

                case 10:
                    // Renaming is refused for the song now playing, matched by cursorId; any other
                    // song opens the rename dialog.
                    if (MusicPlayer.isPlayingNow() && MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
                        MusicUtils.showToastByResId(activity, R.string.cant_rename_next, "song2_rename");
                    } else {
                        MusicPlayer.showRenameSongDialog(activity, song);
                    }
                    AnalyticsLogger.logEventWithExtra("song_menu", "EditFileName");
                    break;

                case 11:
                    // Setting a ringtone needs permission to write system settings. Without it, an
                    // explanatory dialog is shown whose button (SetRingtoneCallback) opens the
                    // settings screen, and the ringtone is not set on this click.
                    if (!MusicUtils.canWriteSystemSettings(activity)) {
                        DialogUtils.showDialogWithResources(
                                activity,
                                R.string.set_ringtone,
                                R.string.msg_write_system, new SetRingtoneCallback(this));
                    } else {
                        MusicUtils.setRingtone(activity, song);
                    }
                    AnalyticsLogger.logEventWithExtra("song_menu", "SetAsRingtone");
                    break;

                case 12:
                    MusicUtils.showSongListDialog(activity, songs);
                    AnalyticsLogger.logEventWithExtra("song_menu", "Delete");
                    break;

                case 14:
                    MusicPlayer.removeSong(song);
                    AnalyticsLogger.logEventWithExtra("song_menu", "RemoveFromQueue");
                    break;

                case 26:
                    // Removal runs asynchronously and uses the id of the current playlist.
                    MusicUtils.removeSongFromPlaylistAsync(song, playlist.getId());
                    AnalyticsLogger.logEventWithExtra("song_menu", "RemoveFromPlaylist");
                    break;

                case 27:
                    MusicUtils.removeSongsFromAudioBooks(activity, Collections.singletonList(song));
                    AnalyticsLogger.logEventWithExtra("song_menu", "RemoveFromBook");
                    break;
            }
        }

        if (listener != null) {
            // Fires for every result handled above, including ids with no case.
            listener.onItemSelected(result.getId());
        }

        dialog.dismiss();
    }


    /**
     * Click handler for the hide-time button in the sort dialog's extra content.
     */
    private void onHideTimeClicked(View v) {
        openHideTimeDialogDelayed();
    }

    /**
     * Click handler for the add-to-blacklist button in the same content.
     */
    private void onBlacklistClicked(View v) {
        blacklistSongDelayed();
    }

    /**
     * Reads the excluded folders on the IO scheduler and updates the summary on the main thread.
     * Errors are only logged, so the text keeps its previous value.
     */
    private void loadExcludedFolders() {
        Disposable disposable = Single.fromCallable(SongMenu::getExcludedFolders)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateInfoText, throwable -> DebugLog.loge((Object) throwable));
        if (resultCallback != null)
            resultCallback.add(disposable);
    }

    /**
     * Static so it can serve as the Callable in loadExcludedFolders; it runs off the main thread.
     */
    private static List getExcludedFolders() {
        return DatabaseManager.getInstance().getGreenDAOHelper().getExcludeFolderNameASC();
    }

    /**
     * Builds the blacklist summary from the folder count and the excluded song count, each
     * followed by a singular or plural label. Example: 2 folders and 1 song gives "2", the plural
     * folder label, easy_access, "1", the singular song label, then easy_access_suffix. Only
     * counts above 1 pick the plural strings, so 0 uses the singular one. Does nothing once
     * excludeInfo is null.
     */
    private void updateInfoText(List folders) {
        if (excludeInfo != null) {
            int excludedSongCount = ExcludeHelper.getExcludedSongIdList(activity).size();
            String info = new StringBuilder()
                    .append(folders.size()).append(" ")
                    .append((folders.size() > 1) ? activity.getString(R.string.msg_folder_item_2) : activity.getString(R.string.msg_folder_item))
                    .append(" ")
                    .append(activity.getString(R.string.easy_access))
                    .append(" ")
                    .append(excludedSongCount)
                    .append(" ")
                    .append((excludedSongCount > 1) ? activity.getString(R.string.msg_song_item_2) : activity.getString(R.string.msg_song_item))
                    .append(" ")
                    .append(activity.getString(R.string.easy_access_suffix))
                    .toString();
            excludeInfo.setText(info);
        }
    }

    /**
     * Closes the sort dialog first, then posts showExcludeFolders to the main queue so the new
     * screen opens after the current click has finished.
     */
    private void blacklistSongDelayed() {
        dismissSortDialog();
        AnalyticsLogger.logEventWithExtra("main_screen_action", "song_menu_blacklist");
        new Handler(Looper.getMainLooper()).post(this::showExcludeFolders);
    }

    /**
     * Posting defers the time dialog to a later main-loop turn; the sort dialog stays open, and
     * the time dialog's dismiss listener refreshes its row.
     */
    private void openHideTimeDialogDelayed() {
        new Handler(Looper.getMainLooper()).post(this::showHideTimeDialog);
    }

    /**
     * Mirror of getSortState: each branch must write the same keys that branch reads, or the saved
     * choice would not appear as active next time. Type 3 saves into the playlist record through
     * updatePlayList, and with no playlist nothing is saved. menuType is read when Apply is
     * clicked, not when the dialog was built.
     */
    private void saveSortPreference(
            final SongSort songSort,
            final boolean isAsc
    ) {
        if (this.menuType == 1) {
            PreferenceHelper.setSongInAlbumAscending(activity, isAsc);
            PreferenceHelper.setSongInAlbumSort(activity, songSort);

        } else if (this.menuType == 2) {
            PreferenceHelper.setSongArtistDetailsAscending(activity, isAsc);
            PreferenceHelper.setSongArtistDetailsSort(activity, songSort);

        } else if (this.menuType == 3) {
            if (playlist != null) {
                playlist.setSortType(songSort.getType());
                playlist.setIsSortAsc(isAsc ? 1 : 0);
                DatabaseManager.getInstance().getGreenDAOHelper().updatePlayList(playlist);
            }

        } else if (this.menuType == 4) {
            PreferenceHelper.setSongGenreDetailsAscending(activity, isAsc);
            PreferenceHelper.setSongGenreDetailsSort(activity, songSort);

        } else if (this.menuType == 5) {
            PreferenceHelper.setSongFolderDetailsAscending(activity, isAsc);
            PreferenceHelper.setSongFolderDetailsSort(activity, songSort);

        } else if (this.menuType == 6) {
            PreferenceHelper.setAudioBookSort(activity, songSort);
            PreferenceHelper.setAudioBookSortAscending(activity, isAsc);

        } else {
            PreferenceHelper.setSongSortAscending(activity, isAsc);
            PreferenceHelper.setSongSort(activity, songSort);
        }
    }

    /**
     * Shows a builder's options with no dismiss listener, as used by the go-to submenu.
     */
    private void showBottomMenu(BottomMenuOptions.Builder options) {
        DialogUtils.show(activity, options.build());
    }

    /**
     * Shows the single-song menu with the song title as header and a divider before the items.
     * Item clicks go to handleSongMenuAction, the first button shows song info and the second
     * shares the song. The dismiss listener is attached only when DialogUtils.show returns a
     * dialog.
     */
    private void showSongMenu(@NonNull Song song,
                              @NonNull List<? extends IdentifiedItem> menuItems,
                              @Nullable DialogActionListener callback,
                              @Nullable DismissListener dismissListener) {
        List<IdentifiedItem> items = new ArrayList<>();
        items.add(DialogItemList.divider());
        items.addAll(menuItems);
        BottomMenuOptions.Builder builder = new BottomMenuOptions.Builder()
                .setTitle(song.getTitle())
                .setItems(items)
                .setActionCallback((view, dialog, result, selected) ->
                        handleSongMenuAction(song, callback, view, dialog, (DialogItemResult) result, (List) selected))
                .setFirstButton(ButtonOption.create(new DialogActionListener() {
                    @Override
                    public void onAction(View view, Dialog dialog, Object result, List selected) {
                        // Casts the result and forwards it to handleClick, which uses only the
                        // captured song and activity.
                        handleClick(view, dialog, (List) result, selected);
                    }

                    public void handleClick(View view, Dialog dialog, List result, List selected) {
                        SongPopupMenu.showSongInfo(activity, song);
                        AnalyticsLogger.logEventWithExtra("song_menu", "Properties");
                    }

                }))
                .setSecondButton(ButtonOption.create(new DialogActionListener() {
                    @Override
                    public void onAction(View view, Dialog dialog, Object result, List selected) {
                        handleClick(view, dialog, (List) result, selected);
                    }

                    public void handleClick(View view, Dialog dialog, List result, List selected) {
                        MusicUtils.shareSong(activity, song);
                        AnalyticsLogger.logEventWithExtra("song_menu", "Share");
                    }
                }));
        CommonBottomMenuDialog commonBottomMenuDialog = DialogUtils.show(activity, builder.build());
        if (commonBottomMenuDialog != null) {
            commonBottomMenuDialog.setDismissListener(dismissListener);
        }
    }

    /**
     * Offers album, artist and folder entries, with ids 1 to 3 that handleGoToAction reads. The
     * entry for the screen type being shown (1 album, 2 artist, 5 folder) is removed; every other
     * type keeps all three.
     */
    private void showGoToMenu(@NonNull Song song) {
        DialogItemFactory album = createItem(activity, 1, R.string.album, R.drawable.colored_album);
        DialogItemFactory artist = createItem(activity, 2, R.string.artist, R.drawable.colored_artist);
        DialogItemFactory folder = createItem(activity, 3, R.string.folder, R.drawable.colored_folder);

        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and remove
        // would throw UnsupportedOperationException.
        List<DialogItemFactory> list = new ArrayList<>(Arrays.asList(album, artist, folder));
        if (menuType == 1) {
            list.remove(album);
        } else if (menuType == 2) {
            list.remove(artist);
        } else if (menuType == 5) {
            list.remove(folder);
        }

        BottomMenuOptions.Builder item = new BottomMenuOptions.Builder()
                .setTitleRes(R.string.msg_intent_item)
                .setItems(list)
                .setActionCallback((view, dialog, result, selected) ->
                        handleGoToAction(song, view, dialog, (DialogItemResult) result, (List) selected));

        // Runs 150 ms later on the main thread; by then handleSongMenuAction has already dismissed
        // the song menu that opened it.
        handler.postDelayed(() -> showBottomMenu(item), 150L);
    }

    /**
     * Maps go-to ids 1, 2 and 3 to the album, artist and folder navigation helpers, as the
     * analytics labels record. The dialog closes even when the result is null.
     */
    private void handleGoToAction(@NonNull Song song,
                                  View view,
                                  Dialog dialog,
                                  DialogItemResult result,
                                  List selected) {

        if (result != null) {
            if (result.getId() == 1) {
                MusicUtils.handleSongResult(activity, song);
                AnalyticsLogger.logEventWithExtra("song_menu", "GoTo_Album");
            } else if (result.getId() == 2) {
                MusicUtils.handleSongPlay(activity, song);
                AnalyticsLogger.logEventWithExtra("song_menu", "GoTo_Artist");
            } else if (result.getId() == 3) {
                MusicUtils.handleSongFolder(activity, song);
                AnalyticsLogger.logEventWithExtra("song_menu", "GoTo_Folder");
            }
        }
        dialog.dismiss();

    }

    /**
     * Base items are a divider, add to queue (1), play next (2) and blacklist (6). For type 6 the
     * item at index 3, the blacklist entry, is removed. Add to playlist (3) goes in at index 1
     * when a non-default playlist is set, or for type 6, because && binds tighter than ||.
     * Example: type 6 gives divider, add to playlist, add to queue, play next. The second button
     * shares all the songs and closes the menu.
     */
    public void showMultiSongMenu(List<Song> songs, @Nullable DialogActionListener<DialogItemResult> action) {
        List<IdentifiedItem> items = Arrays.asList(
                DialogItemList.divider(),
                createItem(activity, 1, R.string.add_to_play_queue, R.drawable.ic_add_to_play_queue),
                createItem(activity, 2, R.string.play_next, R.drawable.ic_play_next),
                createBlacklistItem(activity)
        );
        // Made mutable for the same reason as the go-to list: remove and add on an Arrays.asList
        // list would throw.
        List<IdentifiedItem> itemList = new ArrayList<>(items);
        if (menuType == 6) {
            itemList.remove(3);
        }
        if (playlist != null && !DefaultPlaylists.isDefaultPlaylist(playlist) || menuType == 6) {
            itemList.add(1, createItem(activity, 3, R.string.add_to_playlist, R.drawable.ic_add_dialog));
        }
        BottomMenuOptions.Builder options = (new BottomMenuOptions.Builder())
                .setTitleRes(R.string.multi_songs)
                .setItems(itemList)
                .setActionCallback((view, dialog, result, selected) ->
                        handlePlaylistAction(songs, action, view, dialog, (DialogItemResult) result, (List) selected))
                .setSecondButton(ButtonOption.create(new DialogActionListener() {
                    @Override
                    public void onAction(View view, Dialog dialog, Object result, List selected) {
                        handleClick(view, dialog, (List) result, selected);
                    }

                    public void handleClick(View view, Dialog dialog, List result, List selected) {
                        MusicUtils.shareSongs(activity, songs);
                        dialog.dismiss();
                    }
                }));
        DialogUtils.show(activity, options.build());
    }

    /**
     * Handles multi-song ids 1 (queue), 2 (play next), 13 (add to audio books), 3 (add to
     * playlist) and 6 (exclude). For id 3 the caller is told only once the helper reports a chosen
     * playlist, through invokeItemCallback; for other ids it is told at once. The menu is
     * dismissed in every case, including a null result.
     */
    private void handlePlaylistAction(List<Song> songs,
                                      @Nullable DialogActionListener callback,
                                      View view,
                                      Dialog dialog,
                                      DialogItemResult result,
                                      List selected) {

        if (result != null) {
            if (result.getId() == 1) {
                MusicPlayer.addToQueue(songs);
            } else if (result.getId() == 2) {
                MusicPlayer.addToNext(songs);
            } else if (result.getId() == 13) {
                // The returned subscription is tracked so disposing the container cancels the
                // audio-book insert.
                Disposable d = MusicUtils.addSongsToAudioBooks(activity, songs);
                if (resultCallback != null) {
                    resultCallback.add(d);
                }
            } else if (result.getId() == 3) {
                if (this.playlistHelper == null) {
                    this.playlistHelper = new AddToPlaylistHelper(activity, resultCallback);
                }
                this.playlistHelper.setPlaylist(playlist);
                this.playlistHelper.showAddSongsWithListener(playlist -> invokeItemCallback(callback, view, dialog, result, selected, playlist), songs.toArray(new Song[0]));
            } else if (result.getId() == 6) {
                ExcludeHelper.confirmExcludeSongs(activity, songs);
            }

            if (callback != null) {
                if (result.getId() != 3) {
                    callback.onAction(view, dialog, result, selected);
                }
            }
        }

        dialog.dismiss();
    }

    /**
     * Forwards the original menu result to the callback; the chosen playlist argument is not
     * passed on.
     */
    private static void invokeItemCallback(@Nullable DialogActionListener callback,
                                           View view,
                                           Dialog dialog,
                                           DialogItemResult result,
                                           List selected,
                                           Playlist playlist) {
        if (callback != null) {
            callback.onAction(view, dialog, result, selected);
        }
    }

    /**
     * A null song shows nothing. The menu opens without a caller callback or dismiss listener.
     */
    public void showMenu(@Nullable Song song, List<? extends IdentifiedItem> menuItems) {
        if (song == null) return;
        showSongMenu(song, menuItems, null, null);
    }

    /**
     * Smaller single-song menu with ids 3, 7, 8, 11, 14 and 12, and no queue, go-to, favourite,
     * blacklist, audio editor or rename entries.
     */
    public void showLimitedMenu(Song song) {
        showMenu(song, Arrays.asList(
                createItem(activity, 3, R.string.add_to_playlist, R.drawable.ic_add_dialog),
                createItem(activity, 7, R.string.menu_editor, R.drawable.edit_icon_vector),
                createChangeCoverItem(activity),
                createSetRingtoneItem(activity),
                createItem(activity, 14, R.string.remove_from_play_queue, R.drawable.ic_remove_from_queue),
                createDeleteItem(activity)
        ));
    }

    /**
     * Full single-song menu with ids 1 to 12 in order, then adjusted for the current playlist and
     * menuType.
     */
    public void showFullMenu(Song song) {
        DialogItemFactory favorite = createItem(activity, 5, R.string.add_to_favorites, R.drawable.ic_favorite_10dp);

        List<DialogItemFactory> items = Arrays.asList(
                createItem(activity, 1, R.string.add_to_play_queue, R.drawable.ic_add_to_play_queue),
                createItem(activity, 2, R.string.play_next, R.drawable.ic_play_next),
                createItem(activity, 3, R.string.add_to_playlist, R.drawable.ic_add_dialog),
                createItem(activity, 4, R.string.go_to, R.drawable.ic_item_arrow_right),
                favorite,
                createBlacklistItem(activity),
                createItem(activity, 7, R.string.menu_editor, R.drawable.edit_icon_vector),
                createChangeCoverItem(activity),
                createItem(activity, 9, R.string.edit_audio, R.drawable.ic_menu_editor),
                createItem(activity, 10, R.string.rename_file, R.drawable.ic_rename_svg),
                createSetRingtoneItem(activity),
                createDeleteItem(activity)
        );

        List<DialogItemFactory> list = new ArrayList<>(items);
        if (playlist != null) {
            // A favourite playlist drops the add-to-favourites entry.
            if (playlist.getFavorite()) {
                list.remove(favorite);
            }
            // Non-default playlists get remove from playlist (26) at index 3, just after add to
            // playlist.
            if (!DefaultPlaylists.isDefaultPlaylist(playlist) &&
                    !DefaultPlaylists.isDefaultPlaylist(playlist) && !DefaultPlaylists.isDefaultPlaylist(playlist))
                list.add(3, DialogItemFactory.create(26, activity.getString(R.string.remove_from_playlist), R.drawable.ic_remove_circle));
        }
        // Audio books get remove from book (27) at index 3. If both inserts apply, 27 lands at
        // index 3 and pushes 26 to index 4.
        if (menuType == 6) {
            list.add(3, DialogItemFactory.create(27, activity.getString(R.string.remove_from_book), R.drawable.ic_remove_circle));
        }
        showMenu(song, list);
    }

    /**
     * Builds a sort-key section (101) and a direction section (102), each preselected from
     * getSortState. The hide-short-songs and blacklist content is appended only when
     * showExtraOptions is true. Option ids are SongSort types, which the Apply handler turns back
     * into a SongSort.
     */
    public void showSortDialog(boolean showExtraOptions) {
        Pair<SongSort, Boolean> currentSort = getSortState();
        SongSort activeSort = currentSort.first;
        boolean isAscending = currentSort.second;

        // The content is always inflated and wired, even when it is not shown, and the view fields
        // point at this instance.
        View content = LayoutInflater.from(activity).inflate(R.layout.dialog_hide_time, null);
        MenuOption.create(10, activity.getString(R.string.sort_activities_active));


        List<MenuOption> sortOptions = Arrays.asList(
                MenuOption.create(1, activity.getString(R.string.sort_name)),
                MenuOption.create(11, activity.getString(R.string.year)),
                MenuOption.create(3, activity.getString(R.string.sort_artist)),
                MenuOption.create(2, activity.getString(R.string.sort_album)),
                MenuOption.create(9, activity.getString(R.string.sort_date_added)),
                MenuOption.create(5, activity.getString(R.string.sort_track)),
                MenuOption.create(4, activity.getString(R.string.sort_duration))
        );


        List<MenuOption> sortOptionList = new ArrayList<>(sortOptions);
        if (menuType == 3) {
            // Playlists get a Manual option (type 0) at the top.
            sortOptionList.add(0, MenuOption.createWithIcon(0, activity.getString(R.string.manual), R.drawable.ic_handle_selector));
        }
        if (menuType == 1) {
            List<MenuOption> albumOptions = Arrays.asList(
                    MenuOption.create(1, activity.getString(R.string.sort_name)),
                    MenuOption.create(7, activity.getString(R.string.sort_order)),
                    MenuOption.create(11, activity.getString(R.string.year)),
                    MenuOption.create(3, activity.getString(R.string.sort_artist)),
                    MenuOption.create(2, activity.getString(R.string.sort_album)),
                    MenuOption.create(9, activity.getString(R.string.sort_date_added)),
                    MenuOption.create(5, activity.getString(R.string.sort_track)),
                    MenuOption.create(4, activity.getString(R.string.sort_duration))
            );

            // The album screen replaces the whole list with one that adds the sort_order option
            // (7) after name.
            sortOptionList = new ArrayList<>(albumOptions);
        }


        List<IdentifiedItem> sortSection = Arrays.asList(
                MenuSection.create(101, sortOptionList).setValue(activeSort.getType()),
                DialogItemList.divider(),
                MenuSection.create(102, Arrays.asList(
                        MenuOption.create(16, activity.getString(R.string.ascending)),
                        MenuOption.create(17, activity.getString(R.string.descending))
                )).setValue(!isAscending ? 17 : 16)
        );


        List<IdentifiedItem> finalItems = new ArrayList<>(sortSection);
        if (showExtraOptions) {
            finalItems.addAll(Arrays.asList(
                    DialogItemList.divider(),
                    CustomViewItem.create(content)
            ));
        }

        hideTimeText = content.findViewById(R.id.text);
        hideSwitch = content.findViewById(R.id.sw_hide);
        // The row is filled before the switch listener is attached, so setChecked here does not
        // fire onHideShortSongChanged.
        updateHideShortSongUi(hideTimeText, hideSwitch);

        hideSwitch.setOnCheckedChangeListener(this::onHideShortSongChanged);

        content.findViewById(R.id.btn_set_hide_time).setOnClickListener(this::onHideTimeClicked);
        excludeInfo = content.findViewById(R.id.text_blacklist);
        loadExcludedFolders();

        content.findViewById(
                R.id.btn_add_blacklist
        ).setOnClickListener(this::onBlacklistClicked);


        BottomMenuOptions.Builder builder = new BottomMenuOptions.Builder()
                .setTitleRes(R.string.sort_by)
                .setItems(finalItems)
                .setPositiveButton(ButtonOption.create(R.string.apply, new DialogActionListener() {
                    @Override
                    public void onAction(View view, Dialog dialog, Object result, List selected) {
                        handleClick(view, dialog, (List) result, selected);
                    }

                    // selected holds the ids picked in both sections. Ascending is detected by the
                    // presence of 16; the direction id is then removed, leaving the sort id first.
                    // Example: [9, 17] gives descending, removes 17 and saves getSongSort(9). If
                    // only a direction id was selected, the main song sort from preferences is
                    // kept. An empty selection saves nothing, and the dialog closes either way.
                    public void handleClick(View view, Dialog dialog, List result, List selected) {
                        if (!MusicUtils.isCollectionEmpty(selected)) {
                            boolean isAscending = selected.contains(16);
                            SongSort currentSort = PreferenceHelper.getSongSort(activity);

                            // Integer.valueOf makes this remove(Object), deleting the id 16 or 17;
                            // a bare int would remove by index.
                            selected.remove(Integer.valueOf(!isAscending ? 17 : 16));
                            SongSort newSort = (selected.size() > 0) ?
                                    SongSort.getSongSort(((Integer) selected.get(0))) : currentSort;

                            saveSortPreference(newSort, isAscending);
                            // Every type except 6 posts SONG_SORT so song lists re-sort.
                            if (menuType != 6)
                                EventBus.getDefault().post(new EventMessage(EventType.SONG_SORT));
                        }

                        dialog.dismiss();
                    }
                })).setNegativeButton(ButtonOption.create(R.string.cancel, new DialogActionListener() {
                    @Override
                    public void onAction(View view, Dialog dialog, Object result, List selected) {
                        handleClick(view, dialog, (List) result, selected);
                    }

                    public void handleClick(View view, Dialog dialog, List result, List selected) {
                        dialog.dismiss();
                    }
                }));

        // Kept so blacklistSongDelayed can dismiss it.
        sortMenu = DialogUtils.show(activity, builder.build());
    }

    public void showSortMenu() {
        // The extra content appears only outside audio books and playlists, and only when no
        // playlist is set.
        showSortDialog(menuType != 6 && menuType != 3 && this.playlist == null);
    }

    /**
     * Shows the hide threshold in whole seconds. The stored value is in milliseconds and is
     * divided by 1000 as a long, so 30500 shows as 30. When hiding is off, the label shows the
     * all_song text instead. Does nothing if either view is null.
     */
    private void updateHideShortSongUi(TextView lbl, SwitchCompat sw) {
        if (lbl != null && sw != null) {
            long deadline = PreferenceHelper.getDurationHideSong(activity);
            sw.setChecked(PreferenceHelper.isHideSongEnabled(activity));
            String text = activity.getString(R.string.loading_time) + " " + deadline / 1000L + " " + activity.getString(R.string.seconds_t);
            lbl.setText(text);
            if (!PreferenceHelper.isHideSongEnabled(activity)) {
                lbl.setText(activity.getString(R.string.all_song));
            }
        }
    }

    private void showExcludeFolders() {
        ArtistTagHelper.showExcludeFolders(activity);
    }

    private void dismissSortDialog() {
        if (sortMenu != null) {
            sortMenu.dismiss();
        }
    }

    /**
     * After the time dialog closes, refreshes the row with the newly stored duration and clears
     * the dialog's manual input.
     */
    private void onHideTimeSelected(ChooseTimeToHideSongDialog v, DialogInterface dialog) {
        updateHideShortSongUi(hideTimeText, hideSwitch);
        v.resetManualInput();
    }

    private void showHideTimeDialog() {
        ChooseTimeToHideSongDialog dialog = new ChooseTimeToHideSongDialog(activity);
        // buildDialog returns the dialog, and the dismiss listener is attached to it.
        dialog.buildDialog().setOnDismissListener(dialogInterface -> onHideTimeSelected(dialog, dialogInterface));
    }

    /**
     * Set before showing a menu; handleSongMenuAction reads it after each action.
     */
    public void setListener(@Nullable OnMenuActionListener listener) {
        this.listener = listener;
    }

    /**
     * Read when menus are built and again when actions or Apply run, so changing it while a dialog
     * is open changes where results go.
     */
    public void setPlaylist(@Nullable Playlist playlist) {
        this.playlist = playlist;
    }

    /**
     * Read at build time for item filtering and at Apply time for where the sort is saved.
     */
    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }
}
