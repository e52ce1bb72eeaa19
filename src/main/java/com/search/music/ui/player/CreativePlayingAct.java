/*
 * Player screen: a three-page pager for queue, song and lyrics kept in step with three tab views,
 * a toolbar with close and more buttons, and an optional banner ad below. onCreate binds views,
 * applies playback extras from the intent, pins the pager under the toolbar, and opens the pager
 * on the saved page or an intent-requested page, defaulting to the song page. Every page change
 * goes through onPageSelected, which updates tab highlight and marquee, pagePosition and fragment
 * visibility. Playback callbacks show shuffle and repeat toasts, close the screen when the queue
 * empties, and record the service connection so listeners added later still get onConnected.
 * onDestroy releases ads, pending handler posts and the EventBus registration.
 */
package com.search.music.ui.player;

import ads.AdUnitIds;
import ads.AdUtil;
import ads.MusicUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.browser.base.InflatableFragment;
import app.browser.base.LoadableView;
import app.browser.base.PlayerActivity;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.search.music.R;
import com.search.music.data.models.Song;
import com.search.music.helper.TagWriteHelper;
import com.search.music.services.music.MusicPlayer;
import com.search.music.services.music.PlaybackParams;
import com.search.music.ui.base.RootAct;
import com.search.music.ui.base.RootFrg;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.player.fragments.queue.QueueListFragment;
import com.search.music.ui.player.player_theme_manager.PlayingLayoutConfigAct;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import menuitems.DialogItemFactory;

import events.EventType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pager.PlayerPagerAdapter;

import player.callback.PlaybackListener;

import app.playlist.AddToPlaylistHelper;

import app.songmenu.SongMenu;

public class CreativePlayingAct extends PlayerActivity implements LoadableView {
    /**
     * Static, so it is shared by every instance; onResume sets it true, while onCreate, onPause
     * and onDestroy set it false.
     */
    public static boolean isResumed = false;
    public boolean isActive;
    @BindView(R.id.button_close) AppCompatImageView btnClose;
    @BindView(R.id.button_more) AppCompatImageView btnMore;
    @BindView(R.id.ivBg) ImageView ivBg;
    @BindView(R.id.iv_check_lyric) ImageView ivCheckLyric;
    @BindView(R.id.layout_toolbar) ConstraintLayout layoutToolbar;
    @BindView(R.id.main_content) ViewGroup mainContainer;
    /**
     * The list order queue, song, lyrics must match page indices 0, 1, 2, because setupPager and
     * onPageSelected index it by page position.
     */
    @BindViews({R.id.tab_queue, R.id.tab_song, R.id.tab_lyrics}) List<View> tabs;
    @BindView(R.id.tab_lyrics) TextView tabLyrics;
    @BindView(R.id.tab_layout) ViewGroup tabLayout;
    @BindView(R.id.pager_player) ViewPager pagerPlayer;
    @BindView(R.id.native_ad_container) ViewGroup nativeAdsContainer;
    @BindView(R.id.tab_queue) TextView tabQueue;
    @BindView(R.id.tab_song) TextView tabSong;

    private PlayerPagerAdapter pagerAdapter;
    private TagWriteHelper activityResultHelper;
    private Context activityContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * When true, onDestroy drops its reference to nativeAd without destroying it.
     */
    boolean keepNativeAd = false;
    /**
     * Limits the interstitial to one showing per instance: after it is set, the next back press
     * takes the normal path.
     */
    boolean interstitialShown = false;
    /**
     * Set by onConnected and read by addListener to replay the connected callback.
     */
    boolean serviceConnected = false;
    /**
     * Index of the page on screen, written by onPageSelected and read by
     * refreshFragmentVisibility.
     */
    private int pagePosition = 0;

    public NativeAd nativeAd = null;
    public AdView adView;
    AdView bannerAdView;
    InterstitialAd interstitialAd = null;
    int adLoadCount = 0;
    /**
     * Becomes true on the first successful banner load; while it stays false, a load failure
     * clears the ad container, but after a success a later failure leaves the shown banner in
     * place. onDestroy resets it.
     */
    private boolean adLoaded = false;
    int adRetryCount = 0;

    /**
     * Resolves the theme's borderless ripple attribute to a drawable resource id and uses it as
     * the pressed background for the tab bar and both toolbar buttons.
     */
    private void applyTabBackgrounds() {
        TypedValue outValue = new TypedValue();
        getActivityContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
        tabLayout.setBackgroundResource(outValue.resourceId);
        btnClose.setBackgroundResource(outValue.resourceId);
        btnMore.setBackgroundResource(outValue.resourceId);
    }

