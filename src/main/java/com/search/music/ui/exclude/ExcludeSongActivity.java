/*
 * Runs the screen for choosing which music folders are excluded from or included in the library.
 * On create it binds views, styles the toolbar, places an ExcludeFoldersFragment in
 * fr_exclude_folder and loads a banner ad. A back-stack listener and the options menu both call
 * refreshTitleAndMenu. That method sets the title and the save item from whichever fragment is
 * showing, checking an IncludeFoldersFragment in fr_normal_folder before the exclude fragment. The
 * save action is routed to that same fragment, and back or up navigation then calls updateAds on
 * the exclude fragment.
 */
package com.search.music.ui.exclude;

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
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.base.BaseActivity;
import com.search.music.ui.exclude.item.exclude.ExcludeFoldersFragment;
import com.search.music.ui.exclude.item.include.IncludeFoldersFragment;
import com.search.music.utils.FragmentUtils;

import java.lang.reflect.Field;

public class ExcludeSongActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbarExcludeSongs;

    /**
     * Stays null until onCreateOptionsMenu runs, so every use checks for null first.
     */
    private MenuItem saveMenuItem;
    private Context context;
    @BindView(com.utility.R.id.container)
    View container;

    /**
     * Container for the banner advertisement
     */
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;

    /**
     * Must run after ButterKnife.bind, because toolbarExcludeSongs and container are only set by
     * binding.
     */
    private void initToolbar() {
        setSupportActionBar(toolbarExcludeSongs);
        getSupportActionBar().d(true);
        // Reads the toolbar's private title view by reflection so it can scroll as a single-line
        // marquee at 16sp that repeats without limit; if the field is missing or not accessible,
        // the title keeps its default style.
        try {
            // Make the toolbar title scroll as a marquee
            Field f_mTitleTextView = toolbarExcludeSongs.getClass().getDeclaredField("mTitleTextView");
            f_mTitleTextView.setAccessible(true);
            TextView mTitleTextView = (TextView) f_mTitleTextView.get(toolbarExcludeSongs);
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTitleTextView.setFocusable(true);
            mTitleTextView.setFocusableInTouchMode(true);
            mTitleTextView.requestFocus();
            mTitleTextView.setSingleLine(true);
            mTitleTextView.setSelected(true);
            mTitleTextView.setMarqueeRepeatLimit(-1);
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } catch (NoSuchFieldException e) {

        } catch (IllegalAccessException e) {

        }
        getSupportActionBar().a(R.string.act_title_exclude_song);

        applyTheme(container);
        FragmentUtils.addFragment(ExcludeFoldersFragment.newInstance(), false, "FOLDER_EXCLUDE",
                getSupportFragmentManager(), R.id.fr_exclude_folder);
        // Showing or popping the include fragment changes the back stack, and each change
        // refreshes the title and the save item.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            refreshTitleAndMenu();
        });
    }

    /**
     * The include fragment takes priority: for example, with an IncludeFoldersFragment in
     * fr_normal_folder, the include title and hide icon are used even though the exclude fragment
     * is still present; the item is hidden when that fragment's folder list is empty.
     */
    private void refreshTitleAndMenu() {
        Fragment f_normal = getSupportFragmentManager().findFragmentById(R.id.fr_normal_folder);
        if (f_normal != null && f_normal instanceof IncludeFoldersFragment) {
            getSupportActionBar().a(R.string.act_title_include_song);
            if (saveMenuItem != null) {
                saveMenuItem.setIcon(R.drawable.ic_hide);
                saveMenuItem.setVisible(!((IncludeFoldersFragment) f_normal).isFolderListEmpty());
            }
        } else {
            Fragment f_blacklist = getSupportFragmentManager().findFragmentById(R.id.fr_exclude_folder);
            if (f_blacklist != null && f_blacklist instanceof ExcludeFoldersFragment) {
                getSupportActionBar().a(R.string.act_title_exclude_song);
                if (saveMenuItem != null) {
                    saveMenuItem.setIcon(R.drawable.show);
                    saveMenuItem.setVisible(!((ExcludeFoldersFragment) f_blacklist).hasNoFolders());
                }
            }
        }
    }

    /**
     * Loads the banner ad into the bottom container using the ad id from resources.
     */
    protected void initLoadingDialog() {

        loadBannerAd(llBannerBottom, getString(R.string.banner_id));
    }

    /**
     * Lets the exclude fragment refresh its ads once it is the visible screen again.
     */
    public void resetExcludeFragment() {
        Fragment f_blacklist = getSupportFragmentManager().findFragmentById(R.id.fr_exclude_folder);
        if (f_blacklist != null && f_blacklist instanceof ExcludeFoldersFragment) {
            ((ExcludeFoldersFragment) f_blacklist).updateAds();
        }
    }

    @Override
    public void onBackPressed() {
        // Pops the back stack first, so resetExcludeFragment runs against the screen that remains.
        super.onBackPressed();
        resetExcludeFragment();
    }

    public void setSaveItemHidden(boolean hidden) {
        if (saveMenuItem != null)
            saveMenuItem.setVisible(!hidden);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclude_songs);
        ButterKnife.bind(this);
        context = this;
        initToolbar();
        initLoadingDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_include_exclude, menu);
        // Kept so the back-stack listener and setSaveItemHidden can change the item later.
        saveMenuItem = menu.findItem(R.id.action_save);
        refreshTitleAndMenu();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Uses the same priority as refreshTitleAndMenu, so a save acts on the fragment whose icon
        // is shown.
        if (item.getItemId() == R.id.action_save) {
            Fragment f_normal = getSupportFragmentManager().findFragmentById(R.id.fr_normal_folder);
            if (f_normal != null && f_normal instanceof IncludeFoldersFragment) {
                ((IncludeFoldersFragment) f_normal).onSaveClicked();
                return true;
            }
            Fragment f_blacklist = getSupportFragmentManager().findFragmentById(R.id.fr_exclude_folder);
            if (f_blacklist != null && f_blacklist instanceof ExcludeFoldersFragment) {
                ((ExcludeFoldersFragment) f_blacklist).confirmSelection();
                return true;
            }

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Treats the toolbar's up arrow the same as the back key.
        onBackPressed();
        resetExcludeFragment();
        return super.onSupportNavigateUp();
    }


}
