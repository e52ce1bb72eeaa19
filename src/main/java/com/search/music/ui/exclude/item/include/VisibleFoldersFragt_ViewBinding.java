/*
 * Connects the fragment's annotated fields and handler methods to the inflated layout. The
 * constructor looks up each required view in source and assigns it to the fragment. It also
 * attaches click listeners and a text watcher that forward to onAlbumSearch, onAlbumTextChanged,
 * onClearAlbumSearch and onClickView. The views that receive listeners are kept in fields so that
 * unbind can detach the same listeners, null the fragment's fields and then let the superclass
 * clear its bindings.
 */
package com.search.music.ui.exclude.item.include;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;
import com.search.music.ui.custom.EmptyAdView;

public class VisibleFoldersFragt_ViewBinding extends RootFrg_ViewBinding {
    /**
     * Non-null only while bound. unbind nulls it and uses it as the guard against a second unbind.
     */
    private VisibleFoldersFragt target12;

    private View albumSearchIconView;
    private View albumSearchTitleView;
    private View searchInputView;
    private TextWatcher searchTextWatcher;
    private View clearSearchView;
    private View folderView;
    private View sortView;

    public VisibleFoldersFragt_ViewBinding(VisibleFoldersFragt target, View source) {
        super(target, source);

        target12 = target;

        // The required lookups fail with an exception naming the field if the layout lacks the id
        // or the view has the wrong type.
        target.rvExInSongs = Utils.findRequiredViewAsType(source, R.id.rvExInSongs, "field 'rvExInSongs'", RecyclerView.class);
        target.emptyAdView = Utils.findRequiredViewAsType(source, R.id.emptyAdView, "field 'emptyAdView'", EmptyAdView.class);
        target.tvPinFolder = Utils.findRequiredViewAsType(source, R.id.tvPinFolder, "field 'tvPinFolder'", TextView.class);
        target.containerSort = Utils.findRequiredViewAsType(source, R.id.containerSort, "field 'containerSort'", ViewGroup.class);
        target.bannerAdContainer = Utils.findRequiredViewAsType(source, R.id.bannerAdContainer, "field 'bannerAdContainer'", ViewGroup.class);
        View view;
        view = Utils.findRequiredView(source, R.id.ibAlbumSearch, "field 'ibAlbumSearch' and method 'onAlbumSearch'");
        target.ibAlbumSearch = Utils.castView(view, R.id.ibAlbumSearch, "field 'ibAlbumSearch'", ImageView.class);
        albumSearchIconView = view;
        // ButterKnife's debouncing listener suppresses rapid repeated clicks before calling the
        // fragment's handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAlbumSearch();
            }
        });
        // The title text and the icon both call onAlbumSearch, so tapping either one toggles the
        // search bar.
        view = Utils.findRequiredView(source, R.id.tvAlbumSearchTitle, "field 'tvAlbumSearchTitle' and method 'onAlbumSearch'");
        target.tvAlbumSearchTitle = Utils.castView(view, R.id.tvAlbumSearchTitle, "field 'tvAlbumSearchTitle'", TextView.class);
        albumSearchTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAlbumSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.actvAlbumSearch, "field 'actvAlbumSearch' and method 'onAlbumTextChanged'");
        target.actvAlbumSearch = Utils.castView(view, R.id.actvAlbumSearch, "field 'actvAlbumSearch'", AutoCompleteTextView.class);
        searchInputView = view;
        // Only onTextChanged forwards, matching the TEXT_CHANGED callback the fragment declares.
        // The other two callbacks are left empty.
        searchTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onAlbumTextChanged(p0, p1, p2, p3);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        ((TextView) view).addTextChangedListener(searchTextWatcher);
        target.rlAlbumSearch = Utils.findRequiredViewAsType(source, R.id.rlAlbumSearch, "field 'rlAlbumSearch'", RelativeLayout.class);
        // The clear button, llData and llSort have no fragment field; they are looked up only to
        // attach listeners.
        view = Utils.findRequiredView(source, R.id.ibClearSearch, "method 'onClearAlbumSearch'");
        clearSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearAlbumSearch();
            }
        });

        // llData and llSort both call onClickView with the clicked view, which lets the fragment
        // tell them apart by id.
        view = Utils.findRequiredView(source, R.id.llData, "method 'onClickView'");
        folderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.llSort, "method 'onClickView'");
        sortView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });


    }

    /**
     * Clears the fragment's view fields first, then detaches every listener through the saved
     * views, and calls super last. A second call throws because target12 is already null.
     */
    @Override
    public void unbind() {
        VisibleFoldersFragt target = this.target12;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target12 = null;

        target.rvExInSongs = null;
        target.emptyAdView = null;
        target.tvPinFolder = null;
        target.containerSort = null;
        target.bannerAdContainer = null;
        target.ibAlbumSearch = null;
        target.tvAlbumSearchTitle = null;
        target.actvAlbumSearch = null;
        target.rlAlbumSearch = null;

        albumSearchIconView.setOnClickListener(null);
        albumSearchIconView = null;
        albumSearchTitleView.setOnClickListener(null);
        albumSearchTitleView = null;
        ((TextView) searchInputView).removeTextChangedListener(searchTextWatcher);
        searchTextWatcher = null;
        searchInputView = null;
        clearSearchView.setOnClickListener(null);
        clearSearchView = null;
        folderView.setOnClickListener(null);
        folderView = null;
        sortView.setOnClickListener(null);
        sortView = null;

        super.unbind();
    }
}
