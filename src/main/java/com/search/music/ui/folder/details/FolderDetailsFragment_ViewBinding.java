/*
 * Binds FolderDetailsFragment's view fields and four click handlers to its inflated layout. Views
 * that carry listeners are kept in fields so unbind can remove those listeners. Every handler uses
 * DebouncingOnClickListener, which ignores clicks that follow too quickly after another bound
 * click, so a double tap does not run an action twice.
 */
package com.search.music.ui.folder.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.base.BaseFragment_ViewBinding;

public class FolderDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
    private FolderDetailsFragment target;
    private View moreView;
    private View sortView;
    private View backView;
    private View rootView;

    public FolderDetailsFragment_ViewBinding(final FolderDetailsFragment target, View view) {
        super(target, view);
        this.target = target;
        target.tvFolderDetailTitle = Utils.findRequiredViewAsType(view, R.id.tv_folder_detail_title, "field 'tvFolderDetailTitle'", TextView.class);
        target.rvFolderDetail = Utils.findRequiredViewAsType(view, R.id.rv_folder_detail, "field 'rvFolderDetail'", RecyclerView.class);
        target.swipeRefreshFolderDetail = Utils.findRequiredViewAsType(view, R.id.swipe_refresh_folder_detail, "field 'swipeRefreshFolderDetail'", SwipeRefreshLayout.class);
        target.llBannerBottom = Utils.findRequiredViewAsType(view, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
        // The more button is both a field and a click target. It is looked up once as a plain
        // View, then cast for the field and kept for unbind.
        View view2 = Utils.findRequiredView(view, R.id.ib_pl_detail_more, "field 'ivPlMore' and method 'onShowAlbumContextMenu'");
        target.ivPlMore = Utils.castView(view2, R.id.ib_pl_detail_more, "field 'ivPlMore'", ImageView.class);
        this.moreView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onShowAlbumContextMenu();
            }
        });
        // The sort button is passed on to sortListSong because the sort menu is anchored to it.
        View view3 = Utils.findRequiredView(view, R.id.btn_sort_list, "method 'sortListSong'");
        this.sortView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.sortListSong(p0);
            }
        });
        View view4 = Utils.findRequiredView(view, R.id.ib_folder_detail_back, "method 'onBack'");
        this.backView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onBack();
            }
        });
        // The root container gets a listener only to call the empty fakeClick handler.
        View view5 = Utils.findRequiredView(view, R.id.root_container, "method 'fakeClick'");
        this.rootView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.fakeClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws because target is already null. Nulling the fields and removing
        // each listener drops the anonymous listeners, which capture target, so the views no
        // longer reach the fragment. The base class unbinds last.
        FolderDetailsFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.tvFolderDetailTitle = null;
            target.rvFolderDetail = null;
            target.swipeRefreshFolderDetail = null;
            target.llBannerBottom = null;
            target.ivPlMore = null;
            this.moreView.setOnClickListener(null);
            this.moreView = null;
            this.sortView.setOnClickListener(null);
            this.sortView = null;
            this.backView.setOnClickListener(null);
            this.backView = null;
            this.rootView.setOnClickListener(null);
            this.rootView = null;
            super.unbind();
        }
    }
}
