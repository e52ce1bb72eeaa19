/*
 * Connects ListPlaylistFragt's bound fields and click handlers to the views of its inflated
 * layout, and later disconnects them. The constructor looks up each required view by id and stores
 * it in the matching fragment field. For each clickable view it also keeps the view in a field of
 * its own and sets a DebouncingOnClickListener that calls the matching fragment method. unbind
 * reverses all of this and leaves the fragment's view fields null, which is why the fragment
 * null-checks them.
 */
package com.search.music.ui.playlist.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;
import com.search.music.ui.custom.EmptyAdView;
import com.search.music.ui.custom.bublescrollbar.FastScrollRecyclerView;

public class ListPlaylistFragt_ViewBinding extends RootFrg_ViewBinding {
    /**
     * Held until unbind; a null target means the bindings have already been cleared.
     */
    private ListPlaylistFragt target;

    private View sortButtonView;

    private View searchView;

    private View moreMenuView;

    private View createPlaylistView;

    private View createPlaylistFabView;

    public ListPlaylistFragt_ViewBinding(ListPlaylistFragt target, View source) {
        // The superclass binding is set up first here and torn down last in unbind.
        super(target, source);

        this.target = target;

        // Each lookup is required: ButterKnife throws if the id is missing from the layout, and
        // the quoted text names the field in that error.
        target.listContainer = Utils.findRequiredViewAsType(source, R.id.list_container, "field 'listContainer'", ViewGroup.class);
        target.swipeRefreshPlaylist = Utils.findRequiredViewAsType(source, R.id.sw_refresh_playlist, "field 'swipeRefreshPlaylist'", SwipeRefreshLayout.class);
        target.rvPlaylist = Utils.findRequiredViewAsType(source, R.id.rv_playlist, "field 'rvPlaylist'", FastScrollRecyclerView.class);
        target.tvTotalItems = Utils.findRequiredViewAsType(source, R.id.tv_total_items, "field 'tvTotalItems'", TextView.class);
        target.emptyAdView = Utils.findRequiredViewAsType(source, R.id.emptyAdview, "field 'emptyAdView'", EmptyAdView.class);
        target.containEmptyView = Utils.findRequiredViewAsType(source, R.id.contain_empty_view, "field 'containEmptyView'", LinearLayout.class);
        // iv_sort is looked up once and serves both as the ivSort field and as the click target
        // for sortListPlayList.
        View view = Utils.findRequiredView(source, R.id.iv_sort, "field 'ivSort' and method 'sortListPlayList'");
        target.ivSort = Utils.castView(view, R.id.iv_sort, "field 'ivSort'", AppCompatImageView.class);
        sortButtonView = view;
        // The debouncing listener ignores further clicks that arrive right after an accepted one,
        // so a quick double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sortListPlayList();
            }
        });
        target.frAdTopContainer = Utils.findRequiredViewAsType(source, R.id.frAdTopContainer, "field 'frAdTopContainer'", ViewGroup.class);
        target.rv_system_playlist = Utils.findRequiredViewAsType(source, R.id.rv_system_playlist, "field 'rv_system_playlist'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.bt_search, "method 'onSearch'");
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_more, "method 'onPlaylistMoreMenu'");
        moreMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlaylistMoreMenu();
            }
        });
        // create_playlist_btn and create_playlist_fab both route to onCreatePlaylist, each through
        // its own listener.
        view = Utils.findRequiredView(source, R.id.create_playlist_btn, "method 'onCreatePlaylist'");
        createPlaylistView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCreatePlaylist();
            }
        });
        view = Utils.findRequiredView(source, R.id.create_playlist_fab, "method 'onCreatePlaylist'");
        createPlaylistFabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCreatePlaylist();
            }
        });
    }

    @Override
    public void unbind() {
        ListPlaylistFragt target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.listContainer = null;
        target.swipeRefreshPlaylist = null;
        target.rvPlaylist = null;
        target.tvTotalItems = null;
        target.emptyAdView = null;
        target.containEmptyView = null;
        target.ivSort = null;
        target.frAdTopContainer = null;
        target.rv_system_playlist = null;
        // Listeners are removed so the views stop referencing the fragment through the anonymous
        // listener classes.
        this.sortButtonView.setOnClickListener(null);
        this.sortButtonView = null;
        this.searchView.setOnClickListener(null);
        this.searchView = null;
        this.moreMenuView.setOnClickListener(null);
        this.moreMenuView = null;
        this.createPlaylistView.setOnClickListener(null);
        this.createPlaylistView = null;
        this.createPlaylistFabView.setOnClickListener(null);
        this.createPlaylistFabView = null;
        // The parent binding is unbound only after this class's own fields are cleared.
        super.unbind();
    }
}
