/*
 * Connects PlayerActivity's bound fields and click handlers to its layout. The constructor looks
 * up each required view and casts it to its field type. For the five clickable views it also keeps
 * the view and installs a DebouncingOnClickListener that calls the matching activity method.
 * unbind reverses this once: it nulls the fields, clears the kept views' listeners, then calls the
 * base unbind.
 */
package com.search.music.ui.player;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.base.BaseActivity_ViewBinding;

public class PlayerActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Non-null from construction until unbind; unbind uses null to detect a second call.
     */
    private PlayerActivity target;

    /**
     * These views are kept only so unbind can remove their click listeners.
     */
    private View viewPlayerBack;
    private View viewPlayerTimer;
    private View viewPlayerMore;
    private View viewRemoveAds;
    private View viewPlayerSetting;

    /**
     * The superclass binding runs first. If a required view is missing or has the wrong type,
     * ButterKnife's Utils throws, with a message built from the description string naming the
     * field or method.
     */
    @UiThread
    public PlayerActivity_ViewBinding(final PlayerActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.ivPlayerBackground = Utils.findRequiredViewAsType(source,
                R.id.iv_player_background, "field 'ivPlayerBackground'", AppCompatImageView.class);
        target.pagerPlayer = Utils.findRequiredViewAsType(source, R.id.pager_player,
                "field 'pagerPlayer'", ViewPager.class);
        target.frPlayerControls = Utils.findRequiredViewAsType(source, R.id.fr_player_controls,
                "field 'frPlayerControls'", FrameLayout.class);
        // The more, setting and remove-ads buttons are both fields and click targets, so each is
        // found once, cast into its field and kept for unbinding.
        view = Utils.findRequiredView(source, R.id.ib_player_more, "field 'ibPlayerMore' and " +
                "method 'onShowMoreOptions'");
        target.ibPlayerMore = Utils.castView(view, R.id.ib_player_more, "field 'ibPlayerMore'",
                ImageButton.class);
        viewPlayerMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShowMoreOptions();
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_player_setting_background, "field " +
                "'ibPlayerSetting' and method 'onSetBackground'");
        target.ibPlayerSetting = Utils.castView(view, R.id.ib_player_setting_background,
                "field 'ibPlayerSetting'", ImageButton.class);
        viewPlayerSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSetBackground();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_remove_ads, "field 'iv_remove_ads' and method" +
                " 'onRemoveAdsClick'");
        target.iv_remove_ads = Utils.castView(view, R.id.iv_remove_ads, "field 'iv_remove_ads'",
                ImageView.class);
        viewRemoveAds = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRemoveAdsClick();
            }
        });
        target.ivGiftHome = Utils.findRequiredViewAsType(source, R.id.iv_gift_ads, "field 'ivGiftHome'",
                ImageView.class);
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom,
                "field 'llBannerBottom'", FrameLayout.class);
        target.viewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.view_pager_indicator,
                "field 'viewPagerIndicator'", ViewPagerIndicator.class);
        // The back and timer buttons have no field; only the click listener is set and the view
        // kept.
        view = Utils.findRequiredView(source, R.id.ib_player_back, "method 'onBack'");
        viewPlayerBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_player_timer, "method 'onSetTimer'");
        viewPlayerTimer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSetTimer();
            }
        });
    }

    /**
     * A second call throws IllegalStateException. The target reference is cleared first, then
     * every field, then the click listeners, before the base unbind runs.
     */
    @Override
    public void unbind() {
        PlayerActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivPlayerBackground = null;
        target.pagerPlayer = null;
        target.frPlayerControls = null;
        target.ibPlayerMore = null;
        target.ibPlayerSetting = null;
        target.iv_remove_ads = null;
        target.ivGiftHome = null;
        target.llBannerBottom = null;
        target.viewPagerIndicator = null;

        viewPlayerMore.setOnClickListener(null);
        viewPlayerMore = null;
        viewPlayerSetting.setOnClickListener(null);
        viewPlayerSetting = null;
        viewRemoveAds.setOnClickListener(null);
        viewRemoveAds = null;
        viewPlayerBack.setOnClickListener(null);
        viewPlayerBack = null;
        viewPlayerTimer.setOnClickListener(null);
        viewPlayerTimer = null;

        super.unbind();
    }
}