    private void loadBannerAd(String adUnitId, Context context) {
        // Does nothing when native ads are on, ads are not ready, the screen is too small, or ads
        // are disabled for this user.
        if(AdUtil.nativeAdsEnabled || !AdUtil.adsLoaded || !MainAct.screenFitsAds || !AdUtil.isAdEnabled(getActivityContext())) {
            return;
        }
        
        // Detaches any earlier banner from its parent first, so a view is never attached to two
        // parents when a new banner replaces it.
        if(bannerAdView != null && bannerAdView.getParent() != null) {
            ((ViewGroup)bannerAdView.getParent()).removeView(bannerAdView);
        }
        
        bannerAdView = AdUtil.createBanner(this, adUnitId, new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                try {
                    super.onAdFailedToLoad(errorCode);
                    if(!adLoaded) {
                        // Both views are null-checked because onDestroy nulls nativeAdsContainer
                        // and bannerAdView and a load result can arrive after that.
                        if(nativeAdsContainer != null) {
                            nativeAdsContainer.removeAllViews();
                        }
                        if(bannerAdView != null) {
                            bannerAdView.setVisibility(View.GONE);
                        }
                    }
                } catch(Exception ignored) {
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLoaded = true;
                
                if(bannerAdView != null) {
                    bannerAdView.setVisibility(View.VISIBLE);
                }
                // Places the loaded banner into the container and resets the retry counter.
                AdUtil.showAd(getActivityContext(), nativeAdsContainer, bannerAdView);
                adRetryCount = 0;
            }
        });
    }

    /**
     * initPageIndex must be 0, 1 or 2, since it indexes tabs directly. On a fresh start the
     * adapter is attached here; on restore it is attached later by onRestoreInstanceState.
     */
    private void setupPager(int initPageIndex, Bundle savedInstanceState) {
        tabs.get(initPageIndex).setSelected(true);
        for(View tab : tabs) {
            tab.setOnClickListener(this::onTabClicked);
        }
        pagerAdapter = new PlayerPagerAdapter(getSupportFragmentManager());
        if(savedInstanceState == null) {
            pagerPlayer.setAdapter(pagerAdapter);
        }
        // Keeps up to three pages on each side of the current one attached, so switching tabs does
        // not recreate page fragments.
        pagerPlayer.setOffscreenPageLimit(3);
        pagerPlayer.setCurrentItem(initPageIndex, false);

        final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override public void onPageScrollStateChanged(int state) {
            }

            // Keeps tab highlight, marquee, pagePosition and fragment visibility in step with the
            // shown page.
            @Override public void onPageSelected(int position) {
                clearTabSelection();
                updateTabEllipsize(position);
                tabs.get(position).setSelected(true);
                pagePosition = position;
                refreshFragmentVisibility();
            }
        };

        pagerPlayer.addOnPageChangeListener(pageListener);
        if(savedInstanceState == null) {
            // ViewPager does not report the initial page to a listener added afterwards, so the
            // callback is run by hand to sync tabs and fragment visibility.
            pageListener.onPageSelected(pagerPlayer.getCurrentItem());
        } else {
            Log.d("RestoreActivity", "savedInstanceState!=null");

            // On restore the call is posted with a 50 ms delay so that it runs after
            // onRestoreInstanceState has attached the adapter.
            pagerPlayer.postDelayed(new Runnable() {
                @Override public void run() {
                    pageListener.onPageSelected(pagerPlayer.getCurrentItem());
                }
            }, 50);
        }
    }

    private void showSongPage() {
        if(pagerPlayer != null) {
            pagerPlayer.setCurrentItem(1);
        }
    }

    private void showQueuePage() {
        if(pagerPlayer != null) {
            pagerPlayer.setCurrentItem(0);
        }
    }

    /**
     * Maps the tapped tab to page 2, 1 or 0, guarded by the pager's attached child count rather
     * than the adapter count; with three children attached, the lyrics tab moves to page 2. If the
     * guard fails, the tab stays highlighted but the page does not change.
     */
    private void onTabClicked(View view) {
        clearTabSelection();
        view.setSelected(true);
        
        if(view.getId() == R.id.tab_lyrics && pagerPlayer.getChildCount() > 2) {
            pagerPlayer.setCurrentItem(2);
        } else if(view.getId() == R.id.tab_song && pagerPlayer.getChildCount() > 1) {
            pagerPlayer.setCurrentItem(1);
        } else if(view.getId() == R.id.tab_queue && pagerPlayer.getChildCount() > 0) {
            pagerPlayer.setCurrentItem(0);
        }
    }

    private void onMoreMenuItemSelected(int menuId) {
        // Id 100 is the shape-of-image item built in onButtonMoreClicked; any id not listed here
        // is ignored.
        if(menuId == 102) {
            MusicUtils.openEqualizer(getActivityContext());
        } else if(menuId == 100) {
            ActivityShapeOfImage.start(this);
        } else if(menuId == 15) {
            openLayoutConfig();
        } else if(menuId == 16) {
            VolumeAndSpeedDialog.showVolumeAndSpeed(this);
        } else if(menuId == 17) {
            MusicUtils.showSleepTimerDialog(this);
        }
    }

    private void clearTabSelection() {
        for(View tab : tabs) {
            tab.setSelected(false);
        }
    }

    /**
     * Only the current page's tab scrolls as a marquee and the other two end with an ellipsis; any
     * position other than 0 or 1 is treated as the lyrics page.
     */
    private void updateTabEllipsize(int position) {
        if(position == 0) {
            setMarqueeEllipsize(tabQueue);
            tabSong.setEllipsize(TextUtils.TruncateAt.END);
            tabLyrics.setEllipsize(TextUtils.TruncateAt.END);
        } else if(position == 1) {
            tabQueue.setEllipsize(TextUtils.TruncateAt.END);
            setMarqueeEllipsize(tabSong);
            tabLyrics.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            tabQueue.setEllipsize(TextUtils.TruncateAt.END);
            tabSong.setEllipsize(TextUtils.TruncateAt.END);
            setMarqueeEllipsize(tabLyrics);
        }
    }

    /**
     * A marquee runs only on single-line text and only while the view is selected, which
     * onPageSelected provides; a repeat limit of -1 scrolls forever.
     */
    private void setMarqueeEllipsize(TextView textView) {
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setSingleLine(true);
        textView.setMarqueeRepeatLimit(-1);
    }

    private void setupToolbarConstraints() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone((ConstraintLayout) mainContainer);
        // 3 and 4 are ConstraintSet.TOP and BOTTOM, so the pager's top is pinned to the toolbar's
        // bottom. The casts require mainContainer to be a ConstraintLayout.
        constraintSet.connect(pagerPlayer.getId(), 3, layoutToolbar.getId(), 4);
        constraintSet.applyTo((ConstraintLayout) mainContainer);
    }

    private void showShuffleModeToast() {
        int modeResId = MusicPlayer.isShuffleOn() ? R.string.shuffle_mode_on : R.string.shuffle_mode_off;
        UtilsLib.showToast(activityContext, modeResId);
    }

    private void handleIntentExtras() {
        Intent intent = getIntent();
        if(intent != null) {
            // If both flags are set, continuing the current song wins and shuffle-all is not run.
            if(intent.getBooleanExtra("EXTRA_CONTINUE_PLAY_SONG", false)) {
                MusicPlayer.startPlaybackOrLoadSongs();
            } else if(intent.getBooleanExtra("EXTRA_SHUFFLE_ALL_AND_PLAY_SONG", false)) {
                MusicPlayer.playAllSongs(activityContext);
            }
        }
    }

    /**
     * Sets the continue flag, so handleIntentExtras resumes playback when the screen opens.
     */
    public static void launch(Context context) {
        Intent playerIntent = new Intent(context, CreativePlayingAct.class);
        playerIntent.putExtra("EXTRA_CONTINUE_PLAY_SONG", true);
        context.startActivity(playerIntent);
    }

    @Override
    public void onShuffleModeChanged(PlaybackParams playbackParams) {
        super.onShuffleModeChanged(playbackParams);
        showShuffleModeToast();
    }

    public void showRepeatModeToast() {
        // Mode 1 maps to repeat all, 2 to repeat one, and any other value to repeat off.
        int mode = MusicPlayer.getRepeatMode();
        int modeResId;
        if(mode == 1) {
            modeResId = R.string.repeat_mode_all;
        } else if(mode == 2) {
            modeResId = R.string.repeat_mode_one;
        } else {
            modeResId = R.string.repeat_mode_off;
        }
        UtilsLib.showToast(activityContext, modeResId);
    }

    /**
     * True only when the back stack is non-empty and the last fragment in the manager's list is a
     * RootFrg that is not an InflatableFragment, which means something covers the pager pages.
     */
    public boolean hasTopRootFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if(!MusicUtils.isCollectionEmpty(fragments) && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            Fragment topFragment = fragments.get(fragments.size() - 1);
            return topFragment instanceof RootFrg && !(topFragment instanceof InflatableFragment);
        }
        return false;
    }

    /**
     * The switch to page 1 is posted to the main handler rather than done inline; onDestroy clears
     * that handler, so a switch still pending at that point is dropped.
     */
    public void navigateToSongPage() {
        if(pagerPlayer != null && pagerAdapter != null && pagerAdapter.getCount() > 1) {
            mainHandler.post(this::showSongPage);
        }
    }

    public void navigateToQueuePage() {
        if(pagerPlayer != null && pagerAdapter != null && pagerAdapter.getCount() > 0) {
            mainHandler.post(this::showQueuePage);
        }
    }

    /**
     * Returns 0 while the toolbar is unbound, and also before it has been laid out.
     */
    public int getToolbarHeight() {
        return layoutToolbar == null ? 0 : layoutToolbar.getHeight();
    }

    public void onLayoutReady() {
    }

    /**
     * Skipped while a root fragment is on top. Otherwise only the page at pagePosition is marked
     * user-visible.
     */
    public void refreshFragmentVisibility() {
        // Only the InflatableFragment at pagePosition gets setUserVisible(true). For example, with
        // pagePosition 1, page 1 becomes visible and pages 0 and 2 become hidden.
        if(hasTopRootFragment() || pagerPlayer == null || pagerAdapter == null) {
            return;
        }
        for(int i = 0; i < pagerAdapter.getCount(); ++i) {
            Fragment fragment = pagerAdapter.getItem(i);
            if(fragment instanceof InflatableFragment) {
                ((InflatableFragment)fragment).setUserVisible(i == pagePosition);
            }
        }
    }

    public void openLayoutConfig() {
        startActivity(new Intent(this, PlayingLayoutConfigAct.class));
    }

    public void addToPlaylist(View view) {
        RootAct activity = (RootAct)activityContext;
        // Opens the add-to-playlist dialog for the song currently playing, using the activity's
        // disposables for its background work.
        new AddToPlaylistHelper(activity, disposables).showAddSongsDialog(MusicPlayer.getCurrentSong());
    }

    public void setLyricCheckVisible(boolean visible) {
        if(ivCheckLyric != null) {
            // INVISIBLE keeps the icon's layout space, so the surrounding views do not shift when
            // it toggles.
            ivCheckLyric.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void onPlaylistUpdated() {
    }

    public void onSongInfoUpdated() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 is forwarded to TagWriteHelper; all other results are handled by
        // the superclass alone.
        if(requestCode == 10) {
            if(activityResultHelper != null) {
                activityResultHelper.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press shows the interstitial when one is loaded and ads are enabled, and
        // stores the time it was shown; a later press goes back normally.
        if(!interstitialShown && interstitialAd != null && AdUtil.isAdEnabled(this) && interstitialAd != null) {
            interstitialAd.show(this);
            MusicUtils.saveInterstitialTime(activityContext, System.currentTimeMillis());
            interstitialShown = true;
        } else if(!isFinishing() || !isDestroyed()) {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.button_close) public void onButtonCloseClicked() {
        finish();
    }

    @OnClick(R.id.button_more) public void onButtonMoreClicked(View view) {
        // Page 0 is the queue, so the current fragment is cast to QueueListFragment; this relies
        // on the adapter placing the queue first.
        if(pagerPlayer.getCurrentItem() == 0) {
            if(pagerAdapter != null && pagerAdapter.getCount() > 0 && pagerAdapter.getCurrentFragment() != null) {
                ((QueueListFragment) pagerAdapter.getCurrentFragment()).showQueueOptions();
            }
        } else {
            SongMenu songMenu = new SongMenu(this, disposables);
            // The order in which items are added is the order shown in the menu; taps are routed
            // to onMoreMenuItemSelected.
            List menuItems = new ArrayList<>();
            menuItems.add(songMenu.createBlacklistItem(activityContext));
            menuItems.add(songMenu.createChangeCoverItem(activityContext));
            menuItems.add(songMenu.createSetRingtoneItem(activityContext));
            menuItems.add(DialogItemFactory.createItem(100,
                getString(R.string.shape_of_image), R.drawable.ic_shape_image));
            menuItems.add(songMenu.createDeleteItem(activityContext));
            Song currentSong = MusicPlayer.getCurrentSong();
            songMenu.setListener(this::onMoreMenuItemSelected);
            songMenu.showMenu(currentSong, menuItems);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        long startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        System.currentTimeMillis();
        
        // EventBus throws when an object registers twice, so registration is guarded.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        
        setContentView(R.layout.activity_creative_playing);

        // activityContext must be set before handleIntentExtras and TagWriteHelper, which both use
        // it.
        activityContext = this;
        isResumed = false;
        // Views must be bound before updateTheme, the constraint setup and the pager setup below,
        // which all read bound fields.
        ButterKnife.bind(this);
        handleIntentExtras();

        updateTheme(mainContainer);
        activityResultHelper = new TagWriteHelper(activityContext);
        setupToolbarConstraints();
        // Raises the toolbar in its parent's drawing order so the pager does not draw over it.
        layoutToolbar.bringToFront();
        applyTabBackgrounds();

        if(savedInstanceState != null) {
            // The page saved in onSaveInstanceState takes priority over the intent extra; both
            // fall back to page 1, the song page.
            setupPager(savedInstanceState.getInt("position", 1), savedInstanceState);
        } else {
            Bundle extras = getIntent().getExtras();
            setupPager(extras != null ? extras.getInt("EXTRA_QUEUE_PAGE_KEY", 1) : 1, savedInstanceState);
        }

        if(MainAct.screenFitsAds && AdUtil.isAdEnabled(this)) {
            loadBannerAd(AdUnitIds.adUnitId14, this);
        } else if(nativeAdsContainer != null) {
            // With ads off, the container is emptied so no stale ad view stays on screen.
            nativeAdsContainer.removeAllViews();
        }
        tabQueue.setMaxLines(1);
        tabSong.setMaxLines(1);
        tabLyrics.setMaxLines(1);
        long finalEndTime = System.currentTimeMillis();
        Log.d("PlayingActonCreate", "onCreate time(ms) super : " + (finalEndTime - startTime));
    }

    @Override protected void onDestroy() {
        if(adView != null) {
            adView.destroy();
            adView = null;
        }
        adLoaded = false;
        if(bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
        }
        if(mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        // Nulled so that ad callbacks arriving after destruction skip the container through their
        // null checks.
        nativeAdsContainer = null;
        if(nativeAd != null) {
            if(!keepNativeAd) {
                nativeAd.destroy();
            }
            nativeAd = null;
        }
        // Matches the registration made in onCreate.
        EventBus.getDefault().unregister(this);
        isResumed = false;
        MusicPlayer.flushPendingSongs();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(EventType eventType) {
        if(eventType == EventType.PLAYLIST_LIST_CHANGED) {
        }
    }

    @Override protected void onPause() {
        super.onPause();
        if(adView != null) {
            adView.pause();
        }
        isResumed = false;
        if(bannerAdView != null) {
            bannerAdView.pause();
        }
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Attaches the adapter that setupPager skipped because saved state existed; pagerAdapter
        // is already non-null here because onCreate created it.
        pagerPlayer.setAdapter(pagerAdapter);
        pagerAdapter.refresh();
    }

    @Override protected void onResume() {
        super.onResume();
        if(adView != null) {
            adView.resume();
        }
        isResumed = true;
        if(bannerAdView != null) {
            bannerAdView.resume();
        }
        if(MainAct.screenFitsAds && AdUtil.isAdEnabled(this)) {
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by onCreate as the initial page when the activity is recreated.
        outState.putInt("position", pagerPlayer.getCurrentItem());
    }

    @Override protected void onStart() {
        super.onStart();
    }

    /**
     * With nothing left in the queue, the player screen closes.
     */
    @Override public void onQueueEmpty(PlaybackParams playbackParams) {
        finish();
    }

    @Override public void addListener(PlaybackListener listener) {
        super.addListener(listener);
        // A listener added after the service is bound still gets the connected callback
        if(serviceConnected && listener != null) {
            // Posted so that the callback runs on the main thread after addListener returns.
            mainHandler.post(() -> listener.onConnected());
        }
    }

    @Override public void onRepeatModeChanged(PlaybackParams playbackParams) {
        super.onRepeatModeChanged(playbackParams);
        showRepeatModeToast();
    }

    @Override public void onConnected() {
        DebugLog.logd("onServiceConnected");
        super.onConnected();
        // Set after the superclass has handled the connection, so listeners added from now on get
        // onConnected replayed.
        serviceConnected = true;
    }

    @Override public void onDisconnected() {
        DebugLog.logd("onServiceDisconnected");
        super.onDisconnected();
    }
}
