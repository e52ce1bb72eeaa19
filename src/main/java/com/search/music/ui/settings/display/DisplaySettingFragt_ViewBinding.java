/*
 * Performs the ButterKnife binding for the display settings fragment. The constructor looks up
 * each required view in the inflated layout and assigns the switches, toolbar and ad containers to
 * the fragment's fields. It also puts a debouncing click listener on five rows, all of which call
 * onClickedView. The row views are kept here only so that unbind can remove their listeners.
 * unbind clears this class's fields and listeners, then the base binding's, and a second call
 * throws.
 */
package com.search.music.ui.settings.display;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;

public class DisplaySettingFragt_ViewBinding extends RootFrg_ViewBinding {
  /**
   * Set to null by unbind; that null is how a repeated unbind is detected.
   */
  private DisplaySettingFragt target;

  private View tabsButton;

  private View divLineRow;

  private View showNextSongRow;

  private View openPlayerRow;

  private View rememberTabRow;

  public DisplaySettingFragt_ViewBinding(final DisplaySettingFragt target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is absent from the layout or the
    // view has another type, so the layout must contain each of these ids.
    target.swHideDivLine = Utils.findRequiredViewAsType(source, R.id.sw_hide_div, "field 'swHideDivLine'", SwitchCompat.class);
    target.swShowNextSong = Utils.findRequiredViewAsType(source, R.id.sw_show_next_song, "field 'swShowNextSong'", SwitchCompat.class);
    target.swOpenPlayer = Utils.findRequiredViewAsType(source, R.id.sw_open_player_expand, "field 'swOpenPlayer'", SwitchCompat.class);
    target.swRememberTab = Utils.findRequiredViewAsType(source, R.id.sw_remember_pos, "field 'swRememberTab'", SwitchCompat.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.frAdTopContainer = Utils.findRequiredViewAsType(source, R.id.fr_ad_top_container, "field 'frAdTopContainer'", ViewGroup.class);
    target.frBottomNativeAd = Utils.findRequiredViewAsType(source, R.id.song_player_small_bottom_container_ad, "field 'frBottomNativeAd'", ViewGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.change_tab_layout, "method 'onClickedView'");
    tabsButton = view;
    // DebouncingOnClickListener ignores further clicks until its reset runs on the main thread, so
    // a quick double tap on a row toggles its switch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickedView(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.hide_divider_layout, "method 'onClickedView'");
    divLineRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickedView(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.show_next_song_layout, "method 'onClickedView'");
    showNextSongRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickedView(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.open_player_layout, "method 'onClickedView'");
    openPlayerRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickedView(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.remember_tab_layout, "method 'onClickedView'");
    rememberTabRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickedView(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    DisplaySettingFragt target = this.target;
    // A second call fails loudly instead of returning silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swHideDivLine = null;
    target.swShowNextSong = null;
    target.swOpenPlayer = null;
    target.swRememberTab = null;
    target.toolbar = null;
    target.frAdTopContainer = null;
    target.frBottomNativeAd = null;

    // The listeners capture target, so removing them stops the views from holding on to the
    // fragment.
    tabsButton.setOnClickListener(null);
    tabsButton = null;
    divLineRow.setOnClickListener(null);
    divLineRow = null;
    showNextSongRow.setOnClickListener(null);
    showNextSongRow = null;
    openPlayerRow.setOnClickListener(null);
    openPlayerRow = null;
    rememberTabRow.setOnClickListener(null);
    rememberTabRow = null;

    // The base binding is cleared last, after this class's own fields.
    super.unbind();
  }
}
