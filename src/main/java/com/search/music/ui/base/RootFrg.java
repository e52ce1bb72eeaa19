/*
 * Base for the app's fragments: it keeps the host RootAct from onAttach and forwards loading,
 * progress and dialog requests to it, so whether those calls do anything depends on that reference
 * having been set. Static helpers walk a FragmentManager's fragments from the last added, so back
 * presses and the top-of-tree check descend through child fragment managers one level at a time.
 * It also rearranges the optional ad views on rotation, refreshes RecyclerView adapters only
 * outside a layout pass, starts song playback through MusicPlayer and opens SearchFragment over
 * android.R.id.content. onDestroy releases the activity's dialog, loading indicator and action bar
 * and disposes adManager.
 */
package com.search.music.ui.base;

import com.blankj.utilcode.util.FragmentUtils;

import ads.ArtistTagHelper;
import ads.MusicUtils;
import ads.TimeFormat;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.base.LoadableView;
import app.search.SearchType;
import app.search.SearchFragment;

import butterknife.BindView;

import com.search.music.BaseApplication;
import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.custom.alphabet_index.IndexFastScrollRecyclerView;

import java.util.List;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Implements LoadableView by handing showLoading and hideLoading to the attached RootAct, doing
 * nothing while none is attached.
 */
public abstract class RootFrg extends Fragment implements LoadableView {

    /**
     * The three ad views are optional bindings: each is null when the inflated layout lacks its
     * id, which is why onConfigurationChanged checks all three before touching any.
     */
    @Nullable
    @BindView(R.id.ll_ads_root)
    protected LinearLayout llAdsRoot;

    @Nullable
    @BindView(R.id.ll_ads_msg)
    LinearLayout llAdsMsg;

    @Nullable
    @BindView(R.id.fl_ads_area)
    FrameLayout flAdsArea;

    /**
     * Simple name of the runtime subclass, so each subclass gets its own tag without overriding.
     */
    protected final String tag = this.getClass().getSimpleName();
    /**
     * Set only in onAttach when the host is a RootAct and null otherwise; the methods below that
     * read it without checking need that host.
     */
    private RootAct rootAct;

    /**
     * The host context, set in onAttach; the browser fragments read it.
     */
    protected Context context;

    protected Menu menu;
    /**
     * Disposed in onDestroy; in RxJava a disposed CompositeDisposable also disposes anything added
     * to it afterwards, right away.
     */
    public CompositeDisposable adManager = new CompositeDisposable();

    private Handler handler = new Handler();

    protected boolean isResumed = false;
    protected boolean isPaused = false;

    public RootFrg() {
    }

    /**
     * True only when the last fragment in the manager is a RootFrg whose isChildTopRootFragment is
     * true. The check recurses through child managers, so with the base isChildTopRootFragment it
     * ends false at the first manager that has no fragments; only a subclass override can end it
     * with true.
     */
    public static boolean isTopRootFragment(FragmentManager fragmentManager) {
        if (MusicUtils.isCollectionEmpty(fragmentManager.getFragments())) {
            return false;
        }
        Fragment topFragment = fragmentManager.getFragments().get(fragmentManager.getFragments().size() - 1);
        return topFragment instanceof RootFrg && ((RootFrg) topFragment).isChildTopRootFragment();
    }

    /**
     * RecyclerView throws IllegalStateException if notifyDataSetChanged runs during a layout pass,
     * so while a layout is being computed the refresh is posted to the handler and tried again on
     * a later loop turn, repeating until the layout is done.
     */
    private void runAfterLayout(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        if (recyclerView == null || adapter == null) {
            return;
        }
        if (!recyclerView.isComputingLayout()) {
            adapter.notifyDataSetChanged();
        } else {
            postLayoutCheck(recyclerView, adapter);
        }
    }

