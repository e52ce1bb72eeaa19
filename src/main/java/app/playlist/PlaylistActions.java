/*
 * Builds three bottom menus and carries out the chosen entry by its numeric id: one for a single
 * playlist, one for the playlist screen's extra actions, and one for choosing the playlist sort.
 * Database work runs in RxJava Singles on the io scheduler with results delivered on the main
 * thread; this covers loading a playlist's songs and deleting empty playlists. Each subscription
 * is added to the CompositeDisposable when one was supplied through the two-argument constructor
 * or setDisposables. The add-songs action reuses one lazily created AddToPlaylistHelper. Sort
 * changes are saved to PreferenceHelper and announced with a PLAYLIST_SORT event on the default
 * EventBus.
 */
package app.playlist;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import org.greenrobot.eventbus.EventBus;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import ads.MusicUtils;

import app.analytics2.AnalyticsLogger;
import bottommenu.BottomMenuOptions;
import app.dialog2.DialogUtils;
import app.database.DatabaseManager;
import app.dialog.DialogActionListener;
import events.EventMessage;
import events.EventType;
import app.loader.PlaylistSongLoader;
import menuitems.ButtonOption;
import menuitems.DialogItemFactory;
import menuitems.DialogItemList;
import menuitems.DialogItemResult;
import menuitems.IdentifiedItem;
import menuitems.MenuOption;
import menuitems.MenuSection;
import app.playlist2.DefaultPlaylists;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.search.music.R;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.PlaylistSort;
import com.search.music.helper.ExcludeHelper;
import com.search.music.helper.ShareHelper;
import com.search.music.helper.SongAction;
import com.search.music.shortcut.ShortcutHelper;
import com.search.music.ui.base.RootAct;
import com.search.music.ui.tageditor.EditImgCoverAct;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

public class PlaylistActions {
    private final RootAct activity;
    /**
     * Kept so the delete-empty confirmation is not shown a second time while it is already
     * visible.
     */
    private MaterialDialog confirmDialog;
    /**
     * Stays null with the one-argument constructor unless setDisposables is called; subscriptions
     * are then not added anywhere.
     */
    private CompositeDisposable disposables;
    /**
     * Created on first use and reused, so its inflated view and picker carry over between
     * requests.
     */
    private AddToPlaylistHelper addToPlaylistHelper;

    public PlaylistActions(RootAct activity) {
        this.activity = activity;
    }

    /**
     * Handles menu id 5. Loads the playlist's songs off the main thread, then opens the
     * add-to-playlist menu for them; a failure logs and shows a toast instead.
     */
    private void addPlaylistSongs(final Playlist playlist) {
        Disposable disposable = Single.create(emitter -> fetchPlaylistSongs(playlist, emitter))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> showAddSongsDialog(playlist, (List) songs),
                        throwable -> showErrorToast((Throwable) throwable));
        if (disposables != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Returns early while a confirmation is showing. Confirming calls onDeleteEmptyConfirmed,
     * which starts the deletion.
     */
    private void showDeleteEmptyPlaylistsDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        confirmDialog = DialogUtils.showDialogWithSecondaryText(activity, activity.getString(R.string.err_title), activity.getString(R.string.whether_delete_empty_playlist), activity.getString(R.string.button_delete_all), this::onDeleteEmptyConfirmed);

    }

    /**
     * Shows the activity's loading state before starting. Both result handlers hide it again, but
     * only when the activity is not destroyed.
     */
    private void deleteEmptyPlaylists() {

        if (activity == null) {
            return;
        }
        activity.showLoading();

        Disposable disposable = Single.create(emitter -> fetchEmptyPlaylists(emitter))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(playlists -> onEmptyPlaylistsDeleted((List) playlists),
                        throwable -> onDeleteEmptyPlaylistsError((Throwable) throwable));
        if (disposables != null) {
            disposables.add(disposable);
        }
    }


    /**
     * Runs on the io scheduler; the loader is given the same composite as this class.
     */
    private void fetchPlaylistSongs(Playlist playlist, SingleEmitter emitter) {
        List<Song> songs = new PlaylistSongLoader(activity, disposables, playlist).load();
        emitter.onSuccess(songs);
    }

    /**
     * The source playlist is set on the helper, so the helper's load drops that playlist. Example:
     * for songs of playlist P the picker lists every playlist except P.
     */
    private void showAddSongsDialog(Playlist playlist, List<Song> songs) {
        if (activity == null) {
            return;
        }

        if (addToPlaylistHelper == null) {
            addToPlaylistHelper = new AddToPlaylistHelper(activity, disposables);
        }
        addToPlaylistHelper.setPlaylist(playlist);

        addToPlaylistHelper.showAddSongsDialog(songs.toArray(new Song[0]));
    }

