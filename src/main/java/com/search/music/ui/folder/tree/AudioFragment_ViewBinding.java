/*
 * Binds AudioFragment's view fields and handlers by hand. The constructor finds each required view
 * by id, casts it to the field's type and sets the listeners that call the fragment's methods,
 * keeping each view that has a listener. unbind nulls the fragment's fields, removes those
 * listeners and then runs the base unbind. Calling unbind a second time throws.
 */
package com.search.music.ui.folder.tree;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.base.BaseFragment_ViewBinding;

public class AudioFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Set in the constructor and cleared by the first unbind. A null value is how unbind detects a
     * repeated call.
     */
    private AudioFragment fragment;

    /**
     * Views that were given listeners, kept so unbind can clear those listeners. viewRootContainer
     * is held only for that purpose, because no fragment field refers to it.
     */
    private View viewShowRoot, viewBackFolder, viewBoxSearch, viewPlMore, viewRootContainer;

    @SuppressLint("ClickableViewAccessibility")
    public AudioFragment_ViewBinding(final AudioFragment target, View view) {
        super(target, view);
        this.fragment = target;
        target.rvFolder = Utils.findRequiredViewAsType(view, R.id.rv_audio, "field 'rvFolder'", RecyclerView.class);

        // findRequiredView fails when the id is not in the layout. The description string names
        // the field and method in that error.
        View findRequiredView = Utils.findRequiredView(view, R.id.btn_show_root, "field 'swShowRoot' and method 'switchStatus'");
        target.swShowRoot = Utils.castView(findRequiredView, R.id.btn_show_root, "field 'swShowRoot'", SwitchCompat.class);
        viewShowRoot = findRequiredView;
        // The listener returns what switchStatus returns. Because that is always true, the
        // switch's own touch handling is bypassed.
        findRequiredView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return target.switchStatus(Utils.castParam(view, "onTouch", 0, "switchStatus", 0, SwitchCompat.class), motionEvent);
            }
        });

        target.swipeRefreshFolders = Utils.findRequiredViewAsType(view, R.id.swipe_refresh_folders, "field 'swipeRefreshFolders'", SwipeRefreshLayout.class);

        View findRequiredView2 = Utils.findRequiredView(view, R.id.iv_back_folder, "field 'iv_back_folder' and method 'backClick'");
        target.iv_back_folder = Utils.castView(findRequiredView2, R.id.iv_back_folder, "field 'iv_back_folder'", ImageView.class);
        viewBackFolder = findRequiredView2;
        // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a
        // fast double tap runs backClick only once.
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.backClick(view);
            }
        });

        target.tvCurrentPath = Utils.findRequiredViewAsType(view, R.id.tv_current_path, "field 'tvCurrentPath'", TextView.class);
        target.rlCurrentPath = Utils.findRequiredViewAsType(view, R.id.rl_current_path, "field 'rlCurrentPath'", RelativeLayout.class);

        target.ivSongNoSong = Utils.findRequiredViewAsType(view, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
        target.tvSongNoSong = Utils.findRequiredViewAsType(view, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
        target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(view, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);

        // box_search is stored in the plain View field rootOnAccess, so no cast is needed.
        View findRequiredView3 = Utils.findRequiredView(view, R.id.box_search, "field 'rootOnAccess' and method 'fakeClick'");
        target.rootOnAccess = findRequiredView3;
        viewBoxSearch = findRequiredView3;
        findRequiredView3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.fakeClick(view);
            }
        });

        View findRequiredView4 = Utils.findRequiredView(view, R.id.ib_pl_detail_more, "field 'ivPlMore' and method 'onShowAlbumContextMenu'");
        target.ivPlMore = Utils.castView(findRequiredView4, R.id.ib_pl_detail_more, "field 'ivPlMore'", ImageView.class);
        viewPlMore = findRequiredView4;
        findRequiredView4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onShowAlbumContextMenu();
            }
        });
        // root_container gets only the click handler and no field on the fragment.
        View findRequiredView5 = Utils.findRequiredView(view, R.id.root_container, "method 'fakeClick'");
        viewRootContainer = findRequiredView5;
        findRequiredView5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.fakeClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        AudioFragment storageFragment = this.fragment;
        // The fragment's view fields are nulled and the listeners removed, so neither side keeps
        // the other's views alive after the view is destroyed.
        if (storageFragment != null) {
            this.fragment = null;
            storageFragment.rvFolder = null;
            storageFragment.swShowRoot = null;
            storageFragment.swipeRefreshFolders = null;
            storageFragment.iv_back_folder = null;
            storageFragment.tvCurrentPath = null;
            storageFragment.rlCurrentPath = null;
            storageFragment.ivSongNoSong = null;
            storageFragment.tvSongNoSong = null;
            storageFragment.llAdsContainerEmptySong = null;
            storageFragment.rootOnAccess = null;
            storageFragment.ivPlMore = null;
            this.viewShowRoot.setOnTouchListener(null);
            this.viewShowRoot = null;
            this.viewBackFolder.setOnClickListener(null);
            this.viewBackFolder = null;
            this.viewBoxSearch.setOnClickListener(null);
            this.viewBoxSearch = null;
            this.viewPlMore.setOnClickListener(null);
            this.viewPlMore = null;
            this.viewRootContainer.setOnClickListener(null);
            this.viewRootContainer = null;
            // Base class bindings are cleared last, after this class's own.
            super.unbind();
            return;
        }
        // Reached only when fragment is already null, which happens on a second unbind.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
