/*
 * A RecyclerView holder that keeps a position set by its owner, 0 until first set, and calls
 * onPositionChanged after each set.
 */
package app.browser.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseHolder extends RecyclerView.ViewHolder {

    private int position;

    public BaseHolder(View itemView) {
        super(itemView);
    }

    protected void onPositionChanged() {

    }

    public int getBoundPosition() {
        return position;
    }

    public void setBoundPosition(int pos) {
        // The field is stored before the hook runs, so an override of onPositionChanged already
        // sees the new value through getBoundPosition.
        this.position = pos;
        onPositionChanged();
    }
}
