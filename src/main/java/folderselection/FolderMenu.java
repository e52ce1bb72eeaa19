/*
 * Builds the bottom-sheet and dialog menus for folders and carries out what the user picks:
 * playback and queueing, playlist and favorite additions, exclusion, pinning, home screen
 * shortcuts, deletion, folder info, sorting and rescanning. Each show method builds a list of
 * numbered items and a selection lambda, and the matching private handler switches on the chosen
 * id, so an item only does something if its id has a case there. Pin and sort changes are saved to
 * preferences before an event is posted on the default EventBus, which is what makes
 * FolderListPresenter reload. Some options are only reported back through MenuCallback for the
 * caller to carry out.
 */
package folderselection;

import org.greenrobot.eventbus.EventBus;
import ads.MusicUtils;

import menuitems.ButtonOption;
import menuitems.DialogItemFactory;
import menuitems.DialogItemList;
import menuitems.DialogItemResult;
import menuitems.MenuOption;
import menuitems.MenuSection;

import events.EventMessage;
import events.EventType;

import app.analytics2.AnalyticsLogger;
import app.database.DatabaseManager;
import app.dialog2.DialogButton;
import app.dialog2.DialogSpec;
import app.dialog2.DialogUtils;
import app.playlist.AddToPlaylistHelper;

import bottommenu.BottomMenuOptions;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.search.music.R;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.FolderSort;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.helper.ExcludeHelper;
import com.search.music.helper.ShareHelper;
import com.search.music.helper.SongAction;
import com.search.music.helper.SongScanner;
import com.search.music.helper.SongSelection;
import com.search.music.services.music.MusicPlayer;
import com.search.music.shortcut.ShortcutHelper;
import com.search.music.ui.base.RootAct;

import utils.FileUtils;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Arrays;
import java.util.List;

public class FolderMenu {
    private final RootAct activity;
    /**
     * Collects subscriptions from playlist, favorite and audiobook work. It stays null when the
     * one-argument constructor is used; each use either checks it or passes it on as it is.
     */
    private CompositeDisposable callback;
    /**
     * Created on the first playlist request and then reused, built with whatever callback was set
     * at that moment; a later setCallback does not reach it.
     */
    private AddToPlaylistHelper songPlayer;

    public void setCallback(CompositeDisposable callback) {
        this.callback = callback;
    }

    public FolderMenu(RootAct activity, CompositeDisposable callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public FolderMenu(RootAct activity) {
        this.activity = activity;
    }

    /**
     * Fills the info layout with the folder's name, path, included song count and a storage name
     * derived from the path and the SD card path, then shows it with a single button that only
     * closes the dialog. The count is the size of songIncludeList, so it covers only the songs
     * last stored there.
     */
    public void showInfoDialog(Folder folder) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.dialog_folder_info, null);
        TextView folderName = dialogView.findViewById(R.id.folder_name_tv);
        TextView folderPath = dialogView.findViewById(R.id.folder_path_info);
        TextView songCount = dialogView.findViewById(R.id.song_number_info);
        TextView storageLocation = dialogView.findViewById(R.id.folder_sdcard_info);

        folderName.setText(folder.getName());
        folderPath.setText(folder.getPath());
        songCount.setText(String.valueOf(folder.songIncludeList.size()));
        storageLocation.setText(FileUtils.getStorageName(folder.getPath(), FileUtils.getSdCardPath(activity)));

