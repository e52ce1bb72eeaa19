/*
 * Connects CreativePlayingAct's annotated fields and click handlers to views in its inflated
 * layout, and disconnects them again. The constructor looks up each view by id, casts it to the
 * field's type and assigns it to the target; the close and more buttons also get click listeners
 * that call the activity's handlers. unbind reverses this by nulling every field and removing both
 * listeners, and then delegates to the base binding. A second unbind throws, because the target
 * reference is cleared on the first call.
 */
package com.search.music.ui.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootAct_ViewBinding;

public class CreativePlayingAct_ViewBinding extends RootAct_ViewBinding {
    /**
     * Cleared by unbind; a null value means the bindings are gone.
     */
    private CreativePlayingAct target;
    /**
     * Kept so that unbind can remove the click listener it installed.
     */
    private View closeButtonView;
    private View moreButtonView;

    public CreativePlayingAct_ViewBinding(final CreativePlayingAct target, View view) {
        super(target, view);
        this.target = target;
        target.layoutToolbar = Utils.findRequiredViewAsType(view, R.id.layout_toolbar, "field 'layoutToolbar'", ConstraintLayout.class);
        target.tabQueue = Utils.findRequiredViewAsType(view, R.id.tab_queue, "field 'tabQueue'", TextView.class);
        target.tabSong = Utils.findRequiredViewAsType(view, R.id.tab_song, "field 'tabSong'", TextView.class);
        target.tabLyrics = Utils.findRequiredViewAsType(view, R.id.tab_lyrics, "field 'tabLyrics'", TextView.class);
        target.tabLayout = Utils.findRequiredViewAsType(view, R.id.tab_layout, "field 'tabLayout'", ViewGroup.class);
        // A required lookup throws when the id is missing from the layout, so an absent button
        // fails at bind time rather than on first use.
        View view1 = Utils.findRequiredView(view, R.id.button_close, "field 'btnClose' and method 'onButtonCloseClicked'");
        target.btnClose = Utils.castView(view1, R.id.button_close, "field 'btnClose'", AppCompatImageView.class);
        this.closeButtonView = view1;
        // The debouncing listener drops clicks that arrive in quick succession, so a double tap
        // does not call finish twice.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onButtonCloseClicked();
            }
        });
        View view2 = Utils.findRequiredView(view, R.id.button_more, "field 'btnMore' and method 'onButtonMoreClicked'");
        target.btnMore = Utils.castView(view2, R.id.button_more, "field 'btnMore'", AppCompatImageView.class);
        this.moreButtonView = view2;
        // Passes the clicked view through, because onButtonMoreClicked takes it as a parameter.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clicked) {
                target.onButtonMoreClicked(clicked);
            }
        });
        target.pagerPlayer = Utils.findRequiredViewAsType(view, R.id.pager_player, "field 'pagerPlayer'", ViewPager.class);
        target.mainContainer = Utils.findRequiredViewAsType(view, R.id.main_content, "field 'mainContainer'", ViewGroup.class);
        target.ivBg = Utils.findRequiredViewAsType(view, R.id.ivBg, "field 'ivBg'", ImageView.class);
        target.nativeAdsContainer = Utils.findRequiredViewAsType(view, R.id.native_ad_container, "field 'nativeAdsContainer'", ViewGroup.class);
        target.ivCheckLyric = Utils.findRequiredViewAsType(view, R.id.iv_check_lyric, "field 'ivCheckLyric'", ImageView.class);
        // The list order queue, song, lyrics is what lets the activity index tabs by page
        // position.
        target.tabs = Utils.listFilteringNull(Utils.findRequiredView(view, R.id.tab_queue, "field 'tabs'"),
            Utils.findRequiredView(view, R.id.tab_song, "field 'tabs'"),
            Utils.findRequiredView(view, R.id.tab_lyrics, "field 'tabs'"));
    }

    @Override public void unbind() {
        CreativePlayingAct target = this.target;
        if(target == null) {
            // Guards against a double unbind, since the fields were already cleared on the first
            // call.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.layoutToolbar = null;
            target.tabQueue = null;
            target.tabSong = null;
            target.tabLyrics = null;
            target.tabLayout = null;
            target.btnClose = null;
            target.btnMore = null;
            target.pagerPlayer = null;
            target.mainContainer = null;
            target.ivBg = null;
            target.nativeAdsContainer = null;
            target.ivCheckLyric = null;
            target.tabs = null;
            // Listeners are removed before the references are dropped, so the buttons no longer
            // call into the unbound activity.
            this.closeButtonView.setOnClickListener(null);
            this.closeButtonView = null;
            this.moreButtonView.setOnClickListener(null);
            this.moreButtonView = null;
            super.unbind();
        }
    }
}
