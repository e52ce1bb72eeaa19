/*
 * Connects the widget prompt view to its layout without a parent binding. It stores the text view,
 * the root and both containers in the view's fields. It wires five clickable views: the text, the
 * root and the add button call onButtonAddWidgetClicked, and the two close icons call
 * onButtonRemoveClicked. Each clickable view is also kept here so unbind can detach its listener.
 */
package com.search.music.ui.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;

public class HomeScreenWidgetView_ViewBinding implements Unbinder {
  private HomeScreenWidgetView target;

  private View viewTvAdd;

  private View viewLayoutRoot;

  private View viewClose;

  private View viewCloseDialog;

  private View viewAddWidget;

  public HomeScreenWidgetView_ViewBinding(final HomeScreenWidgetView target, View source) {
    this.target = target;

    View view;
    // Fails if the ID is absent or the view is not a TextView, so the layout must provide every
    // listed view.
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'onButtonAddWidgetClicked'");
    target.tvAdd = Utils.castView(view, R.id.tv_add, "field 'tvAdd'", TextView.class);
    viewTvAdd = view;
    // Debounced, so a click that lands right after another is dropped instead of starting a second
    // pin request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonAddWidgetClicked();
      }
    });
    // The whole card root is clickable for adding, not only the text and the button.
    view = Utils.findRequiredView(source, R.id.layout_root, "field 'layoutRoot' and method 'onButtonAddWidgetClicked'");
    target.layoutRoot = Utils.castView(view, R.id.layout_root, "field 'layoutRoot'", ViewGroup.class);
    viewLayoutRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonAddWidgetClicked();
      }
    });
    target.containerHome = Utils.findRequiredViewAsType(source, R.id.container_home, "field 'containerHome'", ViewGroup.class);
    target.containerDialog = Utils.findRequiredViewAsType(source, R.id.container_dialog, "field 'containerDialog'", ViewGroup.class);
    // The close icons are bound only for clicks; the view has no fields for them.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onButtonRemoveClicked'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonRemoveClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close_dialog, "method 'onButtonRemoveClicked'");
    viewCloseDialog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonRemoveClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_widget, "method 'onButtonAddWidgetClicked'");
    viewAddWidget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonAddWidgetClicked();
      }
    });
  }

  @Override
  public void unbind() {
    HomeScreenWidgetView target = this.target;
    // Throws on a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAdd = null;
    target.layoutRoot = null;
    target.containerHome = null;
    target.containerDialog = null;

    // Each listener captures the target view, so clearing them drops those references from the
    // bound views.
    viewTvAdd.setOnClickListener(null);
    viewTvAdd = null;
    viewLayoutRoot.setOnClickListener(null);
    viewLayoutRoot = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewCloseDialog.setOnClickListener(null);
    viewCloseDialog = null;
    viewAddWidget.setOnClickListener(null);
    viewAddWidget = null;
  }
}
