/*
 * Settings screen fragment: the base class inflates the layout, and ButterKnife wires the views
 * and click handlers in onInflateView. Most rows start another activity or dialog through helpers.
 * The headset and audio subviews get a reference back to this fragment, and the two result
 * launchers feed their outcomes back into those subviews. Visibility changes go through a
 * main-thread handler, which scrolls the page to the top the first time it is shown. onDestroyView
 * clears that handler, unbinds the views and releases the language picker.
 */
package com.search.music.ui.settings;

import ads.ArtistTagHelper;
import ads.IntentUtil;
import ads.MusicUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.search.music.R;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.settings.subView.AudioSettingSubView;
import com.search.music.ui.settings.subView.HeadsetSettingSubView;
import com.search.music.ui.theme.ManageThemeAct;
import com.search.music.ui.trash.ReTrashAct;

import java.util.Iterator;
import java.util.Map;

import app.browser.base.InflatableFragment;

import language.LanguagePicker;

public class SettingsFragment2 extends InflatableFragment {
   @BindView(R.id.container_audio)
   AudioSettingSubView containerAudio;
   @BindView(R.id.container_head_set)
   HeadsetSettingSubView containerHeadSet;
   @BindView(R.id.root_scroll_view)
   NestedScrollView rootScrollView;
   @BindView(R.id.tv_settings_version)
   TextView tvSettingsVersion;
   private Context context;
   private LanguagePicker languageNavigator;
   private final Handler mainHandler = new Handler(Looper.getMainLooper());
   /**
    * This is cleared once the first scroll is posted, so later visibility changes keep the user's
    * scroll position.
    */
   private boolean scrollToTopPending = true;
   /**
    * Both launchers are registered in field initializers, before the fragment is created, which
    * the activity result API requires.
    */
   public ActivityResultLauncher permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> onPermissionsResult((Map) result));
   public ActivityResultLauncher<Intent> pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onPickerResult((ActivityResult) result));
   boolean started = false;
   private Unbinder unbinder;

   private void onPermissionsResult(Map permissions) {
      Iterator iterator = permissions.values().iterator();

      // every requested permission has to be granted
      while(iterator.hasNext()) {
         // Each result is unboxed, and one denied entry ends the method without touching the
         // headset view. An empty map passes the loop and still enables Bluetooth.
         if (!(Boolean)iterator.next()) {
            return;
         }
      }

      if (containerHeadSet != null) {
         containerHeadSet.setBluetoothEnabled(true);
      }

   }

   private void onPickerResult(ActivityResult result) {
      (new Handler()).postDelayed(new AudioRefreshRunnable(this), 1000L);
   }

   private void scrollToTop() {
      if (rootScrollView != null) {
         rootScrollView.scrollTo(0, 0);
      }

   }

   private void handleVisibility(boolean visibility) {
      super.setUserVisible(visibility);
      if (visibility) {
         onShown();
         if (scrollToTopPending) {
            View view = rootScrollView;
            if (view != null) {
               // The flag is cleared only when the scroll view exists, so a call made before
               // binding leaves the scroll for a later show. The scroll itself is queued on the
               // view rather than run at once.
               scrollToTopPending = false;
               view.post(() -> scrollToTop());
            }
         }
      }

   }

   public static SettingsFragment2 newInstance() {
      Bundle args = new Bundle();
      SettingsFragment2 fragment = new SettingsFragment2();
      fragment.setArguments(args);
      return fragment;
   }

   private void onShown() {
   }

   private void setupViews() {
      tvSettingsVersion.setText("117.01");
      // Uses bound views, so setupViews must run after ButterKnife.bind in onInflateView.
      containerHeadSet.setFragment(this);
      containerAudio.setFragment(this);
   }

   public void afterViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      setupViews();
   }

   public void onReady2() {
   }

   @OnClick({R.id.change_language})
   void onChangeLanguage() {
      // The picker is built on first use and reused until onDestroyView releases it.
      if (languageNavigator == null) {
         languageNavigator = new LanguagePicker(context, null);
      }

      languageNavigator.show(MainAct.class);
   }

   @OnClick({R.id.change_themes})
   void onChangeThemes() {
      startActivity(new Intent(context, ManageThemeAct.class));
   }

   @OnClick({R.id.click_effect})
   public void onClickEffect() {
      MusicUtils.openEqualizer(context);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Cached here because the click handlers pass it on, so they rely on onCreate having run.
      context = getContext();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = super.onCreateView(inflater, container, savedInstanceState);
      return view;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Drops pending visibility posts, so handleVisibility cannot touch views after the unbind
      // below.
      mainHandler.removeCallbacksAndMessages(null);
      if (unbinder != null) {
         unbinder.unbind();
      }

      LanguagePicker navigator = languageNavigator;
      if (navigator != null) {
         navigator.release();
         languageNavigator = null;
      }

   }

   @OnClick({R.id.exclude_songs})
   void onExcludeSongs() {
      ArtistTagHelper.showExcludeFolders(context);
   }

   @OnClick({R.id.feedback})
   void onFeedback() {
      IntentUtil.emailSupport(getRootAct());
   }

   @OnClick({R.id.manage_trash})
   void onManageTrash() {
      startActivity(new Intent(context, ReTrashAct.class));
   }

   @Override
   public void onPause() {
      super.onPause();
   }

   @Override
   public void onResume() {
      super.onResume();
      if (userVisible) {
         onReady2();
      }

   }

   @OnClick({R.id.share_app})
   void onShareApp() {
      IntentUtil.shareApp(context);
   }

   @OnClick({R.id.sleep_timer})
   public void onSleepTimer() {
      MusicUtils.showSleepTimerDialog(getRootAct());
   }

   @Override
   public int getLayoutId() {
      return R.layout.frg_settings_main;
   }


   @Override
   public void onInflateView(View view, Bundle savedInstanceState) {
      unbinder = ButterKnife.bind(this, view);
      // Order matters: binding fills the view fields that setupViews dereferences.
      afterViewCreated(view, savedInstanceState);
      if (userVisible) {
         onReady2();
      }

   }

   @Override
   public void setUserVisible(boolean visible) {
      // The call is posted instead of run directly, so visibility is always handled on the main
      // thread. It is dropped if onDestroyView clears the handler first.
      mainHandler.post(() -> handleVisibility(visible));
   }
}
