/*
 * Shows an upgrade screen whose views are bound by ButterKnife when the view is created and
 * released when it is destroyed. Once the view exists, it hides the upgrade-now button, pads the
 * root view for the status bar and posts a task that paints that button with a rounded gradient.
 * Taps on the bound views pass a shared click throttle before the premium and back views trigger
 * the activity's back navigation.
 */
package com.search.music.ui.upgrade;

import ads.MusicUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.graphics.ColorUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.resources.AppConfig;

import com.search.music.R;
import com.search.music.ui.base.RootFrg;
import com.utility.UtilsLib;

public class LevelUpMemberFragt extends RootFrg {

    private Unbinder unbinder;
    private Context context;
    @BindView(R.id.container_upgrade)
    ViewGroup containerUpgrade;
    @BindView(R.id.container_premium)
    ViewGroup containerPremium;
    @BindView(R.id.btn_upgrade_now)
    AppCompatButton btnUpgradeNow;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(2131558624, container, false);
        // Binding has to finish before onViewCreated reads btnUpgradeNow, and the Unbinder is kept
        // so onDestroyView can clear the fields again.
        unbinder =    ButterKnife.bind(this, view);
        getRootAct().updateTheme(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls btnUpgradeNow, so a posted background task that runs afterwards finds
        // null and does nothing.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnUpgradeNow.setVisibility(View.GONE);
        applyStatusBarPadding(view.findViewById(R.id.root_view));
        scheduleButtonBackground();
    }

    private void updateButtonBackground() {
        if (btnUpgradeNow != null) {
            // The height is floored at 65dp, so a button that still reports height 0 gets a
            // 65dp-tall drawable with a 32.5dp corner radius, giving pill-shaped ends.
            int defaultHeight = UtilsLib.convertDPtoPixel(getRootAct(), 65);
            final int baseColor =  MusicUtils.getThemeColor(getRootAct(), R.attr.text_color_accent);
            int buttonHeight = btnUpgradeNow.getHeight();
            // The gradient runs from the accent colour on the left to that colour mixed 30% toward
            // black on the right.
            final int gradientColors[] = {
                    baseColor,
                    ColorUtils.blendARGB(baseColor, Color.BLACK, 0.30f)};
            GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
            gd1.setSize(btnUpgradeNow.getWidth(), Math.max(buttonHeight, defaultHeight));
            gd1.setCornerRadius(Math.max(buttonHeight, defaultHeight) / 2f);
            btnUpgradeNow.setBackgroundDrawable(gd1);
        }
    }

    // Applies the background once the button has been laid out
            private void scheduleButtonBackground(){
        btnUpgradeNow.post(() -> updateButtonBackground());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick({R.id.btn_upgrade_now,R.id.btn_upgrade,R.id.btn_premium,R.id.iv_back})
    public void onClickedView(View view) {
        // A click rejected by the shared throttle returns here, so no branch below runs.
        if (!MusicUtils.isClickAllowed()) {
            return;
        }
        final int id = view.getId();
        switch (id) {
            case R.id.btn_premium:{
                // The premium view navigates back only while AppConfig.backDisabled is false,
                // whereas iv_back navigates back unconditionally.
                if (!AppConfig.backDisabled){
                    getRootAct().onBackPressed();
                }
                break;
            }
            case R.id.iv_back:{
                getRootAct().onBackPressed();
                break;
            }
        }
    }
}
