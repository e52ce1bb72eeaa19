/*
 * Base for the app's fragments. It keeps the BaseActivity it attaches to and routes messages and
 * dialog dismissal through it. It reapplies the theme on every resume and rearranges the optional
 * ad layout on rotation, as the activity does. Back presses go to visible child BaseFragments
 * first through anyChildHandlesBack, which calls each child's handleBack and so reaches fragments
 * nested at any depth. A setUserVisibleHint(true) call triggers onUserVisible for subclasses.
 */
package com.search.music.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.search.music.BaseApplication;
import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.player.fragments.player.PlayingPlayerFragment;
import com.search.music.ui.player.fragments.playing.PlayingListFragment;
import com.search.music.ui.theme.ThemeColors;
import com.search.music.ui.theme.ThemeManager;
import com.search.music.utils.AppUtils;

import java.util.List;

public abstract class BaseFragment extends androidx.fragment.app.Fragment implements BaseView {

    /**
     * Last theme applied to this fragment's view; it is null until the first applyTheme call that
     * passes the checks.
     */
    private ThemeColors theme;

    /**
     * Set in onAttach only when the host is a BaseActivity. showMessage uses it without a null
     * check, while dismissDialogs and onDestroy check for null first.
     */
    private BaseActivity activity;

    /**
     * Created when the fragment is constructed, on the constructing thread's Looper;
     * runAfterLayout posts to it.
     */
    private Handler handler = new Handler();

    @BindView(R.id.ll_ads_root)
    LinearLayout llAdsRoot;

    @BindView(R.id.ll_ads_msg)
    LinearLayout llAdsMsg;

    @BindView(R.id.fl_ads_area)
    FrameLayout flAdsArea;

    /**
     * Checks whether any visible fragment of the given manager handles back via {@link #handleBack}.
     */
    public static boolean anyChildHandlesBack(androidx.fragment.app.i_2 fragmentManager ) {
        // Returns at the first fragment that handles the press. Null entries, hidden fragments and
        // fragments that are not BaseFragments are skipped, and a null list gives false.
        List<Fragment> fragments = fragmentManager.d();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment == null || !fragment.isVisible()) continue;
                if( fragment instanceof BaseFragment)
                {
                    if (((BaseFragment)fragment).handleBack()) return true;
                }

            }
        }
        return false;
    }

    /**
     * Posts a check that calls adapter.c() once recyclerView.n() returns false, and otherwise
     * posts itself again. The number of passes has no limit.
     */
    protected void runAfterLayout( RecyclerView recyclerView, RecyclerView.g_2 adapter)
    {
        handler.post(() -> {
            if (!recyclerView.n()) {
                adapter.c();
            } else {
                runAfterLayout(recyclerView, adapter);
            }
        });
    }

    public void showMessage( String message )
    {
        // Requires the fragment to be attached to a BaseActivity, because activity is not
        // null-checked here.
        activity.showMessage(message);
    }

    public BaseActivity getBaseActivity()
    {
        return activity;
    }

    /**
     * Dismisses only the message dialog; the loading dialog is dismissed in onDestroy.
     */
    public void dismissDialogs()
    {
        if( activity != null )
        {
            activity.dismissMessageDialog();
        }
    }

    /**
     * Called when the fragment becomes visible to the user. Default does nothing.
     */
    public void onUserVisible() {

    }

    /**
     * onReady runs on every attach, so an activity that hosts several fragments gets the call
     * several times.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
            activity.onReady();
        }
    }

    /**
     * Applies the same landscape and portrait switch as BaseActivity.onConfigurationChanged, but
     * to the ad views inside this fragment's layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (llAdsRoot != null)
        {
            if( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                llAdsRoot.setOrientation(LinearLayout.HORIZONTAL);
                ((LinearLayout.LayoutParams)llAdsMsg.getLayoutParams()).width = 0;
                ((LinearLayout.LayoutParams)llAdsMsg.getLayoutParams()).weight = 1.0f;
                ((LinearLayout.LayoutParams)llAdsMsg.getLayoutParams()).height = LinearLayout.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams)flAdsArea.getLayoutParams()).width = 0;
                ((LinearLayout.LayoutParams)flAdsArea.getLayoutParams()).weight = 2.0f;
            }
            else
            {
                llAdsRoot.setOrientation(LinearLayout.VERTICAL);
                ((LinearLayout.LayoutParams)llAdsMsg.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams)llAdsMsg.getLayoutParams()).weight = 0;
                ((LinearLayout.LayoutParams)llAdsMsg.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;
                ((LinearLayout.LayoutParams)flAdsArea.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
                ((LinearLayout.LayoutParams)flAdsArea.getLayoutParams()).weight = 0;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu is off for every fragment by default, so a subclass that wants one must
        // turn it back on after calling super.
        setHasOptionsMenu(false);
    }

    /**
     * Both dialogs belong to the activity, so destroying any fragment closes them, even if they
     * were opened for another screen.
     */
    @Override
    public void onDestroy() {
        if( activity != null )
            activity.dismissLoadingDialog();

        if( activity != null )
            activity.dismissMessageDialog();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fills BaseApplication.appContext only when it is still null, using the application
        // context rather than this fragment's context.
        if( BaseApplication.appContext == null )
            BaseApplication.appContext = getContext().getApplicationContext();

        // The theme is checked again on every resume, so a theme changed on another screen shows
        // on return. applyTheme does nothing if the theme is unchanged or the view is null.
        applyTheme(getView());

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!(this instanceof PlayingPlayerFragment) && this instanceof PlayingListFragment) {}
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onUserVisible();
        }
    }

    /**
     * Lets visible child fragments handle back first, then pops the child back stack
     * if this fragment is visible to the user.
     *
     * @return true if the event was handled.
     */
    protected boolean handleBack() {
        final androidx.fragment.app.i_2 childFragmentManager = getChildFragmentManager();
        if (anyChildHandlesBack(childFragmentManager)) {
            return true;
        }
        if (getUserVisibleHint() && (childFragmentManager.b() > 0)) {
            childFragmentManager.e();
            return true;
        }
        return false;
    }

    /**
     * PlayingListFragment and PlayingPlayerFragment are excluded and keep their own backgrounds.
     * Unlike the activity version, views are looked up inside root only, and the gradient also
     * goes to the search box, system playlist and recently played sections when they exist. The
     * status bar is not changed here.
     */
    protected void applyTheme(View root)
    {
        // get theme
        ThemeColors theme = ThemeManager.getInstance().getColors();
        if((this.theme == null || (!theme.equals(this.theme))) && root != null
                && !(this instanceof PlayingListFragment) && !(this instanceof PlayingPlayerFragment)) {

            this.theme = theme;

            // apply gradient color
            root.setBackground( AppUtils.getGradientBackground(activity, theme.gradientColor, theme.color) );
            if( root.findViewById(R.id.toolbar) != null )
                root.findViewById(R.id.toolbar).setBackground( AppUtils.getGradientBackground(activity, theme.gradientColor, theme.color) );
            if( root.findViewById(R.id.box_search) != null )
                root.findViewById(R.id.box_search).setBackground( AppUtils.getGradientBackground(activity, theme.gradientColor, theme.color) );
            if( root.findViewById(R.id.ll_system_playlist) != null )
                root.findViewById(R.id.ll_system_playlist).setBackground( AppUtils.getGradientBackground(activity, theme.gradientColor, theme.color) );
            if( root.findViewById(R.id.box_recent_played) != null )
                root.findViewById(R.id.box_recent_played).setBackground( AppUtils.getGradientBackground(activity, theme.gradientColor, theme.color) );

        }
    }
}
