/*
 * Connects EditThemActNew's annotated fields and click methods to the views of the inflated
 * layout. The constructor looks up each id in source and casts it to the field's type; a view that
 * is missing or has the wrong type raises an error naming the field. Two of the views get
 * debouncing click listeners that call the activity's handlers. unbind reverses all of this,
 * nulling the fields and removing the listeners, and it may run only once.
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

import com.jaygoo.widget.VerticalRangeSeekBar;
import com.search.music.R;
import com.search.music.ui.base.RootAct_ViewBinding;

public class EditThemActNew_ViewBinding extends RootAct_ViewBinding {
  /**
   * Kept until unbind, where a null value marks the bindings as already cleared.
   */
  private EditThemActNew target;

  /**
   * Kept so unbind can remove the accept button's click listener.
   */
  private View view2131362364;

  /**
   * The picture button has no field on the activity; this reference exists only so its listener
   * can be removed later.
   */
  private View view2131363278;

  public EditThemActNew_ViewBinding(final EditThemActNew target, View source) {
    // The parent binding handles RootAct's own fields first.
    super(target, source);

    this.target = target;

    View view;
    // Each quoted description is used in the error message when the id is missing or its view has
    // the wrong type.
    target.toolbarChangeTheme = Utils.findRequiredViewAsType(source, R.id.tool_bar_change_theme, "field 'toolbarChangeTheme'", Toolbar.class);
    target.sbAlpha = Utils.findRequiredViewAsType(source, R.id.sb_alpha, "field 'sbAlpha'", VerticalRangeSeekBar.class);
    target.sbBlur = Utils.findRequiredViewAsType(source, R.id.sb_blur, "field 'sbBlur'", VerticalRangeSeekBar.class);
    target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", ViewGroup.class);
    target.bgContainer = Utils.findRequiredView(source, R.id.bg_container, "field 'bgContainer'");
    target.imgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'imgBg'", ImageView.class);
    target.rvPrevTabs = Utils.findRequiredViewAsType(source, R.id.rv_prev_tabs, "field 'rvPrevTabs'", RecyclerView.class);
    target.rvPrevListSong = Utils.findRequiredViewAsType(source, R.id.rv_prev_list_song, "field 'rvPrevListSong'", RecyclerView.class);
    target.icSearch = Utils.findRequiredViewAsType(source, R.id.ic_search, "field 'icSearch'", ImageView.class);
    target.icShuffle = Utils.findRequiredViewAsType(source, R.id.ic_shuffle, "field 'icShuffle'", ImageView.class);
    target.icSort = Utils.findRequiredViewAsType(source, R.id.ic_sort, "field 'icSort'", ImageView.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    target.bgPlayer = Utils.findRequiredView(source, R.id.bg_player, "field 'bgPlayer'");
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.bgProgress = Utils.findRequiredView(source, R.id.bg_progress, "field 'bgProgress'");
    target.tvPlayerTitle = Utils.findRequiredViewAsType(source, R.id.tv_player_title, "field 'tvPlayerTitle'", TextView.class);
    target.tvPlayerArtist = Utils.findRequiredViewAsType(source, R.id.tv_player_artist, "field 'tvPlayerArtist'", TextView.class);
    target.icPlayerPre = Utils.findRequiredViewAsType(source, R.id.ic_player_pre, "field 'icPlayerPre'", ImageView.class);
    target.icPlayerPlay = Utils.findRequiredViewAsType(source, R.id.ic_player_play, "field 'icPlayerPlay'", ImageView.class);
    target.icPlayerNext = Utils.findRequiredViewAsType(source, R.id.ic_player_next, "field 'icPlayerNext'", ImageView.class);
    target.icPlayerList = Utils.findRequiredViewAsType(source, R.id.ic_player_list, "field 'icPlayerList'", ImageView.class);
    target.tvPlayerList = Utils.findRequiredViewAsType(source, R.id.tv_player_list, "field 'tvPlayerList'", TextView.class);
    target.ivPlayerWave = Utils.findRequiredViewAsType(source, R.id.ivPlayerWave, "field 'ivPlayerWave'", ImageView.class);
    target.rvStyles = Utils.findRequiredViewAsType(source, R.id.rv_styles, "field 'rvStyles'", RecyclerView.class);
    // The accept view is looked up once. It is then cast for the field and also receives the click
    // listener, which is why the description names both.
    view = Utils.findRequiredView(source, R.id.iv_bt_accept, "field 'iv_bt_accept' and method 'btActionClick'");
    target.iv_bt_accept = Utils.castView(view, R.id.iv_bt_accept, "field 'iv_bt_accept'", ImageView.class);
    view2131362364 = view;
    // The debouncing listener suppresses rapid repeated taps, so a double tap does not run the
    // save-and-finish handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btActionClick();
      }
    });
    // change_pic is needed only for its click, so it is looked up without a cast.
    view = Utils.findRequiredView(source, R.id.change_pic, "method 'changePicClick'");
    view2131363278 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePicClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied locally so its fields can still be cleared after this.target is nulled.
    // A second call finds null and throws.
    EditThemActNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
    target.rvStyles = null;
    target.iv_bt_accept = null;

    // Removing the listeners keeps the views from holding a reference to the activity after
    // unbind.
    view2131362364.setOnClickListener(null);
    view2131362364 = null;
    view2131363278.setOnClickListener(null);
    view2131363278 = null;

    // The parent's bindings are cleared last, after this class's own.
    super.unbind();
  }
}
