// Stand-in for the RangeSeekBar library's com.jaygoo.widget.RangeSeekBar, which is not served.
// Only the single-thumb use the app makes of it: a horizontal bar with one thumb over a range;
// dragging it reports the value to the listener (left and right values are the same value).
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Unlike the library's bar, this one has only one thumb. There are no tick marks, steps or
 * indicator, and none of the library's setters for them.
 */
public class RangeSeekBar extends View {
  private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final float thumbRadius;
  private final float trackWidth;
  private float minValue = 0f;
  private float maxValue = 100f;
  private float value = 0f;
  private OnRangeChangedListener listener;

  public RangeSeekBar(Context context) {
    this(context, null);
  }

  public RangeSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    thumbRadius = dp(10);
    trackWidth = dp(3);
    trackPaint.setColor(0x55888888);
    trackPaint.setStrokeWidth(trackWidth);
    trackPaint.setStrokeCap(Paint.Cap.ROUND);
    progressPaint.setColor(0xFF2196F3);
    progressPaint.setStrokeWidth(trackWidth);
    progressPaint.setStrokeCap(Paint.Cap.ROUND);
    thumbPaint.setColor(0xFFFFFFFF);
    thumbPaint.setShadowLayer(dp(2), 0, dp(1), 0x66000000);
    setLayerType(LAYER_TYPE_SOFTWARE, thumbPaint);
  }

  private float dp(float value) {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
  }

  /** True for the vertical bar, whose minimum is at the bottom. */
  protected boolean isVertical() {
    return false;
  }

  /** Sets the range; minInterval is the least gap between two thumbs, so one thumb ignores it. */
  public void setRange(float min, float max, float minInterval) {
    if (max <= min) {
      throw new IllegalArgumentException("setRange() max must be greater than min ! #max:" + max + " #min:" + min);
    }
    // minInterval is not checked here. The library also throws when it is negative or when it is
    // not below max - min.
    this.minValue = min;
    this.maxValue = max;
    setValue(value, false);
  }

  public void setProgress(float value) {
    setValue(value, false);
  }

  public void setOnRangeChangedListener(OnRangeChangedListener listener) {
    this.listener = listener;
  }

  private void setValue(float newValue, boolean fromUser) {
    value = Math.max(minValue, Math.min(maxValue, newValue));
    invalidate();
    if (listener != null) {
      listener.onRangeChanged(this, value, value, fromUser);
    }
  }

  private float trackLength() {
    float length = isVertical()
        ? getHeight() - getPaddingTop() - getPaddingBottom()
        : getWidth() - getPaddingLeft() - getPaddingRight();
    return Math.max(0f, length - 2 * thumbRadius);
  }

  /** Distance of the thumb centre from the start of the track (left, or bottom when vertical). */
  private float thumbOffset() {
    return (value - minValue) / (maxValue - minValue) * trackLength();
  }

  private float valueAt(float x, float y) {
    float length = trackLength();
    if (length <= 0) {
      return value;
    }
    float offset = isVertical()
        ? getHeight() - getPaddingBottom() - thumbRadius - y
        : x - getPaddingLeft() - thumbRadius;
    float fraction = Math.max(0f, Math.min(1f, offset / length));
    return minValue + fraction * (maxValue - minValue);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int thickness = (int) (2 * thumbRadius + dp(8));
    if (isVertical()) {
      setMeasuredDimension(resolveSize(thickness + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
          getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    } else {
      setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
          resolveSize(thickness + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float offset = thumbOffset();
    if (isVertical()) {
      float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
      float bottom = getHeight() - getPaddingBottom() - thumbRadius;
      float top = bottom - trackLength();
      canvas.drawLine(cx, top, cx, bottom, trackPaint);
      canvas.drawLine(cx, bottom - offset, cx, bottom, progressPaint);
      canvas.drawCircle(cx, bottom - offset, thumbRadius, thumbPaint);
    } else {
      float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
      float left = getPaddingLeft() + thumbRadius;
      float right = left + trackLength();
      canvas.drawLine(left, cy, right, cy, trackPaint);
      canvas.drawLine(left, cy, left + offset, cy, progressPaint);
      canvas.drawCircle(left + offset, cy, thumbRadius, thumbPaint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!isEnabled()) {
      return false;
    }
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        if (getParent() != null) {
          getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (listener != null) {
          listener.onStartTrackingTouch(this, true);
        }
        setValue(valueAt(event.getX(), event.getY()), true);
        return true;
      case MotionEvent.ACTION_MOVE:
        setValue(valueAt(event.getX(), event.getY()), true);
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if (getParent() != null) {
          getParent().requestDisallowInterceptTouchEvent(false);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
          setValue(valueAt(event.getX(), event.getY()), true);
        }
        if (listener != null) {
          listener.onStopTrackingTouch(this, true);
        }
        return true;
      default:
        return super.onTouchEvent(event);
    }
  }
}
