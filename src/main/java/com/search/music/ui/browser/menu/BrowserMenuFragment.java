/*
 * Shows a popup browser menu whose rows pass each tap to a PlaybackCallback, and whose checkbox
 * rows mirror values read from BrowserPrefs. newInstance builds the fragment and stores the
 * callback. onCreateView inflates the layout and binds views through ButterKnife, onViewCreated
 * then refreshes the three preference-backed checkboxes, and onDestroyView unbinds so the view
 * fields return to null. Every public update or set method checks its view for null, so the host
 * can call them before the view exists or after it is destroyed, and they then do nothing.
 * onClickView dispatches by view id and always ends by calling callback.onInitialize().
 */
package com.search.music.ui.browser.menu;

import app.playback.PlaybackCallback;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.search.music.R;
import com.search.music.ui.base.RootFrg;
import com.search.music.ui.browser.controller.BrowserPrefs;
import com.search.music.ui.browser.customView.MenuItem;

public class BrowserMenuFragment extends RootFrg {
    /**
     * Area around the menu rows; a tap on it matches no case in onClickView, so only
     * callback.onInitialize() runs.
     */
    @BindView(R.id.view_out_side_menu)
    View viewOutsideMenu;

    @BindView(R.id.menu_new_tab)
    MenuItem menuNewTab;
    @BindView(R.id.menu_close_tab)
    MenuItem menuCloseTab;
    @BindView(R.id.menu_bookmark)
    MenuItem menuBookmark;
    @BindView(R.id.menu_history)
    MenuItem menuHistory;
    @BindView(R.id.menu_find_on_page)
    MenuItem menuFindOnPage;
    @BindView(R.id.menu_desktop_site)
    MenuItem menuDesktopSite;
    @BindView(R.id.menu_scroll_top)
    MenuItem menuScrollTop;
    @BindView(R.id.menu_scroll_bottom)
    MenuItem menuScrollBottom;
    @BindView(R.id.menu_page_info)
    MenuItem menuPageInfo;
    @BindView(R.id.menu_share_url)
    MenuItem menuShareUrl;
    @BindView(R.id.menu_open_url_in_app)
    MenuItem menuOpenUrlInApp;
    @BindView(R.id.menu_adBlock)
    MenuItem menuAdBlock;
    @BindView(R.id.menu_update_adBlock)
    MenuItem menuUpdateAdBlock;
    @BindView(R.id.menu_night_mode)
    MenuItem menuNightMode;
    @BindView(R.id.menu_show_address_bar)
    MenuItem menuShowAddressBar;
    @BindView(R.id.menu_full_screen)
    MenuItem menuFullScreen;

    /**
     * Receiver of every menu action; it is null until newInstance or setController sets it, and
     * while it is null onClickView ignores all taps.
     */
    private PlaybackCallback callback;
    private Unbinder unbinder;
    /**
     * Captured in onCreate and handed to BrowserPrefs by the state methods; it is still null if
     * those methods run before onCreate.
     */
    private Context context;

