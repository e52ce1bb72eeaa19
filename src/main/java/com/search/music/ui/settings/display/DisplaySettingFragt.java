/*
 * Shows the display settings screen: four switches backed by PreferenceHelper, plus a dialog for
 * reordering the main tabs. Stored values are loaded into the switches before their listeners are
 * attached. After that, every change goes through an update method that writes the preference only
 * when it differs, whether it comes from the switch or from a tap on its row. The divider and
 * next-song values seen at load are kept so that onDestroyView can post SONG_LIST_CHANGED when
 * they end up different. Saving the tab dialog syncs the main activity's pager, stores the new
 * order, pops this fragment and posts MAIN_TAB_CHANGE shortly afterwards.
 */
package com.search.music.ui.settings.display;

import com.blankj.utilcode.util.FragmentUtils;

import events.EventMessage;
import events.EventType;

import ads.AdUtil;

import app.dialog2.DialogButton;
import app.dialog2.DialogSpec;
import app.dialog2.DialogUtils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.ui.base.RootFrg;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.settings.TabAdapter;
import com.search.music.ui.songs.SongDragCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DisplaySettingFragt extends RootFrg {
  /**
   * Captured in onCreate from getContext(); every PreferenceHelper call and the tab dialog use it,
   * so nothing that reads it may run before onCreate.
   */
  private Context context;
  @BindView(R.id.fr_ad_top_container)
  ViewGroup frAdTopContainer;
  @BindView(R.id.song_player_small_bottom_container_ad)
  ViewGroup frBottomNativeAd;

  @BindView(R.id.sw_hide_div)
  SwitchCompat swHideDivLine;
  @BindView(R.id.sw_show_next_song)
  SwitchCompat swShowNextSong;
  @BindView(R.id.sw_open_player_expand)
  SwitchCompat swOpenPlayer;
  @BindView(R.id.sw_remember_pos)
  SwitchCompat swRememberTab;
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  private Unbinder unbinder;

  // Track initial state to detect changes in onDestroyView
  private boolean initialHideDivLine = false;
  private boolean initialShowNextSong = false;

  @OnClick({
    R.id.change_tab_layout, R.id.hide_divider_layout, R.id.show_next_song_layout,
    R.id.open_player_layout, R.id.remember_tab_layout
  })
  public void onClickedView(View v) {
    switch (v.getId()) {
      case R.id.change_tab_layout:
        showTabDialog();
        break;
      case R.id.hide_divider_layout:
        // Flipping the switch fires its OnCheckedChangeListener, so a row tap and a direct switch
        // tap share one save path.
        swHideDivLine.setChecked(!swHideDivLine.isChecked());
        break;
      case R.id.show_next_song_layout:
        swShowNextSong.setChecked(!swShowNextSong.isChecked());
        break;
      case R.id.open_player_layout:
        swOpenPlayer.setChecked(!swOpenPlayer.isChecked());
        break;
      case R.id.remember_tab_layout:
        swRememberTab.setChecked(!swRememberTab.isChecked());
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getContext();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.setting_display, container, false);

    // Binding must happen here, before onViewCreated, because loadSettings and bindListeners use
    // the bound switches; the Unbinder is released in onDestroyView.
    unbinder = ButterKnife.bind(this, view);
    getRootAct().updateTheme(view);

    return view;
  }

  @Override
  public void onDestroyView() {
    // Only post events if initialized values differ from FINAL saved prefs
    if (initialHideDivLine != PreferenceHelper.isHideDivLine(context)) {
      // The two checks are independent, so if both values changed, SONG_LIST_CHANGED is posted
      // twice; a switch turned on and back off leaves the preference equal to its initial value
      // and posts nothing.
      EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
    }
    if (initialShowNextSong != PreferenceHelper.isShowNextSong(context)) {
      EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
    }

    // Unbinding nulls the bound view fields and removes the row listeners.
    if (unbinder != null && getView() != null) {
      unbinder.unbind();
    }
    super.onDestroyView();
  }

  @Override
  public void onResume() {
    super.onResume();
    AdUtil.isAdEnabled(getContext());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Switches are set before listeners are attached, so loading the stored values does not go
    // through the update methods.
    loadSettings();
    bindListeners();
  }

  /**
   * Also records the divider and next-song values that onDestroyView later compares against.
   */
  private void loadSettings() {
    // Load and remember initial states (after loading prefs)
    initialHideDivLine = PreferenceHelper.isHideDivLine(context);
    swHideDivLine.setChecked(initialHideDivLine);

    initialShowNextSong = PreferenceHelper.isShowNextSong(context);
    swShowNextSong.setChecked(initialShowNextSong);

    swRememberTab.setChecked(PreferenceHelper.isRememberTabPosition(context));
    swOpenPlayer.setChecked(PreferenceHelper.isOpenPlayerWhenClick(context));
  }

  /**
   * Writes only when the stored value differs from enabled, so an event that repeats the current
   * state causes no write.
   */
  private void updateDivLine(boolean enabled) {
    if (enabled) {
      if (!PreferenceHelper.isHideDivLine(context)) PreferenceHelper.setHideDivLine(context, true);
    } else {
      if (PreferenceHelper.isHideDivLine(context)) PreferenceHelper.setHideDivLine(context, false);
    }
  }

  private void bindListeners() {
    toolbar.setNavigationOnClickListener(this::goBack);
    swHideDivLine.setOnCheckedChangeListener(this::onDivLineChecked);
    swShowNextSong.setOnCheckedChangeListener(this::onShowNextSongChecked);
    swRememberTab.setOnCheckedChangeListener(this::onRememberTabChecked);
    swOpenPlayer.setOnCheckedChangeListener(this::onOpenPlayerChecked);
  }

  private void goBack(View view) {
    getRootAct().onBackPressed();
  }

  private void onDivLineChecked(
    CompoundButton buttonView, boolean isChecked
  ) {
    updateDivLine(isChecked);
  }

  private void onShowNextSongChecked(
    CompoundButton buttonView, boolean isChecked
  ) {
    updateShowNextSong(isChecked);
  }

  private void onRememberTabChecked(
    CompoundButton buttonView, boolean isChecked
  ) {
    updateRememberTab(isChecked);
  }

  private void onOpenPlayerChecked(
    CompoundButton buttonView, boolean isChecked
  ) {
    updateOpenPlayer(isChecked);
  }

  private void updateShowNextSong(boolean checkedId) {
    if (checkedId) {
      if (!PreferenceHelper.isShowNextSong(context)) PreferenceHelper.setShowNextSong(
        context,
        true
      );
    } else {
      if (PreferenceHelper.isShowNextSong(context)) PreferenceHelper.setShowNextSong(context, false);
    }
  }

  /**
   * Turning on stores the pager's current position as the remembered tab, but only when the
   * context is a MainAct; turning off resets the stored tab to 0. Neither branch runs if the
   * preference already matches.
   */
  private void updateRememberTab(boolean checkedId) {
    if (checkedId) {
      if (!PreferenceHelper.isRememberTabPosition(context)) {
        PreferenceHelper.setRememberTabPosition(context, true);
        if (context instanceof MainAct mainAct) {
          int current = mainAct.currentPagerPosition();
          PreferenceHelper.setCurrentTabPosition(context, current);
        }
      }
    } else {
      if (PreferenceHelper.isRememberTabPosition(context)) {
        PreferenceHelper.setRememberTabPosition(context, false);
        PreferenceHelper.setCurrentTabPosition(context, 0);
      }
    }
  }

  private void updateOpenPlayer(boolean checkedId) {
    if (checkedId) {
      if (!PreferenceHelper.isOpenPlayerWhenClick(context)) PreferenceHelper.setOpenPlayerWhenClick(
        context,
        true
      );
    } else {
      if (PreferenceHelper.isOpenPlayerWhenClick(context)) PreferenceHelper.setOpenPlayerWhenClick(
        context,
        false
      );
    }
  }

  /**
   * Builds a dialog holding a vertical, draggable list of tabs that starts from the saved order.
   * SongDragCallback on an ItemTouchHelper handles the drags; the helper is given to the adapter
   * and attached to the list.
   */
  private void showTabDialog() {
    // Need Context for LayoutInflater
    View view = LayoutInflater.from(context).inflate(R.layout.include_show_tab_line, null);
    RecyclerView tabRV = (RecyclerView) view.findViewById(R.id.find_folder_songs_rv);

    // Read now so that Restore can reset the list while the dialog stays open.
    List defaultTabs = PreferenceHelper.getDefaultTabs(context);
    List tabOrder = PreferenceHelper.getTabs(context);
    final TabAdapter adapter = new TabAdapter(context, tabOrder);
    SongDragCallback callback = new SongDragCallback(adapter);
    ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
    adapter.setItemTouchHelper(touchHelper);
    tabRV.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    tabRV.setAdapter(adapter);
    touchHelper.attachToRecyclerView(tabRV);
    adapter.refreshItems();

    // Accept, Cancel and Restore map to saveTabs, dismissDialog and restoreTabs, each given the
    // same adapter.
    DialogSpec spec = new DialogSpec.Builder().setView(view).setTitle(
      context.getString(R.string.change_tab)
    ).setButtons(
      DialogButton.createButtonFromContext(context, R.string.button_accept, (dialogView, dialog) -> saveTabs(
        adapter,
        dialogView,
        dialog
      )),
      DialogButton.createDangerButton(
        R.string.button_cancel,
        (dialogView, dialog) -> dismissDialog(dialogView, dialog)
      ),
      DialogButton.createDangerButton(
        R.string.button_restore,
        (dialogView, dialog) -> restoreTabs(adapter, defaultTabs, dialogView, dialog)
      )
    ).build();

    DialogUtils.createCommonDialog(getRootAct(), spec);
  }

  /**
   * The pager is synced to the new order before the order is saved, then this fragment is popped.
   * MAIN_TAB_CHANGE follows 100 ms later on the main thread, after the pop has been issued.
   */
  private void saveTabs(
    TabAdapter adapter, View dialogView, Dialog dialog
  ) {
    dialog.dismiss();
    List newTabOrder = adapter.getTabs();

    if (context instanceof MainAct mainAct) {
      mainAct.syncPagerToPlaylist(newTabOrder);
    }

    PreferenceHelper.saveTabOrder(context, newTabOrder);
    FragmentUtils.pop(this);

    Handler handler = new Handler(Looper.getMainLooper());
    // A static method reference captures no instance, so the delayed task keeps no reference to
    // the popped fragment.
    handler.postDelayed(DisplaySettingFragt::postMainTabChange, 100);
  }

  private void dismissDialog(
    View dialogView, Dialog dialog
  ) {
    dialog.dismiss();
  }

  private void restoreTabs(
    TabAdapter adapter,
    List defaultTabs,
    View dialogView,
    Dialog dialog
  ) {
    // Only replaces the adapter's list; nothing is saved and the dialog stays open until Accept or
    // Cancel.
    adapter.replaceTabs(defaultTabs);
  }

  private static void postMainTabChange() {
    // Posts the bare EventType constant rather than an EventMessage, so only subscribers whose
    // event parameter accepts an EventType receive it.
    EventBus.getDefault().post(EventType.MAIN_TAB_CHANGE);
  }

}
