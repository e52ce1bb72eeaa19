// Stand-in for the ViewPagerIndicator library's
// com.github.vivchar.viewpagerindicator.ViewPagerIndicator, which is not served. Draws one dot
// per page of the ViewPager it is set up with and marks the current page as it changes.
package com.github.vivchar.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class ViewPagerIndicator extends View {
  private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final float radius;
  private final float spacing;
  private final DataSetObserver dataSetObserver = new DataSetObserver() {
    @Override
    public void onChanged() {
      updateFromPager();
    }
  };
  private ViewPager viewPager;
  private PagerAdapter adapter;
  private int pageCount;
  private int selected;

  public ViewPagerIndicator(Context context) {
    this(context, null);
  }

  public ViewPagerIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    spacing = radius * 3;
    dotPaint.setColor(0x66FFFFFF);
    selectedPaint.setColor(0xFFFFFFFF);
  }

  public void setupWithViewPager(ViewPager pager) {
    viewPager = pager;
    pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        selected = position;
        invalidate();
      }
    });
    pager.addOnAdapterChangeListener((viewPager, oldAdapter, newAdapter) -> updateFromPager());
    updateFromPager();
  }

  private void updateFromPager() {
    PagerAdapter current = viewPager.getAdapter();
    if (current != adapter) {
      if (adapter != null) {
        adapter.unregisterDataSetObserver(dataSetObserver);
      }
      adapter = current;
      if (adapter != null) {
        adapter.registerDataSetObserver(dataSetObserver);
      }
    }
    int count = adapter == null ? 0 : adapter.getCount();
    if (count != pageCount) {
      pageCount = count;
      requestLayout();
    }
    selected = viewPager.getCurrentItem();
    invalidate();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = (int) (pageCount * 2 * radius + Math.max(0, pageCount - 1) * spacing)
        + getPaddingLeft() + getPaddingRight();
    int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
    setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (pageCount == 0) {
      return;
    }
    float total = pageCount * 2 * radius + (pageCount - 1) * spacing;
    float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f + radius;
    float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    for (int i = 0; i < pageCount; i++) {
      canvas.drawCircle(x, y, radius, i == selected ? selectedPaint : dotPaint);
      x += 2 * radius + spacing;
    }
  }
}
