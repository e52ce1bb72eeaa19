/*
 * Hosts the main tabbed screen: a ViewPager of fragments under a tab strip, a bottom slot for a
 * native ad, a container for player controls that fills when the playback service connects, and an
 * ad-driven exit flow. onCreate binds views, builds the pager, starts SongLoader when storage
 * access is already granted, registers with EventBus and, 50 ms later, loads the native ad and the
 * exit banner if ads are allowed. A back press that no child fragment consumes tries an
 * interstitial first. If one is shown, a polling Runnable waits for it to close before requestExit
 * runs. onDestroy cancels that polling, unregisters and destroys ad objects.
 */
package com.search.music.ui.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.search.lib.InterstitialAdManager;
import app.resources.AppConfig;
import com.search.music.BaseApplication;
import com.search.music.data.local.prefs.AppPrefs;
import events.EventMessage;
import events.EventType;
import com.search.music.mp3.musicplayer.R;
import com.search.music.pservices.playback.PlaybackListener;
import com.search.music.ui.base.BaseActivity2;
import com.search.music.ui.base.BaseFragment;
import com.search.music.ui.custom.smarttablayout.SmartTabLayout;
import com.search.music.ui.lockscreen.LockScreenUtils;
import com.search.music.utils.AdConstants;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AdViews;
import com.search.music.utils.AppUtils;
import com.search.music.utils.permission.PermissionHelper;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;
import com.utility.UtilsLib;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity2 implements MainView {
    /**
     * Static flag shared by all instances; onCreate sets it to false and onDestroy sets it to
     * true.
     */
    public static boolean isActivityRunning = true;
    @BindView(R.id.main_screen)
    View mainScreen;
    @BindView(R.id.pager_tab)
    SmartTabLayout pagerTab;
    @BindView(R.id.pager_main)
    ViewPager pagerMain;
    @BindView(R.id.app_bar)
    public AppBarLayout appBarLayout;
    @BindView(R.id.progress_loading)
    FrameLayout mProgressLoading;
    @BindView(R.id.fab_add_playlist)
    public FloatingActionButton fabAddPlaylist;
    /**
     * Read in onResume together with the loading overlay's visibility to decide whether
     * updateLoadingView runs again; nothing in this class sets it to true.
     */
    public boolean isProgressShown = false;
    @BindView(R.id.fr_player_controls)
    FrameLayout frPlayerControls;
    /**
     * Written by checkScreenSize; false when the display is at most 420 dp tall.
     */
    public static boolean isLargeScreen = true;
    @BindView(R.id.ll_banner_bottom_adaptive)
    FrameLayout llBannerBottomAdaptive;
    private Context context;
    private PlayerSongView playerSongView;
    private SongLoader songLoader;
    private MainPagerAdapter pagerAdapter;
    @BindView(R.id.rl_splash)
    RelativeLayout rlSplash;
    /**
     * Paused in onPause, resumed in onResume and destroyed in onDestroy, each step only when it is
     * non-null.
     */
    private AdView bannerAdView;
    /**
     * The native ad now on screen; a newer ad destroys and replaces it, and a click destroys it
     * and sets it to null.
     */
    private NativeAd nativeAd;
    NativeAdView nativeAdView;
    /**
     * Created lazily by waitForAdThenExit and set to null by adWaitRunnable once the ad closes, so
     * every later wait starts a fresh Handler.
     */
    private Handler handler;
    // Polls until the interstitial ad is closed, then continues with the exit flow
    private Runnable adWaitRunnable = new Runnable() {
        @Override
        public void run() {
            // The closed flag is reset before exiting, so a later back press does not see a stale
            // "closed" state and skip the wait.
            if (InterstitialAdManager.isAdClosed()) {
                InterstitialAdManager.setAdClosed(false);
                handler.removeCallbacks(adWaitRunnable);
                handler = null;
                requestExit();
            } else {
                // There is no timeout: the check repeats every 100 ms until the flag flips or
                // onDestroy removes the callback.
                handler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Starts the first poll 100 ms after the interstitial is shown; the Runnable then reschedules
     * itself.
     */
    private void waitForAdThenExit() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(adWaitRunnable, 100);
    }

    /**
     * Builds the exit-dialog banner at most once and keeps it in the static
     * AdViews.exitDialogBanner, so it outlives this activity instance. showExitDialog only shows
     * the dialog while this field is non-null.
     */
    private void loadExitBanner() {
        if (!AdUtils.isAdsEnabled(this)) {
            return;
        }
        if (AdViews.exitDialogBanner == null) {
            AdViews.exitDialogBanner = AdUtils.createBannerAd(context, getString(R.string.banner_medium_id_exit_dialog), new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    if (AdViews.exitDialogBanner != null) {
                        AdViews.exitDialogBanner.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (AdViews.exitDialogBanner != null) {
                        AdViews.exitDialogBanner.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdOpened() {
                    // An opened (clicked) banner is destroyed and the static field is cleared.
                    // Later exits then call exitApp directly until loadExitBanner builds a new
                    // banner. The click time is stored through AppUtils.
                    if (AdViews.exitDialogBanner != null) {
                        AdViews.exitDialogBanner.setVisibility(View.GONE);
                        AdViews.exitDialogBanner.destroy();
                        AdViews.exitDialogBanner = null;
                    }
                    AppUtils.saveExitAdClickTime(context, System.currentTimeMillis());
                }
            });
        }
    }

    /**
     * Converts the display height to dp. For example, 1280 px at density 2.0 gives 640 dp, which
     * counts as large, while 800 px at density 2.0 gives 400 dp, which does not. If anything
     * throws, isLargeScreen keeps its previous value, which starts as true.
     */
    private void checkScreenSize() {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = getResources().getDisplayMetrics().density;
            float dpHeight = outMetrics.heightPixels / density;
            if (dpHeight <= 420) {
                isLargeScreen = false;
            } else {
                isLargeScreen = true;
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Casts the fragment at the current index to BaseFragment, so every page the adapter returns
     * must extend it. The call is skipped when AdUtils.canRefreshAds says no.
     */
    private void refreshCurrentPage() {
        if (this.pagerAdapter != null && AdUtils.canRefreshAds(this)) {
            ((BaseFragment) this.pagerAdapter.getFragmentAt(this.pagerMain.getCurrentItem())).onUserVisible();
        }
    }

    /**
     * Used to load Native Ads.
     */
    private void loadNativeAd() {
        String admobAdUnitId = getString(R.string.banner_native);
        // The test unit id replaces the real one whenever AppConfig.useTestAds is set.
        if (AppConfig.useTestAds) {
            admobAdUnitId = getString(R.string.native_test_id);
        }
        AdLoader.Builder builderNativeAd = new AdLoader.Builder(this, admobAdUnitId);
        builderNativeAd.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd2) {
                // An ad that arrives after the activity is gone or is being recreated is destroyed
                // at once instead of being attached. isDestroyed is only queried on API 17 and
                // above.
                boolean isDestroyed = Build.VERSION.SDK_INT >= 17 ? isDestroyed() : false;
                if (isDestroyed || isFinishing() || isChangingConfigurations()) {
                    nativeAd2.destroy();
                    return;
                }
                // Destroys the previous ad before the reference is overwritten, so only one
                // NativeAd is held at a time.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = nativeAd2;
                FrameLayout frameLayout =
                        (FrameLayout) findViewById(R.id.ll_banner_bottom_adaptive);
                nativeAdView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.native_ads_view, null);
                populateNativeAd(nativeAd2, nativeAdView);
                // Whatever the bottom slot held before is removed, so the slot shows exactly one
                // native ad view.
                frameLayout.removeAllViews();
                frameLayout.addView(nativeAdView);
            }
        });
        builderNativeAd.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                String error =
                        String.format("domain: %s, code: %d, message: %s",
                                loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
            }

            @Override
            public void onAdClicked() {
                // After a click the ad view is hidden and its ad is destroyed; the slot stays
                // empty until another load.
                if (nativeAdView != null) {
                    nativeAdView.setVisibility(View.GONE);
                    if (nativeAd != null) {
                        nativeAd.destroy();
                        nativeAd = null;
                    }
                }
                AppUtils.saveNativeAdClickTime(context, System.currentTimeMillis());
            }
        }).build().loadAd(new AdRequest.Builder().build());

    }

    /**
     * Shows DialogExitFragment under the tag "dialogExitApp" only when an exit banner is
     * preloaded; otherwise the app exits directly. Any exception while showing the dialog is
     * swallowed, so the back press then does nothing.
     */
    private void showExitDialog() {
        if (AdViews.exitDialogBanner == null) {
            exitApp();
        } else {
            try {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment prev =
                        getSupportFragmentManager().findFragmentByTag("dialogExitApp");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);
                DialogExitFragment dialogSubDig =
                        DialogExitFragment.newInstance();
                dialogSubDig.show(getSupportFragmentManager(), "dialogExitApp");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Common exit entry point, called directly by onBackPressed and by adWaitRunnable once the
     * interstitial closes.
     */
    public void requestExit() {
        showExitDialog();
    }

    @Override
    public void onBackPressed() {
        // Child fragments get the back press first; exit handling runs only if none of them
        // consumed it.
        boolean isConsume = BaseFragment.anyChildHandlesBack(getSupportFragmentManager());
        if (!isConsume) {
            // When showInterstitial reports that an ad was shown, the exit is deferred until the
            // ad closes; otherwise the exit starts at once.
            if (InterstitialAdManager.showInterstitial(this, 1, AdConstants.interstitialId, getString(com.utility.R.string.app_name))) {
                waitForAdThenExit();
            } else {
                requestExit();
            }
        }
    }

    @Override
    public void onServiceDisconnected() {
        super.onServiceDisconnected();
        // The view is hidden and unregistered but kept, so onServiceConnected can show it again
        // instead of inflating a new one.
        if (playerSongView != null) {
            DebugLog.logd("onServiceDisconnected  gone mPlayerSongView");
            playerSongView.setVisibility(View.GONE);
            removePlaybackListener(playerSongView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1234 posts A_SONG_ADDED_AFTER_CUT only on RESULT_OK. Request code 1002
        // ignores resultCode and checks the overlay permission again.
        if (requestCode == 1234) {
            if (resultCode == Activity.RESULT_OK) {
                EventBus.getDefault().post(new EventMessage(EventType.A_SONG_ADDED_AFTER_CUT));
            }
        }
        if (requestCode == 1002) {
            // On denial, the views refresh, the user is told, the settings fragment is notified
            // and the lock-screen preference is turned off. On grant, the preference is turned on
            // and the lock screen starts.
            if (!RuntimePermissions.checkOverlayPermission(context)) {
                refreshViews();
                UtilsLib.showToast(this, getString(R.string.msg_overlay_permission_denied));
                if (pagerAdapter != null && pagerAdapter.getSettingsFragment() != null) {
                    pagerAdapter.getSettingsFragment().onOverlayPermissionDenied();
                }
                AppPrefs.setLockScreenEnabled(context, false);
            } else {
                if (pagerAdapter != null && pagerAdapter.getSettingsFragment() != null) {
                    pagerAdapter.getSettingsFragment().onOverlayPermissionGranted();
                }
                AppPrefs.setLockScreenEnabled(context, true);
                LockScreenUtils.startLockScreen(getApplicationContext());
            }
        }
    }

    /**
     * Empty handler: because a click listener is bound to the loading overlay, taps on it are
     * consumed instead of reaching the views beneath.
     */
    @OnClick(R.id.progress_loading)
    void fakeClickProgress() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playerSongView != null) {
            playerSongView.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActivityRunning = false;
        DebugLog.logi("TimeCount startMainActivityonCreate: " + System.currentTimeMillis());
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        refreshViews();
        // context must be set before setupViewPager and SongLoader use it below; refreshViews is
        // called once before this point and once after the pager is built.
        context = this;
        checkScreenSize();
        // Fills the application-wide context when BaseApplication has not set it yet.
        if (BaseApplication.appContext == null) {
            BaseApplication.appContext = getApplicationContext();
        }

        if (AdUtils.isAdsEnabled(context)) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        }

        UtilsLib.preventCrashError(getApplicationContext());
        songLoader = new SongLoader(context);
        songLoader.attachView(this);
        setupViewPager(false);
        refreshViews();
        // Loading starts here only if storage access is already granted; onResume retries through
        // songLoader when it is not.
        if (RuntimePermissions.checkAccessStoragePermission(this)) {
            songLoader.checkPermissionAndLoad();
        }
        EventBus.getDefault().register(this);
        // Ad loading is posted 50 ms later rather than run inline in onCreate, and each ad also
        // needs its own AppUtils permission check to pass.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AdUtils.isAdsEnabled(context) && AppUtils.canShowNativeAd(context)) {
                    loadNativeAd();
                }
                if (AdUtils.isAdsEnabled(context) && AppUtils.canShowExitBanner(context)) {
                    loadExitBanner();
                }
            }
        }, 50);

    }

    @Override
    protected void onDestroy() {
        isActivityRunning = true;
        // Removes the pending poll so it cannot call requestExit on a destroyed activity.
        if (handler != null) {
            handler.removeCallbacks(adWaitRunnable);
        }
        EventBus.getDefault().unregister(this);
        songLoader.detachView();
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventType type) {
        // MAIN_TAB_CHANGE rebuilds the whole pager with a force-reload adapter; CHANGE_THEME
        // reapplies the theme to the root view.
        if (type == EventType.MAIN_TAB_CHANGE) {
            setupViewPager(true);
        }
        if (type == EventType.REQUEST_PERMISSION) {
            PermissionHelper.requestPermissions(this);
        }
        if (type == EventType.CHANGE_THEME) {
            applyTheme(mainScreen);
        }
    }

    @Override
    public void onPause() {
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
        // On API 23 and above, if either storage permission is still missing, the check is handed
        // back to songLoader on each resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                songLoader.checkPermissionAndLoad();
            }
        }
        // Refreshes the loading overlay only when it is visible and isProgressShown is set.
        if (mProgressLoading.getVisibility() == View.VISIBLE && isProgressShown) {
            updateLoadingView(mProgressLoading, 1);
        }
        // The keyboard is hidden now and again at 50, 100, 150, 250, 350 and 500 ms, so it is
        // hidden again each time it shows during the first half-second after resume.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        UtilsLib.showOrHideKeyboard(this, false);
        new Handler().postDelayed(() -> UtilsLib.showOrHideKeyboard(MainActivity.this, false), 50);
        new Handler().postDelayed(() -> UtilsLib.showOrHideKeyboard(MainActivity.this, false), 100);
        new Handler().postDelayed(() -> UtilsLib.showOrHideKeyboard(MainActivity.this, false), 150);
        new Handler().postDelayed(() -> UtilsLib.showOrHideKeyboard(MainActivity.this, false), 250);
        new Handler().postDelayed(() -> UtilsLib.showOrHideKeyboard(MainActivity.this, false), 350);
        new Handler().postDelayed(() -> UtilsLib.showOrHideKeyboard(MainActivity.this, false), 500);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        // The first connection creates PlayerSongView and adds it to frPlayerControls. Later
        // connections show the same view again. Both paths re-register it as a playback listener,
        // because onServiceDisconnected removes it.
        if (playerSongView == null) {
            DebugLog.logd("onServiceConnected  init mPlayerSongView");
            playerSongView = new PlayerSongView(context);
            frPlayerControls.addView(playerSongView);
            addPlaybackListener((PlaybackListener) playerSongView);
        } else {
            playerSongView.setVisibility(View.VISIBLE);
            addPlaybackListener((PlaybackListener) playerSongView);
        }
    }


    /**
     * Each call builds a new adapter and attaches it, rebinds the tab strip and reapplies the
     * theme. With an offscreen limit of 6, up to six pages on each side of the current one stay
     * alive.
     */
    public void setupViewPager(boolean isForceReload) {
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), context, isForceReload);
        pagerMain.setAdapter(pagerAdapter);
        pagerMain.setOffscreenPageLimit(6);
        pagerTab.setViewPager(pagerMain);
        applyTheme(mainScreen);
        pagerMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Records the selected index in the inherited currentPage and lets the newly shown
                // page refresh.
                currentPage = position;
                refreshCurrentPage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    @Override
    public void onStoragePermissionDenied() {
        AppUtils.showAlert(context, R.string.lbl_alert_storage_permission_denied);
        // Besides the alert, an indefinite snackbar stays until the user taps Grant, which runs
        // the permission check and load again; its action text is colored yellow.
        final Snackbar snack = Snackbar
                .make(mainScreen, getString(R.string.lbl_permission_storage_denied), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.lbl_grant), view -> songLoader.checkPermissionAndLoad());
        ((TextView) snack.getView().findViewById(com.utility.R.id.snackbar_action)).setTextColor(Color.YELLOW);
        snack.show();
    }

    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        // Asset views are registered on the NativeAdView before setNativeAd, which is called last
        // after every asset is filled.
        adView.setHeadlineView(adView.findViewById(R.id.tv_ad_headline));
        adView.setBodyView(adView.findViewById(R.id.tv_ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.tv_ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.iv_avatar));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            // A missing body or call-to-action is made INVISIBLE, keeping its layout space, while
            // a missing icon below is made GONE.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }
}
