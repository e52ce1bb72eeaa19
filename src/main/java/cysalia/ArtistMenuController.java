/*
 * Builds and handles the long-press menu and the sort menu for an artist. Each chosen menu item is
 * matched by its numeric id to an action helper, and an analytics event is logged for it. The
 * add-to-playlist action loads the artist's songs on an io thread, then opens the playlist dialog
 * on the main thread. The sort menu reads and writes the artist sort preferences, then posts an
 * event on the EventBus. The optional CompositeDisposable is shared by the song-loading
 * subscription and the AddToPlaylistHelper.
 */
package cysalia;

import org.greenrobot.eventbus.EventBus;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import ads.ArtistTagHelper;
import ads.MusicUtils;

import app.analytics2.AnalyticsLogger;
import app.database.DatabaseManager;
import app.dialog.DialogActionListener;
import app.playlist.AddToPlaylistHelper;

import bottommenu.BottomMenuOptions;
import app.dialog2.DialogUtils;

import menuitems.ButtonOption;
import menuitems.DialogItemFactory;
import menuitems.DialogItemList;
import menuitems.DialogItemResult;
import menuitems.MenuOption;
import menuitems.MenuSection;

import events.EventMessage;
import events.EventType;

import android.app.Dialog;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Artist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.ArtistSort;
import com.search.music.helper.ExcludeHelper;
import com.search.music.helper.ShareHelper;
import com.search.music.helper.SongAction;
import com.search.music.shortcut.ShortcutHelper;
import com.search.music.ui.base.RootAct;
import com.utility.DebugLog;

import java.util.Arrays;
import java.util.List;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

public class ArtistMenuController {
    private final RootAct activity;
    /**
     * Holds the add-to-playlist subscriptions. It stays null with the one-argument constructor
     * until setListener is called, and while it is null those subscriptions are not added
     * anywhere.
     */
    private CompositeDisposable callback;
    /**
     * Created on first use in playSongs and reused after that. It keeps the callback value it was
     * built with, so a later setListener does not reach it.
     */
    private AddToPlaylistHelper songPlayer;

    /**
     * Leaves callback null, so subscriptions from addToPlaylist go untracked until setListener
     * supplies a container.
     */
    public ArtistMenuController(RootAct musicLibraryActivity) {
        this.activity = musicLibraryActivity;
    }

    public ArtistMenuController(RootAct activity1, CompositeDisposable callback) {
        this.activity = activity1;
        this.callback = callback;
    }

