/*
 * Connects about twenty views of the add-songs activity to its fields and routes taps on five of
 * them to one handler. The constructor looks up each id and throws if a view is missing or of the
 * wrong type. It stores each clickable view a second time in this class, so unbind can still reach
 * it. unbind nulls every activity field, then removes the five listeners through those saved
 * references, then defers to the parent binding, and a second call throws.
 */
package com.search.music.ui.playlist.addsong;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootAct_ViewBinding;
import com.search.music.ui.custom.EmptyAdView;

public class AddBookAct_ViewBinding extends RootAct_ViewBinding {
  private AddBookAct target;

  /**
   * Five saved references, one for each clickable view; the activity's own fields are nulled
   * before the listeners are removed.
   */
  private View viewAnchorView;

  private View viewLlCheckAll;

  private View viewIvSort;

  private View viewIvSave;

  private View viewIvClear;

  @UiThread
  public AddBookAct_ViewBinding(final AddBookAct target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.frBannerBottom = Utils.findRequiredViewAsType(source, R.id.frBannerBottom, "field 'frBannerBottom'", ViewGroup.class);
    target.frAdTopContainer = Utils.findRequiredViewAsType(source, R.id.frAdTopContainer, "field 'frAdTopContainer'", ViewGroup.class);
    // Looked up without a cast, so any view type is accepted for this field.
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    // The anchorView field is filled from the ivButtonAdd id; the field name and the id differ.
    view = Utils.findRequiredView(source, R.id.ivButtonAdd, "field 'anchorView' and method 'onClickedView'");
    target.anchorView = view;
    viewAnchorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view calls the same onClickedView and passes the tapped view, so the
        // handler has to tell the views apart itself.
        target.onClickedView(p0);
      }
    });
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'tvType'", TextView.class);
    target.rvAddAudio = Utils.findRequiredViewAsType(source, R.id.rvAddAudio, "field 'rvAddAudio'", RecyclerView.class);
    target.checkAll = Utils.findRequiredViewAsType(source, R.id.checkAll, "field 'checkAll'", CheckBox.class);
    // The row is the click target, and checkAll bound above is the checkbox inside it.
    view = Utils.findRequiredView(source, R.id.llCheckAll, "field 'llCheckAll' and method 'onClickedView'");
    target.llCheckAll = Utils.castView(view, R.id.llCheckAll, "field 'llCheckAll'", ViewGroup.class);
    viewLlCheckAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
    target.emptyAdView = Utils.findRequiredViewAsType(source, R.id.emptyAdView, "field 'emptyAdView'", EmptyAdView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.ivSort, "field 'ivSort' and method 'onClickedView'");
    target.ivSort = Utils.castView(view, R.id.ivSort, "field 'ivSort'", ImageView.class);
    viewIvSort = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
    // Save goes through the same shared handler as sort, clear, check-all and the add button.
    view = Utils.findRequiredView(source, R.id.ivSave, "field 'ivSave' and method 'onClickedView'");
    target.ivSave = Utils.castView(view, R.id.ivSave, "field 'ivSave'", ImageView.class);
    viewIvSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    // The clear button for the search field shares the handler as well.
    view = Utils.findRequiredView(source, R.id.ivClear, "field 'ivClear' and method 'onClickedView'");
    target.ivClear = Utils.castView(view, R.id.ivClear, "field 'ivClear'", ImageView.class);
    viewIvClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
    target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.layoutSearch, "field 'layoutSearch'", ViewGroup.class);
    target.containerAction = Utils.findRequiredViewAsType(source, R.id.containerAction, "field 'containerAction'", ViewGroup.class);
    target.llInfo = Utils.findRequiredViewAsType(source, R.id.llInfo, "field 'llInfo'", ViewGroup.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvPath = Utils.findRequiredViewAsType(source, R.id.tvPath, "field 'tvPath'", TextView.class);
  }

  @Override
  public void unbind() {
    AddBookAct target = this.target;
    // Clearing the target first makes a repeat call throw before any field is touched again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references keeps the activity from holding views after unbinding.
    target.toolbar = null;
    target.tvTitle = null;
    target.frBannerBottom = null;
    target.frAdTopContainer = null;
    target.container = null;
    target.anchorView = null;
    target.tvType = null;
    target.rvAddAudio = null;
    target.checkAll = null;
    target.llCheckAll = null;
    target.emptyAdView = null;
    target.swipeRefreshLayout = null;
    target.ivSort = null;
    target.ivSave = null;
    target.edtSearch = null;
    target.ivClear = null;
    target.layoutSearch = null;
    target.containerAction = null;
    target.llInfo = null;
    target.tvName = null;
    target.tvPath = null;

    // The listeners are removed through the saved views, because the activity's fields are already
    // null at this point.
    viewAnchorView.setOnClickListener(null);
    viewAnchorView = null;
    viewLlCheckAll.setOnClickListener(null);
    viewLlCheckAll = null;
    viewIvSort.setOnClickListener(null);
    viewIvSort = null;
    viewIvSave.setOnClickListener(null);
    viewIvSave = null;
    viewIvClear.setOnClickListener(null);
    viewIvClear = null;

    // The parent binding runs last so that its own cleanup follows this class's cleanup.
    super.unbind();
  }
}
