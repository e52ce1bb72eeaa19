/*
 * Connects BrowserMenuFragment's view fields and its onClickView handler to the views under a
 * given root. The constructor looks up each id with Utils.findRequiredView and casts the menu rows
 * to MenuItem before writing them into the fragment's fields. It gives each view a
 * DebouncingOnClickListener that calls fragment.onClickView, and keeps its own reference to each
 * view so unbind can later detach the listeners. unbind clears the fragment's fields, removes the
 * listeners and then lets RootFrg_ViewBinding release its part; it works only once per instance.
 */
package com.search.music.ui.browser.menu;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;
import com.search.music.ui.browser.customView.MenuItem;

public class BrowserMenuFragment_ViewBinding extends RootFrg_ViewBinding {
  /**
   * Target whose fields are filled. unbind sets it to null, and that null is how a second unbind
   * is detected.
   */
  private BrowserMenuFragment fragment;

  /**
   * Separate references to each clicked view, so unbind can still remove the listeners after it
   * has cleared the fragment's fields.
   */
  private View viewOutsideMenuView;
  private View menuNewTabView;
  private View menuCloseTabView;
  private View menuBookmarkView;
  private View menuHistoryView;
  private View menuFindOnPageView;
  private View menuDesktopSiteView;
  private View menuScrollTopView;
  private View menuScrollBottomView;
  private View menuPageInfoView;
  private View menuShareUrlView;
  private View menuOpenUrlInAppView;
  private View menuAdBlockView;
  private View menuUpdateAdBlockView;
  private View menuNightModeView;
  private View menuShowAddressBarView;
  private View menuFullScreenView;
  /**
   * btnFlat and btnOpen have no fragment field, so these two references exist only so their
   * listeners can be removed.
   */
  private View extraClickView;
  private View otherClickView;

