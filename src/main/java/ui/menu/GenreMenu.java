/*
 * Builds the bottom-sheet dialogs for a single genre on the hosting activity: an options menu and
 * a sort picker. In the options menu, a tapped item is dispatched by its numeric id to a
 * share-helper action, exclusion, tag or cover editing, shortcut pinning, or an asynchronous song
 * load that feeds the add-to-playlist dialog. Each of these logs an analytics event, and the
 * dialog closes after the tap. The sort dialog preselects the stored genre sort and direction, and
 * on Done writes both back and posts a GENRE_SORT event. The optional disposables and the lazily
 * built playlist helper are the only state shared across calls.
 */
package ui.menu;

import ads.ArtistTagHelper;
import ads.MusicUtils;

import app.analytics2.AnalyticsLogger;
import bottommenu.BottomMenuOptions;
import app.dialog2.DialogUtils;
import app.database.DatabaseManager;
import menuitems.ButtonOption;
import menuitems.DialogItemFactory;
import menuitems.DialogItemList;
import menuitems.DialogItemResult;
import menuitems.MenuOption;
import menuitems.MenuSection;
import app.dialog.DialogActionListener;
import events.EventMessage;
import events.EventType;
import app.playlist.AddToPlaylistHelper;

import android.app.Dialog;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Genre;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.GenreSort;
import com.search.music.helper.ExcludeHelper;
import com.search.music.helper.ShareHelper;
import com.search.music.helper.SongAction;
import com.search.music.shortcut.ShortcutHelper;
import com.search.music.ui.base.RootAct;
import com.utility.DebugLog;

