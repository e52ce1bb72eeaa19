/*
 * Connects the AudioBookFragt layout to that fragment's fields and click methods. The constructor
 * sets about sixteen view fields and hooks eleven views to debounced click listeners. Each
 * listener calls one fragment method: guide dialog, add, delete, multi-choice toggling,
 * add/more/play on selected songs, sort, back, hiding multi-choice, and a handler on the layout
 * named ads_fake_layout. unbind() clears every field, removes every listener and then calls the
 * base unbind, so the fragment keeps no reference to the old view tree.
 */
package com.search.music.ui.audiobook;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;

public class AudioBookFragt_ViewBinding extends RootFrg_ViewBinding {
  /**
   * Cleared by unbind() so the bindings cannot be cleared twice.
   */
  private AudioBookFragt target;

  /**
   * These eleven views keep their click listeners until unbind() removes them.
   */
  private View guideView;

  private View addSongView;

  private View deleteView;

  private View multiChoiceView;

  private View addOptionView;

  private View moreOptionView;

  private View sortSongView;

  private View backView;

  private View fakeClickView;

  private View playView;

  private View hideMultiChoiceView;

  public AudioBookFragt_ViewBinding(final AudioBookFragt target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tvPlDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_pl_detail_title, "field 'tvPlDetailTitle'", TextView.class);
    // The list is bound from R.id.rvSongs, the same id the AudioBookFragt2 binding uses, under the
    // field name rvPlDetail.
    target.rvPlDetail = Utils.findRequiredViewAsType(source, R.id.rvSongs, "field 'rvPlDetail'", RecyclerView.class);
    target.swipeRefreshPlDetail = Utils.findRequiredViewAsType(source, R.id.swipeRefreshPlDetail, "field 'swipeRefreshPlDetail'", SwipeRefreshLayout.class);
    target.ivPlMore = Utils.findRequiredViewAsType(source, R.id.iv_pl_more, "field 'ivPlMore'", ImageView.class);
    target.tvPlDetailNoSong = Utils.findRequiredViewAsType(source, R.id.tv_pl_detail_no_songs, "field 'tvPlDetailNoSong'", TextView.class);
    // Views that are both a field and a click target are found once, then cast with castView for
    // the typed field, while the untyped view gets the listener.
    view = Utils.findRequiredView(source, R.id.tv_guide, "field 'tvGuide' and method 'onShowGuideDialog'");
    target.tvGuide = Utils.castView(view, R.id.tv_guide, "field 'tvGuide'", ImageView.class);
    guideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowGuideDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pl_detail_add, "field 'ivPlDetailAdd' and method 'onAddSongToPlaylist'");
    target.ivPlDetailAdd = Utils.castView(view, R.id.iv_pl_detail_add, "field 'ivPlDetailAdd'", ImageView.class);
    addSongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddSongToPlaylist();
      }
    });
    target.llAdsContainerEmptyPlDetail = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty_pl_detail, "field 'llAdsContainerEmptyPlDetail'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_del_option, "field 'ivDelOption' and method 'deleteSelectedSongs'");
    target.ivDelOption = Utils.castView(view, R.id.iv_del_option, "field 'ivDelOption'", ImageView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteSelectedSongs();
      }
    });
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
    // btnMultiChoice is kept as a plain View, so no cast is needed.
    view = Utils.findRequiredView(source, R.id.btn_multi_choice, "field 'btnMultiChoice' and method 'btnMultiChoiceClicked'");
    target.btnMultiChoice = view;
    multiChoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnMultiChoiceClicked();
      }
    });
    // The multi-choice action bar is bound from action_layout_kbc_1 as a plain View.
    target.ll_multichoice_act = Utils.findRequiredView(source, R.id.action_layout_kbc_1, "field 'll_multichoice_act'");
    target.cb_check_all = Utils.findRequiredViewAsType(source, R.id.cb_check_all, "field 'cb_check_all'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.idAddOption, "field 'idAddOption' and method 'addSelectedSongs'");
    target.idAddOption = view;
    addOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addSelectedSongs();
      }
    });
    view = Utils.findRequiredView(source, R.id.idMoreOption, "field 'idMoreOption' and method 'moreSelectedSongs'");
    target.idMoreOption = view;
    moreOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moreSelectedSongs();
      }
    });
    // This field is looked up by a literal numeric id instead of an R.id constant, so it must
    // match the id generated for the layout.
    target.tvCheckedNumber = Utils.findRequiredViewAsType(source, 2131363392, "field 'tvCheckedNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_sort_song, "method 'sortListSong'");
    sortSongView = view;
    // Unlike the other handlers, sortListSong receives the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0) {
        target.sortListSong(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pl_detail_back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.ads_fake_layout, "method 'fakeClick'");
    fakeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fakeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.idPlayAction, "method 'playSelectedSongs'");
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playSelectedSongs();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_drop, "method 'hideMultiChoice'");
    hideMultiChoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideMultiChoice();
      }
    });
  }

  @Override
  public void unbind() {
    AudioBookFragt target = this.target;
    // Throws when this binding was already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is cleared here, so the fragment drops its references to
    // the old views.
    target.tvPlDetailTitle = null;
    target.rvPlDetail = null;
    target.swipeRefreshPlDetail = null;
    target.ivPlMore = null;
    target.tvPlDetailNoSong = null;
    target.tvGuide = null;
    target.ivPlDetailAdd = null;
    target.llAdsContainerEmptyPlDetail = null;
    target.ivDelOption = null;
    target.llBannerBottom = null;
    target.btnMultiChoice = null;
    target.ll_multichoice_act = null;
    target.cb_check_all = null;
    target.idAddOption = null;
    target.idMoreOption = null;
    target.tvCheckedNumber = null;

    // Listeners are removed from the stored views because the fragment fields above are already
    // null.
    guideView.setOnClickListener(null);
    guideView = null;
    addSongView.setOnClickListener(null);
    addSongView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    multiChoiceView.setOnClickListener(null);
    multiChoiceView = null;
    addOptionView.setOnClickListener(null);
    addOptionView = null;
    moreOptionView.setOnClickListener(null);
    moreOptionView = null;
    sortSongView.setOnClickListener(null);
    sortSongView = null;
    backView.setOnClickListener(null);
    backView = null;
    fakeClickView.setOnClickListener(null);
    fakeClickView = null;
    playView.setOnClickListener(null);
    playView = null;
    hideMultiChoiceView.setOnClickListener(null);
    hideMultiChoiceView = null;

    // The base binding is unbound last, after this class has cleared its own fields.
    super.unbind();
  }
}
