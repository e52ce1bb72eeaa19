/*
 * Wires the activity's annotated fields and click handlers to the inflated layout, and undoes that
 * wiring on unbind. The constructor looks up each view by id, failing when one is missing or of
 * the wrong type, and attaches debounced click listeners for accept and change-picture. unbind
 * clears the fields and listeners and may be called only once.
 */
package com.search.music.ui.theme;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaygoo.widget.RangeSeekBar;
import com.search.music.R;
import com.search.music.ui.base.RootAct_ViewBinding;

public class ActivityCustomWallpaperEffect2_ViewBinding extends RootAct_ViewBinding {
  /**
   * Held so unbind can clear it; a null value marks a binding that has already been cleared.
   */
  private ActivityCustomWallpaperEffect2 target;

  /**
   * Kept only so unbind can detach this view's click listener.
   */
  private View acceptView;

  /**
   * Kept only so unbind can detach this view's click listener.
   */
  private View changePicView;

  public ActivityCustomWallpaperEffect2_ViewBinding(final ActivityCustomWallpaperEffect2 target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // The string argument names the field in the error thrown when the id is absent or the view
    // has another type.
    target.toolbarChangeTheme = Utils.findRequiredViewAsType(source, R.id.toolbar_change_theme, "field 'toolbarChangeTheme'", Toolbar.class);
    target.sbAlpha = Utils.findRequiredViewAsType(source, R.id.sb_alpha, "field 'sbAlpha'", RangeSeekBar.class);
    target.sbBlur = Utils.findRequiredViewAsType(source, R.id.sb_blur, "field 'sbBlur'", RangeSeekBar.class);
    target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", ViewGroup.class);
    target.bgContainer = Utils.findRequiredView(source, R.id.bg_prev_widget, "field 'bgContainer'");
    target.imgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'imgBg'", ImageView.class);
    target.rvPrevTabs = Utils.findRequiredViewAsType(source, R.id.rv_prev_tabs, "field 'rvPrevTabs'", RecyclerView.class);
    target.rvPrevListSong = Utils.findRequiredViewAsType(source, R.id.rv_prev_song, "field 'rvPrevListSong'", RecyclerView.class);
    target.icSearch = Utils.findRequiredViewAsType(source, R.id.ic_player_item_search, "field 'icSearch'", ImageView.class);
    target.icShuffle = Utils.findRequiredViewAsType(source, R.id.ic_player_item_shuffle, "field 'icShuffle'", ImageView.class);
    target.icSort = Utils.findRequiredViewAsType(source, R.id.ic_player_item_sort, "field 'icSort'", ImageView.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_player_search, "field 'tvSearch'", TextView.class);
    target.bgPlayer = Utils.findRequiredView(source, R.id.bg_item_player, "field 'bgPlayer'");
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.bgProgress = Utils.findRequiredView(source, R.id.bg_progress, "field 'bgProgress'");
    target.tvPlayerTitle = Utils.findRequiredViewAsType(source, R.id.tv_player_title, "field 'tvPlayerTitle'", TextView.class);
    target.tvPlayerArtist = Utils.findRequiredViewAsType(source, R.id.tv_player_artist, "field 'tvPlayerArtist'", TextView.class);
    target.icPlayerPre = Utils.findRequiredViewAsType(source, R.id.ic_player_pre, "field 'icPlayerPre'", ImageView.class);
    target.icPlayerPlay = Utils.findRequiredViewAsType(source, R.id.ic_player_play, "field 'icPlayerPlay'", ImageView.class);
    target.icPlayerNext = Utils.findRequiredViewAsType(source, R.id.ic_player_next, "field 'icPlayerNext'", ImageView.class);
    target.icPlayerList = Utils.findRequiredViewAsType(source, R.id.ic_player_list, "field 'icPlayerList'", ImageView.class);
    target.tvPlayerList = Utils.findRequiredViewAsType(source, R.id.tv_player_list, "field 'tvPlayerList'", TextView.class);
    target.ivPlayerWave = Utils.findRequiredViewAsType(source, R.id.player_visualizer, "field 'ivPlayerWave'", ImageView.class);
    // The accept view is both a field and a click target, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.bt_accept, "field 'iv_bt_accept' and method 'btActionClick'");
    target.iv_bt_accept = Utils.castView(view, R.id.bt_accept, "field 'iv_bt_accept'", ImageView.class);
    acceptView = view;
    // The debouncing listener filters rapid repeated taps before forwarding them to btActionClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btActionClick();
      }
    });
    // The change-picture view has no field; only its click is bound.
    view = Utils.findRequiredView(source, R.id.tv_change_pic, "method 'changePicClick'");
    changePicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePicClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind finds target null and throws.
    ActivityCustomWallpaperEffect2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every injected field is nulled so the activity drops its view references.
    target.toolbarChangeTheme = null;
    target.sbAlpha = null;
    target.sbBlur = null;
    target.rootContainer = null;
    target.bgContainer = null;
    target.imgBg = null;
    target.rvPrevTabs = null;
    target.rvPrevListSong = null;
    target.icSearch = null;
    target.icShuffle = null;
    target.icSort = null;
    target.tvSearch = null;
    target.bgPlayer = null;
    target.progress = null;
    target.bgProgress = null;
    target.tvPlayerTitle = null;
    target.tvPlayerArtist = null;
    target.icPlayerPre = null;
    target.icPlayerPlay = null;
    target.icPlayerNext = null;
    target.icPlayerList = null;
    target.tvPlayerList = null;
    target.ivPlayerWave = null;
    target.iv_bt_accept = null;

    // Removing the listeners stops the views from calling back into the activity after unbind.
    acceptView.setOnClickListener(null);
    acceptView = null;
    changePicView.setOnClickListener(null);
    changePicView = null;

    // The parent's bindings are released last.
    super.unbind();
  }
}