import java.util.Arrays;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class GenreMenu {

    private final RootAct activity;
    /**
     * Created on first use by playSongs and reused for later picks. It is built with whichever
     * disposables were set at that moment.
     */
    private AddToPlaylistHelper playlist;
    /**
     * Optional. When null, the subscription made in playGenreSongs is not tracked anywhere. It is
     * set through the two-argument constructor or setDisposables.
     */
    private CompositeDisposable disposables;

    /**
     * Leaves disposables null until setDisposables is called.
     */
    public GenreMenu(RootAct activity) {
        this.activity = activity;
    }

    public GenreMenu(RootAct activity, CompositeDisposable disposables) {
        this.activity = activity;
        this.disposables = disposables;
    }

    public void setDisposables(CompositeDisposable disposables) {
        this.disposables = disposables;
    }

    /**
     * Does nothing for a null genre. Each item carries an id that onMenuItemSelected dispatches
     * on. Display order differs from id order (9 is listed before 7), so only the ids have to stay
     * in step with the handler.
     */
    public void showGenreOptions(final Genre genre) {
        if (genre == null) return;

        List<Object> items = Arrays.asList(
                DialogItemList.createDivider(),
                DialogItemFactory.createItem(1, activity.getString(R.string.GeneralPlay),
                        R.drawable.play_arrow),
                DialogItemFactory.createItem(2, activity.getString(R.string.GeneralShuffleAll),
                        R.drawable.shuffle2),
                DialogItemFactory.createItem(3, activity.getString(R.string.GeneralPlayNext),
                        R.drawable.play_next),
                DialogItemFactory.createItem(4, activity.getString(R.string.GeneralAddToQueue),
                        R.drawable.queue_add),
                DialogItemFactory.createItem(5, activity.getString(R.string.GeneralAddToPlaylist),
                        R.drawable.add_black),
                DialogItemFactory.createItem(6, activity.getString(R.string.GeneralAddToFavorite),
                        R.drawable.favorite_black),
                DialogItemFactory.createItem(9, activity.getString(R.string.GeneralEditArtwork),
                        R.drawable.pic_edit),
                DialogItemFactory.createItem(7, activity.getString(R.string.GeneralExclude),
                        R.drawable.report),
                DialogItemFactory.createItem(8, activity.getString(R.string.GeneralEditTags),
                        R.drawable.open_in_app),
                DialogItemFactory.createItem(10, activity.getString(R.string.Shortcut),
                        R.drawable.ic_home_screen_menu),
                DialogItemFactory.createItem(11, activity.getString(R.string.GeneralDeleteFromDevice),
                        R.drawable.delete_black));
        final ShareHelper shareHelper = new ShareHelper(activity);
        // The item callback casts the picked item to DialogItemResult. The neutral button runs the
        // SHARE action for this genre.
        BottomMenuOptions.Builder builder = new BottomMenuOptions.Builder()
                .setTitle(genre.getGenreName())
                .setItems(items)
                .setOnItemSelected((view, dialog, item, selectedItems) ->
                        onMenuItemSelected(shareHelper, genre, view, dialog, (DialogItemResult) item, selectedItems))
                .setNeutralButton(ButtonOption.createButton(new DialogActionListener<List<Object>>() {
                    @Override
                    public void onAction(View view, Dialog dialog, List<Object> item, List<Integer> selectedItems) {
                        shareHelper.onItemAction(genre, SongAction.SHARE);
                    }
                }));
        DialogUtils.show(activity, builder.build());
    }

    public void showSortDialog() {
        // The stored preferences preselect the options: sort.getType() picks the field id in
        // section 101, and the ascending flag picks 16 or 17.
        GenreSort sort = PreferenceHelper.getGenreSort(activity);
        boolean sortType = PreferenceHelper.isGenreSortAscending(activity);
        // Section 101 holds the sort field, section 102 the order (16 ascending, 17 descending)
        List<Object> menuSections = Arrays.asList(
                MenuSection.createSection(101, Arrays.asList(
                                MenuOption.createOption(0, activity.getString(R.string.SortByName)),
                                MenuOption.createOption(2, activity.getString(R.string.SortByArtistCount)),
                                MenuOption.createOption(1, activity.getString(R.string.SortBySongsCount))))
                        .select(sort.getType()),
                DialogItemList.createDivider(),
                MenuSection.createSection(102, Arrays.asList(
                                MenuOption.createOption(16, activity.getString(R.string.GeneralAscending)),
                                MenuOption.createOption(17, activity.getString(R.string.GeneralDescending))))
                        .select(!sortType ? 17 : 16),
                DialogItemList.createDivider());
        BottomMenuOptions.Builder builder = new BottomMenuOptions.Builder()
                .setTitleRes(R.string.ActionSort)
                .setItems(menuSections)
                .setPositiveButton(ButtonOption.createButton(R.string.GeneralDone, new DialogActionListener<List<Object>>() {
                    @Override
                    public void onAction(View view, Dialog dialog, List<Object> item, List<Integer> selectedItems) {
                        // An empty selection saves nothing and only closes the dialog.
                        if (!MusicUtils.isCollectionEmpty(selectedItems)) {
                            GenreSort oldSort = PreferenceHelper.getGenreSort(activity);
                            // For example, selection [1, 17] gives ascending false and idToRemove
                            // 17, which leaves [1], so the new sort is GenreSort.getGenreSort(1).
                            boolean ascending = selectedItems.contains(16);
                            int idToRemove = !ascending ? 17 : 16;
                            // Integer.valueOf makes this call List.remove(Object), which removes
                            // the value; remove(int) would instead remove by index.
                            selectedItems.remove(Integer.valueOf(idToRemove));
                            // If only a direction was selected, the list is empty after the
                            // removal and the stored field sort is kept.
                            GenreSort newSort = selectedItems.size() > 0
                                    ? GenreSort.getGenreSort(selectedItems.get(0)) : oldSort;
                            PreferenceHelper.setGenreSort(activity, newSort);
                            PreferenceHelper.setGenreSortAscending(activity, ascending);
                            // Posted after both preferences are written, so subscribers on the
                            // default EventBus read the new values.
                            EventBus.getDefault().post(new EventMessage(EventType.GENRE_SORT));
                        }
                        dialog.dismiss();
                    }
                }))
                .setNegativeButton(ButtonOption.createButton(R.string.GeneralCancel, new DialogActionListener<List<Object>>() {
                    @Override
                    public void onAction(View view, Dialog dialog, List<Object> item, List<Integer> selectedItems) {
                        dialog.dismiss();
                    }
                }));
        DialogUtils.show(activity, builder.build());
    }

    private void onMenuItemSelected(ShareHelper shareHelper, Genre genre, View view,
                                    Dialog dialog, DialogItemResult result, List<DialogItemResult> selectedItems) {
        // Ids match those built in showGenreOptions. An id with no branch does nothing, but the
        // dialog still closes.
        if (result != null) {
            if (result.getId() == 1) {
                shareHelper.onItemAction(genre, SongAction.PLAY);
                AnalyticsLogger.logEventWithExtra("genre_menu", "Play");
            } else if (result.getId() == 2) {
                shareHelper.onItemAction(genre, SongAction.SHUFFLE_ALL);
                AnalyticsLogger.logEventWithExtra("genre_menu", "Shuffle");
            } else if (result.getId() == 3) {
                shareHelper.onItemAction(genre, SongAction.PLAY_NEXT);
                AnalyticsLogger.logEventWithExtra("genre_menu", "PlayNext");
            } else if (result.getId() == 4) {
                shareHelper.onItemAction(genre, SongAction.ADD_TO_QUEUE);
                AnalyticsLogger.logEventWithExtra("genre_menu", "AddToQueue");
            } else if (result.getId() == 5) {
                // Loads the genre's songs off the main thread and then opens the add-to-playlist
                // dialog with them.
                playGenreSongs(genre);
                AnalyticsLogger.logEventWithExtra("genre_menu", "AddToPlaylist");
            } else if (result.getId() == 6) {
                shareHelper.onItemAction(genre, SongAction.ADD_TO_FAVORITES);
                AnalyticsLogger.logEventWithExtra("genre_menu", "AddToFavorite");
            } else if (result.getId() == 12) {
                shareHelper.onItemAction(genre, SongAction.RENAME);
                AnalyticsLogger.logEventWithExtra("genre_menu", "Rename");
            } else if (result.getId() == 7) {
                ExcludeHelper.confirmExcludeGenre(activity, genre);
                AnalyticsLogger.logEventWithExtra("genre_menu", "AddToBlacklist");
            } else if (result.getId() == 8) {
                ArtistTagHelper.editTags(activity, genre);
                AnalyticsLogger.logEventWithExtra("genre_menu", "EditTags");
            } else if (result.getId() == 9) {
                ArtistTagHelper.changeCover(activity, genre);
                AnalyticsLogger.logEventWithExtra("genre_menu", "ChangeCover");
            } else if (result.getId() == 10) {
                ShortcutHelper.getInstance().requestPinShortcut(genre);
                AnalyticsLogger.logEventWithExtra("genre_menu", "AddToHomeScreen");
            } else if (result.getId() == 11) {
                shareHelper.onItemAction(genre, SongAction.DELETE);
                AnalyticsLogger.logEventWithExtra("genre_menu", "Delete");
            }
        }
        // Dismissed whether or not a result was delivered.
        dialog.dismiss();
    }

    private void playGenreSongs(Genre genre) {
        // The database query runs on the io scheduler, and results are delivered on the main
        // thread, where playSongs and showError work with the UI.
        Disposable disposable = Single.<List<Song>>create(emitter -> loadSongs(genre, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> playSongs(list), throwable -> showError(throwable));
        // Without a CompositeDisposable the subscription is not kept, so it cannot be disposed
        // together with the owner.
        if (disposables != null) {
            disposables.add(disposable);
        }
    }

    private void loadSongs(Genre genre, SingleEmitter<List<Song>> emitter) {
        // Uses the genre-details song sort field and direction from preferences. An exception
        // thrown here is turned by Single.create into an error signal that reaches showError.
        emitter.onSuccess(DatabaseManager.getInstance().getGreenDAOHelper().getSongListOfGenre(genre.getGenreName(),
                PreferenceHelper.getSongGenreDetailsSort(activity), PreferenceHelper.isSongSortGenreDetailsAscending(activity)));
    }

    private void playSongs(List<Song> list) {
        // Lazily created so the helper is built only when a load succeeds, and then reused.
        if (playlist == null) {
            playlist = new AddToPlaylistHelper(activity, disposables);
        }
        // Converts the list to an array for showAddSongsDialog; an empty list gives an empty
        // array.
        playlist.showAddSongsDialog(list.toArray(new Song[0]));
    }

    private void showError(Throwable throwable) {
        // Logs the failure and shows a long toast; nothing is retried.
        DebugLog.loge(throwable);
        ToastUtils.showLong(activity.getString(R.string.RetrieveSonginfofailed));
    }
}
