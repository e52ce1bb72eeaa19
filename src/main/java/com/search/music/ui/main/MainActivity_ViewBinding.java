/*
 * Binds MainActivity's view fields to the inflated layout after the base binding runs. Each lookup
 * goes through Utils.findRequired*, which fails at once when an id is missing or has the wrong
 * type. It also routes clicks on the loading overlay to fakeClickProgress, and unbind reverses
 * every step.
 */
package com.search.music.ui.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.appbar.AppBarLayout;
import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.base.BaseActivity_ViewBinding;
import com.search.music.ui.custom.smarttablayout.SmartTabLayout;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
    private MainActivity target;
    /**
     * Kept only so unbind can detach the click listener from the overlay.
     */
    private View progressLoadingView;

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mainScreen = Utils.findRequiredView(source, R.id.main_screen, "field 'mainScreen'");
        target.pagerTab = Utils.findRequiredViewAsType(source, R.id.pager_tab, "field 'pagerTab'", SmartTabLayout.class);
        target.pagerMain = Utils.findRequiredViewAsType(source, R.id.pager_main, "field 'pagerMain'", ViewPager.class);
        target.llBannerBottomAdaptive = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom_adaptive, "field 'llBannerBottomAdaptive'", FrameLayout.class);
        target.frPlayerControls = Utils.findRequiredViewAsType(source, R.id.fr_player_controls, "field 'frPlayerControls'", FrameLayout.class);
        target.rlSplash = Utils.findRequiredViewAsType(source, R.id.rl_splash, "field 'rlSplash'", RelativeLayout.class);
        View view;
        // The description names both the field and the method, so a lookup failure reports both
        // uses of this id.
        view = Utils.findRequiredView(source, R.id.progress_loading, "field 'mProgressLoading' and method 'fakeClickProgress'");
        target.mProgressLoading = Utils.castView(view, R.id.progress_loading, "field 'mProgressLoading'", FrameLayout.class);
        progressLoadingView = view;
        // DebouncingOnClickListener swallows rapid repeat clicks before they reach
        // fakeClickProgress.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fakeClickProgress();
            }
        });

        target.fabAddPlaylist = Utils.findRequiredViewAsType(source, R.id.fab_add_playlist, "field 'fabAddPlaylist'", FloatingActionButton.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);

    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind throws instead of silently clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainScreen = null;
        target.pagerTab = null;
        target.pagerMain = null;
        target.llBannerBottomAdaptive = null;
        target.frPlayerControls = null;
        target.rlSplash = null;
        target.mProgressLoading = null;
        target.fabAddPlaylist = null;
        target.appBarLayout = null;

        // The overlay's listener is removed so it no longer refers to the activity; the base class
        // is unbound last.
        progressLoadingView.setOnClickListener(null);
        progressLoadingView = null;

        super.unbind();
    }
}
