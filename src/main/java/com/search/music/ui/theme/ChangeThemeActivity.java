/*
 * Lets the user pick an app theme from a three-column grid and save it. onCreate binds the views,
 * then sets up the toolbar with a scrolling title, applies the current theme to the container,
 * fills the grid from ThemeManager's theme list and loads a bottom banner. The save menu item
 * looks up the adapter's selected name among the themes, makes that theme current in ThemeManager,
 * notifies the music service if one exists, passes CHANGE_THEME to the default EventBus and goes
 * back. onEvent runs on the main thread and re-applies the theme when a CHANGE_THEME event
 * arrives.
 */
package com.search.music.ui.theme;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import events.EventType;
import com.search.music.pservices.MusicPlayer;
import com.search.music.pservices.MusicService;
import com.search.music.ui.base.BaseActivity;
import com.utility.R;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeThemeActivity extends BaseActivity {
    @BindView(com.search.music.mp3.musicplayer.R.id.toolbar)
    Toolbar toolbarChangeTheme;
    @BindView(com.search.music.mp3.musicplayer.R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;
    @BindView(R.id.container)
    View container;
    @BindView(com.search.music.mp3.musicplayer.R.id.rv_themes)
    RecyclerView rvThemes;

    private Context context;
    private ThemeAdapter themeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.search.music.mp3.musicplayer.R.layout.activity_change_theme);
        ButterKnife.bind(this);
        context = this;
        // Must run after ButterKnife.bind, because it uses the bound toolbar, container and
        // rvThemes; context is set first because the adapter is built with it.
        applyOpenTransition();
        // Despite the name, this only loads a banner ad into llBannerBottom.
        initLoadingDialog();
    }

    private void applyOpenTransition() {
        setSupportActionBar(toolbarChangeTheme);
        getSupportActionBar().d(true);
        getSupportActionBar().a(com.search.music.mp3.musicplayer.R.string.act_change_app_theme);

        // Let the toolbar title scroll as a marquee
        try {
            // Reads the Toolbar's private title view by field name; if the field is missing or
            // inaccessible, the exceptions are swallowed and the title keeps its default look.
            Field field = toolbarChangeTheme.getClass().getDeclaredField("mTitleTextView");
            field.setAccessible(true);
            TextView mTitleTextView = (TextView) field.get(toolbarChangeTheme);
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTitleTextView.setFocusable(true);
            mTitleTextView.setFocusableInTouchMode(true);
            // The marquee only scrolls while the view is focused and selected; a repeat limit of
            // -1 makes it scroll without end.
            mTitleTextView.requestFocus();
            mTitleTextView.setSingleLine(true);
            mTitleTextView.setSelected(true);
            mTitleTextView.setMarqueeRepeatLimit(-1);
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        } catch (NoSuchFieldException ignored) {
        } catch (IllegalAccessException ignored) {
        }

        applyTheme(container);
        themeAdapter = new ThemeAdapter(context, ThemeManager.getInstance().getThemes());
        rvThemes.setLayoutManager(new GridLayoutManager(context, 3));
        rvThemes.setAdapter(themeAdapter);
        EventBus.getDefault().b(this);
    }

    protected void initLoadingDialog() {
        loadBannerAd(llBannerBottom, getString(com.search.music.mp3.musicplayer.R.string.banner_id));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Goes back first, then still returns the superclass result.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.search.music.mp3.musicplayer.R.menu.menu_add_song_to_pl, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save item comes from menu_add_song_to_pl; any other item falls through to the
        // superclass.
        if (item.getItemId() == com.search.music.mp3.musicplayer.R.id.action_save) {
            changeTheme(themeAdapter.getSelectedThemeName());
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void changeTheme(String theme) {
        // Exact-name linear scan where the first match wins; if nothing matches, no theme is set
        // and the service is not told, but CHANGE_THEME is still passed to the bus below.
        for (ThemeColors themeColors : ThemeManager.getInstance().getThemes()) {
            if (themeColors.name.equals(theme)) {
                ThemeManager.getInstance().setTheme(themeColors);
                // The static service reference may be null, in which case only the in-app event
                // carries the change.
                MusicService musicService = MusicPlayer.musicService;
                if (musicService != null)
                    musicService.sendAction("com.search.music.mp3.musicplayer.themechanged");
                break;
            }
        }

        EventBus.getDefault().a(EventType.CHANGE_THEME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().c(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventType eventType) {
        // Other event types are ignored; the container is looked up again by id rather than
        // through the bound field.
        if (eventType == EventType.CHANGE_THEME)
            applyTheme(findViewById(R.id.container));
    }
}
