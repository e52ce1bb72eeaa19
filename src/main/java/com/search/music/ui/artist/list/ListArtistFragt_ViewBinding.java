/*
 * Connects ListArtistFragt's annotated view fields and click handlers to views found under a root
 * view, and disconnects them again on unbind. The constructor lets the parent binding run first,
 * then looks up each required view by id and casts it to its field type. For the sort button, the
 * list/grid toggle and the search button, it keeps the view and installs a debouncing click
 * listener that calls the matching fragment method. unbind nulls the fragment's fields, removes
 * those listeners, and then calls the parent unbind; a second call throws.
 */
package com.search.music.ui.artist.list;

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

public class ListArtistFragt_ViewBinding extends RootFrg_ViewBinding {
    /**
     * Set to null on unbind, which marks these bindings as already cleared.
     */
    private ListArtistFragt target;

    /**
     * Kept only so unbind can remove the click listeners it installed.
     */
    private View sortView;
    private View gridViewToggle;
    private View searchButton;

    public ListArtistFragt_ViewBinding(final ListArtistFragt target, View source) {
        super(target, source);
        this.target = target;

        // If a view with this id is missing or of the wrong type, the lookup throws, and the
        // quoted text names the field in the error.
        target.albumListContainer = Utils.findRequiredViewAsType(source,
                R.id.album_list_container, "field 'albumListContainer'",
                ViewGroup.class);
        target.swipeRefreshArtists = Utils.findRequiredViewAsType(source,
                R.id.swipeRefreshArtists, "field 'swipeRefreshArtists'",
                SwipeRefreshLayout.class);
        target.rvArtists = Utils.findRequiredViewAsType(source,
                R.id.rvArtists, "field 'rvArtists'",
                FastScrollRecyclerView.class);
        target.tvTotalItems = Utils.findRequiredViewAsType(source,
                R.id.tvTotalItems, "field 'tvTotalItems'",
                TextView.class);
        target.emptyAdView = Utils.findRequiredViewAsType(source,
                R.id.empty_ad_view, "field 'emptyAdView'",
                EmptyAdView.class);
        target.frArtistDetails = Utils.findRequiredViewAsType(source,
                R.id.fr_artist_details, "field 'frArtistDetails'",
                FrameLayout.class);
        // Views that carry both a field and a click handler are found first and cast second, so
        // the same view can also take the listener.
        View view = Utils.findRequiredView(source,
                R.id.ivSort, "field 'ivSort' and method 'sortListArtist'");
        target.ivSort = Utils.castView(view,
                R.id.ivSort, "field 'ivSort'", AppCompatImageView.class);
        sortView = view;
        // The debouncing listener drops repeat clicks that come in quick succession, so one tap
        // opens the sort menu once.
        sortView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sortListArtist();
            }
        });
        view = Utils.findRequiredView(source,
                R.id.ivListGridView, "field 'ivListGridView' and method 'onChangeListGridView'");
        target.ivListGridView = Utils.castView(view,
                R.id.ivListGridView, "field 'ivListGridView'", AppCompatImageView.class);
        gridViewToggle = view;
        gridViewToggle.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChangeListGridView();
            }
        });
        target.frAdTopContainer = Utils.findRequiredViewAsType(source,
                R.id.fr_ad_view_top, "field 'frAdTopContainer'", ViewGroup.class);

        // The search button has no field, only a click handler, so the source parameter is reused
        // to hold it.
        source = Utils.findRequiredView(source,
                R.id.btnSearch, "method 'onSearch'");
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
        ListArtistFragt target = this.target;
        // Guards against a second unbind, which would otherwise fail on the nulled listener views
        // below.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.albumListContainer = null;
        target.swipeRefreshArtists = null;
        target.rvArtists = null;
        target.tvTotalItems = null;
        target.emptyAdView = null;
        target.frArtistDetails = null;
        target.ivSort = null;
        target.ivListGridView = null;
        target.frAdTopContainer = null;

        // Removing the listeners stops these views from keeping a reference to the fragment after
        // unbind.
        sortView.setOnClickListener(null);
        sortView = null;
        gridViewToggle.setOnClickListener(null);
        gridViewToggle = null;
        searchButton.setOnClickListener(null);
        searchButton = null;

        // The parent bindings are cleared last, after this class's own fields and listeners.
        super.unbind();
    }
}
