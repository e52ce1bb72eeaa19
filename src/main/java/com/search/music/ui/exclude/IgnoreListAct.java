/*
 * Hosts the excluded-items screen: onCreate inflates the layout, binds views, places an
 * IgnoreFragt in the hidden fragment container, then sets up a bottom banner ad and the toolbar
 * back button. A back stack listener hides that container while a VisibleFoldersFragt sits in the
 * visible container, so the two screens do not show at once. The banner AdView follows the
 * activity through pause, resume and destroy. On destroy a SONG_LIST_CHANGED event goes out on the
 * default EventBus if songListChanged was set to true in the meantime.
 */
package com.search.music.ui.exclude;

import org.greenrobot.eventbus.EventBus;
import ads.AdUnitIds;
import ads.AdUtil;
import ads.FragmentUtil;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.search.music.R;
import com.search.music.ui.base.RootAct;
import com.search.music.ui.exclude.item.exclude.IgnoreFragt;
import com.search.music.ui.exclude.item.include.VisibleFoldersFragt;
import com.search.music.ui.main.MainAct;

import events.EventMessage;
import events.EventType;

public class IgnoreListAct extends RootAct {

    /**
     * Public flag that other code may raise while this screen is open; onCreate resets it to false
     * and onDestroy reads it to decide whether to post SONG_LIST_CHANGED.
     */
    public boolean songListChanged = false;

    @BindView(R.id.ll_banner_bottom)
    FrameLayout llBannerBottom;

    @BindView(R.id.container)
    View container;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.hidden_frag_container)
    ViewGroup hiddenFragContainer;

    /**
     * Current banner view, replaced on each load and destroyed and nulled in onDestroy; pause and
     * resume null-check it because a banner may never be created.
     */
    AdView adView;
    /**
     * Set back to zero whenever a banner loads.
     */
    int adFailureCount = 0;

    @Override
    public void onResumeHook() {
        // nothing here
    }

    private void setupFragments() {
        toolbar.setTitle(getString(R.string.excluded));
        updateTheme(container);

        // The base list goes into hidden_frag_container under the tag FOLDER_EXCLUDE; IgnoreFragt
        // later opens the folders screen the same way, but with true and into
        // visible_frag_container.
        FragmentUtil.replaceFragment(IgnoreFragt.newInstance(),
                false, "FOLDER_EXCLUDE", getSupportFragmentManager(), R.id.hidden_frag_container);

        // Registered after the first fragment is placed, so each later back stack change rechecks
        // which container should be visible.
        getSupportFragmentManager().addOnBackStackChangedListener(this::updateContainerVisibility);
    }

    protected void initBannerAd() {

        // Both the screen-size flag and the ad check must pass; otherwise any views left in the
        // banner slot are removed so no empty ad space stays.
        if (MainAct.screenFitsAds && AdUtil.isAdEnabled(this)) {
            loadBannerAd(AdUnitIds.adUnitId11, getActivityContext());
        } else {
            if (llBannerBottom != null) {
                llBannerBottom.removeAllViews();
            }
        }

    }

    private void loadBannerAd(String adUnitId, Context context) {
        // A banner is only built when native ads are off and ads are marked loaded, on top of the
        // same two checks as initBannerAd.
        if (!AdUtil.nativeAdsEnabled
                && AdUtil.adsLoaded
                && MainAct.screenFitsAds
                && AdUtil.isAdEnabled(getActivityContext())) {

            // The previous banner is detached from its parent before a new one replaces it, so the
            // old view does not linger in the layout.
            if (adView != null && adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }

            adView = AdUtil.createBanner(this, adUnitId, new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // A failed load clears the banner slot and hides the view; any
                            // exception thrown here is swallowed.
                            try {
                                super.onAdFailedToLoad(loadAdError);
                                if (llBannerBottom != null) {
                                    llBannerBottom.removeAllViews();
                                }
                                if (adView != null)
                                    adView.setVisibility(View.GONE);
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            if (adView != null) {
                                adView.setVisibility(View.VISIBLE);
                            }
                            // The view is made visible before AdUtil.showAd places it into
                            // llBannerBottom.
                            AdUtil.showAd(getActivityContext(), llBannerBottom, adView);
                            adFailureCount = 0;
                        }
                    }
            );
        }
    }

    private void setupNavigationClick() {
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);
    }

    private void onNavigationClicked(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragt_ignore_list);
        ButterKnife.bind(this);

        songListChanged = false;

        setupFragments();
        initBannerAd();
        setupNavigationClick();

        onResumeHook();
    }

    @Override
    protected void onDestroy() {
        // The event is posted once, when the screen closes, before the banner is destroyed and
        // super runs.
        if (songListChanged) {
            EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
        }
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    /**
     * Lets hosted fragments set the toolbar title; IgnoreFragt calls it when it sets up its list.
     */
    public void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    // Hides the excluded list while the visible folders screen is on top.
    private void updateContainerVisibility() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.visible_frag_container);
        if (fragment instanceof VisibleFoldersFragt) {
            hiddenFragContainer.setVisibility(View.GONE);
        } else {
            // With no VisibleFoldersFragt on top, the container is shown again only while it still
            // holds an IgnoreFragt; otherwise its visibility is left unchanged.
            fragment = getSupportFragmentManager().findFragmentById(R.id.hidden_frag_container);
            if (fragment instanceof IgnoreFragt) {
                hiddenFragContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}
