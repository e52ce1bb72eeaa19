/*
 * Shows a screen saying the service has stopped. Its button simply goes back, and a bottom banner
 * ad can appear when the gates allow. The banner is requested once in onCreate, and the activity's
 * pause, resume and destroy calls are passed on to it when it exists.
 */
package com.search.music.ui.main;

import ads.AdUnitIds;
import ads.AdUtil;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.search.music.R;
import com.search.music.ui.base.RootAct;
import com.utility.UtilsLib;


public class ServiceStopInformAct extends RootAct {

    @BindView(R.id.container)
    View container;

    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;

    AdView bannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_stop);
        ButterKnife.bind(this);
        this.updateTheme(this.container);

        this.loadBannerAd(AdUnitIds.adUnitId18, this);
    }

    /**
     * Returns without a banner unless all five checks pass in order: the screen fits ads, ads are
     * enabled, the network is connected, native ads are not in use, and adsLoaded is set. If any
     * check fails, bannerAd stays null and the lifecycle methods skip it.
     */
    private void loadBannerAd(String adUnitId, Context context) {

        if (!MainAct.screenFitsAds) {
            return;
        }

        if (!AdUtil.isAdEnabled(this.getActivityContext())) {
            return;
        }

        if (!UtilsLib.isNetworkConnect(context)) {
            return;
        }

        if (AdUtil.nativeAdsEnabled) {
            return;
        }

        if (!AdUtil.adsLoaded) {
            return;
        }

        // Removes an earlier banner from its parent before a new one is created.
        if (bannerAd != null && bannerAd.getParent() != null) {
            ((ViewGroup) bannerAd.getParent()).removeView(bannerAd);
        }

        bannerAd = AdUtil.createAdaptiveBanner(context, adUnitId, new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load hides the banner, and any exception from doing so is swallowed.
                try {
                    super.onAdFailedToLoad(loadAdError);
                    if (bannerAd != null) {
                        bannerAd.setVisibility(View.GONE);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (bannerAd != null) {
                    bannerAd.setVisibility(View.VISIBLE);
                }
            }
        });
        // showAd places the banner in llBannerBottom, and it becomes visible once onAdLoaded runs.
        AdUtil.showAd(this.getActivityContext(), llBannerBottom, bannerAd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerAd != null) {
            bannerAd.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    @OnClick(R.id.tv_recreate)
    public void onClickRecreate() {
        // Despite its name, the tv_recreate button only performs a back press.
        this.onBackPressed();


    }
}