    /**
     * Logs only the throwable's message, then shows a long toast from a string resource.
     */
    private void showErrorToast(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
        ToastUtils.showLong(activity.getString(R.string.no_song_to_video_cache));
    }

    private void onDeleteEmptyConfirmed(MaterialDialog dialog, DialogAction action) {
        deleteEmptyPlaylists();
    }

    /**
     * Uses the same sort and smart-playlist preferences as the list screens. It resets each
     * playlist's song list and collects those whose shown song list is empty. Deletion is skipped
     * when none are found, and the emitted list holds the playlists that were deleted, possibly
     * none.
     */
    private void fetchEmptyPlaylists(SingleEmitter emitter) {
        GreenDAOHelper greenDAOHelper = DatabaseManager.getInstance().getGreenDAOHelper();
        List<Playlist> playlists = greenDAOHelper.getPlaylistList(PreferenceHelper.getPlaylistSort(activity), PreferenceHelper.isPlaylistSortAscending(activity), PreferenceHelper.isSmartPlaylistShown(activity));
        List<Playlist> emptyPlaylists = new ArrayList<>();
        for (Playlist playlist : playlists) {
            playlist.resetSongList();
            if (playlist.getSongShowInPlaylist().size() == 0) {
                emptyPlaylists.add(playlist);
            }
        }

        if (!MusicUtils.isCollectionEmpty(emptyPlaylists)) {
            greenDAOHelper.deletePlayLists(emptyPlaylists);
        }

        emitter.onSuccess(emptyPlaylists);
    }

    /**
     * The deleted list is not read here; the success toast is shown even when nothing was deleted.
     */
    private void onEmptyPlaylistsDeleted(List<Playlist> playlists) {


        if (!activity.isDestroyed()) {

            activity.hideLoading();

            ToastUtils.showLong(activity.getString(R.string.delete_empty_playlist_success));

        }
    }

    /**
     * Logs the throwable's cause rather than the throwable itself.
     */
    private void onDeleteEmptyPlaylistsError(Throwable error) {
        DebugLog.loge(error.getCause());


        if (!activity.isDestroyed()) {
            activity.hideLoading();

            ToastUtils.showLong(activity.getString(R.string.delete_empty_playlist_fail));

        }
    }

    /**
     * The menu ids match those created in showPlaylistMenu. 1–4 play, shuffle, play next and queue
     * through ShareHelper; 5 adds the playlist's songs to another playlist; 6 favourites; 7 asks
     * to exclude; 8 renames; 9 opens the cover editor; 10 pins a shortcut; 11 deletes and logs an
     * analytics event. The dialog is dismissed in every case, including a null item or an unknown
     * id.
     */
    private void handleMenuAction(ShareHelper shareHelper, Playlist playlist, View view, Dialog dialog, DialogItemResult item, List list) {
        if (item != null) {
            if (item.getId() == 1) {
                shareHelper.onItemAction(playlist, SongAction.PLAY);
            } else if (item.getId() == 2) {
                shareHelper.onItemAction(playlist, SongAction.SHUFFLE_ALL);
            } else if (item.getId() == 3) {
                shareHelper.onItemAction(playlist, SongAction.PLAY_NEXT);
            } else if (item.getId() == 4) {
                shareHelper.onItemAction(playlist, SongAction.ADD_TO_QUEUE);
            } else if (item.getId() == 5) {
                addPlaylistSongs(playlist);
            } else if (item.getId() == 6) {
                shareHelper.onItemAction(playlist, SongAction.ADD_TO_FAVORITES);
            } else if (item.getId() == 7) {
                ExcludeHelper.confirmExcludePlaylist(activity, playlist);
            } else if (item.getId() == 8) {
                shareHelper.onItemAction(playlist, SongAction.RENAME);
            } else if (item.getId() == 9) {
                // The cover editor receives the type key 2 and this playlist's id as extras.
                Intent intent = new Intent(this.activity, EditImgCoverAct.class);
                intent.putExtra("EDIT_COVER_TYPE_KEY", 2);
                intent.putExtra("EDIT_COVER_PLID", playlist.getId());
                activity.startActivity(intent);
            } else if (item.getId() == 10) {
                ShortcutHelper.getInstance().requestPinShortcut(playlist);
            } else if (item.getId() == 11) {
                shareHelper.onItemAction(playlist, SongAction.DELETE);

                AnalyticsLogger.logEventWithExtra("playlist_menu", "Delete");
            }
        }
        dialog.dismiss();
    }

