/*
 * Shows a scaled-down preview of the music screen so the user can pick an accent style and a
 * background, then stores both. onCreate reads the dark/light mode from the launching intent, and
 * the mode decides which style list the horizontal strip shows. setupViews builds the preview
 * lists, colors them through applyTheme and paints the current background through applyBackground.
 * Tapping a style runs applyTheme again and rebinds every list, and the picture button opens a
 * chooser whose result replaces currentBackground. Accepting runs saveTheme, which hands the
 * background and style to ThemeManager and announces the change before the activity finishes.
 */
package com.search.music.ui.theme;

import app.theme.CustomTheme;
import app.theme.PresetTheme;
import app.theme.StyleOption;
import app.theme.ThemeManager;

import ads.MusicUtils;
import ads.TimeFormat;

import events.EventType;

import org.greenrobot.eventbus.EventBus;

import app.database.DatabaseManager;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaygoo.widget.VerticalRangeSeekBar;
import com.search.music.R;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;
import com.search.music.services.music.MusicService;
import com.search.music.ui.base.RootAct;
import com.search.music.ui.custom.WrapContentLinearLayoutManager;

import java.io.Serializable;
import java.util.List;

public class EditThemActNew extends RootAct implements MStyleAdapter.StyleListener {

    private PrevTabsAdapter prevTabsAdapter;
    private MStyleAdapter styleAdapter;
    private ThemePreviewSongAdapter previewSongAdapter;
    private String key = "a";
    private boolean inited = false;

