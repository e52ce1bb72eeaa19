/*
 * Lets the user preview a background (preset colour, gradient or custom image) and a colour style,
 * and save them for the whole app. loadThemeData reads the theme lists from ThemeManager. Picks
 * arrive through the StyleListener and ThemeSelector callbacks and are held in currentTheme and
 * selectedTheme. Each pick redraws the preview and saves nothing. A custom image passes through
 * three launchers in turn (gallery pick, crop, wallpaper effect screen), with cropFile and
 * pendingWallpaperId carried between the steps. Only applyTheme persists the choice; it runs from
 * the accept button or from the apply choice in the discard dialog.
 */
package com.search.music.ui.theme;

import org.greenrobot.eventbus.EventBus;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.theme.BackgroundTheme;
import app.theme.CustomTheme;
import app.theme.PresetTheme;
import app.theme.StyleOption;
import app.theme.ThemeManager;
import app.theme.ThemeSelector;

import ads.MusicUtils;
import ads.TimeFormat;

import app.analytics2.AnalyticsLogger;
import app.database.DatabaseManager;
import app.dialog2.DialogUtils;

import events.EventType;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.search.music.R;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;
import com.search.music.services.music.MusicService;
import com.search.music.ui.base.RootAct;
import com.search.music.ui.theme.adapter.ThemeAdapter;
import com.search.music.ui.theme.adapter.ViewHolders$CustomImageVH;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as listener for the style list and as selector for the image list, so both adapters report
 * picks straight back into this activity's state.
 */
public class ManageThemeAct extends RootAct implements MStyleAdapter.StyleListener, ThemeSelector {

    @BindView(R.id.toolbar_change_theme)
    Toolbar toolbarChangeTheme;

    @BindView(R.id.root_container)
    ViewGroup rootContainer;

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