    /**
     * The callback is stored directly on the instance, not in the arguments Bundle, which stays
     * empty. A fragment the system recreates from its arguments therefore has a null callback
     * until setController is called again.
     */
    public static BrowserMenuFragment newInstance(PlaybackCallback mCallback) {
        Bundle args = new Bundle();

        BrowserMenuFragment fragment = new BrowserMenuFragment();
        fragment.setController(mCallback);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handles every bound view, including btnFlat and btnOpen, which have no field. The three
     * toggle cases call the callback first and then re-read the preference, so the checkbox shows
     * whatever the callback stored. For example, a tap on menu_adBlock calls onQuit(), then
     * updateAdBlockState() reads BrowserPrefs.isUseAdBlocker and sets the checkbox from it.
     */
    @OnClick({R.id.menu_new_tab, R.id.menu_close_tab, R.id.menu_bookmark, R.id.menu_history, R.id.menu_find_on_page, R.id.menu_desktop_site, R.id.menu_scroll_top, R.id.menu_scroll_bottom, R.id.menu_page_info, R.id.menu_share_url, R.id.menu_open_url_in_app, R.id.menu_adBlock, R.id.menu_update_adBlock, R.id.menu_night_mode, R.id.menu_show_address_bar, R.id.menu_full_screen, R.id.view_out_side_menu, R.id.btnFlat, R.id.btnOpen})
    public void onClickView(View v) {
        if (callback == null) return;
        switch (v.getId()) {

            case R.id.btnOpen: {
                callback.onOpen();
                break;
            }

            /**Menu New tab */
            case R.id.menu_new_tab: {
                callback.onClearCache();
                break;
            }
            /**Menu Close tab */
            case R.id.menu_close_tab: {

                callback.onCloseTab();
                break;
            }
            /**Menu Bookmark current page */
            case R.id.menu_bookmark: {

                callback.onCreate();
                break;
            }
            /**Menu History */
            case R.id.menu_history: {

                callback.onYield();
                break;
            }
            /**Menu Show find on page box */
            case R.id.menu_find_on_page: {

                callback.onPlayEnd();
                break;
            }
            /**Menu Toggle mobile/desktop site */
            case R.id.menu_desktop_site: {
                callback.onToggleDesktopMode();
                break;
            }
            case R.id.menu_scroll_top: {
                callback.onKeyUp();
                break;
            }
            case R.id.menu_scroll_bottom: {
                callback.onOptionsChanged();
                break;
            }
            case R.id.menu_page_info: {
                callback.onPlay();
                break;
            }
            case R.id.menu_share_url: {
                callback.onExit();
                break;
            }
            case R.id.menu_open_url_in_app: {
                callback.onWait();
                break;
            }
            case R.id.menu_adBlock: {
                callback.onQuit();
                updateAdBlockState();
                break;
            }
            case R.id.menu_update_adBlock: {
                callback.onUpdateAdBlockRules();
                break;
            }

            case R.id.menu_night_mode: {
                callback.onMediaChanged();
                updateNightModeState();
                break;
            }

            /**Menu Show/hide address bar */

            case R.id.menu_show_address_bar: {
                callback.onIdle();
                updateAddressBarState();
                break;
            }
            case R.id.menu_full_screen: {
                callback.onInit();
                break;
            }
            case R.id.btnFlat: {
                callback.onNext();
                break;
            }

            default:
                break;
        }
        // Also runs for the default branch, so a tap outside the menu still reaches the callback.
        callback.onInitialize();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_browser_menu_popup, container, false);
        // The Unbinder is kept because onDestroyView needs it to release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets every bound view field back to null, which is why the update and set methods check
        // for null. Calling unbind twice on the same binding throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Syncs the checkboxes with the stored prefs each time a view is created, because a newly
        // inflated view has not read them yet.
        updateAdBlockState();
        updateNightModeState();
        updateAddressBarState();
    }

    /**
     * Shows or hides both scroll rows together and passes find-on-page to setFindOnPageVisible.
     * With visible=true, find-on-page still stays hidden when the address bar pref is off.
     */
    public void setScrollButtonsVisible(boolean visible) {
        setFindOnPageVisible(visible);
        if (menuScrollTop != null) {
            menuScrollTop.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (menuScrollBottom != null) {
            menuScrollBottom.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setController(PlaybackCallback mCallback) {
        this.callback = mCallback;
    }

    public void updateAdBlockState() {
        if (menuAdBlock != null) {
            menuAdBlock.setCheckboxState(BrowserPrefs.isUseAdBlocker(context));
        }
    }

    /**
     * Unlike the other checkboxes, this state is pushed in by the caller rather than read from
     * BrowserPrefs, and onViewCreated does not set it.
     */
    public void setDesktopSiteChecked(boolean desktopSiteChecked) {
        if (menuDesktopSite != null) {
            menuDesktopSite.setCheckboxState(desktopSiteChecked);
        }
    }

    public void setFindOnPageVisible(boolean visible) {
        if (menuFindOnPage != null) {
            // Shown only when the caller asks for it and BrowserPrefs.isShowAddressBar is true.
            // For example, visible=true with the address bar pref false gives GONE.
            menuFindOnPage.setVisibility((visible && BrowserPrefs.isShowAddressBar(context)) ? View.VISIBLE : View.GONE);
        }
    }

    public void updateNightModeState() {
        // The night mode checkbox takes its state from BrowserPrefs.isPrivateTab.
        if (menuNightMode != null) menuNightMode.setCheckboxState(BrowserPrefs.isPrivateTab(context));
    }

    public void updateAddressBarState() {
        if (menuShowAddressBar != null) {
            menuShowAddressBar.setCheckboxState(BrowserPrefs.isShowAddressBar(context));
        }
    }

}