    private void addToPlaylist(Artist artist) {
        // Load the artist's songs in the background, then show the playlist dialog on the main thread
        Disposable disposable = Single.create(pe -> loadSongs(artist, pe))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> playSongs((List) songs), error -> showLoadError((Throwable) error));
        // The subscription is added only when a container is set. Disposing that container cancels
        // a load that is still running and its dialog.
        CompositeDisposable disposables = callback;
        if (disposables != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Runs on an io thread because of subscribeOn in addToPlaylist. The sort field and direction
     * come from the artist-details song sort preferences of the activity.
     */
    private void loadSongs(Artist artist, SingleEmitter pe) {
        pe.onSuccess(DatabaseManager.getInstance()
                .getGreenDAOHelper()
                .getSongListOfArtist(artist.getArtistName(), PreferenceHelper.getSongArtistDetailsSort(activity), PreferenceHelper.isSongSortArtistDetailsAscending(activity)));
    }

    /**
     * Runs on the main thread because of observeOn. The list is copied into a Song array because
     * showAddSongsDialog takes an array.
     */
    private void playSongs(List<Song> songs) {
        if (songPlayer == null) {
            songPlayer = new AddToPlaylistHelper(activity, callback);
        }
        songPlayer.showAddSongsDialog(songs.toArray(new Song[0]));
    }

    /**
     * Runs on the main thread, so the toast can be shown straight from here.
     */
    private void showLoadError(Throwable ex) {
        // The error itself is logged, with its stack trace.
        DebugLog.loge(ex);
        ToastUtils.showLong(activity.getString(R.string.item_not_found));
    }

    /**
     * The ids match those passed to DialogItemFactory.create in showArtistMenu. For example,
     * choosing the item with id 3 queues the artist next and logs "PlayNext". A null result runs
     * no branch, and the dialog is dismissed in every case once the branch returns.
     */
    private void handleMenuAction(final ShareHelper shareHelper,
                                  final Artist artist,
                                  View v,
                                  Dialog dialog,
                                  DialogItemResult result,
                                  List selected) {
        if (result != null) {
            if (result.getId() == 1) {
                shareHelper.onItemAction(artist, SongAction.PLAY);
                AnalyticsLogger.logEventWithExtra("artist_menu", "Play");
            }
            else if (result.getId() == 2) {
                shareHelper.onItemAction(artist, SongAction.SHUFFLE_ALL);
                AnalyticsLogger.logEventWithExtra("artist_menu", "Shuffle");
            }
            else if (result.getId() == 3) {
                shareHelper.onItemAction(artist, SongAction.PLAY_NEXT);
                AnalyticsLogger.logEventWithExtra("artist_menu", "PlayNext");
            }
            else if (result.getId() == 4) {
                shareHelper.onItemAction(artist, SongAction.ADD_TO_QUEUE);
                AnalyticsLogger.logEventWithExtra("artist_menu", "AddToQueue");
            }
            else if (result.getId() == 5) {
                // This action finishes asynchronously, so the analytics event is logged before the
                // songs have loaded or the playlist dialog appears.
                addToPlaylist(artist);
                AnalyticsLogger.logEventWithExtra("artist_menu", "AddToPlaylist");
            }
            else if (result.getId() == 6) {
                shareHelper.onItemAction(artist, SongAction.ADD_TO_FAVORITES);
                AnalyticsLogger.logEventWithExtra("artist_menu", "AddToFavorite");
            }
            else if (result.getId() == 7) {
                ExcludeHelper.confirmExcludeArtist(activity, artist);
                AnalyticsLogger.logEventWithExtra("artist_menu", "AddToBlacklist");
            }
            else if (result.getId() == 8) {
                ArtistTagHelper.editTags(activity, artist);
                AnalyticsLogger.logEventWithExtra("artist_menu", "EditTags");
            }
            else if (result.getId() == 9) {
                ArtistTagHelper.changeCover(activity, artist);
                AnalyticsLogger.logEventWithExtra("artist_menu", "ChangeCover");
            }
            else if (result.getId() == 10) {
                ShortcutHelper.getInstance()
                        .requestPinShortcut(artist);
                AnalyticsLogger.logEventWithExtra("artist_menu", "AddToHomeScreen");
            }
            else if (result.getId() == 11) {
                shareHelper.onItemAction(artist, SongAction.DELETE);
                AnalyticsLogger.logEventWithExtra("artist_menu", "Delete");
            }
            else if (result.getId() == 12) {
                shareHelper.onItemAction(artist, SongAction.RENAME);
                AnalyticsLogger.logEventWithExtra("artist_menu", "Rename");
            }
        }
        dialog.dismiss();
    }

    /**
     * Affects later addToPlaylist calls. It does not change a songPlayer that was already created.
     */
    public void setListener(CompositeDisposable callback) {
        this.callback = callback;
    }

    /**
     * Shows nothing for a null artist. Each call builds a new dialog with the artist name as its
     * title.
     */
    public void showArtistMenu(final Artist artist) {
        if (artist == null) {
            return;
        }

        // A fixed-size list that starts with a divider. Each numeric id is the key that
        // handleMenuAction matches on, so adding an item means giving it an id there too.
        List items =
                Arrays.asList(DialogItemList.divider(), DialogItemFactory.create(1,
                        activity.getString(R.string.play_all),
                        R.drawable.ic_item_play), DialogItemFactory.create(2,
                        activity.getString(R.string.shuffle_item),
                        R.drawable.ic_shuffle_item), DialogItemFactory.create(3,
                        activity.getString(R.string.queue_next),
                        R.drawable.ic_item_play_next), DialogItemFactory.create(4,
                        activity.getString(R.string.queue_last),
                        R.drawable.ic_item_queue), DialogItemFactory.create(5,
                        activity.getString(R.string.add_to_list),
                        R.drawable.ic_item_add_playlist), DialogItemFactory.create(6,
                        activity.getString(R.string.favorite_add),
                        R.drawable.ic_item_favorite), DialogItemFactory.create(7,
                        activity.getString(R.string.action_exclude),
                        R.drawable.ic_item_exclude), DialogItemFactory.create(8,
                        activity.getString(R.string.edit_tags),
                        R.drawable.ic_item_edit), DialogItemFactory.create(9,
                        activity.getString(R.string.change_cover),
                        R.drawable.ic_item_cover), DialogItemFactory.create(10,
                        activity.getString(R.string.add_to_home_screen),
                        R.drawable.ic_home_screen_menu), DialogItemFactory.create(11,
                        activity.getString(R.string.delete_action),
                        R.drawable.ic_item_delete));

        // One helper per shown menu, shared by the item handler and the share button.
        final ShareHelper shareHelper = new ShareHelper(activity);

        BottomMenuOptions options = new BottomMenuOptions.Builder().title(artist.getArtistName())
                .items(items)
                .onItemSelected((view, dialog, which, data) -> {
                    handleMenuAction(shareHelper, artist, view, dialog, (DialogItemResult) which, data);
                })
                .addButton(ButtonOption.create(new DialogActionListener() {
                    @Override
                    public void onAction(View view, Dialog dialog, Object which, List data) {
                        share(view, dialog, (List) which, data);
                    }

                    public void share(View v1, Dialog d, List w, List selected) {
                        // Only runs the SHARE action. Unlike handleMenuAction, this path does not
                        // call dismiss on the dialog.
                        shareHelper.onItemAction(artist, SongAction.SHARE);
                    }
                }))
                .build();
        DialogUtils.showDialog(activity, options);
    }

    /**
     * Preselects the stored sort type in group 101 and the direction in group 102. The option ids
     * 0 to 2 are later passed to ArtistSort.getArtistSort, and getType supplies the checked id, so
     * these ids must equal the ArtistSort type values.
     */
    public void showSortMenu() {
        ArtistSort sort = PreferenceHelper.getArtistSort(activity);
        boolean isAsc = PreferenceHelper.isArtistSortAscending(activity);

        // Group 101 holds the sort type, group 102 the order (16 ascending, 17 descending)
        List items =
                Arrays.asList(MenuSection.create(101,
                        Arrays.asList(MenuOption.create(0,
                                activity.getString(R.string.sort_name)), MenuOption.create(1,
                                activity.getString(R.string.sort_album_count)), MenuOption.create(2,
                                activity.getString(R.string.sort_track_count)))).checked(sort.getType()),
                        DialogItemList.divider(),
                        MenuSection.create(102,
                                Arrays.asList(MenuOption.create(16,
                                        activity.getString(R.string.sort_asc)), MenuOption.create(17,
                                        activity.getString(R.string.sort_desc)))).checked(isAsc ? 16 : 17),
                        DialogItemList.divider());

        BottomMenuOptions options = new BottomMenuOptions.Builder().titleRes(R.string.sort_artists)
                .items(items)
                .positiveButton(ButtonOption.createWithText(R.string.btn_ok, new DialogActionListener() {
                    @Override
                    public void onAction(View view, Dialog dialog, Object which, List data) {
                        applySort(view, dialog, (List) which, data);
                    }

                    public void applySort(View v, Dialog d, List w, List data) {
                        // When nothing is selected, no preference changes and the dialog only
                        // closes.
                        if (!MusicUtils.isCollectionEmpty(data)) {
                            ArtistSort sortType = PreferenceHelper.getArtistSort(activity);
                            // The ascending choice is detected by id 16. The removal that follows
                            // uses Integer.valueOf so that List.remove matches by value; with a
                            // plain int, 16 would be taken as an index.
                            boolean isAscending = data.contains(16);
                            // Drop the order entry so that only the sort type is left
                            data.remove(Integer.valueOf(isAscending ? 16 : 17));
                            // Example: data [2, 17] gives isAscending false, the removal leaves
                            // [2], and getArtistSort(2) is stored. Data [16] alone leaves an empty
                            // list, so the currently stored sort is kept.
                            ArtistSort selectedType = data.size() > 0 ? ArtistSort.getArtistSort(
                                    (int) data.get(0)) : sortType;
                            PreferenceHelper.setArtistSort(activity, selectedType);
                            PreferenceHelper.setArtistSortAscending(activity, isAscending);
                            // Posted after both preferences are written, so ARTIST_SORT
                            // subscribers read the new values.
                            EventBus.getDefault().post(new EventMessage(EventType.ARTIST_SORT));
                        }
                        d.dismiss();
                    }
                }))
                .negativeButton(ButtonOption.createWithText(R.string.cancel, new DialogActionListener() {
                    @Override
                    public void onAction(View view, Dialog dialog, Object which, List data) {
                        onNegative(view, dialog, (List) which, data);
                    }

                    // Cancel only closes the dialog and leaves the sort preferences unchanged.
                    public void onNegative(View v, Dialog d, List w, List data) {
                        d.dismiss();
                    }
                }))
                .build();
        DialogUtils.showDialog(activity, options);
    }
}
