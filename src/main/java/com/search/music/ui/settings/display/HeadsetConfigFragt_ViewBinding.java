/*
 * Performs the ButterKnife binding for the headset settings fragment. It assigns the two switches,
 * toolbar and ad containers from the inflated layout, and routes clicks on the Bluetooth and
 * headphone rows through debouncing listeners to onClickedView. The two rows are kept only so that
 * unbind can detach their listeners. unbind clears everything it set, then calls the base unbind,
 * and throws if called a second time.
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

public class HeadsetConfigFragt_ViewBinding extends RootFrg_ViewBinding {
  private HeadsetConfigFragt target;

  private View bluetoothRow;

  private View headphoneRow;

  public HeadsetConfigFragt_ViewBinding(final HeadsetConfigFragt target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view has another type.
    target.swViaBluetooth = Utils.findRequiredViewAsType(source, R.id.sw_use_bluetooth, "field 'swViaBluetooth'", SwitchCompat.class);
    target.swHeadphone = Utils.findRequiredViewAsType(source, R.id.sw_pause_detach, "field 'swHeadphone'", SwitchCompat.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.frAdTopContainer = Utils.findRequiredViewAsType(source, R.id.fr_ad_top_container, "field 'frAdTopContainer'", ViewGroup.class);
    target.frBottomNativeAd = Utils.findRequiredViewAsType(source, R.id.song_player_small_bottom_container_ad, "field 'frBottomNativeAd'", ViewGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.use_bluetooth_layout, "method 'onClickedView'");
    bluetoothRow = view;
    // Both rows call the same onClickedView, which tells them apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickedView(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.pause_headphone_detach_layout, "method 'onClickedView'");
    headphoneRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickedView(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    HeadsetConfigFragt target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so any later unbind hits the exception above.
    this.target = null;

    target.swViaBluetooth = null;
    target.swHeadphone = null;
    target.toolbar = null;
    target.frAdTopContainer = null;
    target.frBottomNativeAd = null;

    // Removing the listeners drops the views' references, through target, to the fragment.
    bluetoothRow.setOnClickListener(null);
    bluetoothRow = null;
    headphoneRow.setOnClickListener(null);
    headphoneRow = null;

    super.unbind();
  }
}
