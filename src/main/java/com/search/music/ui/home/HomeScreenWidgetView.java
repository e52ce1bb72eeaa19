/*
 * Card view that prompts the user to pin the app's 4x1 classic widget to the phone home screen,
 * and steps aside once a widget of that size is active. onCreate registers for widget events and
 * inflates and binds the layout, so setters that touch bound views work only after it. Readiness
 * is detected two ways: onResume checks whether the widget is already enabled, and an ENABLED
 * event received while registered does the same. Both paths hide the home-tab widgets section
 * through preferences and run the active callback. Close and add clicks run their callbacks and
 * log which variant they came from.
 */
package com.search.music.ui.home;

import ads.MusicUtils;

import events.WidgetEvent;

import appwidget.WidgetSize;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import localization.ContextProvider;

import lifecycle.BaseSettingSubView;

import app.analytics2.AnalyticsLogger;

/**
 * View gợi ý người dùng thêm widget ra màn Home của điện thoại.
 */

@SuppressLint("NonConstantResourceId")
public class HomeScreenWidgetView extends BaseSettingSubView {

    /**
     * Every pending message and runnable on this handler is dropped in onDestroy.
     */
    final private Handler handler = new Handler();
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.layout_root)
    ViewGroup layoutRoot;
    @BindView(R.id.container_home)
    ViewGroup containerHome;
    @BindView(R.id.container_dialog)
    ViewGroup containerDialog;
    private Unbinder unbinder;
    private Runnable onRemoveCallback;
    private Runnable onAddCallback;
    private Runnable onActiveCallback;
    private final WidgetSize widgetSize = WidgetSize.APP_WIDGET_SIZE_4x1_CLASSIC;
    /**
     * Selects the layout variant and the analytics labels; with false, the dialog container is
     * hidden and events are logged as from home.
     */
    private boolean inDialog = false;

    public HomeScreenWidgetView(Context context) {
        super(context);
    }

    // Ẩn section widget ở tab Home và báo cho callback.
    private void onWidgetReady() {
        PreferenceHelper.setShowSectionWidgetsTabHome(getContext(), false);
        if (onActiveCallback != null)
            onActiveCallback.run();
    }

    public static HomeScreenWidgetView create(Context context) {
        return new HomeScreenWidgetView(context);
    }

    private void updateVisibility() {
        // Guarded because the containers stay null until binding has run.
        if (containerDialog != null && containerHome != null) {
            if (inDialog) {
                containerHome.setVisibility(GONE);
            } else {
                containerDialog.setVisibility(GONE);
            }
        }
    }

    private void setupView() {
        ContextProvider.get(getContext());
        // Inflates directly into this view and binds the result; updateVisibility must follow,
        // since it reads the bound containers.
        unbinder = ButterKnife.bind(this, LayoutInflater.from(getContext()).inflate(R.layout.view_home_screen_widget, this, true));
        updateVisibility();
    }

    private void addWidgetToHome() {

        // The add callback runs before pinning, even when no activity is available and nothing
        // gets pinned.
        if (onAddCallback != null)
            onAddCallback.run();

        // Pinning needs the hosting activity's fragment manager, so without an activity nothing is
        // pinned or logged.
        if (getBaseActivity() != null) {
            MusicUtils.pinAppWidget(getContext(), getBaseActivity().getSupportFragmentManager(), widgetSize);
            AnalyticsLogger.logEventWithExtra("widget_func", inDialog ? "add_from_dialog" : "add_from_home");
        }
    }

    public HomeScreenWidgetView setMarginDp(int marginDp) {
        return setMarginsDp(marginDp, marginDp);
    }

    /**
     * Converts each dp value to pixels and applies it to both opposite sides. For example,
     * setMarginsDp(16, 8) sets left and right to 16 dp and top and bottom to 8 dp. layoutRoot must
     * already be bound, and its layout params must be FrameLayout ones or the cast fails.
     */
    public HomeScreenWidgetView setMarginsDp(int horizontalMarginDp, int verticalMarginDp) {
        int horizontalMargin = MusicUtils.getDimensionPixels(getContext(), horizontalMarginDp);
        int verticalMargin = MusicUtils.getDimensionPixels(getContext(), verticalMarginDp);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutRoot.getLayoutParams();
        lp.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        return this;
    }

    public HomeScreenWidgetView setRemoveCallback(Runnable onRemoveCallback) {
        this.onRemoveCallback = onRemoveCallback;
        return this;
    }

    public HomeScreenWidgetView setActiveCallback(Runnable onActiveCallback) {
        this.onActiveCallback = onActiveCallback;
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked because the event handler may already have unregistered after an ENABLED event.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        if (unbinder != null)
            unbinder.unbind();
        // A null token removes all pending callbacks and messages at once.
        handler.removeCallbacksAndMessages(null);
        onRemoveCallback = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Detects a widget that is already enabled without waiting for an event.
        if (MusicUtils.isWidgetEnabled(widgetSize)) {
            onWidgetReady();
        }
    }

    @OnClick({R.id.tv_add, R.id.layout_root, R.id.btn_add_widget})
    public void onButtonAddWidgetClicked() {
        addWidgetToHome();
    }

    // Đóng view
    @OnClick({R.id.iv_close, R.id.iv_close_dialog})
    public void onButtonRemoveClicked() {
        if (onRemoveCallback != null)
            onRemoveCallback.run();
        AnalyticsLogger.logEventWithExtra("widget_func", inDialog ? "close_from_dialog" : "close_from_home");
    }

    @Override
    public void onCreate() {
        // The guard avoids EventBus's error when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        setupView();
    }

    @Subscribe
    public void onWidgetActiveStateEvent(WidgetEvent event) {
        // Unregisters before notifying, so later ENABLED events do not rerun the ready step; other
        // states are ignored.
        if (event.getState() == WidgetEvent.WidgetState.ENABLED) {
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this);
            onWidgetReady();
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // Also colours the inner root, so this works only after onCreate has bound layoutRoot.
        layoutRoot.setBackgroundColor(color);
    }
}
