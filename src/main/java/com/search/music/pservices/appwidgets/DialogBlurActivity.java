/*
 * Settings screen for a widget's background. It previews the theme gradient, lets the user set its
 * opacity with a seek bar and toggle rounded corners, then stores the choice and returns an update
 * result. onCreate reads the launch extras, loads any saved setting, inflates the subclass preview
 * layout and wires the controls, and each control change redraws the gradient into a bitmap.
 * Confirming goes through onClickOk, which may show a dialog first, then saveWidget, then a music
 * service bind before onServiceReady. An EventBus event closes open settings screens for other
 * widget providers.
 */
package com.search.music.pservices.appwidgets;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import ads.MusicUtils;

import app.theme.PresetTheme;
import app.theme.ThemeManager;

import appwidget.WidgetSize;
import app.widgetstate.WidgetBlurStore;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import graphics.BitmapUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.WidgetBlur;
import com.search.music.services.music.MusicPlayer;
import com.utility.UtilsLib;

import app.dialog2.DialogUtils;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.browser.base.PlayerActivity;

import events.AppWidgetSettingsEvent;

public abstract class DialogBlurActivity extends PlayerActivity {

    /**
     * Stays INVALID_APPWIDGET_ID unless the launch extras carry EXTRA_APPWIDGET_ID; it keys the
     * per-widget store and the result intent.
     */
    protected int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    protected Context context;
    /**
     * Theme gradient whose corner radius and alpha are changed in place and re-rendered into
     * previewView. It is created late in onCreate, so updatePreview must not run before that
     * point.
     */
    private GradientDrawable backgroundDrawable;
    /**
     * Set only when launched with WIDGET_NAME and CLICK_SETTING_ON_WIDGET. It switches the initial
     * load to the per-id store, sends the user home after saving and makes Back finish directly.
     */
    private boolean clickSettingOnWidget;

    /**
     * Resolved from WIDGET_NAME or the MUSIC_APP_WIDGET extra, and null otherwise. When null, the
     * provider-level load and the EventBus close check are both skipped.
     */
    WidgetSize widgetInfo;

    @BindView(R.id.ck_enable_round)
    CheckBox ckEnableRound;

    @BindView(R.id.fl_prev_container)
    FrameLayout flPrevContainer;

    @BindView(R.id.tv_widget_name)
    TextView tvWidgetName;

    @BindView(R.id.sb_overlay)
    SeekBar sbOverlay;
    private ImageView previewView;

    /**
     * Background opacity in 0..1, mirrored by the seek bar as progress/100 and applied as alpha
     * round(opacity*255).
     */
    private float opacity = 1f;
    private boolean isRound = false;

    /**
     * Layout inflated into the preview container; it must contain view_container and iv_preview,
     * which onCreate uses without null checks.
     */
    protected abstract int getLayoutResId();

    /**
     * Example: opacity 0.5 gives alpha round(127.5) = 128. The bitmap is rendered at
     * getPreviewSizes() entries 0 and 1, and rounded corners use entry 2 converted from dp to
     * pixels.
     */
    private void updatePreview() {
        if (isRound)
            backgroundDrawable.setCornerRadius(UtilsLib.convertDPtoPixel(context, getPreviewSizes()[2]));
        else
            backgroundDrawable.setCornerRadius(0f);
        backgroundDrawable.setAlpha(Math.round(opacity * 255));
        previewView.setImageBitmap(BitmapUtils.drawableToBitmap(this, getPreviewSizes()[0], getPreviewSizes()[1], backgroundDrawable));
    }

    /**
     * This will be called when Backgroundmusic player will be connected
     */
    protected abstract void onServiceReady();

