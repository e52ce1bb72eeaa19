/*
 * Connects FolderFragment's annotated fields to the views found by id in its inflated layout, and
 * sends touches on the switch and clicks on the search box to the fragment's methods. The
 * constructor fills the fields after the base binding runs. unbind undoes it in reverse: it clears
 * this level's fields and listeners, then calls the base unbind.
 */
package com.search.music.ui.folder.list;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.base.BaseFragment_ViewBinding;

public class FolderFragment_ViewBinding extends BaseFragment_ViewBinding {
    private FolderFragment target;

    /**
     * The two listener-carrying views are kept so that unbind can remove their listeners.
     */
    private View switchView;
    private View rootView;

    @SuppressLint("ClickableViewAccessibility")
    public FolderFragment_ViewBinding(FolderFragment target, View view) {
        super(target, view);
        this.target = target;

        // Each required lookup throws if the id is missing from the layout or has the wrong type,
        // and the quoted text names the field in that error.
        target.rvFolders = Utils.findRequiredViewAsType(view, R.id.rv_folders, "field 'rvFolders'", RecyclerView.class);
        target.rvRecentFolders = Utils.findRequiredViewAsType(view, R.id.rv_recent_folders, "field 'rvRecentFolders'", RecyclerView.class);
        target.swipeRefreshFolders = Utils.findRequiredViewAsType(view, R.id.swipe_refresh_folders, "field 'swipeRefreshFolders'", SwipeRefreshLayout.class);
        target.ivNoFolders = Utils.findRequiredViewAsType(view, R.id.iv_no_data, "field 'ivNoFolders'", ImageView.class);
        target.llAdsContainerEmptyFolder = Utils.findRequiredViewAsType(view, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyFolder'", LinearLayout.class);
        target.tvNoFolders = Utils.findRequiredViewAsType(view, R.id.tv_no_data, "field 'tvNoFolders'", TextView.class);
        target.frTreeFolder = Utils.findRequiredViewAsType(view, R.id.fr_tree_folder, "field 'frTreeFolder'", FrameLayout.class);
        target.frfolderDetail = Utils.findRequiredViewAsType(view, R.id.fr_folder_details, "field 'frfolderDetail'", FrameLayout.class);

        switchView = Utils.findRequiredView(view, R.id.btn_show_root, "field 'swShowRoot' and method 'switchStatus'");
        target.swShowRoot = Utils.castView(switchView, R.id.btn_show_root, "field 'swShowRoot'", SwitchCompat.class);
        // The fragment's return value is passed through, and switchStatus always returns true, so
        // every touch on the switch is consumed here.
        switchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.switchStatus(Utils.castParam(v, "onTouch", 0, "switchStatus", 0, SwitchCompat.class), event);
            }
        });

        rootView = Utils.findRequiredView(view, R.id.box_search, "field 'rootOnAccess' and method 'fakeClick'");
        target.rootOnAccess = rootView;
        // DebouncingOnClickListener filters rapid repeat clicks before calling doClick.
        rootView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fakeClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        FolderFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // The target is cleared first so that a second unbind hits the check above and throws.
        this.target = null;

        target.rvFolders = null;
        target.rvRecentFolders = null;
        target.swipeRefreshFolders = null;
        target.ivNoFolders = null;
        target.llAdsContainerEmptyFolder = null;
        target.tvNoFolders = null;
        target.frTreeFolder = null;
        target.frfolderDetail = null;
        target.swShowRoot = null;
        target.rootOnAccess = null;

        // The listeners are removed so the views no longer hold references back to the fragment.
        switchView.setOnTouchListener(null);
        switchView = null;
        rootView.setOnClickListener(null);
        rootView = null;
        super.unbind();
    }
}
