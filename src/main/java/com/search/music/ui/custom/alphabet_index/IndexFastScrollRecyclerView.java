/*
 * Draws an index bar over the right edge of a RecyclerView, with "#" first and then A to Z, and
 * turns touches on it into scrolls. The bar's rectangle is recomputed from the view size and the
 * dp settings both when drawing and when testing touches, so both use the same geometry. A touch
 * that starts inside the bar is taken away from the list. While that touch lasts, touchedIndex
 * holds the letter under the finger, which drives the scroll, the highlight and a large preview
 * letter in the middle of the view; it returns to -1 when the gesture ends. While there is no
 * adapter or no item, the bar is neither drawn nor touchable.
 */
package com.search.music.ui.custom.alphabet_index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with a letter bar along its right edge. Touching a letter scrolls to that
 * letter's section when the adapter is a SectionIndexer; the letter under the finger is
 * highlighted while it is held.
 */
public class IndexFastScrollRecyclerView extends RecyclerView {

    /**
     * 27 letters, and each gets an equal slice of the bar's height.
     */
    private static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Pixels per dp, used to turn the dp margins and the dp width into pixels.
     */
    private final float density;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private boolean showIndexBar = true;
    private boolean previewVisible = true;
    private boolean strokeVisible = true;
    private boolean highlightVisible = false;
    private int textColor = Color.WHITE;
    private int highlightColor = Color.WHITE;
    private float textSizeSp = 12;
    private float topMarginDp = 0;
    private float bottomMarginDp = 0;
    private float horizontalMarginDp = 0;
    private float barWidthDp = 20;
    /**
     * The index into LETTERS under the finger, or -1 when no bar gesture is running.
     */
    private int touchedIndex = -1;

    public IndexFastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        barPaint.setColor(Color.TRANSPARENT);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setShowIndexBar(boolean show) {
        showIndexBar = show;
        invalidate();
    }

    public void setIndexTextSize(int sizeSp) {
        textSizeSp = sizeSp;
        invalidate();
    }

