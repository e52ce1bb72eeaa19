/*
 * Builds two bottom-sheet menus for albums. showMenu lists actions tagged with numeric ids, and
 * handleMenuItem dispatches the tapped id to sharing, playlist, exclusion, tag, cover or shortcut
 * helpers, logging an analytics event. Adding to a playlist first loads the album's songs on an io
 * thread. showSortMenu saves the chosen sort and direction in preferences and posts ALBUM_SORT,
 * which AlbumListPresenter answers by re-sorting its cached list.
 */
package albumselection;

import org.greenrobot.eventbus.EventBus;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import ads.ArtistTagHelper;
import ads.MusicUtils;

import app.analytics2.AnalyticsLogger;

import android.app.Dialog;
import android.view.View;

import bottommenu.BottomMenuOptions;
import app.dialog2.DialogUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Album;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.AlbumSort;
import com.search.music.helper.ExcludeHelper;
import com.search.music.helper.ShareHelper;
import com.search.music.helper.SongAction;
import com.search.music.shortcut.ShortcutHelper;
import com.search.music.ui.base.RootAct;
import com.utility.DebugLog;

import app.database.DatabaseManager;

import app.dialog.DialogActionListener;

import events.EventMessage;
import events.EventType;

import java.util.Arrays;
import java.util.List;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import menuitems.ButtonOption;
import menuitems.DialogItemFactory;
import menuitems.DialogItemList;
import menuitems.DialogItemResult;
import menuitems.MenuOption;
import menuitems.MenuSection;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import app.playlist.AddToPlaylistHelper;

public class AlbumMenu {

	private final RootAct activity;
	/**
	 * Null after the one-argument constructor; then the playlist load is not tracked until
	 * setDisposables supplies one.
	 */
	private CompositeDisposable disposables;
	/**
	 * Created on first use with whatever disposables holds at that moment.
	 */
	private AddToPlaylistHelper playbackHelper;

	public AlbumMenu(RootAct activity) {
		this.activity = activity;
	}

	public AlbumMenu(RootAct activity, CompositeDisposable disposables) {
		this.activity = activity;
		this.disposables = disposables;
	}

	private void addToPlaylist(Album album) {
		// Songs are read on an io thread and the dialog opens on the main thread; a failure
		// becomes a toast.
		Disposable disposable = Single.create(emitter -> fetchSongs(album, emitter))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(songs -> playAlbumSongs((List) songs), errs -> showLoadError((Throwable) errs));

		if (disposables != null) {
			disposables.add(disposable);
		}
	}

	/**
	 * Songs are matched by album name and ordered by the saved song-in-album sort and direction.
	 */
	private void fetchSongs(Album album, SingleEmitter emitter) {
		emitter.onSuccess(DatabaseManager.getInstance().getGreenDAOHelper()
				.getSongListInAlbum(album.getAlbumName(),
						PreferenceHelper.getSongInAlbumSort(activity),
						PreferenceHelper.isSongSortInAlbumAscending(activity)));
	}

	private void playAlbumSongs(List songs) {
		if (playbackHelper == null) {
			playbackHelper = new AddToPlaylistHelper(activity, disposables);
		}
		// The dialog takes an array, so the list is copied into a Song[].
		playbackHelper.showAddSongsDialog((Song[]) songs.toArray(new Song[0]));
	}

	private void showLoadError(Throwable errs) {
		DebugLog.loge(errs);
		ToastUtils.showLong(activity.getString(R.string.msg_error_no_songs_in_album));
	}