    @BindView(R.id.tool_bar_change_theme)
    Toolbar toolbarChangeTheme;
    @BindView(R.id.sb_alpha)
    VerticalRangeSeekBar sbAlpha;
    @BindView(R.id.sb_blur)
    VerticalRangeSeekBar sbBlur;
    @BindView(R.id.root_container)
    ViewGroup rootContainer;
    @BindView(R.id.bg_container)
    View bgContainer;
    @BindView(R.id.img_bg)
    ImageView imgBg;
    @BindView(R.id.rv_prev_tabs)
    RecyclerView rvPrevTabs;
    @BindView(R.id.rv_prev_list_song)
    RecyclerView rvPrevListSong;
    @BindView(R.id.ic_search)
    ImageView icSearch;
    @BindView(R.id.ic_shuffle)
    ImageView icShuffle;
    @BindView(R.id.ic_sort)
    ImageView icSort;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.bg_player)
    View bgPlayer;
    @BindView(R.id.progress)
    View progress;
    @BindView(R.id.bg_progress)
    View bgProgress;
    @BindView(R.id.tv_player_title)
    TextView tvPlayerTitle;
    @BindView(R.id.tv_player_artist)
    TextView tvPlayerArtist;
    @BindView(R.id.ic_player_pre)
    ImageView icPlayerPre;
    @BindView(R.id.ic_player_play)
    ImageView icPlayerPlay;
    @BindView(R.id.ic_player_next)
    ImageView icPlayerNext;
    @BindView(R.id.ic_player_list)
    ImageView icPlayerList;
    @BindView(R.id.tv_player_list)
    TextView tvPlayerList;
    @BindView(R.id.ivPlayerWave)
    ImageView ivPlayerWave;
    @BindView(R.id.rv_styles)
    RecyclerView rvStyles;
    @BindView(R.id.iv_bt_accept)
    ImageView iv_bt_accept;
    int selectedIndex = 0;
    /**
     * A value of 1 selects ThemeManager's main style list and any other value selects the
     * alternative list. It is overwritten from the intent's DARK_LIGHT_THEME_KEY extra and passed
     * on unchanged to the picture chooser.
     */
    int modeTheme = 1;
    int selecteAccent = 0;
    /**
     * Holds either a PresetTheme or a CustomTheme. Values of other types are ignored by both
     * applyBackground and saveTheme, so such a value leaves the preview unchanged and saves no
     * background.
     */
    Object currentBackground;

    /**
     * Every bound view is used here, so ButterKnife.bind must already have run, and modeTheme must
     * already hold its final value.
     */
    private void setupViews() {
        setSupportActionBar(toolbarChangeTheme);
        setupActionBar();

        StyleOption selectedStyle = ThemeManager.getInstance().getSelectedStyle();
        if (modeTheme == 1) {
            styleAdapter = new MStyleAdapter(this, ThemeManager.getInstance().getStyles(), this, selectedStyle);
        } else {
            styleAdapter = new MStyleAdapter(this, ThemeManager.getInstance().getAltStyles(), this, selectedStyle);
        }
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvStyles.setLayoutManager(linearLayoutManager);
        rvStyles.setAdapter(styleAdapter);

        prevTabsAdapter = new PrevTabsAdapter(this);
        WrapContentLinearLayoutManager gridLayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvPrevTabs.setLayoutManager(gridLayoutManager);

        List<Song> listSongs = DatabaseManager.getInstance().getGreenDAOHelper().getSongList(30);
        previewSongAdapter = new ThemePreviewSongAdapter(this, listSongs);
        WrapContentLinearLayoutManager linearLayoutManager2 = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvPrevListSong.setLayoutManager(linearLayoutManager2);
        tvPlayerTitle.setText(getString(R.string.theme_preview_song));
        tvPlayerArtist.setText(getString(R.string.theme_preview_artist));

        // applyTheme pushes colors into prevTabsAdapter and previewSongAdapter, so it has to run
        // after both exist. The adapters are attached only afterwards, so their first bind already
        // uses the themed colors.
        applyTheme(styleAdapter.getSelectedStyle());
        rvPrevTabs.setAdapter(prevTabsAdapter);
        rvPrevListSong.setAdapter(previewSongAdapter);
        ViewGroup.LayoutParams layoutParams = rootContainer.getLayoutParams();
        // The preview box is sized to 60 percent of the screen in each direction. For example, a
        // 1920-pixel-tall screen gives 1920 * 60 / 100 = 1152. Multiplying before dividing
        // matters: 60 / 100 alone is 0 in integer math.
        layoutParams.height = TimeFormat.getScreenHeight(this) * 60 / 100;
        layoutParams.width = TimeFormat.getScreenWidth(this) * 60 / 100;

        currentBackground = ThemeManager.getInstance().getCurrentThemeObject();
        applyBackground(rootContainer, currentBackground);
    }

    /**
     * The style is applied to a new, throwaway Resources.Theme, so the activity's own theme is not
     * changed. Colors are read from it in two ways: resolveThemeResId yields a color resource id
     * that must go through ContextCompat.getColor, while the result of resolveThemeColor is used
     * directly as a color.
     */
    private void applyTheme(StyleOption theme) {
        Resources.Theme t = getResources().newTheme();
        t.applyStyle(theme.titleRes, true);

        // Apply theme to tabs
        int colorAccent = ContextCompat.getColor(this, MusicUtils.resolveThemeResId(t, R.attr.colorAccent));
        int lineUnselectedRes = MusicUtils.resolveThemeColor(t, R.attr.txtColorNavigationTabProfile);
        int textUnselectedRes = MusicUtils.resolveThemeColor(t, R.attr.nav_item_color);
        prevTabsAdapter.setSelectedLineColor(colorAccent);
        prevTabsAdapter.setSelectedTextColor(colorAccent);
        prevTabsAdapter.setUnselectedLineColor(lineUnselectedRes);
        prevTabsAdapter.setUnselectedTextColor(textUnselectedRes);

        // Apply theme to prev song list tab
        int colorTitleSong = MusicUtils.resolveThemeColor(t, R.attr.themeTitleSongFolderV171);
        int colorSubTitleSong = MusicUtils.resolveThemeColor(t, R.attr.themeTitleAlbumSongV171);
        int colorMoreRes = MusicUtils.resolveThemeColor(t, R.attr.colorMore);
        // Both accentColor and durationColor read colorAccent, one through each helper. The play
        // icon and wave use the first, and the duration text and progress bar use the second.
        int accentColor = MusicUtils.resolveThemeColor(t, R.attr.colorAccent);
        int nameColorAccent = MusicUtils.resolveThemeResId(t, R.attr.colorAccent);
        int durationColor = ContextCompat.getColor(this, nameColorAccent);
        previewSongAdapter.setTitleColor(colorTitleSong);
        previewSongAdapter.setArtistColor(colorSubTitleSong);
        previewSongAdapter.setDurationColor(durationColor);
        previewSongAdapter.setMoreIconColor(colorMoreRes);
        previewSongAdapter.waveColor = accentColor;

        int colorBackgroundRes = ContextCompat.getColor(this, MusicUtils.resolveThemeResId(t, R.attr.colorBackground));
        rvPrevTabs.setBackgroundColor(colorBackgroundRes);

        int carbg = MusicUtils.resolveThemeColor(t, R.attr.carbg_color);
        bgPlayer.setBackgroundColor(carbg);
        icSearch.setColorFilter(colorMoreRes);
        icShuffle.setColorFilter(colorMoreRes);
        icSort.setColorFilter(colorMoreRes);
        tvSearch.setTextColor(colorSubTitleSong);
        tvPlayerArtist.setTextColor(colorSubTitleSong);
        tvPlayerTitle.setTextColor(colorTitleSong);
        tvPlayerList.setTextColor(colorTitleSong);

        icPlayerPre.setColorFilter(colorMoreRes);
        icPlayerPlay.setColorFilter(accentColor);
        icPlayerNext.setColorFilter(colorMoreRes);
        icPlayerList.setColorFilter(colorMoreRes);
        progress.setBackgroundColor(durationColor);
        ivPlayerWave.setColorFilter(accentColor);
        int colorDivider = MusicUtils.resolveThemeColor(t, R.attr.colorDivider);
        bgProgress.setBackgroundColor(colorDivider);
    }

    /**
     * The check image is set before saving, and the activity closes right after saveTheme returns.
     */
    @OnClick(R.id.iv_bt_accept)
    public void btActionClick() {
        iv_bt_accept.setImageResource(R.drawable.ic_checked);
        saveTheme();
        finish();
    }

    @OnClick(R.id.change_pic)
    public void changePicClick() {
        Intent intent = new Intent(this, com.search.music.ui.theme.ChangeThemeAct.class);
        intent.putExtra("DARK_LIGHT_THEME_KEY", modeTheme);
        // The request code must match the one tested in onActivityResult, or the chooser's result
        // is ignored.
        startActivityForResult(intent, 5658);
    }

    /**
     * Only forces a full rebind of the three lists, so each row picks up the latest colors. For
     * the style strip, the rebind also moves the highlight to the newly selected style.
     */
    private void cleanupAdapters() {
        prevTabsAdapter.notifyDataSetChanged();
        previewSongAdapter.notifyDataSetChanged();
        styleAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Does nothing when target is null or when the background is neither a PresetTheme nor a
     * CustomTheme.
     */
    private void applyBackground(View target, Object theme) {
        if (target != null) {
            if (theme instanceof PresetTheme) {
                PresetTheme t = (PresetTheme) theme;
                // When primary and accent are the same resource, the view gets a flat color.
                // Otherwise it gets a gradient built from the primary to the accent color.
                if (t.primaryColorRes == t.accentColorRes) {
                    target.setBackgroundResource(t.primaryColorRes);
                } else {
                    target.setBackground(MusicUtils.createGradientDrawable(
                            this, t.primaryColorRes, t.accentColorRes));
                }
                // Apply status bar
                Window window = getWindow();
                // The translucent flag is cleared and the system-bar flag added so that the status
                // bar color set on the next line is drawn.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, t.primaryColorRes));
                ImageView view = findViewById(R.id.img_bg);
                if (view != null) {
                    // Clears the picture view so a previously chosen custom image does not cover
                    // the preset colors.
                    view.setImageDrawable(null);
                }
            } else if (theme instanceof CustomTheme) {
                CustomTheme t = (CustomTheme) theme;

                // Set default background
                setBackgroundGradient(target,
                        R.color.black,
                        R.color.black_overlay,
                        R.color.black);

                ImageView view = findViewById(R.id.img_bg);
                if (view != null) {
                    t.applyTo(view);
                }
                // The secondary picture view receives the theme only when the custom theme has no
                // image.
                view = findViewById(R.id.img_bg_ex);
                if (view != null) {
                    if (!t.hasImage) {
                        t.applyTo(view);
                    }
                }

                // target is reused for the status-bar placeholder, which gets padding for the
                // status bar height.
                target = findViewById(R.id.status_placeholder);
                if (target != null) {
                    applyStatusBarPadding(target);
                }

            }
        }
    }

    @Override
    public void onStyleSelected(StyleOption style) {
        applyTheme(style);
        cleanupAdapters();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on an OK result for this request. When the THEME_BG_SELECTED extra is null,
        // the previous background is kept.
        if (requestCode == 5658 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            Serializable selectedPathSerializable = bundle.getSerializable("THEME_BG_SELECTED");
            if (selectedPathSerializable != null) {
                currentBackground = selectedPathSerializable;
                applyBackground(rootContainer, currentBackground);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A custom background is saved as a custom theme. A preset first clears the custom selection
     * and is then saved. The style is always saved. The music service is notified only if one is
     * running, while the EventBus post always happens.
     */
    public void saveTheme() {
        // Save theme
        if (currentBackground instanceof CustomTheme) {
            ThemeManager.getInstance().saveCustomTheme((CustomTheme) currentBackground);
        } else if (currentBackground instanceof PresetTheme) {
            ThemeManager.getInstance().clearCustomSelection();
            ThemeManager.getInstance().savePreset((PresetTheme) currentBackground);
        }

        ThemeManager.getInstance().saveStyle(styleAdapter.getSelectedStyle());

        MusicService service = MusicPlayer.service;
        if (service != null) {
            service.broadcastPlayerEvent(".themechanged");
        }
        EventBus.getDefault().post(EventType.CHANGE_THEME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set and bound, and modeTheme read, before setupViews runs. A
        // missing extra keeps mode 1.
        setContentView(R.layout.act_edit_theme_new);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            modeTheme = bundle.getInt("DARK_LIGHT_THEME_KEY", 1);
        }
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
