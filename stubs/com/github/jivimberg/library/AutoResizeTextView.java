// Stand-in for the AutoResizeTextView library's com.github.jivimberg.library.AutoResizeTextView,
// which is not served. A TextView that shrinks its text, down to a minimum size, until it fits
// the view's width and height.
package com.github.jivimberg.library;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shrinks its text on each layout, from the size last given to setTextSize down to a floor (8 sp
 * by default), until it fits the padded width and, unless held to one line, the height and line
 * cap; the resizing flag keeps that shrink from lowering the start size.
 */
public class AutoResizeTextView extends AppCompatTextView {
  private float maxTextSize;
  private float minTextSize;
  private boolean resizing;

  public AutoResizeTextView(Context context) {
    this(context, null);
  }

  public AutoResizeTextView(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.textViewStyle);
  }

  public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    maxTextSize = getTextSize();
    minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
        getResources().getDisplayMetrics());
  }

  /** The smallest size, in pixels, the text may shrink to. */
  public void setMinTextSize(float minTextSize) {
    this.minTextSize = minTextSize;
    requestLayout();
  }

  @Override
  public void setTextSize(int unit, float size) {
    super.setTextSize(unit, size);
    if (!resizing) {
      maxTextSize = getTextSize();
    }
  }

  @Override
  protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    super.onTextChanged(text, start, lengthBefore, lengthAfter);
    requestLayout();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
    int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
    resizeText(width, height);
  }

  private void resizeText(int width, int height) {
    CharSequence text = getText();
    if (text == null || text.length() == 0 || width <= 0 || height <= 0 || maxTextSize <= 0) {
      return;
    }
    TextPaint paint = new TextPaint(getPaint());
    float size = maxTextSize;
    while (size > minTextSize && !fits(text, paint, size, width, height)) {
      size = Math.max(minTextSize, size - 1f);
    }
    if (size != getTextSize()) {
      resizing = true;
      super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
      resizing = false;
    }
  }

  private boolean fits(CharSequence text, TextPaint paint, float size, int width, int height) {
    paint.setTextSize(size);
    if (getMaxLines() == 1) {
      return paint.measureText(text, 0, text.length()) <= width;
    }
    StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
        .setAlignment(Layout.Alignment.ALIGN_NORMAL)
        .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
        .setIncludePad(getIncludeFontPadding())
        .build();
    return layout.getHeight() <= height
        && (getMaxLines() <= 0 || layout.getLineCount() <= getMaxLines());
  }
}
