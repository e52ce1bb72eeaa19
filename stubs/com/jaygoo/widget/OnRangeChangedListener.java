// Stand-in for the RangeSeekBar library's com.jaygoo.widget.OnRangeChangedListener, which is
// not served.
package com.jaygoo.widget;

public interface OnRangeChangedListener {
  void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

  void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

  void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
