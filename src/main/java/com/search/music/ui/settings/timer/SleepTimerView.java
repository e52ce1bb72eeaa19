/*
 * Builds and drives the sleep-timer dialog content: showDialog wraps this view in a MaterialDialog
 * and keeps only a weak reference to it. Attaching the view runs restoreState, which reads
 * MusicPlayer's timer state and the saved menu choice. If a timer is running, it starts a
 * once-a-second countdown on the view's message queue; otherwise it shows the radio options. Radio
 * and seek-bar events update selectedOption and selectedMinutes. Apply passes those to
 * saveAndStartTimer, which stores them in PreferenceHelper and calls MusicPlayer.setSleepTimer,
 * and Stop does the same with zero minutes.
 */
package com.search.music.ui.settings.timer;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import ads.TimeFormat;

import app.dialog2.DialogUtils;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.player.HasMinSeekBar;

import java.lang.ref.WeakReference;
import java.util.Locale;

import listeners.CustomMinutesListener;

public class SleepTimerView extends FrameLayout {
   /**
    * Built once in the constructor as "<custom label> (%d <minutes label>)", so 20 custom minutes
    * renders as the custom label followed by "(20 <minutes label>)".
    */
   private final String customLabelFormat;
   private final String defaultLabel;
   /**
    * HTML template with two %s slots: the bold remaining time, then the italic end time that
    * setTime formats from MusicPlayer.getSleepTimerEnd.
    */
   private final String durationHtmlFormat;
   Context context;
   /**
    * Weak, so the view does not hold the dialog; setButtonVisible does nothing once this yields
    * null, as after a detach.
    */
   WeakReference dialogRef = new WeakReference((Object)null);
   /**
    * Each run takes 1000 ms off remainingMillis and redraws it. At zero or below it swaps Stop for
    * Apply and shows the options again; otherwise it reposts itself one second later. The null
    * checks stop ticking once the bound views have been cleared.
    */
   private Runnable countdownTask = new Runnable() {
      @Override
      public void run() {
         SleepTimerView view = SleepTimerView.this;
         if (view.tvDuration != null && view.mRgTimer != null) {
            view = SleepTimerView.this;
            // For example, 65000 ms becomes 64000 and is shown as "01:04".
            view.setTime(view.formatDuration(view.remainingMillis -= 1000L));
            view = SleepTimerView.this;
            if (view.remainingMillis <= 0L) {
               view.tvDuration.setVisibility(8);
               SleepTimerView.this.setButtonVisible(DialogAction.NEUTRAL, false);
               SleepTimerView.this.setButtonVisible(DialogAction.POSITIVE, true);
               SleepTimerView.this.mRgTimer.setVisibility(0);
               SleepTimerView.this.countingDown = false;
            } else {
               view.postDelayed(this, 1000L);
            }
         }

      }
   };
   /**
    * True only between startCountdown and the last tick or stopCountdown; stopCountdown relies on
    * it to skip removing callbacks that were never posted.
    */
   boolean countingDown = false;
   long remainingMillis = 0L;
   /**
    * -1 means no duration chosen yet, and saveAndStartTimer then stores and starts nothing; a
    * preset sets it to 15, 30, 45 or 60, custom uses the seek-bar value, and Stop sets it to 0.
    */
   int selectedMinutes = -1;
   /**
    * Holds the preset minutes, or -1 for custom; the same -1 is saved to preferences and restored
    * as the custom radio button.
    */
   int selectedOption = -1;
   @BindView(R.id.m_min_seek_bar)
   HasMinSeekBar mMinSeekBar;
   @BindView(R.id.m_rb15)
   AppCompatRadioButton mRb15;
   @BindView(R.id.m_rb30)
   AppCompatRadioButton mRb30;
   @BindView(R.id.m_rb45)
   AppCompatRadioButton mRb45;
   @BindView(R.id.m_rb60)
   AppCompatRadioButton mRb60;
   @BindView(R.id.m_rb_custom)
   AppCompatRadioButton mRbCustom;
   @BindView(R.id.m_rg_after_end)
   RadioGroup mRgAfterEnd;
   @BindView(R.id.m_rg_timer)
   RadioGroup mRgTimer;
   @BindView(R.id.rl_custom)
   View rlCustom;
   @BindView(R.id.tv_duration)
   TextView tvDuration;

