/*
 * ItemTouchHelper callback that supports vertical drag reordering, started only by code rather
 * than by long press. Each onMove forwards the step to the DragListener and records the first
 * source position and the latest target of the gesture. clearView reports that pair once through
 * onDragFinished and resets both to -1 for the next gesture. Swipe flags are zero, so the swipe
 * fade in onChildDraw applies only if a swipe state occurs.
 */
package com.search.music.ui.songs;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SongDragCallback extends ItemTouchHelper.Callback {

    private final DragListener listener;
    /**
     * -1 means no move has happened yet in the current gesture. Same for lastToPosition.
     */
    private int lastFromPosition = -1;
    private int lastToPosition = -1;

    /**
     * onItemMove runs on every step of a drag; onDragFinished runs once when the dragged view is
     * cleared.
     */
    public interface DragListener {
        void onItemMove(RecyclerView.ViewHolder dragHolder, RecyclerView.ViewHolder targetHolder);

        void onItemDismiss(int position);

        void onDragFinished(int fromPosition, int toPosition);
    }

    public SongDragCallback(DragListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long press does not start drags; they begin only through startDrag, as with the
        // adapter's drag handle.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // Rows can be dropped only over rows of the same view type.
        return current.getItemViewType() == target.getItemViewType();
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder dragHolder, RecyclerView.ViewHolder targetHolder) {
        // Keeps the first source for the whole gesture. Dragging from 2 over 3 then 4 leaves from
        // = 2 and to = 4, and clearView then reports (2, 4).
        if (lastFromPosition == -1) {
            lastFromPosition = dragHolder.getAdapterPosition();
        }
        lastToPosition = targetHolder.getAdapterPosition();
        listener.onItemMove(dragHolder, targetHolder);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // If the drag ended with no move, both values are still -1.
        listener.onDragFinished(lastFromPosition, lastToPosition);

        lastFromPosition = -1;
        lastToPosition = -1;
    }

    @Override
    public void onChildDraw(Canvas canvas,
                            RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dX,
                            float dY,
                            int actionState,
                            boolean isCurrentlyActive) {


        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fades the row as it travels. On a 1000 px wide list, dX = 250 gives alpha 0.75.
            float alpha = 1.0f - Math.abs(dX) / (float) recyclerView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
        }
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
