/*
 * Shows one playlist's songs under a collapsing toolbar with a banner image, with a song list
 * fragment hosted as a child. newInstance puts the playlist into the arguments and onCreateView
 * reads it back. onViewCreated then runs setupContent, which adds the child list. For default
 * playlists it draws the banner at once; for others it first reloads the playlist from the
 * database off the main thread and draws the banner when the result arrives. The reloaded playlist
 * is also passed to ItemPlaylistAdapter.ViewHolderTracker, so the row opened in the playlists list
 * redraws with the new data.
 */
package com.search.music.ui.playlist.details;

import com.blankj.utilcode.util.FragmentUtils;

import ads.MusicUtils;

import app.database.DatabaseManager;

import app.playlist2.DefaultPlaylists;

import io.reactivex.rxjava3.schedulers.Schedulers;

import app.search.SearchType;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.search.music.R;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.helper.SongAction;
import com.search.music.helper.ShareHelper;
import com.search.music.ui.base.RootFrg;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.playlist.list.ItemPlaylistAdapter;
import com.search.music.ui.songs.ListSongsFragt;
import com.utility.DebugLog;

import events.EventMessage;
import events.EventType;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleObserver;

import io.reactivex.rxjava3.disposables.Disposable;

public class PlaylistSongsFragt_New extends RootFrg {

  private Playlist playlist;
  private boolean openedFromCreateDialog;

  private ListSongsFragt songsFragment;

  @BindView(R.id.iv_detail_banner) AppCompatImageView ivDetailBanner;
  @BindView(R.id.toolbar_layout) CollapsingToolbarLayout toolbarLayout;
  @BindView(R.id.toolbar) Toolbar toolbar;
  private Unbinder unbinder2;

  public static PlaylistSongsFragt_New newInstance(Playlist playlist) {
    return newInstance(playlist, false);
  }

