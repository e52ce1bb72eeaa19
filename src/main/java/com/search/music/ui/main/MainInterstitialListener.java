/*
 * Reacts to interstitial ad callbacks for MainAct by writing that activity's ad fields directly.
 * When a load fails, or when an ad loads after the splash has already ended, the listener only
 * records the ad or its absence, and the splash can then finish. When an ad loads while the splash
 * is still up, the listener shows it at once and stores the show time. On close, the flags set
 * earlier decide between two actions: end the splash, or open the player screen that a tap had put
 * off.
 */
package com.search.music.ui.main;

import ads.AdUtil;

import android.content.Intent;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.ui.player.CreativePlayingAct;

public class MainInterstitialListener implements AdUtil.AdCallback {

    public MainAct mainAct;

    public MainInterstitialListener(MainAct mainAct) {
        this.mainAct = mainAct;
    }

    @Override
    public void onAdFailedToLoad() {

        // Callbacks can arrive after the activity starts closing, so each one checks first to
        // avoid changing a dying activity.
        if (mainAct.isDestroyed() || mainAct.isFinishing()) {
            return;
        }

        mainAct.interstitialAd = null;

        if (!mainAct.splashFinished) {
            mainAct.finishSplash();
        }
    }

    @Override
    public void onAdLoaded(final InterstitialAd interstitialAd) {
        if (mainAct.isDestroyed() || mainAct.isFinishing()) {
            return;
        }

        mainAct.interstitialAd = interstitialAd;

        // After the splash, or while paused2 is set, the ad is only kept in mainAct.interstitialAd
        // for a later tap.
        if (mainAct.splashFinished || mainAct.paused2) {
            return;
        }

        // Set before showing, so a later load or failure callback skips the splash handling.
        mainAct.splashFinished = true;

        interstitialAd.show(mainAct);
        PreferenceHelper.setInterstitialAdTime(mainAct.getActivityContext(), System.currentTimeMillis());

        mainAct.adShown = true;
        mainAct.adShownPending = false;

    }

    @Override
    public void onAdClosed() {
        if (!mainAct.isDestroyed() && !mainAct.isFinishing()) {
            mainAct.interstitialAd = null;
            // adShown means the ad covered the splash, so closing it ends the splash.
            // adShownPending means a mini player tap was deferred for the ad.
            if (mainAct.adShown) {
                mainAct.finishSplash();

                mainAct.adShown = false;
            }
            else if (mainAct.adShownPending) {
                Intent intent = new Intent(mainAct.getActivityContext(), CreativePlayingAct.class);
                if (mainAct.showAdAfterBack) {
                    intent.putExtra("EXTRA_QUEUE_PAGE_KEY",0);
                }
                // Request code 12 and the queue-page extra match what MiniPlayerView uses when no
                // ad is loaded.
                mainAct.startActivityForResult(intent,12);

                mainAct.adShownPending = false;
                mainAct.showAdAfterBack = false;
            }
        }
    }
}
