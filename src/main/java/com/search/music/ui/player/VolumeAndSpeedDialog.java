/*
 * Shows a settings view inside a dialog for playback volume and speed, either both together or
 * speed alone. The static show methods build the dialog around a new instance. When the view
 * attaches to a window, applyMode uses the instance's mode to choose which sliders and option
 * lists get set up and which views are hidden. Choosing an option moves the matching slider, and
 * slider changes update the percent or multiplier text. Apply reads the sliders back and pushes
 * the values to the player and the audio stream; Cancel only dismisses.
 */
package com.search.music.ui.player;

import audio.PlaybackConfig;

import ads.MusicUtils;

import seekbar.SeekBarChangeAdapter;

import app.dialog2.DialogButton;
import app.dialog2.DialogSpec;
import app.dialog2.DialogUtils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.BaseApplication;
import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.services.music.MusicPlayer;

import java.util.Arrays;

import lifecycle.BaseSettingSubView;

public class VolumeAndSpeedDialog extends BaseSettingSubView {

  @BindView(R.id.rv_speed_options)
  RecyclerView rvSpeedOptions;

  @BindView(R.id.rv_volume_options)
  RecyclerView rvVolumeOptions;

  @BindView(R.id.sb_volume)
  SeekBar sbVolume;

  @BindView(R.id.sb_speed)
  HasMinSeekBar sbSpeed;

  @BindView(R.id.lb_speed)
  View lbSpeed;

  @BindView(R.id.im_speed)
  View imSpeed;

  @BindView(R.id.lb_volum)
  View lbVolum;

  @BindView(R.id.im_volum)
  View imVolum;

  @BindView(R.id.tv_current_volume_percent)
  TextView tvCurrentVolumePercent;

  @BindView(R.id.tv_current_speed)
  TextView tvCurrentSpeed;

  TextView speedLabel;

  /**
   * 0 shows both volume and speed, 1 volume only, 2 speed only; set in a constructor and read in
   * applyMode.
   */
  private int mode;

  public static void showVolumeAndSpeed(final AppCompatActivity mActivity) {
    DialogSpec.DialogSpecBuilder builder = new DialogSpec.DialogSpecBuilder();
    final VolumeAndSpeedDialog setting = new VolumeAndSpeedDialog(mActivity);

    builder.setTitleRes(R.string.title_volume)
      .setView((View) setting)
      .setButtons(DialogButton.createButtonFromContext(mActivity, R.string.btn_apply, (view, dialog) -> confirmVolumeAndSpeed(setting, view, dialog)),
        DialogButton.createDangerButton(R.string.cancel, (view, dialog) -> cancelVolumeDialog(view, dialog)));

    DialogUtils.show(mActivity, builder.build());
  }

  /**
   * speedLabel, if not null, receives the new speed after Apply.
   */
  public static void showSpeed(final AppCompatActivity mActivity, final TextView speedLabel) {
    DialogSpec.DialogSpecBuilder builder = new DialogSpec.DialogSpecBuilder();
    final VolumeAndSpeedDialog setting = new VolumeAndSpeedDialog(mActivity, 2, speedLabel);

    builder.setTitleRes(R.string.title_speed)
      .setView((View) setting)
      .setButtons(DialogButton.createButtonFromContext(mActivity, R.string.btn_apply, (view, dialog) -> confirmSpeed(setting, view, dialog)),
        DialogButton.createDangerButton(R.string.cancel, (view, dialog) -> cancelSpeedDialog(view, dialog)));

    DialogUtils.show(mActivity, builder.build());
  }

  public VolumeAndSpeedDialog(Context context) {
    super(context);
    mode = 0;
    speedLabel = null;
  }

  public VolumeAndSpeedDialog(Context context, int mode, TextView speedLabel) {
    super(context);

    this.mode = mode;
    this.speedLabel = speedLabel;
  }