    /**
     * colorRes is a colour resource.
     */
    public void setIndexBarTextColor(int colorRes) {
        // The resource is resolved to a colour here, while the other colour setters take colour
        // values directly.
        textColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    public void setIndexBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void setIndexbarTopMargin(float marginDp) {
        topMarginDp = marginDp;
        invalidate();
    }

    public void setIndexbarBottomMargin(float marginDp) {
        bottomMarginDp = marginDp;
        invalidate();
    }

    public void setIndexbarHorizontalMargin(float marginDp) {
        horizontalMarginDp = marginDp;
        invalidate();
    }

    public void setIndexbarWidth(float widthDp) {
        barWidthDp = widthDp;
        invalidate();
    }

    public void setPreviewVisibility(boolean visible) {
        // No redraw happens here, so the change shows on the next draw.
        previewVisible = visible;
    }

    public void setIndexBarStrokeVisibility(boolean visible) {
        strokeVisible = visible;
        invalidate();
    }

    public void setIndexbarHighLightTextColor(int color) {
        highlightColor = color;
        invalidate();
    }

    public void setIndexBarHighLightTextVisibility(boolean visible) {
        highlightVisible = visible;
        invalidate();
    }

    private void updateBarRect() {
        // For example, a width of 1080 px, density 3, horizontal margin 0 and width 20 dp give a
        // bar from x 1020 to x 1080.
        float right = getWidth() - horizontalMarginDp * density;
        barRect.set(right - barWidthDp * density, topMarginDp * density, right, getHeight() - bottomMarginDp * density);
    }

    @Override
    public void draw(Canvas canvas) {
        // The bar is drawn after the children so that it lies on top of the list.
        super.draw(canvas);
        if (!showIndexBar || getAdapter() == null || getAdapter().getItemCount() == 0) return;
        updateBarRect();
        // A corner radius of half the width rounds the ends fully.
        float corner = barRect.width() / 2;
        canvas.drawRoundRect(barRect, corner, corner, barPaint);
        if (strokeVisible) canvas.drawRoundRect(barRect, corner, corner, strokePaint);
        float cell = barRect.height() / LETTERS.length();
        // The size is capped at the cell height so that letters cannot overlap on a short bar.
        textPaint.setTextSize(Math.min(textSizeSp * getResources().getDisplayMetrics().scaledDensity, cell));
        for (int i = 0; i < LETTERS.length(); i++) {
            boolean highlighted = highlightVisible && i == touchedIndex;
            textPaint.setColor(highlighted ? highlightColor : textColor);
            textPaint.setFakeBoldText(highlighted);
            // Adding half a cell and subtracting the mean of ascent and descent centres each
            // letter vertically in its cell.
            float y = barRect.top + cell * i + cell / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(LETTERS.charAt(i)), barRect.centerX(), y, textPaint);
        }
        if (previewVisible && touchedIndex >= 0) {
            textPaint.setColor(highlightColor);
            // This large size is overwritten at the top of the letter loop on the next draw.
            textPaint.setTextSize(48 * density);
            canvas.drawText(String.valueOf(LETTERS.charAt(touchedIndex)), getWidth() / 2f, getHeight() / 2f, textPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Taking the gesture here keeps the list from scrolling and keeps children from receiving
        // the tap.
        if (isInIndexBar(e)) return true;
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A gesture counts only if it starts inside the bar, but once it is running, moves outside
        // the bar are still tracked.
        if (touchedIndex >= 0 || (e.getAction() == MotionEvent.ACTION_DOWN && isInIndexBar(e))) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    float cell = barRect.height() / LETTERS.length();
                    // For example, a bar top of 0 and a height of 540 give 20 px cells, so y 65 is
                    // index 3, 'C'; values above or below the bar clamp to '#' or 'Z'.
                    int index = (int) ((e.getY() - barRect.top) / cell);
                    index = Math.max(0, Math.min(LETTERS.length() - 1, index));
                    // Scrolling only when the letter changes avoids repeated scrolls while the
                    // finger stays in one cell.
                    if (index != touchedIndex) {
                        touchedIndex = index;
                        scrollToLetter(LETTERS.charAt(index));
                        invalidate();
                    }
                    return true;
                default:
                    // Up, cancel and any other action end the gesture and remove the highlight and
                    // the preview.
                    touchedIndex = -1;
                    invalidate();
                    return true;
            }
        }
        return super.onTouchEvent(e);
    }

    private boolean isInIndexBar(MotionEvent e) {
        if (!showIndexBar || getAdapter() == null || getAdapter().getItemCount() == 0) return false;
        // The rectangle is recomputed because the view may have changed size since the last draw.
        updateBarRect();
        return barRect.contains(e.getX(), e.getY());
    }

    /**
     * Sections are matched by their first letter, ignoring case; "#" stands for anything that does
     * not start with a letter.
     */
    private void scrollToLetter(char letter) {
        // Without a SectionIndexer adapter, the bar only highlights the letter and does not
        // scroll.
        if (!(getAdapter() instanceof SectionIndexer)) return;
        SectionIndexer indexer = (SectionIndexer) getAdapter();
        Object[] sections = indexer.getSections();
        if (sections == null) return;
        for (int i = 0; i < sections.length; i++) {
            String section = String.valueOf(sections[i]).toUpperCase();
            char first = section.isEmpty() ? '#' : section.charAt(0);
            // A digit or any other non-letter counts as '#', while a letter outside A to Z matches
            // no bar letter.
            if (!Character.isLetter(first)) first = '#';
            // The first matching section wins.
            if (first == letter) {
                int position = indexer.getPositionForSection(i);
                // A LinearLayoutManager puts the section at the top, while scrollToPosition only
                // brings it into view.
                if (getLayoutManager() instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
                } else {
                    scrollToPosition(position);
                }
                return;
            }
        }
    }
}
