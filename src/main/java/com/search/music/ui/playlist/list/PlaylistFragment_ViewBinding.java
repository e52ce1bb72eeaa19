/*
 * Connects a PlaylistFragment to the views in its inflated layout. The constructor looks up each
 * required view by id, stores it in the fragment's fields, and attaches debounced click listeners
 * and a text watcher that forward to the fragment's handler methods. The binding keeps its own
 * reference to every view it gave a listener, so unbind can detach those listeners and null both
 * its own references and the fragment's fields. Call the constructor once after the layout exists,
 * and call unbind at most once afterwards, because a second call throws.
 */
package com.search.music.ui.playlist.list;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.base.BaseFragment_ViewBinding;

public class PlaylistFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Fragment being bound; unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private PlaylistFragment target;

  /**
   * Holds the search icon view (id ib_song_search) so unbind can clear its click listener.
   */
  private View noPlaylistView;

  private View actvPlayListSearchView;

  /**
   * Kept so unbind can remove exactly this watcher instance from the search field.
   */
  private TextWatcher actvPlayListSearchPlaylistTextWatcher;

  private View btnSortListView;

  private View txtSearchTitleAndPlaylistSearch;

  private View ivCloseImportView;

  private View llReadSharedPlaylistView;

  private View iv_clear_text;


  /**
   * Each lookup throws if the id is missing from source, and the quoted text names the field or
   * method that needed the view; the base class binding runs first through super.
   */
  public PlaylistFragment_ViewBinding(final PlaylistFragment target, View source) {
    super(target, source);

    this.target = target;

    // Reused for each view that also gets a listener, so the view is found once, then cast into
    // the fragment field and wired.
    View view;
    target.rvPlaylist = Utils.findRequiredViewAsType(source, R.id.rv_playlist, "field 'rvPlaylist'", RecyclerView.class);
    target.swipeRefreshPlaylist = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_playlist, "field 'swipeRefreshPlaylist'", SwipeRefreshLayout.class);
    target.ivPlaylistNoPlaylist = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivPlaylistNoPlaylist'", ImageView.class);
    target.tvPlaylistNoPlaylist = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvPlaylistNoPlaylist'", TextView.class);
    target.llAdsContainerEmptyPlaylist = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyPlaylist'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibPlayListSearch' and method 'onPlayListSearch'");
    target.ibPlayListSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibPlayListSearch'", ImageView.class);
    noPlaylistView = view;
    // Butterknife's debouncing listener ignores clicks that arrive before it has re-enabled
    // itself, so a quick double tap reaches onPlayListSearch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayListSearch();
      }
    });
    // The title text and the search icon share the onPlayListSearch handler.
    view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'tvPlayListSearchTitle' and method 'onPlayListSearch'");
    target.tvPlayListSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'tvPlayListSearchTitle'", TextView.class);
    txtSearchTitleAndPlaylistSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayListSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvPlayListSearch' and method 'onPlayListTextChanged'");
    target.actvPlayListSearch = Utils.castView(view, R.id.actv_song_search_track, "field 'actvPlayListSearch'", AutoCompleteTextView.class);
    actvPlayListSearchView = view;
    // Only onTextChanged is forwarded, with its four arguments unchanged; the before and after
    // callbacks do nothing.
    actvPlayListSearchPlaylistTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPlayListTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
    };
    ((TextView) view).addTextChangedListener(actvPlayListSearchPlaylistTextWatcher);
    target.rlPlayListSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlPlayListSearch'", RelativeLayout.class);
    // Bound as a plain View with no type check, so any widget type under this id is accepted.
    target.boxPlayListSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxPlayListSearch'");
    // The fragment field is a plain View, so the found view is assigned directly without castView.
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListPlayList'");
    target.btnSortList = view;
    btnSortListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortListPlayList();
      }
    });
    target.rl_read_shared_playlists = Utils.findRequiredViewAsType(source, R.id.rl_read_shared_playlists, "field 'rl_read_shared_playlists'", RelativeLayout.class);
    target.rv_system_playlist = Utils.findRequiredViewAsType(source, R.id.rv_system_playlist, "field 'rv_system_playlist'", RecyclerView.class);
    // These views are bound only for their click handlers; the fragment gets no field for them,
    // and only the binding keeps a reference for unbind.
    view = Utils.findRequiredView(source, R.id.iv_close_import, "method 'onCloseImportSharePlaylistHint'");
    ivCloseImportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseImportSharePlaylistHint();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_read_shared_playlist, "method 'openReadSharedPlaylistAct'");
    llReadSharedPlaylistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openReadSharedPlaylistAct();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onCleaPlayListSearch'");
    iv_clear_text = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCleaPlayListSearch();
      }
    });
  }

  @Override
  public void unbind() {
    PlaylistFragment target = this.target;
    // A null target means unbind already ran; throwing here stops a second pass from calling
    // methods on listener views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields leaves the fragment holding no views once its layout is
    // gone.
    target.rvPlaylist = null;
    target.swipeRefreshPlaylist = null;
    target.ivPlaylistNoPlaylist = null;
    target.tvPlaylistNoPlaylist = null;
    target.llAdsContainerEmptyPlaylist = null;
    target.ibPlayListSearch = null;
    target.tvPlayListSearchTitle = null;
    target.actvPlayListSearch = null;
    target.rlPlayListSearch = null;
    target.boxPlayListSearch = null;
    target.btnSortList = null;
    target.rl_read_shared_playlists = null;
    target.rv_system_playlist = null;

    // Each listener is removed before its reference is dropped, so the views can no longer call
    // back into the fragment.
    noPlaylistView.setOnClickListener(null);
    noPlaylistView = null;
    txtSearchTitleAndPlaylistSearch.setOnClickListener(null);
    txtSearchTitleAndPlaylistSearch = null;
    ((TextView) actvPlayListSearchView).removeTextChangedListener(actvPlayListSearchPlaylistTextWatcher);
    actvPlayListSearchPlaylistTextWatcher = null;
    actvPlayListSearchView = null;
    btnSortListView.setOnClickListener(null);
    btnSortListView = null;
    ivCloseImportView.setOnClickListener(null);
    ivCloseImportView = null;
    llReadSharedPlaylistView.setOnClickListener(null);
    llReadSharedPlaylistView = null;
    iv_clear_text.setOnClickListener(null);
    iv_clear_text = null;

    // Base class unbinding runs last, after this class has cleared its own fields.
    super.unbind();
  }
}