  /**
   * applyMode reads the bound views, so this inflation and binding must already have happened by
   * the time the view attaches.
   */
  @Override
  public void onCreate() {
    View view = LayoutInflater.from(getContext())
      .inflate(R.layout.dialog_volume_speed, this, true);

    ButterKnife.bind(this, view);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    this.applyMode();
  }

  /**
   * Any mode other than 1 or 2 falls through to setting up both halves.
   */
  protected void applyMode() {
    if (this.mode == 2) {
      this.setupSpeedSlider();
      this.setupSpeedOptions();
      this.tvCurrentVolumePercent.setVisibility(View.GONE);
      this.sbVolume.setVisibility(View.GONE);
      this.rvVolumeOptions.setVisibility(View.GONE);
      this.imVolum.setVisibility(View.GONE);
      this.lbSpeed.setVisibility(View.GONE);
      this.lbVolum.setVisibility(View.GONE);
      return;
    }

    if (this.mode == 1) {
      this.setupVolumeSlider();
      this.setupVolumeOptions();
      this.rvSpeedOptions.setVisibility(View.GONE);
      this.tvCurrentSpeed.setVisibility(View.GONE);
      this.sbSpeed.setVisibility(View.GONE);
      this.imSpeed.setVisibility(View.GONE);
      this.lbSpeed.setVisibility(View.GONE);
      this.lbVolum.setVisibility(View.GONE);
      return;
    }

    this.setupSpeedSlider();
    this.setupVolumeSlider();
    this.setupSpeedOptions();
    this.setupVolumeOptions();
  }

