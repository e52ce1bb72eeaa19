package com.search.music.ui.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ads.AdUnitIds;
import ads.AdUtil;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * The empty state of a list: a message (or the caller's own view) and below it room for a
 * banner ad. Callers set the visibility themselves and load the ad while the view is shown
 * (showAd) and release it when it is hidden (hideAd).
 */
public class EmptyAdView extends FrameLayout {

    private LinearLayout contentView;
    private TextView messageView;
    private FrameLayout adContainer;
    private AdView adView;

    public EmptyAdView(Context context) {
        super(context);
        init(context);
    }

    public EmptyAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmptyAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(View.GONE);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        messageView.setPadding(padding, padding, padding, padding);
        contentView.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adContainer = new FrameLayout(context);
        contentView.addView(adContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** The text shown; an empty message hides the text line. */
    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /** Shows the caller's view above the message, in place of any earlier custom view. */
    public void setCustomView(View view) {
        while (contentView.getChildCount() > 2) {
            contentView.removeViewAt(0);
        }
        contentView.addView(view, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Requests a banner for the empty space, once, when ads are enabled. It shows when loaded. */
    public void showAd() {
        if (adView != null || !AdUtil.isAdEnabled(getContext())) {
            return;
        }
        final AdView banner = new AdView(getContext());
        banner.setAdSize(AdSize.MEDIUM_RECTANGLE);
        banner.setAdUnitId(AdUnitIds.adUnitId4);
        banner.setVisibility(View.GONE);
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                banner.setVisibility(View.VISIBLE);
            }
        });
        adView = banner;
        adContainer.addView(banner);
        banner.loadAd(AdUtil.buildAdRequest(getContext()));
    }

    /** Removes and destroys the banner. */
    public void hideAd() {
        if (adView != null) {
            adContainer.removeView(adView);
            adView.destroy();
            adView = null;
        }
    }

    public void showAds() {
        showAd();
    }

    public void loadAd() {
        showAd();
    }

    public void onShown() {
        showAd();
    }

    public void showEmptyAd() {
        showAd();
    }

    public void showSearchEmptyAd() {
        showAd();
    }

    public void showNoData() {
        showAd();
    }

    public void showSearchEmpty() {
        showAd();
    }

    public void hideAds() {
        hideAd();
    }

    public void releaseAd() {
        hideAd();
    }

    public void onHidden() {
        hideAd();
    }
}
