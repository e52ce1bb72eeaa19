/*
 * Binds the album list fragment's views and click handlers from its inflated layout, and undoes
 * that in unbind. The constructor first runs the parent binding. It then looks up each required
 * view by id, stores it in a field of the fragment, and hooks three taps to fragment methods.
 * unbind clears those fields and listeners, then lets the parent clear its own, so the fragment
 * must not use these fields after unbind.
 */
package com.search.music.ui.album.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;
import com.search.music.ui.custom.EmptyAdView;
import com.search.music.ui.custom.bublescrollbar.FastScrollRecyclerView;

public class ListAlbumFragt_ViewBinding extends RootFrg_ViewBinding {
    /**
     * Set to null once unbind has run, and that null is what makes a second unbind throw.
     */
    private ListAlbumFragt target;

    /**
     * The clicked views are kept here so that unbind can remove their listeners.
     */
    private View sortView;
    private View gridViewToggle;
    private View searchButton;

    public ListAlbumFragt_ViewBinding(final ListAlbumFragt target, View source) {
        super(target, source);
        this.target = target;

        // Each findRequired call throws when the id is missing or the view has the wrong type, and
        // the quoted description names the field in that error.
        target.rvAlbums = Utils.findRequiredViewAsType(source,
                R.id.rv_albums_fragment, "field 'rvAlbums'",
                FastScrollRecyclerView.class);
        target.albumListContainer = Utils.findRequiredViewAsType(source,
                R.id.album_list_container, "field 'albumListContainer'",
                ViewGroup.class);
        target.swipeRefreshAlbums = Utils.findRequiredViewAsType(source,
                R.id.swipe_refresh_albums, "field 'swipeRefreshAlbums'",
                SwipeRefreshLayout.class);
        target.emptyAdView = Utils.findRequiredViewAsType(source,
                R.id.empty_ad_view, "field 'emptyAdView'",
                EmptyAdView.class);
        target.frAdTopContainer = Utils.findRequiredViewAsType(source,
                R.id.fr_ad_top_container, "field 'frAdTopContainer'",
                ViewGroup.class);
        target.frAlbumDetails = Utils.findRequiredViewAsType(source,
                R.id.fr_album_details, "field 'frAlbumDetails'",
                FrameLayout.class);
        // The sort icon is both a field and a click target, so it is found as a plain View, cast
        // for the field and kept in sortView.
        View view = Utils.findRequiredView(source,
                R.id.iv_sort, "field 'ivSort' and method 'sortListAlbum'");
        target.ivSort = Utils.castView(view,
                R.id.iv_sort, "field 'ivSort'", AppCompatImageView.class);
        sortView = view;
        // Debouncing listeners drop taps that follow the first one too closely, so a quick double
        // tap calls the fragment method once.
        sortView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sortListAlbum();
            }
        });
        view = Utils.findRequiredView(source,
                R.id.iv_list_grid_view, "field 'ivListGridView' and method 'onChangeListGridView'");
        target.ivListGridView = Utils.castView(view,
                R.id.iv_list_grid_view, "field 'ivListGridView'", AppCompatImageView.class);
        gridViewToggle = view;
        gridViewToggle.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChangeListGridView();
            }
        });
        target.tvTotalAlbums = Utils.findRequiredViewAsType(source,
                R.id.tv_total_albums, "field 'tvTotalAlbums'", TextView.class);

        // The source parameter is reused to hold the search icon, since nothing after this line
        // needs the root view.
        source = Utils.findRequiredView(source,
                R.id.iv_search, "method 'onSearch'");
        searchButton = source;
        searchButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSearch();
            }
        });
    }

    @Override
    public void unbind() {
        // Copying to a local first lets the method clear this.target before it nulls the
        // fragment's fields.
        ListAlbumFragt target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.rvAlbums = null;
        target.albumListContainer = null;
        target.swipeRefreshAlbums = null;
        target.emptyAdView = null;
        target.frAdTopContainer = null;
        target.frAlbumDetails = null;
        target.ivSort = null;
        target.ivListGridView = null;
        target.tvTotalAlbums = null;

        // Removing the listeners stops the views from keeping the fragment reachable through the
        // anonymous listener classes.
        sortView.setOnClickListener(null);
        sortView = null;
        gridViewToggle.setOnClickListener(null);
        gridViewToggle = null;
        searchButton.setOnClickListener(null);
        searchButton = null;

        // The parent is unbound last, after this class's own fields are cleared.
        super.unbind();
    }
}
