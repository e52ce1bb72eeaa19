/*
 * Binding class for SettingsFragment2. The constructor fills four of the target's view fields and
 * gives eight rows a debouncing click listener, each forwarding to one handler method. unbind
 * reverses this by nulling the fields and listeners, and it can succeed only once: a second call
 * throws because the target reference is gone. Lookups are the required kind, so a missing view or
 * a wrong type fails at construction.
 */
package com.search.music.ui.settings;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;
import com.search.music.ui.settings.subView.AudioSettingSubView;
import com.search.music.ui.settings.subView.HeadsetSettingSubView;

public class SettingsFragment2_ViewBinding extends RootFrg_ViewBinding {
   private View changeLanguageView;
   /**
    * Non-null exactly while bound; unbind uses it as the guard against a second call.
    */
   private SettingsFragment2 bindingTarget;
   private View feedbackView;
   private View changeThemesView;
   private View manageTrashView;
   private View effectView;
   private View excludeSongsView;
   private View shareAppView;
   private View sleepTimerView;

   public SettingsFragment2_ViewBinding(final SettingsFragment2 target, View source) {
      // The base class binds its own fields first, and super.unbind() clears them last.
      super(target, source);
      bindingTarget = target;
      // The string is the description used in the error when the view is missing or has another
      // type.
      target.tvSettingsVersion = Utils.findRequiredViewAsType(source, R.id.tv_settings_version, "field 'tvSettingsVersion'", TextView.class);
      target.rootScrollView = Utils.findRequiredViewAsType(source, R.id.root_scroll_view, "field 'rootScrollView'", NestedScrollView.class);
      target.containerHeadSet = Utils.findRequiredViewAsType(source, R.id.container_head_set, "field 'containerHeadSet'", HeadsetSettingSubView.class);
      target.containerAudio = Utils.findRequiredViewAsType(source, R.id.container_audio, "field 'containerAudio'", AudioSettingSubView.class);
      // The description names the handler method, so a missing row reports which binding failed.
      effectView = Utils.findRequiredView(source, R.id.click_effect, "method 'onClickEffect'");
      // DebouncingOnClickListener drops clicks that arrive right after an accepted one, so a quick
      // double tap opens the equalizer once.
      effectView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClickEffect();
         }
      });

      excludeSongsView = Utils.findRequiredView(source, R.id.exclude_songs, "method 'onExcludeSongs'");
      excludeSongsView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onExcludeSongs();
         }
      });

      feedbackView = Utils.findRequiredView(source, R.id.feedback, "method 'onFeedback'");
      feedbackView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onFeedback();
         }
      });

      changeThemesView = Utils.findRequiredView(source, R.id.change_themes, "method 'onChangeThemes'");
      changeThemesView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onChangeThemes();
         }
      });

      manageTrashView = Utils.findRequiredView(source, R.id.manage_trash, "method 'onManageTrash'");
      manageTrashView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onManageTrash();
         }
      });

      changeLanguageView = Utils.findRequiredView(source, R.id.change_language, "method 'onChangeLanguage'");
      // Same pattern as the rows above: a lookup with a method description, then a debounced
      // forward to the fragment's handler.
      changeLanguageView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onChangeLanguage();
         }
      });

      shareAppView = Utils.findRequiredView(source, R.id.share_app, "method 'onShareApp'");
      shareAppView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onShareApp();
         }
      });

      sleepTimerView = Utils.findRequiredView(source, R.id.sleep_timer, "method 'onSleepTimer'");
      sleepTimerView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onSleepTimer();
         }
      });


   }

   @Override
   public void unbind() {
      // Read into a local before the field is nulled, so the target's fields can still be cleared.
      SettingsFragment2 target = bindingTarget;
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Cleared first, so any later unbind reaches the exception above.
         bindingTarget = null;
         target.tvSettingsVersion = null;
         target.rootScrollView = null;
         target.containerHeadSet = null;
         target.containerAudio = null;
         // Removing each listener drops the anonymous class's captured target, so these views no
         // longer keep the fragment reachable.
         effectView.setOnClickListener(null);
         effectView = null;
         excludeSongsView.setOnClickListener(null);
         excludeSongsView = null;
         feedbackView.setOnClickListener(null);
         feedbackView = null;
         changeThemesView.setOnClickListener(null);
         changeThemesView = null;
         manageTrashView.setOnClickListener(null);
         manageTrashView = null;
         changeLanguageView.setOnClickListener(null);
         changeLanguageView = null;
         shareAppView.setOnClickListener(null);
         shareAppView = null;
         sleepTimerView.setOnClickListener(null);
         sleepTimerView = null;
         super.unbind();
      }
   }
}
