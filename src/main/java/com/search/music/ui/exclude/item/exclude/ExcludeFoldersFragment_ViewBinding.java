/*
 * Butter Knife binding for ExcludeFoldersFragment. It fills the fragment's list, empty-state and
 * button fields from the inflated view, and sends fab clicks to the fragment's OnClick method.
 * unbind clears those fields and removes the click listener, then hands over to the base fragment
 * binding.
 */
package com.search.music.ui.exclude.item.exclude;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.base.BaseFragment_ViewBinding;

public class ExcludeFoldersFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ExcludeFoldersFragment target;

  /**
   * The fab view is kept so unbind can remove the click listener set on it.
   */
  private View fabView;

  public ExcludeFoldersFragment_ViewBinding(final ExcludeFoldersFragment target, View source) {
    super(target, source);

    this.target = target;

    target.rvExInSongs = Utils.findRequiredViewAsType(source, R.id.rv_ex_in_songs, "field 'rvExInSongs'", RecyclerView.class);
    target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
    target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
    target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
    // The fab is looked up once and used for both the field and the click handler, so the error
    // text names both.
    View view = Utils.findRequiredView(source, R.id.fab_add_exclude_folder, "field 'fab' and method 'OnClick'");
    target.fab = Utils.castView(view, R.id.fab_add_exclude_folder, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    // Butter Knife's debouncing listener drops clicks that come while an earlier click is still
    // being handled, so a quick double tap opens the include screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ExcludeFoldersFragment target = this.target;
    // Because target is set to null on the next line, a second call to unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvExInSongs = null;
    target.ivSongNoSong = null;
    target.tvSongNoSong = null;
    target.llAdsContainerEmptySong = null;
    target.fab = null;

    // The listener is removed because it holds the fragment as target.
    fabView.setOnClickListener(null);
    fabView = null;

    // The base binding is released last, after this class's own fields.
    super.unbind();
  }
}