        DialogSpec spec = new DialogSpec.Builder()
                .setView(dialogView)
                .setTitle(activity.getString(R.string.folder_info))
                .setButtons(DialogButton.createButtonFromContext(
                        activity,
                        R.string.got_it,
                        (view, dialog) -> dismiss(view, dialog)))
                .build();
        DialogUtils.createCommonDialog(activity, spec);
    }

    private static void dismiss(View view, Dialog dialog) {
        dialog.dismiss();
    }

    public void showPlaybackMenu(Folder folder, MenuCallback menuCallback) {
        // Two items, add to playlist (id 4) and exclude (id 6), follow a DialogItemList entry at
        // the head of the list.
        List menuItems = Arrays.asList(new Object[]{
                DialogItemList.create(),
                DialogItemFactory.create(4, activity.getString(R.string.playlist_add), R.drawable.ic_item_add_playlist),
                DialogItemFactory.create(6, activity.getString(R.string.action_exclude), R.drawable.ic_exclude_menu)
        });
        BottomMenuOptions.Builder builder = new BottomMenuOptions.Builder()
                .setTitleRes(R.string.folder_options)
                .setOnItemSelected((view, dialog, option, items) -> handleSelection(folder, menuCallback, view, dialog, (DialogItemResult) option, items))
                .setItems(menuItems);
        DialogUtils.show(activity, builder.build());
    }

    /**
     * Closes the sheet before acting. A null result does nothing. A null folder, or one with no
     * included songs, only shows the folder-hidden toast, so no case runs for it. After the
     * asynchronous exclusion is started, the caller is told id 6. Case 5 adds the songs to
     * audiobooks and keeps the returned subscription only when a callback exists.
     */
    private void handleSelection(Folder folder, MenuCallback menuCallback, View view, Dialog dialog, DialogItemResult dialogItemResult, List items) {
        dialog.dismiss();
        if (dialogItemResult != null) {
            if (folder != null && !folder.getSongIncludeList().isEmpty()) {
                switch (dialogItemResult.getId()) {
                    case 4:
                        if (songPlayer == null) {
                            songPlayer = new AddToPlaylistHelper(activity, callback);
                        }
                        songPlayer.showAddSongsDialog(folder.getSongIncludeList().toArray(new Song[0]));
                        break;
                    case 6:
                        ExcludeHelper.excludeFolderAsync(activity, folder);
                        if (menuCallback != null) {
                            menuCallback.onOptionSelected(6);
                        }
                        break;
                    case 5:
                        Disposable disposable = MusicUtils.addSongsToAudioBooks(activity, folder.getSongIncludeList());
                        if (callback != null) {
                            callback.add(disposable);
                        }
                        break;
                }
            } else {
                ToastUtils.showShort(activity.getString(R.string.folder_hidden));
            }
        }
    }

    /**
     * Scans the whole storage again. The scanner saves what it finds and posts the song list
     * change, which reloads the folder list.
     */
    public void rescanFolders() {
        // Without a callback, the scan's subscriptions go into a new set that this class does not
        // keep.
        CompositeDisposable disposables = callback != null ? callback : new CompositeDisposable();
        new SongScanner(activity, disposables, new SongScanner.ScanListener() {
            @Override
            public void onLoadingStarted() {
            }

            @Override
            public void onFileScanned(String filePath) {
            }

            @Override
            public void onSongListUpdated(List<Song> list) {
            }

            @Override
            public void onLoadingFinished(boolean result) {
            }

            @Override
            public void onScanResult(SongSelection selection) {
            }

            @Override
            public void onSongsDelivered(List<Song> songs) {
            }
        }).scanAllStorage();
    }

    /**
     * Offers ids 1, 2 and 3 (grant permission, browse folders, scan folders) but performs none of
     * them itself; notifyOption only passes the chosen id to the callback.
     */
    public void showSortMenu(MenuCallback menuCallback) {
        List menuItems = Arrays.asList(new Object[]{
                DialogItemList.create(),
                DialogItemFactory.create(1, activity.getString(R.string.grant_permission), R.drawable.ic_folder_hide),
                DialogItemFactory.create(2, activity.getString(R.string.browse_folders), R.drawable.ic_browse_folders),
                DialogItemFactory.create(3, activity.getString(R.string.scan_folders), R.drawable.ic_scan_folders_menu)
        });
        BottomMenuOptions.Builder builder = new BottomMenuOptions.Builder()
                .setTitleRes(R.string.folder_options)
                .setOnItemSelected((view, dialog, option, list) -> notifyOption(menuCallback, view, dialog, (DialogItemResult) option, list))
                .setItems(menuItems);
        DialogUtils.show(activity, builder.build());
    }

    /**
     * Dismisses first, then forwards ids 1 to 3 unchanged; any other id, a null result or a null
     * callback ends there.
     */
    private static void notifyOption(MenuCallback menuCallback, View view, Dialog dialog, DialogItemResult dialogItemResult, List items) {
        dialog.dismiss();
        if (dialogItemResult != null) {
            switch (dialogItemResult.getId()) {
                case 1:
                    if (menuCallback != null) {
                        menuCallback.onOptionSelected(1);
                    }
                    break;
                case 2:
                    if (menuCallback != null) {
                        menuCallback.onOptionSelected(2);
                    }
                    break;
                case 3:
                    if (menuCallback != null) {
                        menuCallback.onOptionSelected(3);
                    }
                    break;
            }
        }
    }

    public void showFolderMenu(Folder folder) {
        // Taken once when the menu opens and used by most handlers, while the playlist case reads
        // the folder's list again at click time.
        List songIncludeList = folder.getSongIncludeList();
        boolean isPinned = PreferenceHelper.isFolderPinned(activity, folder.getPath());
        // Pin to top gets id 13 and unpin gets id 14, chosen by the stored pin state for the
        // folder's path, so only the action that applies now is shown.
        DialogItemFactory pinUnpinOption = DialogItemFactory.create(13, activity.getString(R.string.pin_to_top), R.drawable.ic_pin_menu);
        if (isPinned) {
            pinUnpinOption = DialogItemFactory.create(14, activity.getString(R.string.unpin), R.drawable.ic_unpin_menu);
        }
        List menuItems = Arrays.asList(new Object[]{
                DialogItemList.create(),
                DialogItemFactory.create(4, activity.getString(R.string.play_all), R.drawable.ic_play_menu),
                DialogItemFactory.create(5, activity.getString(R.string.shuffle_item), R.drawable.ic_shuffle_menu),
                DialogItemFactory.create(6, activity.getString(R.string.play_next_item), R.drawable.ic_play_next_menu),
                DialogItemFactory.create(7, activity.getString(R.string.add_to_queue_item), R.drawable.ic_add_queue_menu),
                DialogItemFactory.create(8, activity.getString(R.string.add_to_playlist_item), R.drawable.ic_add_playlist_menu),
                DialogItemFactory.create(10, activity.getString(R.string.mark_favorite), R.drawable.ic_favorite_menu),
                DialogItemFactory.create(11, activity.getString(R.string.action_exclude), R.drawable.ic_folder_hide),
                pinUnpinOption,
                DialogItemFactory.create(15, activity.getString(R.string.add_to_home_screen), R.drawable.ic_home_screen_menu),
                DialogItemFactory.create(16, activity.getString(R.string.delete_item), R.drawable.ic_delete_menu)
        });
        // The start button opens the info dialog, the end button's handler shares the folder's
        // included songs, and item taps go to onMenuItemClick.
        BottomMenuOptions.Builder builder = new BottomMenuOptions.Builder()
                .setTitle(folder.getName())
                .setStartButton(ButtonOption.create((view, dialog, items, buttonSpec) -> showInfo(folder, view, dialog, (List) items, buttonSpec)))
                .setEndButton(ButtonOption.create((view, dialog, items, buttonSpec) -> hideFolder(folder, view, dialog, (List) items, buttonSpec)))
                .setOnItemSelected((view, dialog, option, menuItems2) -> onMenuItemClick(songIncludeList, folder, view, dialog, (DialogItemResult) option, menuItems2))
                .setItems(menuItems);
        DialogUtils.show(activity, builder.build());
    }

    /**
     * Acts on the chosen id and only then dismisses the sheet; a null result neither acts nor
     * dismisses. Only play all checks for an empty list and shows a toast instead; shuffle, play
     * next, queue and favorites get the list as it is. An id without a case just closes the sheet.
     */
    private void onMenuItemClick(List songIncludeList, Folder folder, View view, Dialog dialog, DialogItemResult dialogItemResult, List items) {
        if (dialogItemResult != null) {
            switch (dialogItemResult.getId()) {
                case 4:
                    if (songIncludeList.isEmpty()) {
                        MusicUtils.showToastByResId(activity, R.string.no_song_to_play, "no_songplay");
                    } else {
                        MusicPlayer.playOrdered(activity, songIncludeList, 0, true);
                    }
                    break;
                case 5:
                    MusicPlayer.shufflePlay(activity, songIncludeList, true);
                    break;
                case 6:
                    MusicPlayer.addToNext(songIncludeList);
                    break;
                case 7:
                    MusicPlayer.addToQueue(songIncludeList);
                    break;
                case 8:
                    if (songPlayer == null) {
                        songPlayer = new AddToPlaylistHelper(activity, callback);
                    }
                    songPlayer.showAddSongsDialog(folder.getSongIncludeList().toArray(new Song[0]));
                    break;
                case 10:
                    ShareHelper shareHelper = new ShareHelper(activity);
                    shareHelper.setSubscriptions(callback);
                    shareHelper.performAction(songIncludeList, SongAction.ADD_TO_FAVORITES, "");
                    break;
                case 11:
                    ExcludeHelper.excludeFolderAsync(activity, folder);
                    break;
                case 13:
                    // The pin is saved before the event is posted, so the presenter's reload,
                    // which reads isFolderPinned, already sees the folder as pinned. The presenter
                    // also needs both path and name on the event before it reloads.
                    EventMessage messageEvent = new EventMessage(EventType.FOLDER_ADD_TO_TOP);
                    messageEvent.setFolderPath(folder.getPath());
                    messageEvent.setFolderName(folder.getName());
                    PreferenceHelper.putFolderPin(activity, messageEvent.getFolderPath(), messageEvent.getFolderName());
                    EventBus.getDefault().post(messageEvent);
                    break;
                case 14:
                    // Unpinning uses the same order: the preference entry is removed first, then
                    // the event triggers the reload.
                    EventMessage preferenceEvent = new EventMessage(EventType.FOLDER_REMOVE_FROM_TOP);
                    preferenceEvent.setFolderPath(folder.getPath());
                    preferenceEvent.setFolderName(folder.getName());
                    PreferenceHelper.removeFolderPin(activity, preferenceEvent.getFolderPath());
                    EventBus.getDefault().post(preferenceEvent);
                    AnalyticsLogger.logEventWithExtra("folder_menu", "Unpin");
                    break;
                case 15:
                    ShortcutHelper.getInstance().requestPinShortcut(folder);
                    AnalyticsLogger.logEventWithExtra("folder_menu", "AddToHomeScreen");
                    break;
                case 16:
                    // The delete is logged as soon as the dialog is requested.
                    confirmDelete(folder);
                    AnalyticsLogger.logEventWithExtra("folder_menu", "Delete");
                    break;
            }
            dialog.dismiss();
        }
    }

    /**
     * Negative button handler: closes the sort sheet without saving anything.
     */
    private static void closeDialog(View view, Dialog dialog, List items, List buttons) {
        dialog.dismiss();
    }

    /**
     * Receives the ids selected in both sections. Example: [2, 17] has no 16, so ascending is
     * false; 17 is removed, leaving [2], and the sort becomes FolderSort.getSongSort(2). If
     * neither order id is present, ascending is stored as false and nothing is removed. An empty
     * list saves nothing and only closes the sheet. A list left empty after the removal keeps the
     * current sort type.
     */
    private void onSortClick(View view, Dialog dialog, List items, List buttons) {
        FolderSort folderSort;
        if (!MusicUtils.isCollectionEmpty(buttons)) {
            boolean contains = buttons.contains(Integer.valueOf(16));
            folderSort = PreferenceHelper.getFolderSort(activity);
            // drop the order choice so that only the sort type remains
            buttons.remove(Integer.valueOf(contains ? 16 : 17));
            if (buttons.size() > 0) {
                folderSort = FolderSort.getSongSort(((Integer) buttons.get(0)).intValue());
            }
            PreferenceHelper.setFolderSortAscending(activity, contains);
            PreferenceHelper.setFolderSort(activity, folderSort);
            // Posted after both preferences are saved, so the presenter's reload and re-sort read
            // the new values.
            EventBus.getDefault().post(new EventMessage(EventType.FOLDER_SORT));
        }
        dialog.dismiss();
    }

    /**
     * Two single-choice sections. Section 101 holds the sort type (1 file name, 2 number of
     * songs), preselected from the stored sort's type. Section 102 holds the order (16 ascending,
     * 17 descending), preselected from the stored flag. onSortClick tells the order apart from the
     * type by these two ids.
     */
    public void showSortOptions() {
        FolderSort folderSort = PreferenceHelper.getFolderSort(activity);
        boolean isSortAscending = PreferenceHelper.isFolderSortAscending(activity);
        List menuSections = Arrays.asList(new Object[]{
                MenuSection.create(101, Arrays.asList(
                        MenuOption.create(1, activity.getString(R.string.file_name)),
                        MenuOption.create(2, activity.getString(R.string.number_of_songs))
                )).setSelectedId(folderSort.getType()),
                DialogItemList.create(),
                MenuSection.create(102, Arrays.asList(
                        MenuOption.create(16, activity.getString(R.string.ascending)),
                        MenuOption.create(17, activity.getString(R.string.descending))
                )).setSelectedId(isSortAscending ? 16 : 17)
        });
        BottomMenuOptions.Builder builder = new BottomMenuOptions.Builder()
                .setTitleRes(R.string.sort_folders)
                .setItems(menuSections)
                .setPositiveButton(ButtonOption.createWithText(R.string.btn_ok, (view, dialog, items, buttons) -> onSortClick(view, dialog, (List) items, buttons)))
                .setNegativeButton(ButtonOption.createWithText(R.string.cancel, (view, dialog, items, buttons) -> closeDialog(view, dialog, (List) items, buttons)));
        DialogUtils.show(activity, builder.build());
    }

    /**
     * Closes the menu before opening the info dialog so the two are not shown together.
     */
    private void showInfo(Folder folder, View view, Dialog dialog, List items, List buttons) {
        dialog.dismiss();
        showInfoDialog(folder);
    }

    private void hideFolder(Folder folder, View view, Dialog dialog, List items, List buttons) {
        dialog.dismiss();
        MusicUtils.shareSongs(activity, folder.songIncludeList);
    }

    /**
     * Builds a message of name, path and track count and shows it together with the folder's songs
     * in name-ascending order. When the song query returns null, the count line is left out and
     * the null list is still passed to the dialog.
     */
    private void confirmDelete(Folder folder) {
        if (folder == null) {
            return;
        }
        GreenDAOHelper greenDAOHelper = DatabaseManager.getInstance().getGreenDAOHelper();
        String text = activity.getString(R.string.delete_folder_title);
        String name = folder.getName();
        String message = name + ": " + folder.getPath() + " ";
        List songListInFolder = greenDAOHelper.getSongListInFolder(folder.getId(), SongSort.NAME, true);
        if (songListInFolder != null) {
            message += "\n" + activity.getString(R.string.sort_track_count) + " " + songListInFolder.size() + "\n";
        }
        MusicUtils.showSongListDialogWithText(activity, songListInFolder, text, message);
    }
}
