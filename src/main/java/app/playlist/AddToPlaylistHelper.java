/*
 * Shows a bottom menu listing the user's playlists so that a given set of songs can be added to
 * one of them. showAddSongsWithListener stores the songs and listener, binds a fresh adapter and
 * starts an io-thread load whose result fills the adapter on the main thread, then posts the menu
 * 150 ms later. Tapping a playlist row goes through PlaylistSongsCallback to saveSongsToPlaylist.
 * Tapping the create row closes the menu and opens a PlaylistAdder, and if that picker closes
 * without a choice the menu is reopened with the same songs. The playlist given through
 * setPlaylist is left out of the list.
 */
package app.playlist;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import ads.MusicUtils;

import bottommenu.BottomMenuOptions;
import app.dialog2.DialogUtils;
import app.database.DatabaseManager;
import menuitems.CustomViewItem;
import menuitems.DialogItemList;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.search.music.R;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.ui.base.RootAct;
import com.search.music.ui.custom.WrapContentLinearLayoutManager;
import com.search.music.ui.playlist.list.ItemPlaylistAdapter;
import com.search.music.utils.bottommenu.ui.CommonBottomMenuDialog;
import com.search.music.utils.dialogutils.CommonDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddToPlaylistHelper {
    private final RootAct activity;
    private final CompositeDisposable disposables;
    /**
     * Songs of the current request. They are replaced on each showAddSongsWithListener call and
     * read by the picker listener and by addPendingSongs.
     */
    private final List selectedSongs = new ArrayList();
    /**
     * Main-looper handler, used only to delay showing the bottom menu.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Views inside contentView; they are looked up once, when contentView is first inflated, and
     * reused on later calls.
     */
    ViewGroup contentContainer;
    ProgressBar progressBar;
    RecyclerView playlistRecycler;
    private ItemPlaylistAdapter adapter;
    View contentView;
    private PlaylistAdder playlistPicker;
    /**
     * Set when the picker is opened from the create row and cleared when the picker reports a
     * selection, so its dismiss callback can tell a cancelled picker from a completed one.
     */
    private boolean reloadPending = false;
    private CommonBottomMenuDialog bottomMenu;
    private PlaylistSelectedListener selectionListener;
    /**
     * Latest playlist load, kept so a new request can dispose it before starting another.
     */
    private Disposable loadSubscription;
    /**
     * Playlist dropped by id from the load result; null keeps every playlist.
     */
    private Playlist playlist;

    public interface PlaylistSelectedListener {
        void onPlaylistSelected(Playlist playlist);
    }

    public AddToPlaylistHelper(RootAct activity, CompositeDisposable compositeDisposable) {
        this.activity = activity;
        this.disposables = compositeDisposable;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    /**
     * The picker is created once and reused, but its listener is replaced on every call. On a
     * selection the listener clears reloadPending, so a dismiss that follows does not reopen the
     * add menu; it then adds the stored songs, tells the listener and closes the menu.
     */
    private void showPlaylistPicker() {
        if (playlistPicker == null) {
            playlistPicker = new PlaylistAdder(activity, disposables);
        }

        playlistPicker.setListener(new PlaylistAdder.Listener() {
            @Override
            public void onPlaylistSelected(Playlist playlist) {
                reloadPending = false;

                Disposable disposable = MusicUtils.addSongsToPlaylistNamed(activity, selectedSongs, playlist.getPlaylistName());
                if (disposables != null) {
                    disposables.add(disposable);
                }
                if (selectionListener != null) {
                    selectionListener.onPlaylistSelected(playlist);
                }
                dismissBottomMenu();
            }
        });
        playlistPicker.show();

        // The fragment is read after show(); when it is null no dismiss hook is set, so a
        // cancelled picker does not bring the menu back.
        CommonDialogFragment commonDialogFragment = playlistPicker.getFragment();
        if (commonDialogFragment != null) {
            commonDialogFragment.setOnDismissListener(this::onPickerDismissed);
        }

    }

    /**
     * Runs when the picker is dismissed. If no playlist was chosen there, it reopens the add menu
     * with the same songs and listener. The songs are taken out into an array before the call
     * because showAddSongsWithListener clears selectedSongs before refilling it from its
     * arguments.
     */
    private void addPendingSongs() {
        if (reloadPending) {
            reloadPending = false;
            List songs = new ArrayList(selectedSongs);
            showAddSongsWithListener(selectionListener, ((Song[]) songs.toArray(new Song[0])));
        }
    }

    private void dismissBottomMenu() {
        if (bottomMenu != null) {
            bottomMenu.dismiss();
        }
    }

    /**
     * Runs on the io scheduler. Reads the sort key, order and smart-playlist flag from
     * preferences, removes the playlist whose id matches this.playlist, and refreshes the song
     * list, avatar and track count of every other playlist. A null repository result is replaced
     * by an empty list, so onSuccess never receives null. Example: with A, B, C and this.playlist
     * having B's id, the loop visits C, B, A and emits [A, C].
     */
    private void loadPlaylistsForPicker(SingleEmitter emitter) {
        GreenDAOHelper repository = DatabaseManager.getInstance().getGreenDAOHelper();
        List<Playlist> playlists = repository.getPlaylistList(PreferenceHelper.getPlaylistSort(activity), PreferenceHelper.isPlaylistSortAscending(activity), PreferenceHelper.isSmartPlaylistShown(activity));
        if (playlists != null && !playlists.isEmpty()) {
            // Walk backwards so the current playlist can be removed in place
            for (int i = playlists.size() - 1; i >= 0; i--) {
                Playlist playlist = playlists.get(i);
                if (this.playlist == null || !playlist.getId().equals(this.playlist.getId())) {
                    playlist.resetSongList();
                    playlist.setSongAvatar(repository.getASongListOfPlaylist(playlist.getId()));
                    playlist.saveSongListTempAndUpdateNoOfTrack(playlist.getSongShowInPlaylist());
                } else {
                    playlists.remove(playlist);
                }
            }
        }

        if (playlists == null) {
            playlists = new ArrayList();
        }

        emitter.onSuccess(playlists);
    }

    /**
     * Static helpers that ignore a null callback.
     */
    private static void deliverPlaylists(PlaylistLoadCallback callback, List playlists) {
        if (callback != null) {
            callback.onLoaded(playlists);
        }
    }

    private static void deliverError(PlaylistLoadCallback callback, Throwable throwable) {
        if (callback != null) {
            callback.onError(throwable);
        }
    }

    /**
     * Static entry used by PlaylistSongsCallback when a playlist row is tapped.
     */
    public static void addSongsToPlaylist(AddToPlaylistHelper addToPlaylistHelper, Song[] songs, Playlist playlist) {
        addToPlaylistHelper.saveSongsToPlaylist(songs, playlist);
    }

    /**
     * Hands the songs and the playlist name to MusicUtils, keeps the returned Disposable in the
     * shared composite when there is one, tells the listener, then closes the menu. With no
     * composite the Disposable is not tracked.
     */
    private void saveSongsToPlaylist(Song[] songs, Playlist playlist) {
        Disposable disposable = MusicUtils.addSongsToPlaylistNamed(activity, Arrays.asList(songs), playlist.getPlaylistName());
        if (disposables != null) {
            disposables.add(disposable);
        }
        if (selectionListener != null) {
            selectionListener.onPlaylistSelected(playlist);
        }
        dismissBottomMenu();
    }

    /**
     * The menu is closed before the picker opens, and reloadPending records that the menu should
     * come back if the picker is cancelled.
     */
    private void onAddClick(View view) {
        dismissBottomMenu();
        reloadPending = true;
        showPlaylistPicker();
    }

    /**
     * Skipped once the activity is destroyed, since this runs from a delayed post. If
     * DialogUtils.show returns null, bottomMenu keeps its previous value.
     */
    private void showBottomMenu(BottomMenuOptions.Builder paramBuilder) {
        if (!this.activity.isDestroyed()) {
            CommonBottomMenuDialog dialog = DialogUtils.show(this.activity, paramBuilder.build());
            if (dialog == null) {
                return;
            }

            bottomMenu = dialog;
        }
    }

    private void onPickerDismissed(DialogInterface dialogInterface) {
        addPendingSongs();
    }


    /**
     * Disposes a still-running earlier load, so only the latest request's callback is delivered.
     * The work runs on Schedulers.io() and the callback runs on the Android main thread.
     * Exceptions thrown in loadPlaylistsForPicker reach onError.
     */
    private void loadPlaylists(final PlaylistLoadCallback callback) {
        if (loadSubscription != null && !loadSubscription.isDisposed()) {
            loadSubscription.dispose();
        }

        loadSubscription = Single.create(emitter -> {
                            loadPlaylistsForPicker(emitter);
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                (playlists) -> {
                                    deliverPlaylists(callback, (List) playlists);
                                },
                                throwable -> {
                                    deliverError(callback, (Throwable) throwable);
                                }
                        );

        if (disposables != null) {
            disposables.add(loadSubscription);
        }
    }

    public void showAddSongsDialog(Song... songs) {
        showAddSongsWithListener(null, songs);
    }

    /**
     * Starts a new request by replacing the listener, the songs and reloadPending. The content
     * view is inflated once, but every call builds a new adapter bound to these songs, so row taps
     * add the current songs.
     */
    public void showAddSongsWithListener(PlaylistSelectedListener listener, Song... songs) {
        this.selectionListener = listener;
        selectedSongs.clear();
        selectedSongs.addAll(Arrays.asList(songs));
        reloadPending = false;
        if (contentView == null) {
            contentView = activity.getLayoutInflater().inflate(R.layout.dialog_custom_playlist, null);
            contentContainer = contentView.findViewById(R.id.layer_button_create);
            progressBar = contentView.findViewById(R.id.progressBar);
            playlistRecycler = contentView.findViewById(R.id.rv_playlist_custom);
            playlistRecycler.setNestedScrollingEnabled(false);
        }


        adapter = new ItemPlaylistAdapter(activity, new ArrayList(), new PlaylistSongsCallback(this, songs), false);
        adapter.setHideMoreButton(true);
        playlistRecycler.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        playlistRecycler.setAdapter(adapter);
        contentContainer.setOnClickListener(this::onAddClick);
        // 0 is View.VISIBLE. The bar stays visible until the load ends, when 8 (View.GONE) hides
        // it on both success and error.
        progressBar.setVisibility(0);

        loadPlaylists(new PlaylistLoadCallback() {

            @Override
            public void onLoaded(List playlists) {
                // On error the adapter is left with its empty list.
                if (progressBar != null) {
                    progressBar.setVisibility(8);
                }

                if (adapter != null) {
                    adapter.replaceItems(playlists);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (progressBar != null) {
                    progressBar.setVisibility(8);
                }
            }
        });

        // The menu holds a divider followed by the inflated content view as a custom item.
        List options = Arrays.asList(new Object[]{DialogItemList.divider(), CustomViewItem.create(contentView)});

        BottomMenuOptions.Builder builder = new BottomMenuOptions.Builder().setTitle(R.string.addto_playlist).setItems(options);

        // The menu is shown 150 ms later on the main looper, possibly while the load is still
        // running; the lambda captures the built-up builder.
        handler.postDelayed(() -> showBottomMenu(builder), 150L);
    }

    /**
     * Receives the result of loadPlaylists on the main thread.
     */
    private interface PlaylistLoadCallback {
        void onLoaded(List playlists);

        void onError(Throwable throwable);
    }
}