	private void handleMenuItem(
			ShareHelper shareHelper,
			Album album,
			View v,
			Dialog d,
			DialogItemResult item,
			List options) {
		// A null item still reaches the dismiss below, so the sheet always closes.
		if (item != null) {
			// ids are the ones given to the items in showMenu
			if (item.getId() == 1) {
				shareHelper.onItemAction(album, SongAction.PLAY);
				// Each branch runs its action, then logs album_menu with the action name.
				AnalyticsLogger.logEventWithExtra("album_menu", "Play");
			} else if (item.getId() == 2) {
				shareHelper.onItemAction(album, SongAction.SHUFFLE_ALL);
				AnalyticsLogger.logEventWithExtra("album_menu", "Shuffle");
			} else if (item.getId() == 3) {
				shareHelper.onItemAction(album, SongAction.PLAY_NEXT);
				AnalyticsLogger.logEventWithExtra("album_menu", "PlayNext");
			} else if (item.getId() == 4) {
				shareHelper.onItemAction(album, SongAction.ADD_TO_QUEUE);
				AnalyticsLogger.logEventWithExtra("album_menu", "AddToQueue");
			} else if (item.getId() == 5) {
				addToPlaylist(album);
				AnalyticsLogger.logEventWithExtra("album_menu", "AddToPlaylist");
			} else if (item.getId() == 6) {
				shareHelper.onItemAction(album, SongAction.ADD_TO_FAVORITES);
				AnalyticsLogger.logEventWithExtra("album_menu", "AddToFavorite");
			} else if (item.getId() == 7) {
				ExcludeHelper.confirmExcludeAlbum(activity, album);
				AnalyticsLogger.logEventWithExtra("album_menu", "AddToBlacklist");
			} else if (item.getId() == 8) {
				ArtistTagHelper.editTags(activity, album);
				AnalyticsLogger.logEventWithExtra("album_menu", "EditTags");
			} else if (item.getId() == 9) {
				ArtistTagHelper.changeCover(activity, album);
				AnalyticsLogger.logEventWithExtra("album_menu", "ChangeCover");
			} else if (item.getId() == 10) {
				ShortcutHelper.getInstance().requestPinShortcut(album);
				AnalyticsLogger.logEventWithExtra("album_menu", "AddToHomeScreen");
			} else if (item.getId() == 11) {
				shareHelper.onItemAction(album, SongAction.DELETE);
				AnalyticsLogger.logEventWithExtra("album_menu", "Delete");
			} else if (item.getId() == 12) {
				shareHelper.onItemAction(album, SongAction.RENAME);
				AnalyticsLogger.logEventWithExtra("album_menu", "Rename");
			}
		}

		d.dismiss();
	}

	public void setDisposables(CompositeDisposable disposables2) {
		disposables = disposables2;
	}

	/**
	 * Nothing is shown for a null album. Dispatch is by id, not list position, so items can be
	 * reordered freely: cover (9) already sits before edit tags (8).
	 */
	public void showMenu(Album album) {
		if (album == null) {
			return;
		}

		final Object abovePadding = DialogItemList.createDivider();

		final Object itemListener = DialogItemFactory
				.create(1,
						activity.getString(R.string.song_action_play),
						R.drawable.ic_menu_play2);

		final Object shuffleItemListener = DialogItemFactory
				.create(2,
						activity.getString(R.string.song_action_shuffle),
						R.drawable.ic_menu_shuffle);

		final Object playNextItem = DialogItemFactory
				.create(3,
						activity.getString(R.string.song_action_play_next),
						R.drawable.ic_menu_play_next);

		final Object addToQueueItem = DialogItemFactory
				.create(4,
						activity.getString(R.string.song_action_add_to_queue),
						R.drawable.ic_menu_play_queue3);

		final Object playlistItemListener = DialogItemFactory
				.create(5,
						activity.getString(R.string.title_add_to_playlist),
						R.drawable.ic_menu_playlist);

		final Object favoritesItemListener = DialogItemFactory
				.create(6,
						activity.getString(R.string.item_add_to_favorites),
						R.drawable.ic_menu_love);

		final Object blacklistItemListener = DialogItemFactory
				.create(7,
						activity.getString(R.string.item_add_to_blacklist),
						R.drawable.ic_menu_blacklist);

		final Object detailItemListener = DialogItemFactory
				.create(9,
						activity.getString(R.string.menu_change_album_cover),
						R.drawable.ic_gallery_menu_slideshow_album);

		final Object editTagItemListener = DialogItemFactory
				.create(8,
						activity.getString(R.string.menu_edit_song_tag),
						R.drawable.ic_menu_edit_song);

		final Object addToHomeScreenListener = DialogItemFactory
				.create(10,
						activity.getString(R.string.title_add_to_homescreen),
						R.drawable.ic_widgets_black);

		final Object deleteItemListener = DialogItemFactory
				.create(11,
						activity.getString(R.string.title_delete_songs),
						R.drawable.ic_menu_delete);

		final List listDialogItem = Arrays.asList(abovePadding,
				itemListener,
				shuffleItemListener,
				playNextItem,
				addToQueueItem,
				playlistItemListener,
				favoritesItemListener,
				blacklistItemListener,
				detailItemListener,
				editTagItemListener,
				addToHomeScreenListener,
				deleteItemListener);

		// One ShareHelper serves both the item handler and the header share button.
		final ShareHelper shareHelper = new ShareHelper(activity);
		final BottomMenuOptions.Builder builder = new BottomMenuOptions.Builder()
				.setTitle(album.getAlbumName())
				.setItems(listDialogItem)
				.setOnItemClickListener((vw,
						dlg,
						listenerobj,
						listobj) -> handleMenuItem(shareHelper,
						album,
						vw,
						dlg,
						(DialogItemResult) listenerobj,
						listobj))
				.setHeaderButton(ButtonOption.createIconButton(
						new DialogActionListener() {

							// Shares the album; the view, dialog and list arguments are not used.
							public void shareAlbum(View v, Dialog d, List list, List list1) {
								shareHelper.onItemAction(album, SongAction.SHARE);
							}

							@Override
							public void onAction(View v, Dialog d, Object o, List list) {
								shareAlbum(v, d, (List) o, list);
							}
						}));
		DialogUtils.showBottomSheet(activity, builder.build());
	}