  private void setupVolumeSlider() {
    this.sbVolume.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
      @Override
      public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        VolumeAndSpeedDialog.this.tvCurrentVolumePercent.setText((CharSequence) VolumeAndSpeedDialog.this.formatValue((float) progress, "%"));
      }
    });
    // Worked example: a stream volume of 7 out of 15 gives 46.67%, which rounds to 47 for the
    // slider.
    final int c = PlaybackConfig.getVolume(3);
    final float percent = c / (float) PlaybackConfig.getMaxVolume(3) * 100.0f;
    int currentValue;
    // The stream cannot report more than its max, so at 100% the last confirmed percent is
    // restored instead, which may be one of the 125-200 options. With no stored value, the
    // computed percent is the fallback.
    if (Math.round(percent) >= 100) {
      currentValue = PreferenceHelper.getDefaultInt(this.getContext(), "cache_volume_percent", Math.round(percent));
    } else {
      currentValue = Math.round(percent);
    }
    this.sbVolume.setProgress(currentValue);
  }

  private void setupVolumeOptions() {
    final VolumeAndSpeedOptionAdapter adapter = new VolumeAndSpeedOptionAdapter()
      .setOnOptionSelectedListener((VolumeAndSpeedOptionAdapter.OnOptionSelectedListener) (value -> setVolumeFromOption(value))
      );

    this.rvVolumeOptions.setAdapter(adapter);
    // The options are percents in slider units, so picking 125 sets the progress to 125.
    adapter.setOptions(Arrays.asList(new Float[]{25.0f, 50.0f, 75.0f, 100.0f, 125.0f, 150.0f, 175.0f, 200.0f}), false, "%");
  }

  private void setupSpeedSlider() {
    // A minimum of 25 lines up with the lowest speed option, 0.25x.
    this.sbSpeed.setMinValue(25);
    this.sbSpeed.setOnSeekBarChangeListener(new SeekBarChangeAdapter() {
      @Override
      public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        VolumeAndSpeedDialog.this.tvCurrentSpeed.setText((CharSequence) VolumeAndSpeedDialog.this.formatValue(progress / 100.0f, "x"));
      }
    });
    // The speed is converted to slider units by truncation, so 1.25x becomes 125. The final
    // progress is posted so that it is applied later on the UI thread's message queue.
    final int speedValue = (int) (MusicPlayer.getPlaybackSpeed() * 100.0f);
    // Move away from the minimum first so the posted update below still changes the progress
    if (speedValue == 25) {
      this.sbSpeed.setProgress(speedValue + 1);
    }
    this.sbSpeed.post((Runnable) (() -> setSpeedProgress(speedValue)));
  }

  private void setupSpeedOptions() {
    final VolumeAndSpeedOptionAdapter adapter = new VolumeAndSpeedOptionAdapter()
      .setOnOptionSelectedListener((VolumeAndSpeedOptionAdapter.OnOptionSelectedListener) (value -> setSpeedFromOption(value))
      );
    this.rvSpeedOptions.setAdapter(adapter);
    adapter.setOptions(Arrays.asList(new Float[]{0.25f, 0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f}), true, "x");
  }

  /**
   * The float option is truncated to an int progress, and the percent label then updates through
   * the slider's listener.
   */
  private void setVolumeFromOption(final float value) {
    this.sbVolume.setProgress((int) value);
  }

  /**
   * Speed options are multipliers, so 0.75 becomes progress 75, which matches the 1/100 scale used
   * when the slider is read back.
   */
  private void setSpeedFromOption(final float value) {
    this.sbSpeed.setProgress((int) (value * 100.0f));
  }

  private void setSpeedProgress(final int value) {
    this.sbSpeed.setProgress(value);
  }

  /**
   * MusicUtils.trimTrailingZero formats the number and the suffix is appended after it: "x" for
   * speed and "%" for volume.
   */
  private String formatValue(final float value, final String suffix) {
    return MusicUtils.trimTrailingZero(value) + suffix;
  }

  private static void confirmVolumeAndSpeed(final VolumeAndSpeedDialog dialog, final View view, final Dialog mDialog) {
    dialog.applyVolumeAndSpeed();
    mDialog.dismiss();
  }

  private static void cancelVolumeDialog(final View view, final Dialog mDialog) {
    mDialog.dismiss();
  }

  private static void confirmSpeed(final VolumeAndSpeedDialog dialog, final View view, final Dialog mDialog) {
    dialog.applySpeedFromSlider();
    mDialog.dismiss();
  }

  private static void cancelSpeedDialog(final View view, final Dialog mDialog) {
    mDialog.dismiss();
  }

  /**
   * Both values are read on the calling thread before the two worker threads start. The threads
   * run independently of each other and of the dismiss that follows, so their order of completion
   * is not fixed.
   */
  private void applyVolumeAndSpeed() {
    final int volumePercent = this.sbVolume.getProgress();
    final float playbackSpeed = this.sbSpeed.getProgress() / 100.0f;
    final Thread musicSpeedThread = new Thread() {
      @Override
      public void run() {
        MusicPlayer.setPlaybackSpeed(playbackSpeed);
      }
    };
    final Thread musicVolumeThread = new Thread() {
      @Override
      public void run() {
        // The percent is stored first so that reopening at full stream volume restores it. The
        // stream value is max times percent divided by 100 in integer arithmetic: with a max of
        // 15, 150% gives 22 and 47% gives 7.
        PreferenceHelper.putInt(BaseApplication.getInstance(), "cache_volume_percent", volumePercent);
        PlaybackConfig.setVolume(3, PlaybackConfig.getMaxVolume(3) * volumePercent /100, 4);
      }
    };
    musicSpeedThread.start();
    musicVolumeThread.start();
  }

  /**
   * Unlike the combined apply, this runs on the calling thread and leaves volume unchanged. The
   * label shows the player's speed read back as a plain float, such as 1.25.
   */
  private void applySpeedFromSlider() {
    final float speed = this.sbSpeed.getProgress() / 100.0f;
    MusicPlayer.setPlaybackSpeed(speed);
    if (this.speedLabel != null) {
      this.speedLabel.setText((CharSequence) String.valueOf(MusicPlayer.getPlaybackSpeed()));
    }
  }
}
