/*
 * Fills the fragment's bound view fields from the inflated root by id and attaches click listeners
 * for the lyrics, add-lyrics and close-lyrics views. The fragment calls unbind through its
 * Unbinder in onDestroyView, which nulls those fields and detaches the listeners. The
 * required-view lookups fail when an id is missing from the layout or names a view of another
 * type.
 */
package com.search.music.ui.player.fragments.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.base.BaseFragment_ViewBinding;
import com.search.music.ui.custom.CircleImageView;

public class PlayingPlayerFragment_ViewBinding extends BaseFragment_ViewBinding {

  /**
   * Set in the constructor and cleared by unbind; null afterwards marks the binding as released.
   */
  private PlayingPlayerFragment fragment;

  /**
   * The clickable views are kept so unbind can remove their listeners even after the fragment
   * fields are nulled.
   */
  private View tvLyricsView;
  private View tvAddLyricsView;
  private View closeLyricsView;

  public PlayingPlayerFragment_ViewBinding(final PlayingPlayerFragment fragment, View source) {
    super(fragment, source);

    this.fragment = fragment;

    fragment.ivSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_song_avatar, "field 'ivSongAvatar'", CircleImageView.class);
    fragment.ivSongAvatarSquare = Utils.findRequiredViewAsType(source, R.id.iv_song_avatar_square, "field 'ivSongAvatarSquare'", ImageView.class);
    fragment.ivClose = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'ivClose'", ImageView.class);
    fragment.rlAdContainer = Utils.findRequiredViewAsType(source, R.id.rlAdContainer, "field 'rlAdContainer'", RelativeLayout.class);
    fragment.flAdContainer = Utils.findRequiredViewAsType(source, R.id.flAdContainer, "field 'flAdContainer'", LinearLayout.class);
    fragment.rlCoverImage = Utils.findRequiredViewAsType(source, R.id.rl_cover_img, "field 'rlCoverImage'", RelativeLayout.class);
    // Fetched as a plain View first because the same view fills a field and takes a click handler;
    // castView then checks its type for the field.
    View tvLyrics = Utils.findRequiredView(source, R.id.tv_lyrics, "field 'tvLyrics' and method 'onlyrics'");
    fragment.tvLyrics = Utils.castView(tvLyrics, R.id.tv_lyrics, "field 'tvLyrics'", TextView.class);
    tvLyricsView = tvLyrics;
    // A debouncing listener drops a click that comes right after another, so rapid taps call
    // onlyrics once.
    tvLyrics.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onlyrics();
      }
    });
    fragment.tvLyricsDetail = Utils.findRequiredViewAsType(source, R.id.tv_lyrics_detail, "field 'tvLyricsDetail'", TextView.class);
    fragment.svLyrics = Utils.findRequiredView(source, R.id.sv_lyrics, "field 'svLyrics'");
    View tvAddLyrics = Utils.findRequiredView(source, R.id.tvAddLyrics, "field 'tvAddLyrics' and method 'onEditLyrics'");
    fragment.tvAddLyrics = Utils.castView(tvAddLyrics, R.id.tvAddLyrics, "field 'tvAddLyrics'", TextView.class);
    tvAddLyricsView = tvAddLyrics;
    tvAddLyrics.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onEditLyrics();
      }
    });
    fragment.tvSearchLyrics = Utils.findRequiredViewAsType(source, R.id.tvSearchLyrics, "field 'tvSearchLyrics'", TextView.class);
    // close_lyrics has no field in the fragment, only a click handler, so the view is kept solely
    // in closeLyricsView.
    View closeLyrics = Utils.findRequiredView(source, R.id.close_lyrics, "method 'onCloseLyrics'");
    closeLyricsView = closeLyrics;
    closeLyrics.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onCloseLyrics();
      }
    });
  }

  @Override
  public void unbind() {
    PlayingPlayerFragment fragment = this.fragment;
    // A second unbind throws here instead of clearing already-null fields.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first so any later call hits the guard above.
    this.fragment = null;

    fragment.ivSongAvatar = null;
    fragment.ivSongAvatarSquare = null;
    fragment.ivClose = null;
    fragment.rlAdContainer = null;
    fragment.flAdContainer = null;
    fragment.rlCoverImage = null;
    fragment.tvLyrics = null;
    fragment.tvLyricsDetail = null;
    fragment.svLyrics = null;
    fragment.tvAddLyrics = null;
    fragment.tvSearchLyrics = null;

    // Listeners are detached so a click after unbind cannot reach a fragment whose fields are
    // null.
    tvLyricsView.setOnClickListener(null);
    tvLyricsView = null;
    tvAddLyricsView.setOnClickListener(null);
    tvAddLyricsView = null;
    closeLyricsView.setOnClickListener(null);
    closeLyricsView = null;

    super.unbind();
  }
}
