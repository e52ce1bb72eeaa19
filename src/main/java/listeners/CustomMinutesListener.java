/*
 * Forwards every progress change, whether it comes from the user or from code, to
 * SleepTimerView.dispatchCustomMinutesChanged along with the held view; touch start and stop are
 * ignored.
 */
package listeners;

import android.widget.SeekBar;

import com.search.music.ui.settings.timer.SleepTimerView;

/**
 * Passes the custom-minutes seek bar's changes to its SleepTimerView.
 */
public class CustomMinutesListener implements SeekBar.OnSeekBarChangeListener {
   final SleepTimerView view;

   public CustomMinutesListener(SleepTimerView view) {
      this.view = view;
   }

   @Override
   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      SleepTimerView.dispatchCustomMinutesChanged(view, seekBar, progress, fromUser);
   }

   @Override
   public void onStartTrackingTouch(SeekBar seekBar) {
   }

   @Override
   public void onStopTrackingTouch(SeekBar seekBar) {
   }
}
