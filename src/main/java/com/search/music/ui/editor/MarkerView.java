/*
 * A focusable image marker turns d-pad keys, focus gains, touches and redraws into calls on a
 * single MarkerListener. Held d-pad left and right keys report a velocity that grows with the
 * number of key-down events since the last key-up. Touches report the raw screen x coordinate on
 * press and drag.
 */
package com.search.music.ui.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * This class implements a draggable marker that reports its key, focus
 * and touch events to a listener.
 */

public class MarkerView extends AppCompatImageView {
  public interface MarkerListener {
    void onMoveLeft(MarkerView markerView, int velocity);
    void onMoveRight(MarkerView markerView, int velocity);
    void onCenterKey(MarkerView markerView);
    void onFocused(MarkerView markerView);
    void onRedraw();
    void onPress(MarkerView markerView, float position);
    void onDrag(MarkerView markerView, float position);
    void onRelease(MarkerView markerView);
    void onKeyReleased();
  }

  /**
   * Counts key-down events, auto-repeats included, since the last key-up; onKeyUp resets it to
   * zero.
   */
  private int keyRepeatCount;
  private MarkerListener listener;
  public MarkerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setFocusable(true);
    keyRepeatCount = 0;
    listener = null;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (listener != null){
      // Runs after the image itself is drawn, on every redraw.
      listener.onRedraw();
    }
  }

  @Override
  protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
    if (gainFocus && listener != null){
      listener.onFocused(this);
    }
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    keyRepeatCount++;
    // Integer division, then a truncated square root: counts 1 and 2 give 1, count 6 gives sqrt(4)
    // = 2 and count 16 gives sqrt(9) = 3.
    int velocity = (int)Math.sqrt(keyRepeatCount / 2 + 1);
    // Without a listener every key falls through to the default handling, though the counter still
    // increments.
    if (listener != null){
      if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
        listener.onMoveLeft(this, velocity);
        return true;
      }
      else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
        listener.onMoveRight(this, velocity);
        return true;
      }
      else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
        listener.onCenterKey(this);
        return true;
      }
    }
    // If we didn't handle it
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    keyRepeatCount = 0;
    if (listener != null) {
      listener.onKeyReleased();
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Raw x is in screen coordinates, so the positions do not depend on where this view sits
    // inside its parent.
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        requestFocus();
        listener.onPress(this, event.getRawX());
        break;
      case MotionEvent.ACTION_MOVE:
        listener.onDrag(this, event.getRawX());
        break;
      case MotionEvent.ACTION_UP:
        listener.onRelease(this);
        break;
    }
    // Every touch event is consumed, so this view keeps receiving the rest of the gesture after
    // ACTION_DOWN.
    return true;
  }

  public void setListener(MarkerListener listener) {
    this.listener = listener;
  }



}
