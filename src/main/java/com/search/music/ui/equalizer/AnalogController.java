/*
 * Draws a round knob with a pointer line whose angle comes from progress, plus three labels under
 * it. A touch turns the finger's angle around the center into a step, and notifies the listener
 * only when the step changes. setProgress clamps and redraws without notifying, so callers can set
 * the knob from code without a callback. When disabled, the knob is dimmed and touches are not
 * handled.
 */
package com.search.music.ui.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Rotary knob for the bass and virtualizer strength. It has 20 positions (0 to 19); turning it
 * with a finger reports the new position. The side labels are drawn at both ends of the scale.
 */
public class AnalogController extends View {
  /**
   * The highest position; 0 to 19 makes 20 positions.
   */
  private static final int MAX_STEP = 19;
  private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private int progress = 0;
  private String label = "";
  private String maxLabel = "";
  private String minLabel = "";
  private OnProgressChangedListener listener;

  public interface OnProgressChangedListener {
    void onProgressChanged(int progress);
  }

  public AnalogController(Context context) {
    this(context, null);
  }

  public AnalogController(Context context, AttributeSet attrs) {
    super(context, attrs);
    knobPaint.setColor(Color.parseColor("#2B445D"));
    markPaint.setColor(Color.parseColor("#E6AD0E"));
    markPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    textPaint.setColor(Color.WHITE);
    textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    textPaint.setTextAlign(Paint.Align.CENTER);
  }

  public void setProgress(int progress) {
    this.progress = Math.max(0, Math.min(progress, MAX_STEP));
    invalidate();
  }

  public int getProgress() {
    return progress;
  }

  public void setLabel(String label) {
    this.label = label;
    invalidate();
  }

  public void setSideLabels(String maxLabel, String minLabel) {
    this.maxLabel = maxLabel;
    this.minLabel = minLabel;
    invalidate();
  }

  public void setOnProgressChangedListener(OnProgressChangedListener listener) {
    this.listener = listener;
  }

  // The scale runs from 225 degrees (step 0, lower left) clockwise to -45 degrees (step 19).
  private double angleOf(int step) {
    // Each step turns 270 / 19, about 14.2 degrees. Example: step 10 gives 225 - 142.1 = 82.9
    // degrees, just right of straight up.
    return Math.toRadians(225 - 270.0 * step / MAX_STEP);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float cx = getWidth() / 2f;
    float cy = getHeight() / 2f;
    // The knob fills 60% of half the smaller side, leaving room for the labels below.
    float radius = Math.min(getWidth(), getHeight()) / 2f * 0.6f;
    knobPaint.setAlpha(isEnabled() ? 255 : 100);
    canvas.drawCircle(cx, cy, radius, knobPaint);
    double angle = angleOf(progress);
    // The sine is subtracted because screen y grows downward.
    canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(angle)), cy - (float) (radius * Math.sin(angle)), markPaint);
    // The labels sit one and a half text heights below the knob.
    float labelY = cy + radius + textPaint.getTextSize() * 1.5f;
    canvas.drawText(label, cx, labelY, textPaint);
    // minLabel goes on the left, at the step-0 end of the scale, and maxLabel on the right.
    canvas.drawText(minLabel, cx - radius, labelY, textPaint);
    canvas.drawText(maxLabel, cx + radius, labelY, textPaint);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!isEnabled()) return false;
    int action = event.getActionMasked();
    if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
      // y is flipped so the angle is measured counterclockwise from the right, between -180 and
      // 180 degrees.
      double degrees = Math.toDegrees(Math.atan2(getHeight() / 2f - event.getY(), event.getX() - getWidth() / 2f));
      // Turn the angle into the distance travelled clockwise from the start of the scale.
      double travelled = 225 - degrees;
      // Example: finger straight up gives 90 degrees, so travelled = 135; 135 / 270 * 19 = 9.5
      // rounds to step 10.
      if (travelled >= 360) travelled -= 360;
      // Finger angles in the gap at the bottom (travelled over 270) are consumed but leave the
      // knob unchanged.
      if (travelled > 270) return true;
      int step = (int) Math.round(travelled / 270 * MAX_STEP);
      if (step != progress) {
        setProgress(step);
        if (listener != null) listener.onProgressChanged(step);
      }
      return true;
    }
    // ACTION_UP is consumed; other actions go to the default handling.
    return action == MotionEvent.ACTION_UP || super.onTouchEvent(event);
  }
}