  public BrowserMenuFragment_ViewBinding(final BrowserMenuFragment fragment, View source) {
    // The superclass binds its part of the same source view before any menu view is bound here.
    super(fragment, source);

    this.fragment = fragment;
    View view;
    // findRequiredView throws if the id is missing from source, and the description string names
    // the affected field and method in that error. A layout that lacks any of these ids therefore
    // fails at bind time rather than later at a click.
    view = Utils.findRequiredView(source, R.id.view_out_side_menu, "field 'viewOutsideMenu' and method 'onClickView'");
    // The outside area is kept as a plain View, so unlike the MenuItem rows below it needs no
    // cast.
    fragment.viewOutsideMenu = view;
    viewOutsideMenuView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks on any debounced view until
    // the main thread has run a post queued after the first one. A rapid double tap therefore
    // calls onClickView only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickView(p0);
      }
    });
    // Each row from here through menu_full_screen follows the same four steps: find, cast, record
    // the view, attach the listener. Adding a row needs both a block here and a matching release
    // in unbind.
    view = Utils.findRequiredView(source, R.id.menu_new_tab, "field 'menuNewTab' and method 'onClickView'");
    // castView throws, naming the field, if the view found under this id is not a MenuItem.
    fragment.menuNewTab = Utils.castView(view, R.id.menu_new_tab, "field 'menuNewTab'", MenuItem.class);
    menuNewTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_close_tab, "field 'menuCloseTab' and method 'onClickView'");
    fragment.menuCloseTab = Utils.castView(view, R.id.menu_close_tab, "field 'menuCloseTab'", MenuItem.class);
    menuCloseTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_bookmark, "field 'menuBookmark' and method 'onClickView'");
    fragment.menuBookmark = Utils.castView(view, R.id.menu_bookmark, "field 'menuBookmark'", MenuItem.class);
    menuBookmarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_history, "field 'menuHistory' and method 'onClickView'");
    fragment.menuHistory = Utils.castView(view, R.id.menu_history, "field 'menuHistory'", MenuItem.class);
    menuHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_find_on_page, "field 'menuFindOnPage' and method 'onClickView'");
    fragment.menuFindOnPage = Utils.castView(view, R.id.menu_find_on_page, "field 'menuFindOnPage'", MenuItem.class);
    menuFindOnPageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_desktop_site, "field 'menuDesktopSite' and method 'onClickView'");
    fragment.menuDesktopSite = Utils.castView(view, R.id.menu_desktop_site, "field 'menuDesktopSite'", MenuItem.class);
    menuDesktopSiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_scroll_top, "field 'menuScrollTop' and method 'onClickView'");
    fragment.menuScrollTop = Utils.castView(view, R.id.menu_scroll_top, "field 'menuScrollTop'", MenuItem.class);
    menuScrollTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_scroll_bottom, "field 'menuScrollBottom' and method 'onClickView'");
    fragment.menuScrollBottom = Utils.castView(view, R.id.menu_scroll_bottom, "field 'menuScrollBottom'", MenuItem.class);
    menuScrollBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_page_info, "field 'menuPageInfo' and method 'onClickView'");
    fragment.menuPageInfo = Utils.castView(view, R.id.menu_page_info, "field 'menuPageInfo'", MenuItem.class);
    menuPageInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_share_url, "field 'menuShareUrl' and method 'onClickView'");
    fragment.menuShareUrl = Utils.castView(view, R.id.menu_share_url, "field 'menuShareUrl'", MenuItem.class);
    menuShareUrlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_open_url_in_app, "field 'menuOpenUrlInApp' and method 'onClickView'");
    fragment.menuOpenUrlInApp = Utils.castView(view, R.id.menu_open_url_in_app, "field 'menuOpenUrlInApp'", MenuItem.class);
    menuOpenUrlInAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_adBlock, "field 'menuAdBlock' and method 'onClickView'");
    fragment.menuAdBlock = Utils.castView(view, R.id.menu_adBlock, "field 'menuAdBlock'", MenuItem.class);
    menuAdBlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_update_adBlock, "field 'menuUpdateAdBlock' and method 'onClickView'");
    fragment.menuUpdateAdBlock = Utils.castView(view, R.id.menu_update_adBlock, "field 'menuUpdateAdBlock'", MenuItem.class);
    menuUpdateAdBlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_night_mode, "field 'menuNightMode' and method 'onClickView'");
    fragment.menuNightMode = Utils.castView(view, R.id.menu_night_mode, "field 'menuNightMode'", MenuItem.class);
    menuNightModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_show_address_bar, "field 'menuShowAddressBar' and method 'onClickView'");
    fragment.menuShowAddressBar = Utils.castView(view, R.id.menu_show_address_bar, "field 'menuShowAddressBar'", MenuItem.class);
    menuShowAddressBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_full_screen, "field 'menuFullScreen' and method 'onClickView'");
    fragment.menuFullScreen = Utils.castView(view, R.id.menu_full_screen, "field 'menuFullScreen'", MenuItem.class);
    menuFullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickView(p0);
      }
    });
    // btnFlat is bound for clicks only; onClickView tells it apart by its id.
    view = Utils.findRequiredView(source, R.id.btnFlat, "method 'onClickView'");
    extraClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickView(p0);
      }
    });
    // btnOpen is bound the same way, with no field on the fragment.
    view = Utils.findRequiredView(source, R.id.btnOpen, "method 'onClickView'");
    otherClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickView(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied into a local before the field is nulled, so the fragment's fields can still be
    // cleared through it.
    BrowserMenuFragment fragment = this.fragment;
    // A second call finds the field already null and throws, instead of touching views that were
    // released earlier.
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields are released, so the binding itself keeps no reference to the
    // fragment.
    this.fragment = null;

    // Nulling these fields is what makes the fragment's null-checked update methods do nothing
    // once its view is gone.
    fragment.viewOutsideMenu = null;
    fragment.menuNewTab = null;
    fragment.menuCloseTab = null;
    fragment.menuBookmark = null;
    fragment.menuHistory = null;
    fragment.menuFindOnPage = null;
    fragment.menuDesktopSite = null;
    fragment.menuScrollTop = null;
    fragment.menuScrollBottom = null;
    fragment.menuPageInfo = null;
    fragment.menuShareUrl = null;
    fragment.menuOpenUrlInApp = null;
    fragment.menuAdBlock = null;
    fragment.menuUpdateAdBlock = null;
    fragment.menuNightMode = null;
    fragment.menuShowAddressBar = null;
    fragment.menuFullScreen = null;

    // Each listener is detached before its reference is dropped, so a view that outlives the
    // binding no longer calls back into the fragment.
    viewOutsideMenuView.setOnClickListener(null);
    viewOutsideMenuView = null;
    menuNewTabView.setOnClickListener(null);
    menuNewTabView = null;
    menuCloseTabView.setOnClickListener(null);
    menuCloseTabView = null;
    menuBookmarkView.setOnClickListener(null);
    menuBookmarkView = null;
    menuHistoryView.setOnClickListener(null);
    menuHistoryView = null;
    menuFindOnPageView.setOnClickListener(null);
    menuFindOnPageView = null;
    menuDesktopSiteView.setOnClickListener(null);
    menuDesktopSiteView = null;
    menuScrollTopView.setOnClickListener(null);
    menuScrollTopView = null;
    menuScrollBottomView.setOnClickListener(null);
    menuScrollBottomView = null;
    menuPageInfoView.setOnClickListener(null);
    menuPageInfoView = null;
    menuShareUrlView.setOnClickListener(null);
    menuShareUrlView = null;
    menuOpenUrlInAppView.setOnClickListener(null);
    menuOpenUrlInAppView = null;
    menuAdBlockView.setOnClickListener(null);
    menuAdBlockView = null;
    menuUpdateAdBlockView.setOnClickListener(null);
    menuUpdateAdBlockView = null;
    menuNightModeView.setOnClickListener(null);
    menuNightModeView = null;
    menuShowAddressBarView.setOnClickListener(null);
    menuShowAddressBarView = null;
    menuFullScreenView.setOnClickListener(null);
    menuFullScreenView = null;
    // The two id-only buttons are released the same way, although the fragment never had fields
    // for them.
    extraClickView.setOnClickListener(null);
    extraClickView = null;
    otherClickView.setOnClickListener(null);
    otherClickView = null;

    // The superclass releases its own bindings last, after every view of this class has been
    // detached.
    super.unbind();
  }
}
