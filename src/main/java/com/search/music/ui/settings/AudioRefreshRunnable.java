/*
 * Once run, re-checks whether the fragment's audio settings view should show its battery item, and
 * does nothing if that view is not bound.
 */
package com.search.music.ui.settings;

import com.search.music.ui.settings.subView.AudioSettingSubView;

class AudioRefreshRunnable implements Runnable {
   final SettingsFragment2 fragment;

   AudioRefreshRunnable(SettingsFragment2 target) {
      fragment = target;
   }

   @Override
   public void run() {
      AudioSettingSubView audioView = fragment.containerAudio;
      if (audioView != null) {
         audioView.updateBatteryItemVisibility();
      }

   }
}