  /**
   * Stores the playlist and the flag in the arguments bundle under the keys onCreateView reads, so
   * both survive the fragment being recreated.
   */
  public static PlaylistSongsFragt_New newInstance(Playlist playlist,
    boolean openedFromCreateDialog) {
    Bundle args = new Bundle();
    args.putParcelable("EXTRA_PLAYLIST_OBJ", playlist);
    args.putBoolean("EXTRA_PLAYLIST_OPENED_FROM_CREATE_DIALOG", openedFromCreateDialog);
    PlaylistSongsFragt_New fragment = new PlaylistSongsFragt_New();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_playlist_songs, container, false);
    unbinder2 = ButterKnife.bind(this, view);
    // Without the playlist key both fields keep their current values, and setupContent leaves the
    // screen if playlist is still null.
    if (getArguments() != null && getArguments().containsKey("EXTRA_PLAYLIST_OBJ")) {
      playlist = getArguments().getParcelable("EXTRA_PLAYLIST_OBJ");
      openedFromCreateDialog = getArguments().getBoolean("EXTRA_PLAYLIST_OPENED_FROM_CREATE_DIALOG",
        false);
    }
    getRootAct().setSupportActionBar(toolbar);
    getRootAct().updateTheme(view);
    // The insets become top padding on the app bar, so its content sits below the status bar.
    getRootAct().applyWindowInsets(null, insets -> applyStatusBarPadding(view, insets));
    return view;
  }

  @Override
  public void onDestroyView() {
    // Unbinding nulls the bound views; loadBanner checks for that when a reload finishes after the
    // view is gone.
    if (unbinder2 != null) unbinder2.unbind();

    // Forgets the row opened from the playlists list, so updatePlaylist can no longer reach it
    // through the current reference.
    ItemPlaylistAdapter.ViewHolderTracker.clear();
    super.onDestroyView();
  }

  private void setupContent() {
    if (playlist == null) {
      getRootAct().onBackPressed();
      return;
    }
    toolbarLayout.setTitle(playlist.getShowedPlaylistName());
    songsFragment = ListSongsFragt.newInstanceFromItem(playlist);
    songsFragment.setUserVisible(true);
    FragmentUtils.add(getChildFragmentManager(), songsFragment, R.id.fr_songs_container, false, false);

    // Default playlists are not reloaded and get a fixed banner. Any other playlist is fetched
    // again first, and refreshPlaylist calls loadBanner when the result arrives.
    if (DefaultPlaylists.isDefaultPlaylist(playlist)) {
      loadBanner();
    } else {
      refreshPlaylist();
    }
  }

  /**
   * Picks the banner in this order. A default playlist gets the fixed image. A playlist with
   * getCphoto set uses its own cover file. Otherwise the avatar song's cover file is used if that
   * song has one, else the song's audio data. With no avatar song, the fixed image is used. For
   * example, a user playlist with no own cover whose avatar song has no cover file is drawn from
   * that song's data.
   */
  private void loadBanner() {
    if (playlist == null || ivDetailBanner == null) return;
    if (DefaultPlaylists.isDefaultPlaylist(playlist)) {
      ivDetailBanner.setImageResource(R.drawable.bg_artist_banner);
    } else if (playlist.getCphoto()) {
      MusicUtils.loadCoverArt(getContext(),
        MusicUtils.getPlaylistCoverPath(String.valueOf(playlist.getId())), R.drawable.bg_artist_banner,
        ivDetailBanner);
    } else {
      Song songThumb = playlist.getSongAvatar();
      if (songThumb != null) {
        if (songThumb.getCphoto()) {
          String path = MusicUtils.getSongCoverPath(songThumb.getCursorId(),
            songThumb.getId(),
            songThumb.getPhotoName());
          MusicUtils.loadCoverArt(getContext(), path, R.drawable.bg_artist_banner,
            ivDetailBanner);
        } else {
          MusicUtils.loadCoverWithFileTime(getContext(), songThumb.data,
            R.drawable.bg_artist_banner, ivDetailBanner);
        }
      } else {
        ivDetailBanner.setImageResource(R.drawable.bg_artist_banner);
      }
    }
  }

  /**
   * Only the top inset is applied; the side and bottom padding are set to zero.
   */
  private static void applyStatusBarPadding(View root, Insets insets) {
    View appBarLayout = root.findViewById(R.id.app_bar_song_to_pl);
    appBarLayout.setPadding(0, insets.top, 0, 0);
  }

  private void onNavigationClick(View v) {
    getRootAct().onBackPressed();
  }

  /**
   * Back leaves this playlist: the playlists list reloads, so it shows the songs changed here.
   */
  public void onLeave() {
    EventBus.getDefault().post(new EventMessage(EventType.PLAYLIST_LIST_CHANGED));
  }

  public boolean isOpenedFromCreateDialog() {
    return openedFromCreateDialog;
  }

  /**
   * Runs on the io thread. The result is delivered only while the subscriber is still attached, so
   * a disposed request sends nothing.
   */
  private void fetchPlaylist(long playlistId, SingleEmitter emitter) {
    Playlist newPlaylist = DatabaseManager.getInstance()
      .getOrInitGreenDAOHelper(getContext())
      .getPlaylistWithSongAvatar(playlistId);
    if (!emitter.isDisposed()) {
      emitter.onSuccess(newPlaylist);
    }
  }

  public void refreshPlaylist() {
    if (playlist != null && !DefaultPlaylists.isDefaultPlaylist(playlist)) {
      long playlistId = playlist.getId();
      // The query runs on the io scheduler and the observer on the main thread, so the playlist
      // field, the tracker and the banner are changed only on the main thread.
      Single.create(emitter -> fetchPlaylist(playlistId, emitter))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver() {
          public void onPlaylistLoaded(Playlist newPlaylist) {
            playlist = newPlaylist;
            ItemPlaylistAdapter.ViewHolderTracker.updatePlaylist(newPlaylist);
            loadBanner();
          }

          @Override
          public void onSubscribe(Disposable d) {
            adManager.add(d);
          }

          @Override
          public void onError(Throwable e) {
            // A failed load is only logged, and the playlist and banner keep their previous state.
            DebugLog.loge(e);
          }

          @Override
          public void onSuccess(Object result) {
            onPlaylistLoaded((Playlist) result);
          }
        });
    }
  }

  @Override
  public void onReady() {
    if (this.songsFragment != null) this.songsFragment.loadSongs();
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    this.menu = menu;
    inflater.inflate(R.menu.menu_detail, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Both handled actions still fall through to the base class, and its result is returned for
    // every item.
    switch (item.getItemId()) {
      case R.id.action_search: {
        replaceContentFragment(SearchType.SONGS);
        break;
      }
      case R.id.action_share: {
        ShareHelper shareHelper = new ShareHelper(getRootAct());
        shareHelper.onItemAction(playlist, SongAction.SHARE);
        break;
      }
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onResume() {
    super.onResume();
    // Songs reload on every resume, so changes made elsewhere show when the user returns.
    songsFragment.loadSongs();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // setupContent needs the views bound and the playlist read in onCreateView, so it runs here
    // rather than earlier.
    setupContent();
    setHasOptionsMenu(true);
    toolbar.setNavigationOnClickListener(this::onNavigationClick);
    if (getActivity() instanceof MainAct) {
      ((MainAct) getActivity()).onResumeHook();
    }
  }
}