	/**
	 * Sort-type option ids must match the values AlbumSort.getType returns and
	 * AlbumSort.getAlbumSort accepts, so the saved sort preselects its option; display order is
	 * name, artist, tracks while ids are 0, 2, 1.
	 */
	public void showSortMenu() {
		final AlbumSort sort = PreferenceHelper.getAlbumSort(activity);
		final boolean sortOrder = PreferenceHelper.isAlbumSortAscending(activity);

		final MenuSection groupSort = MenuSection.create(101,
				Arrays.asList(
						MenuOption.create(0, activity.getString(R.string.name)),
						MenuOption.create(2, activity.getString(R.string.artist)),
						MenuOption.create(1, activity.getString(R.string.number_of_tracks))))
				.setSelected(sort.getType());

		final DialogItemList divider = DialogItemList.createDivider();
		// 16 = ascending, 17 = descending
		final MenuSection groupSort2 = MenuSection.create(102,
				Arrays.asList(
						MenuOption.create(16, activity.getString(R.string.option_sort_asc)),
						MenuOption.create(17,
								activity.getString(R.string.option_sort_desc))))
				.setSelected(sortOrder
						? 16
						: 17);

		// The sheet ends with a divider after the order section.
		final List sections = Arrays.asList(groupSort, divider, groupSort2, DialogItemList.createDivider());

		final BottomMenuOptions.Builder builder = new BottomMenuOptions.Builder()
				.setTitleRes(R.string.option_sort_by)
				.setItems(sections)
				.setPositiveButton(ButtonOption.createTextButton(R.string.bottom_sheet_button_apply, new DialogActionListener() {
					// An empty change list saves nothing and only closes the sheet. Otherwise the
					// order option is read, removed, and any entry left is the new sort type.
					// Trace: [2, 16] gives isAsc true, removing 16 leaves [2], so the sort becomes
					// getAlbumSort(2), ascending; [17] gives isAsc false, leaves [], keeps the
					// current sort and saves descending.
					public void applySort(View v, Dialog d, List sections1, List changedOptions) {
						if (!MusicUtils.isCollectionEmpty(changedOptions)) {
							final AlbumSort selectedSort = PreferenceHelper.getAlbumSort(activity);
							// contains(16) autoboxes to Integer, matching the boxed ids;
							// Integer.valueOf below forces remove(Object), whereas a bare int
							// would call remove(int) and delete by index.
							final boolean isAsc = changedOptions.contains(16);

							// drop the order option so only the sort type may remain
							changedOptions.remove(Integer.valueOf(
									!isAsc ? 17 : 16));
							final AlbumSort newSort = changedOptions.size() > 0
									? AlbumSort.getAlbumSort(((Integer) changedOptions.get(0)).intValue())
									: selectedSort;

							// Both preferences are written before the event is posted, so a
							// handler reading them on ALBUM_SORT sees the new values.
							PreferenceHelper.setAlbumSort(activity, newSort);
							PreferenceHelper.setAlbumSortAscending(activity, isAsc);

							EventBus.getDefault().post(new EventMessage(EventType.ALBUM_SORT));
						}
						d.dismiss();
					}

					@Override
					public void onAction(View v, Dialog d, Object o, List list) {
						this.applySort(v, d, (List) o, list);
					}
				}))
				.setNegativeButton(ButtonOption.createTextButton(R.string.bottom_sheet_button_cancel, new DialogActionListener() {
					// Cancel closes the sheet without touching preferences.
					public void closeDialog(View v, Dialog dialog, List sections1, List changedOptions) {
						dialog.dismiss();
					}

					@Override
					public void onAction(View v, Dialog d, Object o, List list) {
						this.closeDialog(v, d, (List) o, list);
					}
				}));
		DialogUtils.showBottomSheet(activity, builder.build());
	}

}
