/*
 * An activity for paging through player themes and saving one. onCreate sets the layout, binds the
 * views and then runs setupViews. setupViews builds the pager, opens it on the stored theme, seeds
 * the activity-scoped view model with that theme and observes it. Each emitted theme becomes
 * selectedTheme, and the save icon shows only while that theme differs from the stored preference.
 * Saving persists the choice through the view model, posts CHANGE_PLAYER_THEME on EventBus and
 * closes the activity.
 */
package com.search.music.ui.player.player_theme_manager;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import ads.AdUtil;

import events.EventType;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.PlayerTheme;
import com.search.music.ui.base.RootAct;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.List;

import playertheme.PlayerThemePagerAdapter;
import playertheme.PlayerThemeViewModel;

public class PlayingLayoutConfigAct extends RootAct {

    @BindView(R.id.ivSave)
    AppCompatImageView ivSave;
    @BindView(R.id.frBottomNativeAds)
    ViewGroup frBottomNativeAds;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private PlayerThemePagerAdapter pagerAdapter;
    private PlayerThemeViewModel viewModel;
    private PlayerTheme selectedTheme = PlayerTheme.DEFAULT;
    /**
     * Holds the enum constants in declaration order; its index of a theme gives the pager position
     * to open on.
     */
    private List themes = Arrays.asList(PlayerTheme.values());

    private void setupViews() {
        toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
        // Hidden at first, since nothing has been changed yet.
        ivSave.setVisibility(View.GONE);

        viewModel = new ViewModelProvider(this).get(PlayerThemeViewModel.class);

        selectedTheme = PreferenceHelper.getPlayerTheme(getActivityContext());
        pagerAdapter = new PlayerThemePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Every enum constant is in themes, so a non-null stored theme always yields a valid index
        // here.
        viewPager.setCurrentItem(themes.indexOf(selectedTheme));

        // Seeding comes before observing, so the first emission equals the stored theme and the
        // save icon stays hidden.
        viewModel.setTheme(selectedTheme);
        viewModel.currentTheme.observe(this, this::onThemeChanged);
    }

    private void updateSaveVisibility(PlayerTheme currentPlayerTheme) {
        // Example: if the stored theme is THEME_2, then THEME_4 shows the save icon, while THEME_2
        // again or null hides it.
        if (currentPlayerTheme != null && currentPlayerTheme != PreferenceHelper.getPlayerTheme(getActivityContext())) {
            ivSave.setVisibility(View.VISIBLE);
        } else {
            ivSave.setVisibility(View.GONE);
        }
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void onThemeChanged(PlayerTheme currentPlayerTheme) {
        this.selectedTheme = currentPlayerTheme;
        // shouldApplyInsets returns true in this class, so the visibility is updated on every
        // change.
        if (shouldApplyInsets()) {
            updateSaveVisibility(currentPlayerTheme);
        }
    }

    @Override
    protected boolean shouldApplyInsets() {
        return true;
    }

    @Override
    public void onResumeHook() {
        super.onResumeHook();
        AdUtil.isAdEnabled(this);
    }

    @OnClick(R.id.ivSave)
    public void onClickSave() {
        // selectedTheme holds the last theme the observer delivered.
        viewModel.saveTheme(getActivityContext(), selectedTheme);
        // Any EventBus subscriber that listens for this event can react to the new theme.
        EventBus.getDefault().post(EventType.CHANGE_PLAYER_THEME);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playing_layout_config_act);
        // setContentView has to come before ButterKnife.bind so that the ids resolve, and binding
        // has to come before setupViews, which uses the bound fields.
        updateTheme(findViewById(R.id.container));
        ButterKnife.bind(this);
        setupViews();
    }
}