    /**
     * Ids 1 and 2 only dismiss. 3 and 4 hide or show smart playlists in the preferences, 5 asks to
     * delete empty playlists, and 6 runs refreshTask when one was given. Every path ends by
     * dismissing the dialog.
     */
    private void handleSortAction(Runnable refreshTask, View view, Dialog dialog, DialogItemResult item, List list) {
        if (item == null) {
            dialog.dismiss();
            return;
        }

        int id = item.getId();
        if (id != 1 && id != 2) {
            if (id == 3) {
                PreferenceHelper.hideSmartPlaylist(activity);
            } else if (id == 4) {
                PreferenceHelper.showSmartPlaylist(activity);
            } else if (id == 5) {
                showDeleteEmptyPlaylistsDialog();
            } else if (id == 6 && refreshTask != null) {
                refreshTask.run();
            }
        }


        dialog.dismiss();
    }

    /**
     * Replaces the composite used for later subscriptions. An AddToPlaylistHelper gets the
     * composite only when that helper is first created.
     */
    public void setDisposables(CompositeDisposable disposables) {
        this.disposables = disposables;
    }

    public PlaylistActions(RootAct activity, CompositeDisposable disposables) {
        this.activity = activity;
        this.disposables = disposables;
    }

    /**
     * Does nothing for null. The rename, favourite, edit-cover and delete items are held in locals
     * because they are removed by reference for default playlists.
     */
    public void showPlaylistMenu(Playlist playlist) {
        if (playlist == null) {
            return;
        }

        DialogItemFactory renameItem = DialogItemFactory.create(8, this.activity.getString(R.string.rename_playlist), R.drawable.ic_item_edit);
        DialogItemFactory favoriteItem = DialogItemFactory.create(6, this.activity.getString(R.string.add_to_favorites), R.drawable.ic_item_favorite);
        DialogItemFactory editCoverItem = DialogItemFactory.create(9, this.activity.getString(R.string.editor_edit_playlist_thumbnail), R.drawable.ic_item_cover);
        DialogItemFactory deleteItem = DialogItemFactory.create(11, this.activity.getString(R.string.menu_delete_playlist), R.drawable.ic_item_delete);

        List options = Arrays.asList(
                new IdentifiedItem[]{
                        DialogItemList.divider(),
                        DialogItemFactory.create(1, this.activity.getString(R.string.play), R.drawable.ic_item_play),
                        DialogItemFactory.create(2, this.activity.getString(R.string.shuffle_all), R.drawable.ic_shuffle_item),
                        DialogItemFactory.create(3, this.activity.getString(R.string.play_next), R.drawable.ic_item_play_next),
                        DialogItemFactory.create(4, this.activity.getString(R.string.queue_up_next), R.drawable.ic_item_queue),
                        DialogItemFactory.create(5, this.activity.getString(R.string.add_songs), R.drawable.ic_item_add_playlist),
                        favoriteItem,
                        DialogItemFactory.create(7, this.activity.getString(R.string.actionExcludeFolder), R.drawable.ic_item_exclude),
                        renameItem,
                        editCoverItem,
                        DialogItemFactory.create(10, this.activity.getString(R.string.pin_shortcut), R.drawable.ic_home_screen_menu),
                        deleteItem
                });

        // Copied into an ArrayList because the list from Arrays.asList is fixed size, and its
        // remove would throw UnsupportedOperationException. For a default playlist that is already
        // a favourite, the 12 entries (divider included) become 8; for a default playlist that is
        // not a favourite, they become 9.
        List resultItems = new ArrayList(options);
        if (DefaultPlaylists.isDefaultPlaylist(playlist)) {
            resultItems.remove(renameItem);
            resultItems.remove(editCoverItem);
            resultItems.remove(deleteItem);

            if (playlist.getFavorite()) {
                resultItems.remove(favoriteItem);
            }
        }

        // One ShareHelper is shared by the item listener and the neutral share button.
        ShareHelper shareHelper = new ShareHelper(this.activity);

        BottomMenuOptions options2 = new BottomMenuOptions.Builder().setTitle(playlist.getShowedPlaylistName()).setItems(resultItems).setOnActionListener(
                        (view, dialog, item, list) -> handleMenuAction(shareHelper, playlist, view, dialog, (DialogItemResult) item, list)).setNeutralButton(
                        ButtonOption.create(new DialogActionListener() {
                            @Override
                            public void onAction(View view, Dialog dialog, Object param, List list) {
                                shareAction(view, dialog, (List) param, list);
                            }

                            public void shareAction(View view, Dialog dialog, List param, List paramList) {
                                shareHelper.onItemAction(playlist, SongAction.SHARE);
                            }
                        })).build();

        DialogUtils.show(this.activity, options2);
    }

