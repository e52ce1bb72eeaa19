// Stand-in for the swipe library's com.daimajia.swipe.SwipeLayout, which is not served. Only
// what the lock screen uses: the last child is the surface, which the user drags sideways to
// reveal the view added for that edge; on release it settles open or closed and the listeners
// hear of each step. Member letters are the ones the code calls (k = addDrag,
// m = addSwipeListener; listener a = start open, b = start close, e = open, f = close).
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SwipeLayout extends FrameLayout {
  public enum ShowMode {
    LayDown, PullOut
  }

  public enum DragEdge {
    Left, Top, Right, Bottom
  }

  public interface SwipeListener {
    /** The surface starts to open. */
    void a(SwipeLayout layout);

    /** The surface starts to close. */
    void b(SwipeLayout layout);

    /** The surface has settled open. */
    void e(SwipeLayout layout);

    /** The surface has settled closed. */
    void f(SwipeLayout layout);

    void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

    void onHandRelease(SwipeLayout layout, float xvel, float yvel);
  }

  private enum Status {
    Close, Middle, Open
  }

  private final ViewDragHelper dragHelper;
  private final Map<DragEdge, View> dragEdges = new EnumMap<>(DragEdge.class);
  private final Map<DragEdge, Boolean> swipeEnabled = new EnumMap<>(DragEdge.class);
  private final List<SwipeListener> listeners = new ArrayList<>();
  private ShowMode showMode = ShowMode.PullOut;
  private DragEdge currentEdge;
  private Status lastStatus = Status.Close;
  private int surfaceOffset;

  public SwipeLayout(Context context) {
    this(context, null);
  }

  public SwipeLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    for (DragEdge edge : DragEdge.values()) {
      swipeEnabled.put(edge, true);
    }
    dragHelper = ViewDragHelper.create(this, new DragCallback());
  }

  public void setShowMode(ShowMode mode) {
    showMode = mode;
    requestLayout();
  }

  /** addDrag: the child shown from the given edge when the surface is dragged away from it. */
  public void k(DragEdge edge, View child) {
    if (child == null) {
      return;
    }
    dragEdges.put(edge, child);
    // Only the first edge given becomes the drag edge, and it never changes afterwards. The swipe
    // library instead picks the edge from the direction of each drag.
    if (currentEdge == null) {
      currentEdge = edge;
    }
    requestLayout();
  }

  /** addSwipeListener. */
  public void m(SwipeListener listener) {
    listeners.add(listener);
  }

  public void setLeftSwipeEnabled(boolean enabled) {
    swipeEnabled.put(DragEdge.Left, enabled);
  }

  public void setRightSwipeEnabled(boolean enabled) {
    swipeEnabled.put(DragEdge.Right, enabled);
  }

  public void setTopSwipeEnabled(boolean enabled) {
    swipeEnabled.put(DragEdge.Top, enabled);
  }

  public void setBottomSwipeEnabled(boolean enabled) {
    swipeEnabled.put(DragEdge.Bottom, enabled);
  }

  private View getSurfaceView() {
    int count = getChildCount();
    return count == 0 ? null : getChildAt(count - 1);
  }

  /** The horizontal edge that is set up and enabled, if any: only side swipes are supported. */
  private DragEdge activeEdge() {
    if (currentEdge != null && (currentEdge == DragEdge.Left || currentEdge == DragEdge.Right)
        && Boolean.TRUE.equals(swipeEnabled.get(currentEdge)) && dragEdges.get(currentEdge) != null) {
      return currentEdge;
    }
    return null;
  }

  private int dragDistance() {
    DragEdge edge = activeEdge();
    View bottom = edge == null ? null : dragEdges.get(edge);
    int width = bottom == null ? 0 : bottom.getMeasuredWidth();
    return width > 0 ? width : getMeasuredWidth();
  }

  /** A layout pass puts the surface back where the user has dragged it. */
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    View surface = getSurfaceView();
    if (surface != null && surfaceOffset != 0) {
      surface.offsetLeftAndRight(surfaceOffset);
    }
    placeBottomViews();
  }

  /** PullOut: the bottom view travels beside the surface; LayDown: it stays in place. */
  private void placeBottomViews() {
    View surface = getSurfaceView();
    if (surface == null) {
      return;
    }
    for (Map.Entry<DragEdge, View> entry : dragEdges.entrySet()) {
      View bottom = entry.getValue();
      if (bottom == surface) {
        continue;
      }
      int width = bottom.getMeasuredWidth();
      int left;
      if (entry.getKey() == DragEdge.Left) {
        left = showMode == ShowMode.PullOut ? surface.getLeft() - width : getPaddingLeft();
      } else if (entry.getKey() == DragEdge.Right) {
        left = showMode == ShowMode.PullOut ? surface.getRight() : getWidth() - getPaddingRight() - width;
      } else {
        continue;
      }
      bottom.layout(left, bottom.getTop(), left + width, bottom.getBottom());
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (activeEdge() == null) {
      return super.onInterceptTouchEvent(ev);
    }
    return dragHelper.shouldInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (activeEdge() == null) {
      return super.onTouchEvent(event);
    }
    dragHelper.processTouchEvent(event);
    return true;
  }

  @Override
  public void computeScroll() {
    if (dragHelper.continueSettling(true)) {
      ViewCompat.postInvalidateOnAnimation(this);
    }
  }

  private Status currentStatus() {
    View surface = getSurfaceView();
    if (surface == null) {
      return Status.Close;
    }
    int offset = Math.abs(surface.getLeft() - getPaddingLeft());
    if (offset == 0) {
      return Status.Close;
    }
    return offset >= dragDistance() ? Status.Open : Status.Middle;
  }

  private void dispatchSwipeEvent(int leftOffset, int topOffset) {
    Status status = currentStatus();
    if (status == Status.Middle && lastStatus == Status.Close) {
      for (SwipeListener listener : listeners) {
        listener.a(this);
      }
    } else if (status == Status.Middle && lastStatus == Status.Open) {
      for (SwipeListener listener : listeners) {
        listener.b(this);
      }
    }
    for (SwipeListener listener : listeners) {
      listener.onUpdate(this, leftOffset, topOffset);
    }
    if (status == Status.Open && lastStatus != Status.Open) {
      for (SwipeListener listener : listeners) {
        listener.e(this);
      }
    } else if (status == Status.Close && lastStatus != Status.Close) {
      for (SwipeListener listener : listeners) {
        listener.f(this);
      }
    }
    lastStatus = status;
  }

  private class DragCallback extends ViewDragHelper.Callback {
    @Override
    public boolean tryCaptureView(View child, int pointerId) {
      return child == getSurfaceView() && activeEdge() != null;
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
      return dragDistance();
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
      int start = getPaddingLeft();
      if (activeEdge() == DragEdge.Right) {
        return Math.max(start - dragDistance(), Math.min(left, start));
      }
      return Math.max(start, Math.min(left, start + dragDistance()));
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
      return child.getTop();
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
      surfaceOffset = left - getPaddingLeft();
      placeBottomViews();
      dispatchSwipeEvent(left - getPaddingLeft(), top - getPaddingTop());
      invalidate();
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
      for (SwipeListener listener : listeners) {
        listener.onHandRelease(SwipeLayout.this, xvel, yvel);
      }
      int start = getPaddingLeft();
      int distance = dragDistance();
      int offset = Math.abs(releasedChild.getLeft() - start);
      float towardsOpen = activeEdge() == DragEdge.Right ? -xvel : xvel;
      // The swipe library opens on a fling above its minimum velocity. Otherwise it compares the
      // open share with 0.25 when the drag began closed and 0.75 when it began open. This stub
      // needs four times the minimum velocity, and without such a fling it opens past a quarter of
      // the distance in either case, unless the release moves toward closed.
      boolean open = towardsOpen > dragHelper.getMinVelocity() * 4
          || (towardsOpen >= 0 && offset > distance / 4);
      int target = !open ? start : activeEdge() == DragEdge.Right ? start - distance : start + distance;
      if (dragHelper.settleCapturedViewAt(target, releasedChild.getTop())) {
        ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
      }
    }
  }
}
