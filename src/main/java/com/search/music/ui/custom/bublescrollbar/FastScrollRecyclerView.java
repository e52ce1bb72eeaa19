/*
 * Draws a small rounded thumb at the right edge whose height follows the scroll fraction, and lets
 * a touch on it drive the scrolling. onInterceptTouchEvent claims an ACTION_DOWN that lands near
 * the thumb, so the whole gesture reaches onTouchEvent, which sets dragging and scrolls to the
 * adapter position matching the finger's y. draw reads the same dragging flag to add a bubble with
 * the section title of the row under the thumb's center. thumbRect is shared scratch state that
 * updateThumbRect recomputes before every hit test and every draw. Nothing is shown or caught
 * while there is no adapter or the content fits the view.
 */
package com.search.music.ui.custom.bublescrollbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with a draggable thumb along its right edge. While the thumb is dragged, a bubble
 * shows the section title that the adapter (a SectionIndexer2) gives for the row under it.
 */
public class FastScrollRecyclerView extends RecyclerView {

    /**
     * Gives the bubble text for a row; "" shows no bubble.
     */
    public interface SectionIndexer2 {
        String getSectionTitle(int position);
    }

    /**
     * Pixels per dp, read once, so every size below is given in dp.
     */
    private final float density;
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumbRect = new RectF();
    /**
     * Set by a down on the thumb or a move while dragging; cleared by any other action of the
     * gesture.
     */
    private boolean dragging = false;

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        thumbPaint.setColor(Color.argb(160, 200, 200, 200));
        bubblePaint.setColor(Color.argb(220, 60, 60, 60));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(28 * density);
    }

    private boolean canScroll() {
        // True only when the content is taller than the view, so a thumb has somewhere to move.
        return getAdapter() != null && computeVerticalScrollRange() > getHeight();
    }

    private void updateThumbRect() {
        // The thumb is 40dp tall, 4dp wide and sits 2dp in from the right edge.
        float thumbHeight = 40 * density;
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        // The range check avoids dividing by zero when all content is visible.
        float fraction = range > 0 ? (float) computeVerticalScrollOffset() / range : 0f;
        // Example: offset 500 of range 2000 gives fraction 0.25; on a 1000px view with an 80px
        // thumb, top = 0.25 * 920 = 230.
        float top = fraction * (getHeight() - thumbHeight);
        thumbRect.set(getWidth() - 6 * density, top, getWidth() - 2 * density, top + thumbHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        // The children are drawn first so the thumb and bubble paint over them.
        super.draw(canvas);
        if (!canScroll()) return;
        updateThumbRect();
        canvas.drawRoundRect(thumbRect, 2 * density, 2 * density, thumbPaint);
        if (dragging && getAdapter() instanceof SectionIndexer2) {
            // Uses the thumb's center rather than the finger, so the bubble names the row the
            // thumb stands for.
            int position = positionForY(thumbRect.centerY());
            String title = ((SectionIndexer2) getAdapter()).getSectionTitle(position);
            if (title != null && !title.isEmpty()) {
                float radius = 32 * density;
                // The circle's right side sits 48dp in from the right edge, clear of the thumb.
                float cx = getWidth() - 48 * density - radius;
                // Clamped so the whole circle stays inside the view near the top and bottom.
                float cy = Math.max(radius, Math.min(getHeight() - radius, thumbRect.centerY()));
                canvas.drawCircle(cx, cy, radius, bubblePaint);
                // ascent is negative, so subtracting half of descent plus ascent centers the text
                // vertically on cy.
                canvas.drawText(title, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            }
        }
    }

    private int positionForY(float y) {
        int count = getAdapter() != null ? getAdapter().getItemCount() : 0;
        if (count == 0) return 0;
        // Maps y linearly onto the item count. Example: 50 items, 1000px view, y = 990 gives 49.5,
        // truncated to 49; y = 1000 gives 50, capped to 49.
        float fraction = Math.max(0f, Math.min(1f, y / getHeight()));
        return Math.min(count - 1, (int) (fraction * count));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Taking the down here keeps the children from getting it; the down and the rest of the
        // gesture then go to onTouchEvent.
        if (e.getAction() == MotionEvent.ACTION_DOWN && isOnThumbEdge(e)) return true;
        return super.onInterceptTouchEvent(e);
    }

    private boolean isOnThumbEdge(MotionEvent e) {
        if (!canScroll()) return false;
        updateThumbRect();
        // The hit area is the rightmost 24dp, from 12dp above the thumb to 12dp below it.
        return e.getX() >= getWidth() - 24 * density && e.getY() >= thumbRect.top - 12 * density
                && e.getY() <= thumbRect.bottom + 12 * density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // An active drag takes every event; a new drag starts only with a down on the thumb.
        if (dragging || (e.getAction() == MotionEvent.ACTION_DOWN && isOnThumbEdge(e))) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    dragging = true;
                    // The finger's y picks the row; the thumb then follows the new scroll offset
                    // on the next draw.
                    int position = positionForY(e.getY());
                    // With a LinearLayoutManager the chosen row is placed at the top; other layout
                    // managers only bring it into view.
                    if (getLayoutManager() instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
                    } else {
                        scrollToPosition(position);
                    }
                    invalidate();
                    return true;
                default:
                    // Up, cancel and any other action end the drag; the redraw removes the bubble.
                    dragging = false;
                    invalidate();
                    return true;
            }
        }
        // Touches away from the thumb scroll the list as usual.
        return super.onTouchEvent(e);
    }
}
