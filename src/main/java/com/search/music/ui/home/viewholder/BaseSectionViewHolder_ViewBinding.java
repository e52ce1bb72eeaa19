/*
 * Connects BaseSectionViewHolder to its layout. The constructor looks up the required list and
 * header views and assigns them to the holder's fields, then hooks btn_go_view to
 * onMoreViewClicked through a debounced click listener. unbind reverses this and may run only
 * once; the target is nulled first, so a second call throws IllegalStateException.
 */
package com.search.music.ui.home.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;

public class BaseSectionViewHolder_ViewBinding implements Unbinder {
  private BaseSectionViewHolder target;

  private View viewMore;

  public BaseSectionViewHolder_ViewBinding(final BaseSectionViewHolder target, View source) {
    this.target = target;

    View view;
    target.rvView = Utils.findRequiredViewAsType(source, R.id.rv_view, "field 'rvView'", RecyclerView.class);
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvHeader'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_go_view, "method 'onMoreViewClicked'");
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BaseSectionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvView = null;
    target.tvHeader = null;

    // The button is kept in viewMore so that its listener, which holds the holder, can be detached
    // here.
    viewMore.setOnClickListener(null);
    viewMore = null;
  }
}
