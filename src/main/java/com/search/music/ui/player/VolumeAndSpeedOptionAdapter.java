/*
 * Lists numeric options, such as speeds or volume percents, in a RecyclerView and reports a tapped
 * value to a listener. setOptions replaces the list and unit and redraws all rows. Each bound row
 * shows its value with the unit and carries a click handler that holds that row's value.
 */
package com.search.music.ui.player;

import ads.MusicUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.R;

import java.util.List;

public class VolumeAndSpeedOptionAdapter extends RecyclerView.Adapter {

  private List options;
  private String unit;
  private OnOptionSelectedListener listener;

  /**
   * Returns this so the listener can be set in the same expression that creates the adapter.
   */
  public VolumeAndSpeedOptionAdapter setOnOptionSelectedListener(final OnOptionSelectedListener onOptionSelectedListener) {
    this.listener = onOptionSelectedListener;
    return this;
  }

  private void dispatchSelection(Float value, final View view) {
    // Taps made before a listener is set are ignored.
    if (this.listener != null) {
      this.listener.onOptionSelected(value);
    }
  }

  @Override
  public int getItemCount() {
    // Before setOptions is called the list is null, so no rows are shown.
    return (this.options == null) ? 0 : this.options.size();
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    this.bindItem((ItemViewHolder) holder, position);
  }

  public void bindItem(final ItemViewHolder holder, final int position) {
    final Float value = (Float) this.options.get(position);
    holder.bindOption(value, this.unit);
    // The click handler is replaced on every bind, so a recycled row reports its current value and
    // not the one it showed before.
    holder.itemView.setOnClickListener((View.OnClickListener) (view -> dispatchSelection(value, view)));
  }

  @Override
  public ItemViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_volume_speed_option, parent, false));
  }

  public void setOptions(final List options, final boolean hasDecimalValue, final String unit) {
    this.options = options;
    this.unit = unit;
    this.notifyDataSetChanged();
  }

  public interface OnOptionSelectedListener {

       void onOptionSelected(float value);
  }

  static class ItemViewHolder
    extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_option)
    TextView tvOption;

    public ItemViewHolder(final View itemView) {
      super(itemView);
      ButterKnife.bind((Object)this, itemView);
    }

    /**
     * The formatted number is followed directly by the unit, with no space between them.
     */
    public void bindOption(final Float value, final String unit) {
      final String displayValue = MusicUtils.trimTrailingZero(value);
      this.tvOption.setText((CharSequence) String.format("%s%s", displayValue, unit));
    }
  }
}
