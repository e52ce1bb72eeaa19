/*
 * Draws a track ring, a progress arc and a pointer dot inside a square centred in the view, and
 * turns touch angles into progress. setProgressInternal keeps progress within 0..max. Programmatic
 * setProgress and touches both go through setProgressInternal and differ only in the fromUser
 * flag, so the listener hears of both. A touch reports start tracking on down, progress on down
 * and each move, and stop tracking on up or cancel.
 */
package com.search.music.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar drawn as a ring around the cover. Progress runs clockwise from the top; touching the
 * ring moves the pointer there and reports the new progress as coming from the user.
 */
public class CircularSeekBar extends View {
  /**
   * The stroke width of pointerPaint is never set here, so it stays at Paint's default of 0 and
   * the draw padding comes to 8dp.
   */
  private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF arcRect = new RectF();
  private float max = 100;
  private float progress = 0;
  private OnCircularSeekBarChangeListener listener;

  public interface OnCircularSeekBarChangeListener {
    void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser);

    void onStartTrackingTouch(CircularSeekBar circularSeekBar);

    void onStopTrackingTouch(CircularSeekBar circularSeekBar);
  }

  public CircularSeekBar(Context context) {
    this(context, null);
  }

  public CircularSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The track and progress arc get the same 4dp stroke; at density 2.0 that is 8px.
    float stroke = 4 * getResources().getDisplayMetrics().density;
    trackPaint.setStyle(Paint.Style.STROKE);
    trackPaint.setStrokeWidth(stroke);
    trackPaint.setColor(Color.parseColor("#4DFFFFFF"));
    progressPaint.setStyle(Paint.Style.STROKE);
    progressPaint.setStrokeWidth(stroke);
    // The progress arc starts white and changes only through setPointerColor; the track keeps its
    // fixed color.
    progressPaint.setColor(Color.WHITE);
    pointerPaint.setColor(Color.WHITE);
  }

  public float getMax() {
    return max;
  }

  /**
   * Progress is clamped down to the new max without notifying the listener; it is not scaled.
   */
  public void setMax(float max) {
    this.max = max;
    if (progress > max) progress = max;
    invalidate();
  }

  public float getProgress() {
    return progress;
  }

  public void setProgress(float progress) {
    setProgressInternal(progress, false);
  }

  /**
   * Recolors the pointer and the progress arc together; the track is unchanged.
   */
  public void setPointerColor(int color) {
    pointerPaint.setColor(color);
    progressPaint.setColor(color);
    invalidate();
  }

  public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
    this.listener = listener;
  }

  /**
   * With max 100, a value of 130 becomes 100 and -5 becomes 0. The listener is called even when
   * the value did not change.
   */
  private void setProgressInternal(float value, boolean fromUser) {
    progress = Math.max(0, Math.min(value, max));
    invalidate();
    if (listener != null) listener.onProgressChanged(this, progress, fromUser);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // 8dp of padding keeps the 6dp pointer dot, which is centred on the ring line, inside the
    // view.
    float pad = pointerPaint.getStrokeWidth() + 8 * getResources().getDisplayMetrics().density;
    float size = Math.min(getWidth(), getHeight());
    // For a 400x300 view at density 1: size 300, pad 8, left = 50 + 8 = 58, top = 0 + 8 = 8, so
    // the rect spans 58..342 by 8..292.
    float left = (getWidth() - size) / 2f + pad;
    float top = (getHeight() - size) / 2f + pad;
    arcRect.set(left, top, left + size - 2 * pad, top + size - 2 * pad);
    canvas.drawOval(arcRect, trackPaint);
    // Progress 25 of max 100 gives a 90° sweep, from -90° (the top) to 0° (three o'clock). The max
    // > 0 check avoids division by zero.
    float sweep = max > 0 ? 360f * progress / max : 0;
    canvas.drawArc(arcRect, -90, sweep, false, progressPaint);
    // Subtracting 90° converts the sweep back to a canvas angle: a 90° sweep gives 0 rad, which
    // puts the dot right of centre.
    double angle = Math.toRadians(sweep - 90);
    float radius = arcRect.width() / 2f;
    canvas.drawCircle(arcRect.centerX() + (float) (radius * Math.cos(angle)),
        arcRect.centerY() + (float) (radius * Math.sin(angle)), 6 * getResources().getDisplayMetrics().density, pointerPaint);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Returning false while disabled leaves the touch unconsumed for the parent.
    if (!isEnabled()) return false;
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        if (listener != null) listener.onStartTrackingTouch(this);
        // fall through: the touched point is the new progress
      case MotionEvent.ACTION_MOVE:
        // atan2 with y pointing down measures clockwise from three o'clock, and the +90 moves zero
        // to the top. A touch straight left gives 180 + 90 = 270, so 75% of max. Above-left gives
        // -135 + 90 = -45, wrapped to 315. The result lies in 0..360 excluding 360, so a touch
        // never yields exactly max.
        double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f)) + 90;
        if (angle < 0) angle += 360;
        setProgressInternal((float) (angle / 360 * max), true);
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if (listener != null) listener.onStopTrackingTouch(this);
        return true;
      default:
        // Other actions, such as extra pointers, go to the default View handling.
        return super.onTouchEvent(event);
    }
  }
}