    /**
     * Offers ids 5 and 6 after a divider. refreshTask may be null, in which case id 6 just closes
     * the menu.
     */
    public void showSortMenu(final Runnable refreshTask) {
        List options = Arrays.asList(
                new Object[]{
                        DialogItemList.divider(),
                        DialogItemFactory.create(5, activity.getString(R.string.err_title), R.drawable.ic_song_swipe),
                        DialogItemFactory.create(6, activity.getString(R.string.menu_refresh_folder), R.drawable.ic_item_refresh)
                });

        BottomMenuOptions options2 = new BottomMenuOptions.Builder().setTitle(R.string.menu_sort).setItems(options).setOnActionListener(
                (view, dialog, item, list) -> {
                    handleSortAction(refreshTask, view, dialog, (DialogItemResult) item, list);
                }).build();

        DialogUtils.show(this.activity, options2);
    }


    /**
     * Builds two sections. Section 101 holds sort types 1–4 with the saved type preselected, and
     * section 102 holds ascending (16) and descending (17) with the saved order preselected. Apply
     * treats the list handed to the listener as the chosen ids.
     */
    public void showPlaylistSortOptions() {

        PlaylistSort currentSort = PreferenceHelper.getPlaylistSort(activity);
        boolean isAscending = PreferenceHelper.isPlaylistSortAscending(activity);

        List options = Arrays.asList(
                    new Object[]{
                            MenuSection.create(
                                            101,
                                            Arrays.asList(
                                                    MenuOption.create(1, this.activity.getString(R.string.album_title)),
                                                    MenuOption.create(2, this.activity.getString(R.string.artist)),
                                                    MenuOption.create(3, this.activity.getString(R.string.view_type_list)),
                                                    MenuOption.create(4, this.activity.getString(R.string.view_type_grid)))
                                    )
                                    .select(currentSort.getType()),
                            DialogItemList.divider(),
                            MenuSection.create(
                                            102,
                                            Arrays.asList(MenuOption.create(16, this.activity.getString(R.string.ascending)), MenuOption.create(17, this.activity.getString(R.string.desc)))
                                    )

                                    .select(isAscending ? 16 : 17),
                            DialogItemList.divider()
                    });

        BottomMenuOptions.Builder builder = new BottomMenuOptions.Builder()
                .setTitle(R.string.sort_playlist_title)
                .setItems(options)
                .setPositiveButton(ButtonOption.create(R.string.button_apply, new DialogActionListener() {
                    @Override
                    public void onAction(View view, Dialog dialog, Object param, List list) {
                        applySortAction(view, dialog, (List) param, list);
                    }

                    // A null or empty list changes nothing and only dismisses. Otherwise 16 in the
                    // list means ascending, and every other case means descending.
                    public void applySortAction(View view, Dialog dialog, List paramList, List paramList2) {
                        if (!MusicUtils.isCollectionEmpty(paramList2)) {
                            PlaylistSort selectSort = PreferenceHelper.getPlaylistSort(activity);
                            // The order id is removed as an Integer object, so List.remove(Object)
                            // runs rather than remove(int index). Example: [2, 17] gives
                            // descending, leaves [2] and saves the sort for type 2; [16] alone
                            // keeps the saved sort type and sets ascending.
                            boolean assending = paramList2.contains(16);
                            // Drop the order choice; what remains is the sort type
                            paramList2.remove(Integer.valueOf(assending ? 16 : 17));
                            if (paramList2.size() > 0) {
                                selectSort = PlaylistSort.getPlaylistSort((Integer) paramList2.get(0));
                            }

                            // Both preferences are written before the PLAYLIST_SORT event is
                            // posted, so a subscriber reading them on that event sees the new
                            // values.
                            PreferenceHelper.setPlaylistSort(activity, selectSort);
                            PreferenceHelper.setPlaylistSortAscending(activity, assending);
                            EventBus.getDefault().post(new EventMessage(EventType.PLAYLIST_SORT));
                        }
                        dialog.dismiss();
                    }
                }))
                .setNegativeButton(ButtonOption.create(R.string.cancel, new DialogActionListener() {
                    @Override
                    public void onAction(View view, Dialog dialog, Object param, List list) {
                        cancelAction(view, dialog, (List) param, list);
                    }

                    // Cancel only dismisses; the preferences stay as they were.
                    public void cancelAction(View view, Dialog dialog, List paramList, List paramList2) {
                        dialog.dismiss();
                    }
                }));

        DialogUtils.show(activity, builder.build());
    }



}
