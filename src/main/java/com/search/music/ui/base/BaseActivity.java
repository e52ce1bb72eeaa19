/*
 * Shared base for the app's screens. On create it plays an open transition and builds a loading
 * dialog; on destroy it dismisses both dialogs, releases the banner it built, and notifies
 * sub-views added through addLifecycleListener. Start, stop, resume, pause and destroy each pass a
 * LifecycleState to a dispatcher, which exists only once a listener has been added. A result for
 * request code 1006 stores the granted folder tree URI and runs the operation set by
 * setPendingOperation, or shows a failure toast chosen by that operation. Subclasses call
 * applyTheme and loadBannerAd, which skip work already done by comparing with the last theme
 * applied or by reusing the one shared AdView.
 */
package com.search.music.ui.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.search.music.data.models.Album;
import com.search.music.data.models.Artist;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.operations.PendingOperation;
import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.settings.AlphabetSettings;
import com.search.music.ui.theme.ThemeColors;
import com.search.music.ui.theme.ThemeManager;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AdViews;
import com.search.music.utils.AppUtils;
import com.search.music.utils.permission.PermissionHelper;
import com.utility.DebugLog;
import com.utility.SharedPreference;
import com.utility.UtilsLib;

/**
 * Base activity that manages the message and loading dialogs, applies the current theme,
 * loads the banner ad and forwards lifecycle events to registered listeners.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    protected int pendingCount;

    /**
     * Last theme applied by applyTheme; it is null until the first call, so the first call with a
     * non-null root always applies the colors.
     */
    protected ThemeColors currentTheme;

    /**
     * Set by setPendingOperation and read only in onActivityResult, where it is run after access
     * is granted or used to pick a failure toast when access is refused.
     */
    private PendingOperation pendingOperation;

    /**
     * Kept so showMessage can reuse a dialog that is still showing instead of opening a second
     * one; dropped in onDestroy.
     */
    private e.a.a.f_2 messageDialog;
    /**
     * Built in onCreate, so it is null before onCreate and again after onDestroy.
     */
    private e.a.a.f_2 loadingDialog;

    /**
     * Created by the first addLifecycleListener call; until then lifecycle events are not passed
     * to anyone.
     */
    private com.search.music.ui.base.lifecycle.LifecycleDispatcher lifecycleDispatcher;

    /**
     * Counts banner retries. The first failure sets it to 1 and triggers one retry, the next
     * failure resets it to 0, and a successful load also resets it to 0.
     */
    private int adRetryCount = 0;

    /**
     * The shared banner view built by this activity, released when this activity is destroyed.
     */
    private AdView ownBannerView;

    /**
     * These three views are bound as optional by BaseActivity_ViewBinding, so they stay null when
     * the layout lacks them; onConfigurationChanged checks llAdsRoot before touching them.
     */
    @BindView(R.id.fl_ads_area)
    FrameLayout flAdsArea;

    @BindView(R.id.ll_ads_root)
    LinearLayout llAdsRoot;

    @BindView(R.id.ll_ads_msg)
    LinearLayout llAdsMsg;


    public enum ActivityEvent
    {
        ONRESUME,ONPAUSE,ONDESTROY
    };


    /**
     * The context is wrapped before super is called because super stores whatever context it
     * receives; wrapping it afterwards would not change what this activity uses.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        newBase = AlphabetSettings.wrapContext(newBase);

        super.attachBaseContext(newBase);

    }

    private void initLoadingDialog()
    {
        loadingDialog = AppUtils.createLoadingDialog(this);
    }

    /**
     * Called from onCreate to replace the default entry animation with a slide in from the right
     * and a fade out; below API 21 it returns without changing anything.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applyOpenTransition() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_out);
    }

    /**
     * Finishes the activity 250 ms later. new Handler() binds to the calling thread's Looper, so
     * this must be called on a thread that has one, normally the main thread. The posted runnable
     * is never cancelled.
     */
    public void finishDelayed()
    {
        (new Handler()).postDelayed(() -> {
            finish();
        }, 250);
    }

    /**
     * The dialogs are dismissed before their references are dropped, so no dialog window is left
     * on a destroyed activity. The shared banner is released only if it is still the one this
     * activity built, so a banner built by another activity stays in place. Listeners get
     * ON_DESTROY before super runs.
     */
    @Override
    protected void onDestroy() {
        dismissMessageDialog();
        dismissLoadingDialog();
        loadingDialog = null;
        messageDialog = null;
        if( ownBannerView != null && AdViews.bannerView == ownBannerView )
            releaseBannerView();
        ownBannerView = null;
        dispatchLifecycleEvent(com.search.music.ui.base.lifecycle.LifecycleState.ON_DESTROY);
        super.onDestroy();
    }

    /**
     * Detaches the shared AdView from its parent, destroys it and clears AdViews.bannerView, so
     * the next loadBannerAd call builds a new one. It does nothing when no banner exists.
     */
    private void releaseBannerView()
    {
        AdView bannerView = AdViews.bannerView;
        if( bannerView != null )
        {
            if( bannerView.getParent() instanceof ViewGroup )
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            bannerView.destroy();
            AdViews.bannerView = null;
        }
    }

    /**
     * Does nothing when the dialog was never built or is not showing; the same holds for
     * dismissMessageDialog.
     */
    public void dismissLoadingDialog()
    {
        if( loadingDialog != null  && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }

    public void dismissMessageDialog()
    {
        if( messageDialog != null && messageDialog.isShowing())
        {
            messageDialog.dismiss();
        }
    }

    public boolean isMessageDialogShowing()
    {
        if( messageDialog != null && messageDialog.isShowing())
            return true;
        else
            return false;
    }

    /**
     * While a message dialog is showing, the new text is passed to that same dialog, so messages
     * never stack. Otherwise a new builder is set up with the text and the green_common color, and
     * the dialog it returns is limited to two lines of text. Exceptions are logged and not
     * rethrown.
     */
    public void showMessage( String message )
    {
        if( messageDialog != null && messageDialog.isShowing())
        {
            messageDialog.a(message);
        }
        else
        {
            try {
                e.a.a.f_2.e_2 builder = new e.a.a.f_2.e_2(this);
                builder.a(message);
                builder.a(true, 0);
                builder.g(ContextCompat.getColor(this, R.color.green_common));
                messageDialog = builder.d();
                messageDialog.e().setMaxLines(2);
            }
            catch (Exception e)
            {
                DebugLog.loge(e);
            }

        }
    }

    /**
     * Must be called before the folder access request is started, so that onActivityResult has an
     * operation to run or to report on.
     */
    public void setPendingOperation(PendingOperation pendingOperation) {
        this.pendingOperation = pendingOperation;
    }

    /**
     * The dispatcher is created on the first call, and each sub-view added here receives every
     * later lifecycle state.
     */
    public void addLifecycleListener(com.search.music.ui.base.lifecycle.BaseSubView subView) {
        if (lifecycleDispatcher == null) {
            lifecycleDispatcher = new com.search.music.ui.base.lifecycle.LifecycleDispatcher();
        }
        lifecycleDispatcher.add(subView);
    }

    /**
     * Only request code 1006 is handled, and only on API 21 and above; every other result goes
     * straight to super. On RESULT_OK the returned tree URI must pass
     * PermissionHelper.isValidTreeUri before it gets read and write access that persists across
     * restarts. Any other result code shows a failure toast for the pending operation, if one is
     * set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == 1006) {
                if (resultCode == RESULT_OK) {
                    Uri treeUri = data.getData();
                    DebugLog.loge("Handle treeUri : " + treeUri.toString());
                    if (PermissionHelper.isValidTreeUri(treeUri.toString())) {
                        // Persist URI in shared preference so that you can use it later.
                        asContext().grantUriPermission(getPackageName(), treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        asContext().getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        SharedPreference.setString(asContext(), "com.search.music.mp3.musicplayerTREE_URI", treeUri.toString());
                        // Run the operation that was waiting for access
                        if (pendingOperation != null) {
                            pendingOperation.execute(this);
                        }
                    }
                } else {

                    // The message depends on the operation type and on the class of args[0] only.
                    // A DELETE or RENAME whose first argument is not a Song, Album, Artist,
                    // Playlist or Folder shows no toast, and other types show nothing.
                    if( pendingOperation != null)
                    {
                        switch (pendingOperation.type)
                        {
                            case EDITAG:
                                AppUtils.showToast(asContext(), R.string.edit_tag_fail);
                                break;
                            case DELETE:
                                if( pendingOperation.args[0] instanceof Song )
                                {
                                    AppUtils.showToast(asContext(), R.string.msg_delete_song_failed);
                                }
                                else if( pendingOperation.args[0] instanceof Song )
                                {
                                    AppUtils.showToast(asContext(), R.string.msg_delete_song_failed);
                                }
                                else if( pendingOperation.args[0] instanceof Album )
                                {
                                    AppUtils.showToast(asContext(), R.string.msg_delete_album_failed);
                                }
                                else if( pendingOperation.args[0] instanceof Artist )
                                {
                                    AppUtils.showToast(asContext(), R.string.msg_delete_artist_failed);
                                }
                                else if( pendingOperation.args[0] instanceof Playlist )
                                {
                                    AppUtils.showToast(asContext(), R.string.msg_delete_playlist_failed);
                                }
                                else if( pendingOperation.args[0] instanceof Folder )
                                {
                                    AppUtils.showToast(asContext(), R.string.msg_delete_folder_failed);
                                }
                                break;

                            case RENAME:
                                if( pendingOperation.args[0] instanceof Song )
                                {
                                    AppUtils.showToast(asContext(), R.string.msg_rename_song_failed);
                                }
                                else if( pendingOperation.args[0] instanceof Album )
                                {
                                    AppUtils.showToast(asContext(), R.string.msg_rename_album_failure);
                                }
                                else if( pendingOperation.args[0] instanceof Artist )
                                {
                                    AppUtils.showToast(asContext(), R.string.msg_rename_artist_failure);
                                }
                                else if( pendingOperation.args[0] instanceof Playlist )
                                {
                                    AppUtils.showToast(asContext(), R.string.msg_rename_playlist_failure);
                                }
                                else if( pendingOperation.args[0] instanceof Folder )
                                {
                                    AppUtils.showToast(asContext(), R.string.msg_rename_folder_failure);
                                }
                                break;

                            default:
                                break;
                        }

                    }
                }
            }
        }
        // super runs for every result, including 1006, so other handlers such as fragments still
        // receive it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void dispatchLifecycleEvent(com.search.music.ui.base.lifecycle.LifecycleState state) {
        if (lifecycleDispatcher != null) {
            lifecycleDispatcher.dispatch(state);
        }
    }

    /**
     * For start, stop, resume and pause, listeners are notified after super has run; onDestroy
     * notifies them before super instead.
     */
    @Override
    protected void onStart() {
        super.onStart();
        dispatchLifecycleEvent(com.search.music.ui.base.lifecycle.LifecycleState.ON_START);
    }

    @Override
    protected void onStop() {
        super.onStop();
        dispatchLifecycleEvent(com.search.music.ui.base.lifecycle.LifecycleState.ON_STOP);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dispatchLifecycleEvent(com.search.music.ui.base.lifecycle.LifecycleState.ON_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dispatchLifecycleEvent(com.search.music.ui.base.lifecycle.LifecycleState.ON_PAUSE);
    }

    /**
     * Subclasses must call super.onCreate, since the open transition and the loading dialog are
     * set up here.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyOpenTransition();

        initLoadingDialog();
    }

    /**
     * Runs for configuration changes the activity handles itself. In landscape the message and ad
     * area sit side by side with width 0 and weights 1 and 2, so on a 900 px row the message gets
     * 300 px and the ads 600 px. In portrait both stack at full width. It assumes ll_ads_msg and
     * fl_ads_area exist whenever ll_ads_root does.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AlphabetSettings.wrapContext(this);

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

    /**
     * Called by BaseFragment.onAttach each time a fragment attaches to this activity; it is empty
     * by default.
     */
    public void onReady() {
    }

    public Context asContext() {
        return this;
    }

    /**
     * The touch is dispatched normally first. Then, if an EditText had focus beforehand, the raw
     * screen point is converted into the focused view's parent coordinates. Example: with left 40,
     * right 240 and a screen x of 140, a raw x of 150 becomes 150 + 40 - 140 = 50, which lies
     * inside the field, so the keyboard stays open. Any exception makes the method report the
     * touch as unhandled.
     */
    @Override
    public boolean dispatchTouchEvent( MotionEvent ev )
    {
        try {
            View view = getCurrentFocus();
            boolean ret = super.dispatchTouchEvent( ev );
            if ( view instanceof EditText ) {
                View w = getCurrentFocus();
                int scrcoords[] = new int[2];
                w.getLocationOnScreen( scrcoords );
                float x = ev.getRawX() + w.getLeft() - scrcoords[0];
                float y = ev.getRawY() + w.getTop() - scrcoords[1];

                // Hide the keyboard when the touch ends outside the focused text field
                if ( ev.getAction() == MotionEvent.ACTION_UP && ( x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                    // Errors while hiding the keyboard, such as a window with no focused view, are
                    // ignored.
                    try {
                        ( ( InputMethodManager )getSystemService( INPUT_METHOD_SERVICE )).hideSoftInputFromWindow(
                                getWindow().getCurrentFocus().getWindowToken(), 0 );

                    } catch (Exception e) {
                    }
                }
            }
            return ret;
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Does nothing when root is null or the theme equals the last one applied, so calling it on
     * every resume costs little. Otherwise the root and the activity's toolbar get the gradient,
     * and the pager tab is made transparent. The translucent status flag is cleared and system bar
     * drawing is enabled, which setStatusBarColor needs in order to take effect.
     */
    protected void applyTheme(View root) {
        // get theme
        ThemeColors theme = ThemeManager.getInstance().getColors();
        if ((currentTheme == null || !currentTheme.equals(theme)) && root != null) {

            currentTheme = theme;

            // apply gradient color
            root.setBackground(AppUtils.getGradientBackground(asContext(), theme.gradientColor, theme.color));
            if (findViewById(R.id.toolbar) != null) {
                findViewById(R.id.toolbar).setBackground(AppUtils.getGradientBackground(asContext(), theme.gradientColor, theme.color));
            }

            if (findViewById(R.id.pager_tab) != null) {
                findViewById(R.id.pager_tab).setBackgroundColor(Color.TRANSPARENT);
            }

            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, theme.color));
            }
        }
    }

    /**
     * Nothing happens when ads are disabled or there is no network. One AdView is shared through
     * AdViews.bannerView, built with a listener bound to the activity that created it and released
     * when that activity is destroyed. Later calls only show that view in the given container.
     */
    protected void loadBannerAd( ViewGroup viewGroup, String id )
    {
        if( AdUtils.isAdEnabled(this) && UtilsLib.isNetworkConnect(this))
        {
            AdView adView  = AdViews.bannerView;
            if( adView == null )
            {
                // The listener changes the visibility of whatever view AdViews.bannerView holds
                // when it fires, not necessarily the view it was created with.
                adView = AdUtils.createAdView(this,id,new AdListener(){
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        if( AdViews.bannerView != null )
                        {
                            AdViews.bannerView.setVisibility(View.GONE);
                        }

                        // The failed view is released before the retry so that the call below
                        // builds a new AdView with banner_id_retry_1.
                        if( adRetryCount < 1)
                        {
                            adRetryCount++;
                            String bannerId = getString(R.string.banner_id);
                            if( adRetryCount == 1)
                                bannerId = getString(R.string.banner_id_retry_1);

                            releaseBannerView();
                            // The retry reuses the container from the original call and checks
                            // again whether ads are enabled and the network is connected, so it
                            // does nothing if either has changed.
                            loadBannerAd( viewGroup, bannerId );
                        }
                        else
                        {
                            adRetryCount = 0;
                        }

                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if( AdViews.bannerView != null )
                        {
                            AdViews.bannerView.setVisibility(View.VISIBLE);
                        }
                        adRetryCount = 0;
                    }
                });
                // The chained assignment records the new view both as the shared banner and as
                // owned by this activity, which onDestroy checks before releasing it.
                AdUtils.showAdView(this,viewGroup,AdViews.bannerView = ownBannerView = adView);
            }
            else
            {
                // A banner built by an earlier activity is shown here without this activity taking
                // ownership, so this activity's onDestroy will not release it.
                AdUtils.showAdView(this,viewGroup,adView);
            }

        }
    }

}