    @Override
    public void showLoading() {
        RootAct activity = rootAct;
        if (activity != null) {
            activity.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        RootAct activity = rootAct;
        if (activity != null) {
            activity.hideLoading();
        }
    }

    public RootAct getRootAct() {
        return rootAct;
    }

    /**
     * Styles the alphabet index bar: text size 14, top and bottom margin 4, width 17, no preview
     * or stroke, accent-coloured bar and highlighted letter. An exception thrown part way is
     * printed, and the setters after it are skipped.
     */
    protected void setupIndexBar(IndexFastScrollRecyclerView indexFastScrollRecyclerView) {
        try {
            indexFastScrollRecyclerView.setIndexTextSize(14);
            indexFastScrollRecyclerView.setIndexBarTextColor(R.color.light_white_transparent);
            indexFastScrollRecyclerView.setIndexBarColor(
                    MusicUtils.getThemeColor(getContext(), R.attr.colorAccent));
            indexFastScrollRecyclerView.setIndexbarTopMargin(4);
            indexFastScrollRecyclerView.setIndexbarBottomMargin(4);
            indexFastScrollRecyclerView.setIndexbarHorizontalMargin(0);
            indexFastScrollRecyclerView.setIndexbarWidth(17);
            indexFastScrollRecyclerView.setPreviewVisibility(false);
            indexFastScrollRecyclerView.setIndexBarStrokeVisibility(false);
            indexFastScrollRecyclerView.setIndexbarHighLightTextColor(ContextCompat.getColor(rootAct, MusicUtils.getThemeResId(rootAct, R.attr.text_color_accent)));
            indexFastScrollRecyclerView.setIndexBarHighLightTextVisibility(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the host's isLoadingShowing result, or false while no RootAct is attached.
     */
    public boolean isActivityReady() {
        if (rootAct != null) {
            return rootAct.isLoadingShowing();
        }
        return false;
    }

    public void onReady() {

    }

    /**
     * If the tapped song has the same cursorId as the song loaded in MusicPlayer, playback only
     * resumes when it is not playing and the queue is left as it is; otherwise songs becomes the
     * new queue starting at pos. The keyboard is hidden in the first case every time, and in the
     * second only when the open-player-on-click preference is set.
     */
    protected void playSong(Song song, int pos, List songs) {
        if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
            if (!MusicPlayer.isPlayingNow()) {
                MusicPlayer.startPlayback();
            }
            hideKeyboard();
            return;
        }
        MusicPlayer.playListNow(getContext(), songs, pos, true);
        if (PreferenceHelper.isOpenPlayerWhenClick(getContext())) {
            hideKeyboard();
        }
    }

    public void hideKeyboard() {
        ArtistTagHelper.hideKeyboard(getActivity());
    }

    /**
     * Adds a SearchFragment for the given type over android.R.id.content without hiding the
     * current one and puts it on the back stack (the two boolean flags); does nothing when
     * detached.
     */
    public void replaceContentFragment(SearchType folderTab) {
        if (getActivity() == null) { return; }

        SearchFragment fragment = SearchFragment.Companion.create(folderTab);
        FragmentUtils.add(getActivity().getSupportFragmentManager(), fragment, android.R.id.content, false, true);
    }

    public void replaceContentFragmentWithMode(SearchType folderTab, boolean selectMode) {
        replaceContentFragmentWithModeAndIndex(folderTab, selectMode, 0);
    }

    /**
     * Like replaceContentFragment, but builds the SearchFragment with createWithOneType and passes
     * selectMode.
     */
    public void replaceContentFragmentWithModeAndIndex(SearchType folderTab, boolean selectMode, int currentTabID) {
        if (getActivity() == null) { return; }
        SearchFragment fragment = SearchFragment.Companion.createWithOneType(folderTab, selectMode);
        FragmentUtils.add(getActivity().getSupportFragmentManager(), fragment, android.R.id.content, false, true);
    }

    /**
     * Gives targetView a minimum height equal to the status bar height when the window's system UI
     * flags contain layout-stable or layout-fullscreen (either bit is enough), leaving room for
     * content drawn under the status bar. It reads rootAct's window, so it needs an attached
     * RootAct.
     */
    protected void applyStatusBarPadding(View targetView) {
        // Bỏ qua đối với Android 15+
        if (Build.VERSION.SDK_INT >= 35) {
            return;
        }
        
        if (targetView == null) return;
        int statusBarHeight = TimeFormat.getStatusBarHeight(rootAct);
        int flags = rootAct.getWindow().getDecorView().getSystemUiVisibility();
        if (statusBarHeight > 0 &&
                (flags & (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)) != 0) {
            targetView.setMinimumHeight(statusBarHeight);
        }
    }

    protected void postLayoutCheck(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        handler.post(() -> runAfterLayout(recyclerView, adapter));
    }

    /**
     * Needs an attached RootAct, as rootAct is read directly.
     */
    public void delegateToActivity(String msg) {
        rootAct.showLoadingDialog(msg);
    }

    public void setActivityState(boolean isReady) {
        if (rootAct != null) {
            rootAct.showCancelableProgressDialog(isReady);
        }
    }

    /**
     * Keeps the context for subclasses; when the host is a RootAct it is also stored as rootAct
     * and its onContentReady is called on each attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof RootAct) {
            rootAct = (RootAct) context;
            rootAct.onContentReady();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (llAdsRoot == null || llAdsMsg == null || flAdsArea == null) {
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            llAdsRoot.setOrientation(LinearLayout.HORIZONTAL);
            ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = 0;
            ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 1f;
            ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = ViewGroup.LayoutParams.MATCH_PARENT;
            ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = 0;
            ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 2f;
        } else {
            llAdsRoot.setOrientation(LinearLayout.VERTICAL);
            ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = ViewGroup.LayoutParams.MATCH_PARENT;
            ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 0f;
            ((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = ViewGroup.LayoutParams.MATCH_PARENT;
            ((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 0f;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public void onDestroy() {
        if (rootAct != null) {
            rootAct.dismissAlertDialog();
        }

        if (rootAct != null) {
            rootAct.hideLoading();
            rootAct.setSupportActionBar(null);
        }
        adManager.dispose();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fills BaseApplication.context with the application context only while it is still null,
        // so an existing value is kept.
        if (BaseApplication.context == null && getContext() != null) {
            BaseApplication.context = getContext().getApplicationContext();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Shows or hides the delete and selection items; does nothing while menu is null, and skips an
     * item that is not in the menu.
     */
    public void setMenuItemsVisible(boolean visible) {
        if (menu != null) {
            if (menu.findItem(R.id.nav_delete) != null) {
                menu.findItem(R.id.nav_delete).setVisible(visible);
            }
            if (menu.findItem(R.id.nav_selection) != null) {
                menu.findItem(R.id.nav_selection).setVisible(visible);
            }
        }
    }

    public boolean isChildTopRootFragment() {
        return isTopRootFragment(getChildFragmentManager());
    }

    /**
     * Offers a back press to the fragments of fragmentManager, the last added first. Only a
     * resumed, visible RootFrg is asked; true means one of them took the press.
     */
    public static boolean handleBackPressed(FragmentManager fragmentManager) {
        // Walks from the newest fragment down and stops at the first one that takes the press, so
        // older fragments are not asked.
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof RootFrg && fragment.isResumed() && fragment.isVisible()
                    && ((RootFrg) fragment).handleBackPressed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when this fragment took the back press. By default the press goes on to its child
     * fragments, then to isChildTopRootFragment (the folder tree goes up a level there).
     */
    public boolean handleBackPressed() {
        // isAdded is checked first because getChildFragmentManager throws when the fragment has no
        // host.
        return isAdded() && (handleBackPressed(getChildFragmentManager()) || isChildTopRootFragment());
    }
}
