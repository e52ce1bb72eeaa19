/*
 * Connects ListFolderFragt2 to its inflated layout and later undoes that. The constructor looks up
 * the five required views, stores them in the fragment's fields and routes clicks on the four
 * header icons to onClickView through debouncing listeners. unbind clears all of it. It can run
 * only once per binding, after the constructor.
 */
package com.search.music.ui.folder.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;
import com.search.music.ui.custom.EmptyAdView;
import com.search.music.ui.custom.bublescrollbar.FastScrollRecyclerView;

public class ListFolderFragt2_ViewBinding extends RootFrg_ViewBinding {
  /**
   * Kept so unbind can clear the fragment's fields; null means the binding has already been
   * released.
   */
  private ListFolderFragt2 target14;

  private View view2;

  private View view3;

  private View view4;

  private View view5;

  @UiThread
   public ListFolderFragt2_ViewBinding(final ListFolderFragt2 target14, View source) {
    super(target14, source);

    this.target14 = target14;

    // Throws with the quoted field name if the id is missing from the layout or the view has a
    // different type.
    target14.rvFolders = Utils.findRequiredViewAsType(source, R.id.rv_folders, "field 'rvFolders'", FastScrollRecyclerView.class);
    target14.tvPinFolderCount = Utils.findRequiredViewAsType(source, R.id.tv_pinCount_folder, "field 'tvPinFolderCount'", TextView.class);
    target14.swipeRefreshFolders = Utils.findRequiredViewAsType(source, R.id.swipeRefresh_folders, "field 'swipeRefreshFolders'", SwipeRefreshLayout.class);
    target14.emptyAdView = Utils.findRequiredViewAsType(source, R.id.emptyAd_view, "field 'emptyAdView'", EmptyAdView.class);
    target14.frAdTopContainer = Utils.findRequiredViewAsType(source, R.id.fr_ad_top, "field 'frAdTopContainer'", ViewGroup.class);
    view2 = Utils.findRequiredView(source, R.id.ic_navigate_list_folder, "method 'onClickView'");
    // Debouncing drops rapid repeat taps, so one quick double tap cannot, for example, start two
    // rescans.
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target14.onClickView(p0);
      }
    });
    view3 = Utils.findRequiredView(source, R.id.ic_refresh_folder, "method 'onClickView'");
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target14.onClickView(p0);
      }
    });
    view4 = Utils.findRequiredView(source, R.id.ic_options_list_folder, "method 'onClickView'");
    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target14.onClickView(p0);
      }
    });
    view5 = Utils.findRequiredView(source, R.id.ic_navigate_dir_tree, "method 'onClickView'");
    view5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target14.onClickView(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ListFolderFragt2 target14 = this.target14;
    // A second unbind throws instead of clearing the fields twice.
    if (target14 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target14 = null;

    target14.rvFolders = null;
    target14.tvPinFolderCount = null;
    target14.swipeRefreshFolders = null;
    target14.emptyAdView = null;
    target14.frAdTopContainer = null;

    // The listeners are removed so the icon views no longer reference the fragment.
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
    view5.setOnClickListener(null);
    view5 = null;

    // The base binding is released last, after this class's own views.
    super.unbind();
  }
}
