/*
 * Places Mobile Ads SDK content into app views. Banners and native ads go into container
 * ViewGroups, and interstitials are loaded and reported through AdCallback. Both banner factories
 * return an AdView that is hidden (GONE) and already loading. populateAdContainer then moves a
 * given view into a container inside a padded vertical layout, or collapses the container when
 * there is nothing to show. populateAdContainer and showNativeAd consult isAdEnabled, which
 * combines a null check, an API-level floor and the AppConfig.adsEnabled switch. When
 * AppConfig.useTestAds is set, each creation and load method replaces the caller's ad unit id with
 * a string resource.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.resources.AppConfig;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.search.music.R;
import com.search.music.ui.main.MainAct;

import java.util.List;

public abstract class AdUtil {
    /**
     * Written by refresh with the current isAdEnabled result, so true means the last refresh ran
     * with ads enabled.
     */
    public static boolean adsLoaded;
    public static boolean nativeAdsEnabled;

    /**
     * Per load attempt at most one of onAdFailedToLoad or onAdLoaded is called. After onAdLoaded,
     * onAdClosed follows once the ad is dismissed or fails to show.
     */
    public interface AdCallback {
        void onAdFailedToLoad();

        void onAdLoaded(InterstitialAd interstitialAd);

        void onAdClosed();
    }

    /**
     * A null container makes this a no-op; otherwise the view is placed without a scroll wrapper.
     */
    public static void showAd(Context context, ViewGroup viewGroup, View view) {
        if (viewGroup != null) {
            populateAdContainer(context, viewGroup, view, null, false);
        }
    }

    /**
     * The view is always placed under a fresh padded vertical LinearLayout, never directly.
     * Everything runs inside a try, so a layout failure is printed and swallowed instead of
     * reaching the caller.
     */
    public static void populateAdContainer(Context context, ViewGroup viewGroup, View view, View.OnClickListener onClickListener, boolean useScrollView) {
        try {
            if (view != null && isAdEnabled(context)) {
                // A view can have only one parent, and adding it while it is attached elsewhere
                // throws. So it returns early when the view is already in this container, and
                // otherwise detaches it by clearing its old parent, which also removes that
                // parent's other children.
                if (view.getParent() != null) {
                    if (view.getParent() == viewGroup) {
                        return;
                    }
                    ((ViewGroup) view.getParent()).removeAllViews();
                }
                viewGroup.setVisibility(0);
                // The wrapper whose id is content_container is shown and hidden together with the
                // container, so the surrounding frame never stays visible around an empty slot.
                if (viewGroup.getParent() != null && ((View) viewGroup.getParent()).getId() == R.id.content_container) {
                    ((View) viewGroup.getParent()).setVisibility(0);
                }
                // Clears earlier content so the container holds one ad wrapper at a time.
                viewGroup.removeAllViews();
                if (useScrollView) {
                    ScrollView sv = new ScrollView(viewGroup.getContext());
                    LinearLayout linearLayout = new LinearLayout(viewGroup.getContext());
                    linearLayout.addView(view);
                    sv.addView(linearLayout);
                    // In this branch the top padding comes from bannerAdsM and the bottom padding
                    // from minacioBanner; the non-scrolling branch below uses them the other way
                    // round.
                    int pad10 = context.getResources().getDimensionPixelSize(R.dimen.minacioBanner);
                    int pad5 = context.getResources().getDimensionPixelSize(R.dimen.bannerAdsM);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setPadding(0, pad5, 0, pad10);
                    linearLayout.setBackgroundResource(R.color.fon_adds);
                    viewGroup.addView(sv);
                } else {
                    LinearLayout linearLayout = new LinearLayout(viewGroup.getContext());
                    // MATCH_PARENT width lets CENTER_HORIZONTAL gravity center a narrower ad
                    // across the full width of the container.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearLayout.setLayoutParams(lp);
                    linearLayout.addView(view);
                    int pad10 = context.getResources().getDimensionPixelSize(R.dimen.bannerAdsM);
                    int pad5 = context.getResources().getDimensionPixelSize(R.dimen.minacioBanner);
                    linearLayout.setPadding(0, pad5, 0, pad10);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                    viewGroup.addView(linearLayout);
                }
            } else {
                // With no view, or with ads disabled, the slot collapses with GONE so it takes no
                // layout space.
                viewGroup.setVisibility(View.GONE);
                if (viewGroup.getParent() != null && ((View) viewGroup.getParent()).getId() == R.id.content_container) {
                    ((View) viewGroup.getParent()).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showAdWithScroll(Context context, ViewGroup viewGroup, View view, boolean useScrollView) {
        if (viewGroup != null) {
            populateAdContainer(context, viewGroup, view, null, useScrollView);
        }
    }

    /**
     * Replaces the container's content with an empty view of R.dimen.banner height on the fon_adds
     * background, which keeps the slot's size without showing an ad.
     */
    public static void showSpacer(Context context, ViewGroup viewGroup) {
        int heightPx;
        if (viewGroup != null) {
            viewGroup.removeAllViews();
            View view = new View(viewGroup.getContext());
            // The view is added first because addView gives it default layout params.
            // getLayoutParams returns null for a view with no parent, and setting the height would
            // then throw.
            viewGroup.addView(view);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            heightPx = context.getResources().getDimensionPixelSize(R.dimen.banner);
            lp.height = heightPx;
            view.setLayoutParams(lp);
            view.setBackgroundResource(R.color.fon_adds);
        }
    }

    /**
     * Builds a plain request with no extras; the context argument does not change it.
     */
    public static AdRequest buildAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }

    /**
     * Called when a screen comes back: ads count as loaded again only while they are enabled.
     */
    public static void refresh(Activity activity) {
        adsLoaded = isAdEnabled(activity);
    }

    /**
     * Returns false for a null context and on API level 21 or below; otherwise returns
     * AppConfig.adsEnabled. Example: SDK 21 gives false even with the flag on, while SDK 22 gives
     * the flag's value.
     */
    public static boolean isAdEnabled(Context context) {
        if (context == null) return false;
        if (Build.VERSION.SDK_INT <= 21) return false;
        return AppConfig.adsEnabled;
    }

    /**
     * The layout's root must be a NativeAdView, or the cast throws. Registering the headline,
     * body, call-to-action and icon views lets the SDK bind and track them. The color_accent view
     * must exist and have a background, because its drawable is tinted directly.
     */
    private static NativeAdView inflateNativeAd(Context context, int layoutResId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        NativeAdView adView = (NativeAdView) inflater.inflate(layoutResId, null);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        View accent = adView.findViewById(R.id.color_accent);
        // The value obtained for colorAccentLight is used as a color resource id. SRC_IN keeps the
        // background's shape and fills its pixels with that color.
        int themeColor = MusicUtils.getThemeResId(context, R.attr.colorAccentLight);
        int color = ContextCompat.getColor(context, themeColor);
        PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        accent.getBackground().setColorFilter(filter);
        return adView;
    }

    private static AdSize buildAdSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float widthPixels = metrics.widthPixels;
        float density = metrics.density;
        // The cast truncates toward zero, e.g. 1080 px at density 2.75 gives 392.7, stored as 392
        // dp.
        int widthDp = (int) (widthPixels / density);
        int heightDp;
        // getDimension returns pixels, so dividing by density gives dp; a 150 px banner at density
        // 3.0 is 50 dp.
        heightDp = (int) (activity.getResources().getDimension(R.dimen.banner) / density);
        // One dp below the banner height is passed as the maximum height of the inline adaptive
        // size, e.g. 49 dp in the 50 dp example.
        AdSize size = AdSize.getInlineAdaptiveBannerAdSize(widthDp, heightDp - 1);
        return size;
    }

    /**
     * Returns a hidden AdView whose load has already started, and the caller must add it to a
     * layout and make it visible. The listener is attached before loadAd, so it receives that
     * load's events.
     */
    public static AdView createBanner(Activity activity, String adUnitId, AdListener listener) {
        if (AppConfig.useTestAds) {
            adUnitId = activity.getString(R.string.ad_test_3);
        }
        AdView adView = new AdView(activity);
        // Blocking descendant focus keeps the ad's internal views from taking focus away from the
        // app's own views.
        adView.setDescendantFocusability(AdView.FOCUS_BLOCK_DESCENDANTS);
        AdSize size = buildAdSize(activity);
        adView.setAdSize(size);
        adView.setAdUnitId(adUnitId);
        if (listener != null) {
            adView.setAdListener(listener);
        }
        // Starts GONE so the view takes no space until its holder makes it visible.
        adView.setVisibility(View.GONE);
        adView.loadAd(buildAdRequest(activity));
        return adView;
    }

    /**
     * Uses adUnitId6 unless the test flag is set. loadInterstitialAd repeats the same override, so
     * callers that invoke it directly get the override too.
     */
    public static void loadInterstitial(Context context, AdCallback callback) {
        String adUnitId = AdUnitIds.adUnitId6;
        if (AppConfig.useTestAds) {
            adUnitId = context.getString(R.string.ad_test_4);
        }
        loadInterstitialAd(context, adUnitId, callback);
    }

    public static void loadInterstitialAd(Context context, String adUnitId, AdCallback callback) {
        if (AppConfig.useTestAds) {
            adUnitId = context.getString(R.string.ad_test_4);
        }
        AdRequest request = buildAdRequest(context);
        // Loading is asynchronous. The callback must be non-null, because every outcome calls it
        // without a check.
        InterstitialAd.load(context, adUnitId, request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // A null ad produces no callback at all, so the caller hears of neither success
                // nor failure.
                if (interstitialAd != null) {
                    callback.onAdLoaded(interstitialAd);
                    // Dismissal and failure to show both end in onAdClosed, so the caller resumes
                    // the same way in either case.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            callback.onAdClosed();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            callback.onAdClosed();
                        }
                    });
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                callback.onAdFailedToLoad();
            }
        });
    }

    /**
     * Works like createBanner but uses a fixed size and the application context, so the AdView
     * does not hold a reference to the activity. MEDIUM_RECTANGLE (300x250 dp) is chosen when
     * MainAct.screenFitsAds is true, otherwise LARGE_BANNER (320x100 dp). Here the listener is set
     * after loadAd is called.
     */
    public static AdView createAdaptiveBanner(Context context, String adUnitId, AdListener listener) {
        if (AppConfig.useTestAds) {
            adUnitId = context.getString(R.string.ad_test_3);
        }
        AdView adView = new AdView(context.getApplicationContext());
        adView.setDescendantFocusability(AdView.FOCUS_BLOCK_DESCENDANTS);
        if (MainAct.screenFitsAds) {
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        } else {
            adView.setAdSize(AdSize.LARGE_BANNER);
        }
        adView.setAdUnitId(adUnitId);
        adView.setVisibility(View.GONE);
        adView.loadAd(buildAdRequest(context));
        if (listener != null) {
            adView.setAdListener(listener);
        }
        return adView;
    }

    /**
     * Fills the views registered in inflateNativeAd. The casts require the headline, body and
     * call-to-action views to be TextViews and the icon view to be an ImageView.
     */
    private static void bindNativeAd(NativeAdView adView, NativeAd ad) {
        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());

        NativeAd.Image img = ad.getIcon();
        // Icon fallback: without an icon, the first of the ad's images is used, so an ad with no
        // icon and three images shows the first image. With neither, icon_container is hidden if
        // the layout has one.
        if (img == null) {
            List<NativeAd.Image> images = ad.getImages();
            if (images != null && images.size() > 0) {
                ((ImageView) adView.getIconView()).setImageDrawable(images.get(0).getDrawable());
            } else {
                View iconContainer = adView.findViewById(R.id.icon_container);
                if (iconContainer != null) {
                    iconContainer.setVisibility(View.GONE);
                }
            }
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(img.getDrawable());
        }
        // The ad is handed to the view last, after its assets are bound to the registered views.
        adView.setNativeAd(ad);
    }
    /**
     * Returns null and leaves the container untouched when ads are disabled or when the ad or the
     * container is null. Otherwise it replaces the container's content with a freshly inflated and
     * bound view and returns that view.
     */
    public static NativeAdView showNativeAd(Context context, NativeAd ad, int layoutResId, ViewGroup container) {
        if (!isAdEnabled(context) || ad == null || container == null) {
            return null;
        }
        NativeAdView adView = inflateNativeAd(context, layoutResId);
        container.removeAllViews();
        container.addView(adView);
        bindNativeAd(adView, ad);
        return adView;
    }
}