   /**
    * Binding must come before setupListeners, which attaches listeners to the bound mRgTimer and
    * mMinSeekBar.
    */
   public SleepTimerView(Context context) {
      super(context);
      this.context = context;
      ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.view_sleep_timer, this));
      String label = context.getString(R.string.custom);
      this.defaultLabel = label;
      StringBuilder builder = new StringBuilder();
      builder.append(label);
      builder.append(" (%d ");
      builder.append(context.getString(R.string.minutes));
      builder.append(")");
      this.customLabelFormat = builder.toString();
      builder = new StringBuilder();
      builder.append("<b>%s</b> ");
      builder.append(context.getString(R.string.music_will_stop).toLowerCase());
      builder.append(", ");
      builder.append(context.getString(R.string.song_length).toLowerCase());
      builder.append(" <i>%s</i>.");
      this.durationHtmlFormat = builder.toString();
      this.setupListeners();
   }

   // Called by the seek bar listener when the custom minutes change.
   public static void dispatchCustomMinutesChanged(SleepTimerView view, SeekBar bar, int progress, boolean fromUser) {
      view.onCustomMinutesChanged(bar, progress, fromUser);
   }

   private static void onCancelClicked(MaterialDialog dialog, DialogAction action) {
      dialog.dismiss();
   }

   /**
    * The seek-bar progress is taken as minutes directly and shown in the custom radio label.
    */
   private void onCustomMinutesChanged(SeekBar bar, int progress, boolean fromUser) {
      this.selectedMinutes = progress;
      AppCompatRadioButton button = this.mRbCustom;
      Locale locale = Locale.getDefault();
      String format = this.customLabelFormat;
      Object[] args = new Object[]{this.selectedMinutes};
      button.setText((CharSequence)(String.format(locale, format, args)));
   }

   private void onStartClicked(MaterialDialog dialog, DialogAction action) {
      this.saveAndStartTimer();
   }

   /**
    * Zero minutes passes the early return in saveAndStartTimer, so MusicPlayer.setSleepTimer gets
    * 0 ms and no toast is shown, because that needs minutes above zero.
    */
   private void onStopTimerClicked(MaterialDialog dialog, DialogAction action) {
      this.selectedMinutes = 0;
      this.saveAndStartTimer();
      dialog.dismiss();
   }

   /**
    * Maps the checked radio id to minutes. For custom, setCustomSelected(true) loads the saved
    * custom minutes into selectedMinutes. An id that is not listed leaves both fields unchanged.
    */
   private void onTimerOptionChecked(RadioGroup group, int checkedId) {
      if (checkedId != R.id.m_rb15) {
         if (checkedId != R.id.m_rb_custom) {
            switch(checkedId) {
            case R.id.m_rb30:
               this.setCustomSelected(false);
               this.selectedOption = 30;
               this.selectedMinutes = 30;
               break;
            case R.id.m_rb45:
               this.setCustomSelected(false);
               this.selectedOption = 45;
               this.selectedMinutes = 45;
               break;
            case R.id.m_rb60:
               this.setCustomSelected(false);
               this.selectedOption = 60;
               this.selectedMinutes = 60;
            }
         } else {
            this.selectedOption = -1;
            this.setCustomSelected(true);
         }
      } else {
         this.setCustomSelected(false);
         this.selectedOption = 15;
         this.selectedMinutes = 15;
      }

   }

   /**
    * Uses the same test for an active timer as showDialog's Stop button: not fired, end time above
    * zero and remaining time above zero. With the timer active, the countdown starts from
    * MusicPlayer's remaining time.
    */
   private void restoreState() {
      long duration = MusicPlayer.getSleepTimerEnd();
      if (!MusicPlayer.isSleepTimerFired() && duration > 0L && MusicPlayer.getSleepTimerRemaining() > 0L) {
         this.startCountdown(MusicPlayer.getSleepTimerRemaining());
         this.tvDuration.setVisibility(0);
         this.setButtonVisible(DialogAction.POSITIVE, false);
         this.setButtonVisible(DialogAction.NEUTRAL, true);
         this.mRgTimer.setVisibility(8);
      } else {
         this.tvDuration.setVisibility(8);
         this.setButtonVisible(DialogAction.POSITIVE, true);
         this.setButtonVisible(DialogAction.NEUTRAL, false);
         this.mRgTimer.setVisibility(0);
      }

      // Checking a button fires onTimerOptionChecked, which fills selectedMinutes. A saved value
      // other than -1, 15, 30, 45 or 60 checks nothing, so selectedMinutes stays -1 and Apply does
      // nothing.
      int option = PreferenceHelper.getTimerMenu(this.context);
      this.selectedOption = option;
      if (option != -1) {
         if (option != 15) {
            if (option != 30) {
               if (option != 45) {
                  if (option == 60) {
                     this.mRb60.setChecked(true);
                  }
               } else {
                  this.mRb45.setChecked(true);
               }
            } else {
               this.mRb30.setChecked(true);
            }
         } else {
            this.mRb15.setChecked(true);
         }
      } else {
         this.mRbCustom.setChecked(true);
      }

   }

   /**
    * Persists the menu choice first; the custom seek-bar progress is also stored only when custom
    * (-1) is selected, so it can be reloaded by setCustomSelected.
    */
   private void saveAndStartTimer() {
      if (this.selectedMinutes < 0) {
         return;
      }

      PreferenceHelper.setTimerMenu(this.context, this.selectedOption);
      if (this.selectedOption == -1) {
         PreferenceHelper.setTimerCustom(this.context, this.mMinSeekBar.getProgress());
      }

      // The cast makes this a long multiplication: 45 minutes gives 2,700,000 ms.
      MusicPlayer.setSleepTimer((long)this.selectedMinutes * 60000L);
      int minutes = this.selectedMinutes;
      if (minutes > 0) {
         this.showStartedToast(minutes * '\uea60');
      }

   }

   /**
    * Shows or hides one dialog action button with View.VISIBLE (0) or View.GONE (8). It does
    * nothing when the dialog reference is cleared or the button is absent.
    */
   private void setButtonVisible(DialogAction action, boolean visible) {
      MaterialDialog dialog = (MaterialDialog)this.dialogRef.get();
      if (dialog == null) {
         return;
      }

      View button = dialog.getActionButton(action);
      if (button != null) {
         byte visibility;
         if (visible) {
            visibility = 0;
         } else {
            visibility = 8;
         }

         button.setVisibility(visibility);
      }

   }

   /**
    * Selecting custom reloads the saved custom minutes into selectedMinutes and the seek bar.
    * Deselecting hides the seek-bar row and restores the plain custom label.
    */
   private void setCustomSelected(boolean selected) {
      if (!selected) {
         this.rlCustom.setVisibility(8);
         this.mRbCustom.setText(this.defaultLabel);
      } else {
         int minutes = PreferenceHelper.getTimerCustom(this.context);
         this.selectedMinutes = minutes;
         this.mMinSeekBar.setProgress(minutes);
         this.rlCustom.setVisibility(0);
         AppCompatRadioButton button = this.mRbCustom;
         Locale locale = Locale.getDefault();
         String format = this.customLabelFormat;
         Object[] args = new Object[]{this.selectedMinutes};
         button.setText((CharSequence)(String.format(locale, format, args)));
      }

   }

   private void setTime(String time) {
      if (this.tvDuration != null) {
         String format = this.durationHtmlFormat;
         Object[] args = new Object[]{time, TimeFormat.format(MusicPlayer.getSleepTimerEnd())};
         Spanned spanned = Html.fromHtml(String.format(format, args));
         this.tvDuration.setText(spanned);
      }

   }

   private void setupListeners() {
      // The seek-bar listener forwards changes to dispatchCustomMinutesChanged, which updates
      // selectedMinutes while custom is shown.
      this.mRgTimer.setOnCheckedChangeListener((group, checkedId) -> this.onTimerOptionChecked(group, checkedId));
      this.mMinSeekBar.setMinValue(1);
      this.mMinSeekBar.setOnSeekBarChangeListener(new CustomMinutesListener(this));
   }

   private void showStartedToast(int millis) {
      StringBuilder builder = new StringBuilder();
      builder.append(this.formatDuration((long)millis));
      builder.append(" ");
      builder.append(this.context.getString(R.string.music_will_stop).toLowerCase());
      builder.append(", ");
      builder.append(this.context.getString(R.string.song_length).toLowerCase());
      builder.append(" ");
      builder.append(TimeFormat.format(MusicPlayer.getSleepTimerEnd()));
      ToastUtils.showShort(builder.toString());
   }

   /**
    * Posts the task at once rather than delayed, so the first tick already subtracts a second:
    * 90000 ms first shows "01:29".
    */
   private void startCountdown(long millis) {
      this.remainingMillis = millis;
      this.countingDown = true;
      this.post(this.countdownTask);
   }

   private void stopCountdown() {
      if (this.countingDown) {
         this.removeCallbacks(this.countdownTask);
         this.countingDown = false;
         this.remainingMillis = 0L;
      }

   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      this.restoreState();
   }

   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      this.stopCountdown();
      this.dialogRef = new WeakReference((Object)null);
   }

   /**
    * The Stop button is added only while a timer is running. The weak reference is stored before
    * show() so that restoreState, which runs when the view is attached, can reach the dialog's
    * buttons.
    */
   public void showDialog(AppCompatActivity activity) {
      MaterialDialog.Builder builder = DialogUtils.createBaseBuilder(activity);
      builder.positiveText(R.string.btn_apply).negativeText(R.string.cancel).onPositive((source, action) -> this.onStartClicked(source, action)).onNegative((source, action) -> onCancelClicked(source, action));
      long duration = MusicPlayer.getSleepTimerEnd();
      if (!MusicPlayer.isSleepTimerFired() && duration > 0L && MusicPlayer.getSleepTimerRemaining() > 0L) {
         builder.neutralText(R.string.stop_timer).onNeutral((source, action) -> this.onStopTimerClicked(source, action));
      }

      MaterialDialog dialog = builder.customView(this, false).title(R.string.sleep_timer_title).build();
      this.dialogRef = new WeakReference(dialog);
      dialog.show();
   }

   /**
    * Minutes are not wrapped at 60: 125000 ms gives "02:05", and 3,600,000 ms gives "60:00".
    */
   private String formatDuration(long millis) {
      long minutes = millis / 60000L;
      long seconds = millis / 1000L % 60L;
      return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
   }
}
