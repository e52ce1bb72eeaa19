// Stand-in for the RangeSeekBar library's com.jaygoo.widget.VerticalRangeSeekBar, which is not
// served: the same bar standing upright, minimum at the bottom.
package com.jaygoo.widget;

import android.content.Context;
import android.util.AttributeSet;

public class VerticalRangeSeekBar extends RangeSeekBar {
  public VerticalRangeSeekBar(Context context) {
    super(context);
  }

  public VerticalRangeSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected boolean isVertical() {
    return true;
  }
}