    @BindView(R.id.iv_player_wave)
    ImageView ivPlayerWave;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.iv_bt_accept)
    ImageView iv_bt_accept;

    @BindView(R.id.rv_images)
    RecyclerView rvImages;

    @BindView(R.id.rv_styles)
    RecyclerView rvStyles;

    private MStyleAdapter styleAdapter;
    private ThemeAdapter imageAdapter;
    private PrevTabsAdapter prevTabsAdapter;
    private ThemePreviewSongAdapter previewSongAdapter;

    /**
     * Set only after the effect screen returns success; notifyThemeChangedIfNeeded uses it to
     * decide whether to broadcast on a plain exit.
     */
    private boolean themeChanged;

    //current select background theme
    BackgroundTheme currentTheme;

    //current select style
    private StyleOption selectedTheme;

    int tabIndex = 0;

    //light and dark theme
    int darkLightTheme = 1;

    /**
     * Starts at -1 so the first tab selection is never swallowed by the equality checks in
     * selectTabForPosition and selectImageCategory.
     */
    private int currentTabPosition = -1;
    /**
     * Once set, the header's art is not loaded again by the scroll listener for the rest of this
     * activity's life.
     */
    private boolean scrollTriggered = false;

    private File cropFile;
    int selectedIndex = 0;

    /**
     * All three launchers are registered at field initialisation, before onCreate, because the
     * result API only accepts registration before the activity is started.
     */
    private final ActivityResultLauncher<Intent> wallpaperEditLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onEffectResult);

    private final ActivityResultLauncher<Intent> cropLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onCropResult);

    private final ActivityResultLauncher<Intent> pickImageLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPickImageResult);

    /**
     * Theme id of the custom slot being picked or edited; applyView and bindView set it, and
     * onCropResult reads it to name the output file.
     */
    private int pendingWallpaperId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_theme);

        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Any value other than 1 makes loadThemeData use the alternate styles, the dark
            // presets and no custom themes.
            this.darkLightTheme = extras.getInt("DARK_LIGHT_THEME_KEY", 0x1);
        }

        // Views must be bound by ButterKnife above before initViews touches any field.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void initViews() {
        setSupportActionBar(this.toolbarChangeTheme);

        setupActionBar();

        // The adapters must exist before setupViews, which attaches them and passes
        // prevTabsAdapter and previewSongAdapter to applyThemeColors.
        loadThemeData();

        setupViews();
    }

    private void loadThemeData() {
        selectedTheme = ThemeManager.getInstance().getSelectedStyle();
        currentTheme = ThemeManager.getInstance().getCurrentTheme();

        if (darkLightTheme == 0x1) {
            styleAdapter = new MStyleAdapter(this, ThemeManager.getInstance().getStyles(), this, selectedTheme);
        } else {
            styleAdapter = new MStyleAdapter(this, ThemeManager.getInstance().getAltStyles(), this, selectedTheme);
        }

        // Light mode (1) reads getPresets, any other value reads getDarkPresets.
        List<PresetTheme> presets = (darkLightTheme == 0x1) ? ThemeManager.getInstance().getPresets() : ThemeManager.getInstance().getDarkPresets();
        List<PresetTheme> colorPresets = new ArrayList<>();
        List<PresetTheme> singlePresets = new ArrayList<>();
        for (PresetTheme preset : presets) {
            // The two checks are independent, so a preset passing both lands in both lists and
            // shows twice in the image list.
            if (ThemeManager.isThemed(preset)) {
                colorPresets.add(preset);
            }
            if (ThemeManager.isSingle(preset)) {
                singlePresets.add(preset);
            }
        }
        List<CustomTheme> customs = (darkLightTheme == 0x1) ? ThemeManager.getInstance().getCustomThemes() : ThemeManager.getInstance().getEmptyList();

        // The order customs, single presets, colour presets sets the item positions the image
        // adapter and its sections rely on.
        List allImages = new ArrayList();
        allImages.addAll(customs);
        allImages.addAll(singlePresets);
        allImages.addAll(colorPresets);

        imageAdapter = new ThemeAdapter(this, allImages);

        prevTabsAdapter = new PrevTabsAdapter(this);

        // Up to 30 songs from the database fill the preview list; they only show the styling.
        List<Song> songs = DatabaseManager.getInstance().getGreenDAOHelper().getSongList(30);
        previewSongAdapter = new ThemePreviewSongAdapter(this, songs);
    }

    private void setupViews() {
        this.rvStyles.setAdapter(styleAdapter);

        this.tvPlayerTitle.setText(getString(R.string.main_menu_theme_color_option));
        this.tvPlayerArtist.setText(getString(R.string.custom_theme_app_name));

        // Must run after the adapters exist, since it pushes colours into prevTabsAdapter and
        // previewSongAdapter.
        applyThemeColors(selectedTheme);

        this.rvPrevTabs.setAdapter(prevTabsAdapter);

        this.rvPrevListSong.setAdapter(previewSongAdapter);

        setViewVisible(rvImages, true);

        rvImages.setAdapter(imageAdapter);
        // Keeps the tab strip in step with the image list as the user swipes it sideways.
        rvImages.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) return;

                int posToSelect = -1;
                int headerCount = imageAdapter.getHeaderCount();

                // Scrolling right (dx > 0) tracks the last fully visible item, scrolling left the
                // first; vertical-only scrolls leave posToSelect at -1 and exit.
                if (dx > 0) {
                    // When the item right after the headers is the last visible one, its art is
                    // loaded once; for example with 2 headers the item at position 2 triggers it.
                    if (!scrollTriggered && headerCount > 0 && headerCount == layoutManager.findLastVisibleItemPosition()) {
                        View headerView = layoutManager.findViewByPosition(headerCount);
                        if (headerView != null) {
                            ViewHolders$CustomImageVH vh = (ViewHolders$CustomImageVH) recyclerView.getChildViewHolder(headerView);
                            if (vh != null) {
                                scrollTriggered = true;
                                vh.loadArt();
                            }
                        }
                    }

                    posToSelect = layoutManager.findLastCompletelyVisibleItemPosition();
                } else if (dx < 0) {
                    posToSelect = layoutManager.findFirstCompletelyVisibleItemPosition();
                }

                if (posToSelect == -1) {
                    return;
                }

                if (recyclerView.getAdapter() != null) {
                    // The item's view type, not its position, chooses the tab; see
                    // selectTabForPosition.
                    selectTabForPosition(recyclerView.getAdapter().getItemViewType(posToSelect));
                }
            }
        });

        updateBackground(rootContainer, currentTheme);

        // Drops earlier listeners so only one scroll-to-section handler reacts to tab clicks.
        this.tabLayout.clearOnTabSelectedListeners();
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectImageCategory(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        // Selecting tab 0 at start fires onTabSelected and so scrolls the image list to its first
        // section.
        tabLayout.selectTab(tabLayout.getTabAt(0));
    }

    private void setViewVisible(View view, boolean z) {
        view.setVisibility(z ? View.VISIBLE : View.GONE);
    }

    private void applyThemeColors(StyleOption style) {
        // A fresh Resources.Theme is built from the style so its attributes can be resolved
        // without changing the activity's own theme.
        Resources.Theme theme = getResources().newTheme();
        theme.applyStyle(style.titleRes, true);

        //TabLayout
        int colorPrimary = ContextCompat.getColor(this,
                MusicUtils.resolveThemeResId(theme, R.attr.colorPrimary));
        int colorBackgroundSecondary = MusicUtils.resolveThemeColor(theme, R.attr.colorBackgroundSecondary);
        int md_text_secondary = MusicUtils.resolveThemeColor(theme, R.attr.md_text_secondary);
        this.prevTabsAdapter.setSelectedLineColor(colorPrimary);
        this.prevTabsAdapter.setSelectedTextColor(colorPrimary);
        this.prevTabsAdapter.setUnselectedLineColor(colorBackgroundSecondary);
        this.prevTabsAdapter.setUnselectedTextColor(md_text_secondary);

        //song items
        int md_text_primary = MusicUtils.resolveThemeColor(theme, R.attr.md_text_primary);
        int artistTextColor = MusicUtils.resolveThemeColor(theme, R.attr.text_color_secondary);
        int tint_list_song_more = MusicUtils.resolveThemeColor(theme, R.attr.tint_list_song_more);
        int icon_tint_selected = MusicUtils.resolveThemeColor(theme, R.attr.colorPrimary);
        this.previewSongAdapter.setTitleColor(md_text_primary);
        this.previewSongAdapter.setArtistColor(artistTextColor);
        this.previewSongAdapter.setMoreIconColor(tint_list_song_more);
        // The adapters only store these colours; callers such as onStyleSelected must notify them
        // afterwards for rows to redraw.
        this.previewSongAdapter.waveColor = icon_tint_selected;

        //indicator
        this.tabLayout.setTabTextColors(-1, colorPrimary);
        this.tabLayout.setSelectedTabIndicatorColor(colorPrimary);

        //bottom list
        int mdColorBackground = ContextCompat.getColor(this,
                MusicUtils.resolveThemeResId(theme, R.attr.mdColorBackground));
        this.rvPrevTabs.setBackgroundColor(mdColorBackground);

        int colorControlHighlight = MusicUtils.resolveThemeColor(theme, R.attr.colorControlHighlight);
        this.bgPlayer.setBackgroundColor(colorControlHighlight);
        this.icSearch.setColorFilter(tint_list_song_more);
        this.icShuffle.setColorFilter(tint_list_song_more);
        this.icSort.setColorFilter(tint_list_song_more);
        this.tvSearch.setTextColor(artistTextColor);
        this.tvPlayerArtist.setTextColor(artistTextColor);
        this.tvPlayerTitle.setTextColor(md_text_primary);
        this.tvPlayerList.setTextColor(md_text_primary);
        this.icPlayerPre.setColorFilter(tint_list_song_more);
        this.icPlayerPlay.setColorFilter(icon_tint_selected);
        this.icPlayerNext.setColorFilter(tint_list_song_more);
        this.icPlayerList.setColorFilter(tint_list_song_more);
        this.progress.setBackgroundColor(icon_tint_selected);
        this.ivPlayerWave.setColorFilter(icon_tint_selected);
        int colorBackgroundProgress = MusicUtils.resolveThemeColor(theme, R.attr.colorBackgroundProgress);
        this.bgProgress.setBackgroundColor(colorBackgroundProgress);
    }

    private void onEffectResult(ActivityResult result) {
        // 0xFFFFFFFF is -1 as an int, the value of Activity.RESULT_OK, so only a successful edit
        // gets through.
        if (result.getResultCode() == 0xFFFFFFFF) {
            themeChanged = true;
            // The adapter turns the edited image into its shown item; then the preview background
            // is redrawn with the current selection.
            imageAdapter.promotePending();
            updateBackground(rootContainer, currentTheme);
        }
    }

    private void onCropResult(ActivityResult result) {
        if (result.getResultCode() != 0xFFFFFFFF || result.getData() == null) {
            return;
        }

        Uri resultUri = UCrop.getOutput(result.getData());
        if (resultUri == null) return;

        // Continues only if the crop output's last path segment matches the temp file's name and
        // that file is on disk.
        if (cropFile == null || !cropFile.getName().equals(resultUri.getLastPathSegment()) || !cropFile.exists()) {
            return;
        }

        Intent effectIntent = new Intent(this, ActivityCustomWallpaperEffect2.class);
        effectIntent.putExtra("INPUT_FILE", cropFile.getAbsolutePath());
        // Falls back to custom id 51 when no slot id is pending, and builds a new CustomTheme with
        // that id if ThemeManager has none.
        if (pendingWallpaperId == -1) {
            pendingWallpaperId = 51;
        }
        CustomTheme customThemeById = ThemeManager.getInstance().findCustomById(pendingWallpaperId);
        if (customThemeById == null) {
            customThemeById = new CustomTheme(51, true, 0);
        }
        // The effect screen gets the cropped file as input and the custom theme's name as the
        // output name; its result comes back to onEffectResult.
        effectIntent.putExtra("OUT_FILE_NAME", customThemeById.getCustomName());
        wallpaperEditLauncher.launch(effectIntent);
    }

    private void onPickImageResult(ActivityResult result) {
        if (result.getResultCode() != 0xFFFFFFFF) {
            return;
        }

        try {
            Uri imageUri = result.getData().getData();
            if (imageUri == null) {
                return;
            }

            // The crop writes into a fixed temporary path, which onCropResult later checks by name
            // and existence.
            cropFile = new File(MusicUtils.getCustomThemeTempPath());
            UCrop uCrop = UCrop.of(imageUri, Uri.fromFile(cropFile));
            UCrop.Options options = new UCrop.Options();

            float width = (float) TimeFormat.getDeviceWidth(this);
            float height = (float) TimeFormat.getDeviceHeight(this);
            // The first argument is the index of the default ratio: 3 picks the fourth entry,
            // "Device", whose ratio is the screen's width to height.
            options.setAspectRatioOptions(3,
                    new AspectRatio("2:5", 2.0f, 5.0f),
                    new AspectRatio("1:2", 1.0f, 2.0f),
                    new AspectRatio("9:16", 9.0f, 16.0f),
                    new AspectRatio("Device", width, height),
                    new AspectRatio("2:3", 2.0f, 3.0f),
                    new AspectRatio("5:6", 5.0f, 6.0f),
                    new AspectRatio("1:1", 1.0f, 1.0f));
            uCrop.withOptions(options);

            cropLauncher.launch(uCrop.getIntent(this));
        } catch (Exception e) {
            Log.e("music player", "process result select image err: " + e.getMessage(), e);
        }
    }

    private void onPermissionGranted(MaterialDialog dialog, DialogAction which) {
        pickImageFromGallery();
    }

    @Override
    public void onBackPressed() {
        // Unsaved changes prompt for apply or discard; with none, the activity closes straight
        // away after the possible broadcast.
        if (hasThemeChanged()) {
            showDiscardDialog();
        } else {
            notifyThemeChangedIfNeeded();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the toolbar's up arrow through the same unsaved-changes check as the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    private void showDiscardDialog() {
        DialogUtils.newBuilder(this)
                .content(R.string.menu_theme)
                .negativeText(R.string.msg_exit_without_apply_theme)
                .onNegative(this::onDiscardConfirmed)
                .positiveText(R.string.action_apply)
                .onPositive(this::onSaveConfirmed)
                .build()
                .show();
    }

    /**
     * Discarding leaves the stored theme untouched but still broadcasts if an edited custom image
     * is the saved one in use.
     */
    private void onDiscardConfirmed(MaterialDialog dialog, DialogAction which) {
        notifyThemeChangedIfNeeded();
        finish();
    }

    private void onSaveConfirmed(MaterialDialog dialog, DialogAction which) {
        // Saving writes the current preview selection through the static applyTheme before
        // closing.
        applyTheme(currentTheme, selectedTheme);
        finish();
    }

    /**
     * Background themes are compared with equals, styles only by titleRes; either difference
     * counts as a change.
     */
    private boolean hasThemeChanged() {
        return !ThemeManager.getInstance().getCurrentTheme().equals(currentTheme)
                || selectedTheme.titleRes != ThemeManager.getInstance().getSelectedStyle().titleRes;
    }

    private void notifyThemeChangedIfNeeded() {
        // Uses reference equality, so it posts only when the selected background is the very
        // object ThemeManager holds as the saved custom theme.
        if (themeChanged && currentTheme == ThemeManager.getInstance().getSavedCustom()) {
            EventBus.getDefault().post(EventType.CHANGE_THEME);
        }
    }

    private void selectTabForPosition(int position) {
        int tabPos;
        // Maps item view types to tabs: types 0 and 1 go to tab 0, 2 to tab 1, 3 to tab 2, and
        // anything else to -1.
        switch (position) {
            case 0:
                tabPos = 0;
                break;
            case 1:
                tabPos = 0;
                break;
            case 2:
                tabPos = 1;
                break;
            case 3:
                tabPos = 2;
                break;
            default:
                tabPos = -1;
                break;
        }

        if (currentTabPosition == tabPos) {
            return;
        }

        // Recorded before selectTab so the onTabSelected callback sees the same position in
        // selectImageCategory and returns, instead of scrolling the list back.
        currentTabPosition = tabPos;
        tabLayout.selectTab(tabLayout.getTabAt(tabPos));
    }

    private void selectImageCategory(int position, boolean z) {
        // Repeat selections of the tab already tracked do nothing, which also absorbs tab changes
        // made by the scroll listener.
        if (this.currentTabPosition == position) {
            return;
        }

        this.currentTabPosition = position;

        // The adapter converts the tab index into the adapter position where that section starts;
        // for example tab 1 jumps to the first single preset.
        int sectionRealPosition = this.imageAdapter.getSectionStart(position);
        rvImages.scrollToPosition(sectionRealPosition);
    }

    private void refreshAdapters() {
        this.prevTabsAdapter.notifyDataSetChanged();
        this.previewSongAdapter.notifyDataSetChanged();
        styleAdapter.notifyDataSetChanged();
    }

    private void notifyImageAdapter() {
        this.imageAdapter.notifyDataSetChanged();
    }

    //change style
    @Override
    public void onStyleSelected(StyleOption name) {
        selectedTheme = name;
        // Recolours the preview views, then refreshAdapters redraws the rows and the style list's
        // selection.
        applyThemeColors(name);
        refreshAdapters();
    }

    //select image for cover
    public void pickImageFromGallery() {
        try {
            // Tries the gallery picker first; if launching it throws, a generic image chooser is
            // used, and a second failure is ignored so the screen stays open.
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickImageLauncher.launch(galleryIntent);
        } catch (Exception e) {
            //Fallback
            Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
            getContentIntent.setType("image/*");

            Intent chooser = Intent.createChooser(getContentIntent, getString(R.string.select_picture));
            try {
                pickImageLauncher.launch(chooser);
            } catch (Exception ignored) {
            }
        }
    }

    //select image for cover
    @Override
    public void setSelected(BackgroundTheme theme) {
        // Only the preview changes here; nothing is saved until applyTheme.
        currentTheme = theme;
        updateBackground(rootContainer, currentTheme);
        notifyImageAdapter();
    }

    @Override
    public BackgroundTheme getSelected() {
        return currentTheme;
    }

    //apply image for cover
    @Override
    public void applyView(CustomTheme customTheme, int position) {
        // The slot id is stored before picking so the later crop step can name the file after this
        // custom theme.
        pendingWallpaperId = customTheme.themeId;
        // Picks straight away only when the click is allowed and showPrivacyDialog returns false;
        // otherwise onPermissionGranted starts the pick from the dialog.
        if (MusicUtils.isClickAllowed() && !DialogUtils.showPrivacyDialog(this, this::onPermissionGranted)) {
            pickImageFromGallery();
        }
    }

    //edit custom cover
    @Override
    public void bindView(CustomTheme customTheme, int position) {
        pendingWallpaperId = customTheme.themeId;
        Intent effectIntent = new Intent(this, ActivityCustomWallpaperEffect2.class);
        // Marks the effect screen as editing the existing image, so no input file is passed; the
        // result comes back to onEffectResult.
        effectIntent.putExtra("INPUT_FILE_EDIT", 1);
        effectIntent.putExtra("OUT_FILE_NAME", customTheme.getCustomName());
        wallpaperEditLauncher.launch(effectIntent);
    }

    private void updateBackground(View target, BackgroundTheme baseTheme) {
        ImageView bgMain = findViewById(R.id.img_bg);
        ImageView bgPlayer = findViewById(R.id.img_bg_app_bar);
        View statusBarView = findViewById(R.id.status_bar_view);

        // On API 35 and above the status bar view is painted black, since window.setStatusBarColor
        // is skipped there below.
        if (Build.VERSION.SDK_INT >= 35 && statusBarView != null) {
            statusBarView.setBackgroundColor(Color.BLACK);
        }

        if (bgMain == null) {
            return;
        }

        if (baseTheme instanceof PresetTheme) {
            PresetTheme preset = (PresetTheme) baseTheme;

            // Equal primary and accent colours mean a flat colour, which also sets the status bar
            // colour on older APIs; different colours give a gradient and status bar padding
            // instead.
            if (preset.primaryColorRes == preset.accentColorRes) {
                bgMain.setImageResource(preset.primaryColorRes);
                if (bgPlayer != null) {
                    bgPlayer.setImageResource(preset.primaryColorRes);
                }

                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                if (Build.VERSION.SDK_INT < 35) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(ContextCompat.getColor(this, preset.primaryColorRes));
                }
            } else {
                bgMain.setImageDrawable(MusicUtils.createGradient(this,
                        preset.primaryColorRes, preset.accentColorRes));
                if (bgPlayer != null) {
                    bgPlayer.setImageDrawable(MusicUtils.createGradient(this,
                            preset.primaryColorRes, preset.accentColorRes));
                }

                View coordinator = findViewById(R.id.coordinator);
                if (coordinator != null) {
                    applyStatusBarPadding(coordinator);
                }
            }
        } else if (baseTheme instanceof CustomTheme) {
            CustomTheme custom = (CustomTheme) baseTheme;

            // Custom themes with an image load it from the path built from the theme's name,
            // falling back to the default cover; others draw themselves via applyTo.
            if (custom.hasImage) {
                String themePath = MusicUtils.getCustomThemePath(custom.getCustomName());
                MusicUtils.loadCoverSource(this, themePath, R.drawable.img_cover_default, bgMain);
            } else {
                custom.applyTo(bgMain);
            }

            if (bgPlayer != null) {
                if (custom.hasImage) {
                    String themePath = MusicUtils.getCustomThemePath(custom.getCustomName());
                    MusicUtils.loadCoverArt(this, themePath, R.drawable.img_cover_default, bgPlayer);
                } else {
                    custom.applyTo(bgPlayer);
                }
            }

            View coordinator = findViewById(R.id.coordinator);
            if (coordinator != null) {
                applyStatusBarPadding(coordinator);
            }
        }
    }

    /**
     * Static so it can persist a choice without an instance; it saves the background and style,
     * then tells the music service and EventBus subscribers.
     */
    public static void applyTheme(BackgroundTheme theme, StyleOption style) {
        BackgroundTheme oldTheme = ThemeManager.getInstance().getCurrentTheme();

        if (theme instanceof CustomTheme) {
            CustomTheme customTheme = (CustomTheme) theme;

            // Analytics fire only when the pick really differs: custom themes compare hasImage and
            // themeId, presets compare name, styles compare styleId.
            boolean isChanged = true;
            if (oldTheme instanceof CustomTheme) {
                CustomTheme oldCustom = (CustomTheme) oldTheme;
                if (oldCustom.hasImage == customTheme.hasImage
                        && oldCustom.themeId == customTheme.themeId) {
                    isChanged = false;
                }
            }

            // Saved whether or not it changed; isChanged only gates the analytics event.
            ThemeManager.getInstance().saveCustomTheme(customTheme);

            if (isChanged) {
                if (customTheme.hasImage) {
                    AnalyticsLogger.logEventWithExtra("theme_selected", "bg_image_custom");
                } else {
                    AnalyticsLogger.logEventWithExtra("theme_selected", "bg_image_" + customTheme.themeId);
                }
            }
        } else if (theme instanceof PresetTheme) {
            PresetTheme presetTheme = (PresetTheme) theme;

            boolean isChanged = !(oldTheme instanceof PresetTheme &&
                    TextUtils.equals(((PresetTheme) oldTheme).name, presetTheme.name));
            // Picking a preset first clears any custom selection so the two don't both stay
            // active.
            ThemeManager.getInstance().clearCustomSelection();
            ThemeManager.getInstance().savePreset(presetTheme);

            if (isChanged) {
                AnalyticsLogger.logEventWithExtra("theme_selected", presetTheme.name);
            }
        }

        // A null style keeps the saved style and only the background is applied.
        if (style != null) {
            boolean isChanged = ThemeManager.getInstance().getSelectedStyle().styleId != style.styleId;
            ThemeManager.getInstance().saveStyle(style);

            if (isChanged) {
                AnalyticsLogger.logEventWithExtra("theme_selected", "color_" + style.styleId);
            }
        }

        MusicService service = MusicPlayer.service;
        // The service is told only if it is running; the EventBus post below goes out in every
        // case.
        if (service != null) {
            service.broadcastPlayerEvent(".themechanged");
        }

        EventBus.getDefault().post(EventType.CHANGE_THEME);
    }

    //select button accept
    @OnClick(R.id.iv_bt_accept)
    public void btActionClick() {
        // Greys the button as feedback before applying and closing.
        this.iv_bt_accept.setImageResource(R.drawable.button_check_accept_grey_light);
        applyTheme(currentTheme, selectedTheme);

        finish();
    }
}