    /**
     * saveWidget runs first and calls finish(), but finish only schedules the close, so
     * onServiceReady still runs afterwards. It runs at once if the service exists, or else from
     * the bind callback; nothing happens on disconnect.
     */
    private void connectServiceThenUpdate() {
        // Set up widget data to Preference
        saveWidget();
        if (MusicPlayer.service == null) {
            MusicPlayer.bindToService(this, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    onServiceReady();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            });
        } else {
            onServiceReady();
        }
    }

    /**
     * Positive action of the confirmation dialog shown by onClickOk.
     */
    private void onConfirmDialog(MaterialDialog dialog, DialogAction dialogAction) {
        dialog.dismiss();
        connectServiceThenUpdate();
    }

    /**
     * Save new settings and finish this Activity
     */
    public void saveWidget() {
        // Provider-wide branch: the same options go to every placed instance of that provider and
        // to the provider-level preference that onCreate reads as the default for that provider.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("MUSIC_APP_WIDGET")) {
            WidgetSize info = (WidgetSize) getIntent().getExtras().getSerializable("MUSIC_APP_WIDGET");
            int[] ids = AppWidgetManager.getInstance(getActivityContext()).getAppWidgetIds(new ComponentName(getActivityContext(), info.getProviderClass()));
            WidgetBlur newOpts = new WidgetBlur(appWidgetId, opacity, isRound);
            // With no placed instances, only the provider-level preference is written.
            if (ids.length > 0) {
                WidgetBlurStore.getInstance().saveBlurs(this, ids, newOpts);
            }
            PreferenceHelper.setWidgetBlur(getActivityContext(), info.getProviderClass(), newOpts);
        } else {
            // Single-widget branch: stores the options under appWidgetId alone.
            WidgetBlurStore.getInstance().saveBlur(this, new WidgetBlur(appWidgetId, opacity, isRound));
        }

        // Result intent carrying the widget id, so the launching caller receives RESULT_OK for
        // that widget.
        Intent intent = new Intent();
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        setResult(Activity.RESULT_OK, intent);

        if (clickSettingOnWidget) {
            MusicUtils.goToHomeScreen(getActivityContext());
        }
        finish();
    }

    /**
     * Does nothing; registering it makes the overlay consume taps so they never reach the inflated
     * preview layout.
     */
    private static void onPreviewClick(View view) {
    }

    @Override
    public void onBackPressed() {
        // When opened from a widget's settings, Back closes the screen without saving or setting a
        // result; otherwise PlayerActivity's handling is used.
        if (clickSettingOnWidget) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @OnCheckedChanged(R.id.ck_enable_round)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Also fires when onCreate calls setChecked with a changed state, which is why the
        // checkbox is restored only after the drawable and preview exist.
        this.isRound = isChecked;
        updatePreview();
    }

    @OnClick(R.id.btn_ok)
    public void onClickOk() {
        // With a MUSIC_APP_WIDGET extra, saving waits until the user confirms a dialog that names
        // the widget; without it, saving starts at once.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("MUSIC_APP_WIDGET")) {
            WidgetSize info = (WidgetSize) getIntent().getExtras().getSerializable("MUSIC_APP_WIDGET");
            String content = getString(R.string.msg_support_this_widget) + " " + getString(info.getTitleRes());
            DialogUtils.showDialogWithSecondaryText(getActivityContext(), getString(R.string.dialog_android_oreo_support_widget_title), content, getString(R.string.action_ok), (dialog, which) -> onConfirmDialog(dialog, which));

        } else {
            connectServiceThenUpdate();
        }
    }

    /**
     * Preview dimensions: entries 0 and 1 size the rendered bitmap, and entry 2 is the corner
     * radius in dp used when rounding is on.
     */
    protected abstract int[] getPreviewSizes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_background_choose_settings);
        context = this;
        ButterKnife.bind(this);
        // isRound is still false here; the stored value is applied further down, once the preview
        // exists.
        ckEnableRound.setChecked(isRound);
        Bundle intent = getIntent().getExtras();
        if (intent != null) {
            appWidgetId = intent.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            String widgetName = intent.getString("WIDGET_NAME", null);
            // WIDGET_NAME takes priority over MUSIC_APP_WIDGET, and the widget name label is
            // hidden when neither is present.
            if (widgetName != null) {
                tvWidgetName.setVisibility(View.VISIBLE);
                widgetInfo = WidgetSize.fromName(widgetName);
                tvWidgetName.setText(widgetInfo.getTitleRes());
                if (intent.containsKey("CLICK_SETTING_ON_WIDGET"))
                    clickSettingOnWidget = intent.getBoolean("CLICK_SETTING_ON_WIDGET", false);
            } else if (intent.containsKey("MUSIC_APP_WIDGET")) {
                tvWidgetName.setVisibility(View.VISIBLE);
                widgetInfo = (WidgetSize) getIntent().getExtras().getSerializable("MUSIC_APP_WIDGET");
                tvWidgetName.setText(getString(widgetInfo.getTitleRes()));
            } else {
                tvWidgetName.setVisibility(View.GONE);
            }
            // This instance registers with EventBus only at the end of onCreate, so the event
            // reaches other open settings screens. Any of them belonging to a different provider
            // then finish.
            if (widgetInfo != null) EventBus.getDefault().post(new AppWidgetSettingsEvent(widgetInfo.getProviderClass().getName()));
        }
        // Default of 50 percent, kept when no saved setting is found.
        sbOverlay.setMax(100);
        sbOverlay.setProgress(50);
        opacity = 0.5f;


        // Per-id settings are loaded when the screen is opened from a widget; otherwise the
        // provider-level default is used, if a provider is known. A null lookup keeps opacity 0.5
        // and square corners.
        if (clickSettingOnWidget) {
            WidgetBlur blur = WidgetBlurStore.getInstance().getBlur(getActivityContext(), appWidgetId);
            if (blur != null) {
                opacity = blur.opacity;
                isRound = blur.isRound;
            }
        } else {
            if (widgetInfo != null) {
                WidgetBlur blur = PreferenceHelper.getWidgetBlur(getActivityContext(), widgetInfo.getProviderClass());
                if (blur != null) {
                    opacity = blur.opacity;
                    isRound = blur.isRound;
                }
            }
        }
        // Clears earlier children so that only one preview and one overlay are stacked in the
        // container.
        flPrevContainer.removeAllViews();
        View view = LayoutInflater.from(this).inflate(getLayoutResId(), flPrevContainer, false);
        flPrevContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Transparent view on top of the preview that swallows clicks
        View overlay = new View(this);
        flPrevContainer.addView(overlay);
        overlay.setOnClickListener(DialogBlurActivity::onPreviewClick);

        // prevLayout is optional and is hidden; containerView and previewView are required.
        View prevLayout = view.findViewById(R.id.widget_prev_layout);
        previewView = view.findViewById(R.id.iv_preview);
        View containerView = view.findViewById(R.id.view_container);

        if (prevLayout != null) prevLayout.setVisibility(View.GONE);

        containerView.setVisibility(View.VISIBLE);

        Object obj = ThemeManager.getInstance().getCurrentThemeObject();
        PresetTheme themeObj;
        // A current theme that is not a PresetTheme falls back to the default preset's colors.
        if (obj instanceof PresetTheme) {
            themeObj = (PresetTheme) obj;
        } else {
            themeObj = ThemeManager.defaultPreset();
        }

        backgroundDrawable = MusicUtils.createGradient(context,
                themeObj.primaryColorRes, themeObj.accentColorRes);

        // Same drawing as updatePreview, done here because the drawable was just created with the
        // loaded values.
        if (isRound)
            backgroundDrawable.setCornerRadius(UtilsLib.convertDPtoPixel(context, getPreviewSizes()[2]));
        else
            backgroundDrawable.setCornerRadius(0f);
        backgroundDrawable.setAlpha(Math.round(opacity * 255));
        Bitmap preview = BitmapUtils.drawableToBitmap(this, getPreviewSizes()[0], getPreviewSizes()[1], backgroundDrawable);
        previewView.setImageBitmap(preview);

        // Runs before the listener is attached, so it moves the thumb without redrawing; for
        // example, a stored 0.25 shows as progress 25.
        sbOverlay.setProgress((int) (opacity * 100));
        // Must run after backgroundDrawable and previewView exist, because a state change triggers
        // onCheckedChanged and therefore updatePreview.
        ckEnableRound.setChecked(isRound);


        sbOverlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0..100 maps to opacity 0.0..1.0; for example, 30 gives 0.3 and alpha
                // round(76.5) = 77. Only the alpha is changed here, so the corner radius is kept.
                opacity = (float) progress / 100;
                backgroundDrawable.setAlpha(Math.round(opacity * 255));
                previewView.setImageBitmap(BitmapUtils.drawableToBitmap(DialogBlurActivity.this, getPreviewSizes()[0], getPreviewSizes()[1], backgroundDrawable));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Guarded because EventBus throws on a repeated registration; the matching unregister is
        // in onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppWidgetSettingsEvent appWidgetSettingsEvent) {
        // Stays open when no provider is known or when the event names this screen's own provider.
        if (widgetInfo != null && !TextUtils.equals(widgetInfo.getProviderClass().getName(), appWidgetSettingsEvent.getWidgetClassName())) {
            finish();
        }
    }
}
