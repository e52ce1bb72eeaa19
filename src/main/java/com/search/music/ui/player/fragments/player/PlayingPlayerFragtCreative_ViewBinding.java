/*
 * Connects the views of the player screen layout to the fields of PlayingPlayerFragtCreative and
 * routes their clicks to its handler methods. On unbind it undoes both. The constructor first lets
 * RootFrg_ViewBinding bind the base fragment's views. It then looks up each view under source and
 * stores it on target; for clickable views it also keeps the view in a private field of this
 * class. unbind uses those private fields to detach the listeners, so each click registration here
 * needs a matching clear there. Required lookups fail at bind time when the layout lacks the id,
 * while optional ones leave a null field and skip the listener.
 */
package com.search.music.ui.player.fragments.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;
import com.search.music.ui.custom.CircleImageView;
import com.search.music.ui.views.CircularSeekBar;

public class PlayingPlayerFragtCreative_ViewBinding extends RootFrg_ViewBinding {
  /**
   * Fragment whose fields receive the views; unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private PlayingPlayerFragtCreative target;

  /**
   * Views that received a click listener, kept only so unbind can remove it. For optional ids a
   * null field means the layout had no such view and nothing needs clearing; the fields filled
   * from findRequiredView are never null while bound.
   */
  private View viewFavorite;

  private View viewAddPlaylist;

  private View viewShowMusicQueue;

  private View viewTimer;

  private View viewPlay;

  private View viewShuffle;

  private View viewRepeatMode;

  private View viewCloseSeekLine;

  private View viewSpeed;

  private View viewVolume;

  private View viewPrevSong;

  private View viewNextSong;

  private View viewSoundEffect;

  private View viewSeekOption;

  private View viewChangeTheme;

  private View viewPrev5;

  private View viewPrev10;

  private View viewPrev30;

  private View viewNext30;

  private View viewNext10;

  private View viewNext5;

  /**
   * Binds every view at once, with source as the root view searched by id. Each required lookup
   * below throws when its id is missing, naming the field or method from its description string,
   * so every layout used with this binding must contain all of them.
   */
  public PlayingPlayerFragtCreative_ViewBinding(final PlayingPlayerFragtCreative target,
      View source) {
    // Base bindings come first, so base fields are ready before this class's lookups; unbind
    // mirrors this by calling super last.
    super(target, source);

    this.target = target;

    // Reused holder for each view that also gets a listener, so the same reference goes both to
    // the target field and to the private field.
    View view;
    // Optional lookups return null when the id is absent instead of throwing, so the fragment must
    // null-check toolbar, ivSongAvatar and ivSongAvatarSquare before use.
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivSongAvatar = Utils.findOptionalViewAsType(source, R.id.iv_song_avatar, "field 'ivSongAvatar'", CircleImageView.class);
    target.tvSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_song_title, "field 'tvSongTitle'", TextView.class);
    target.tvSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvSongArtist'", TextView.class);
    target.ivSongAvatarSquare = Utils.findOptionalViewAsType(source, R.id.iv_song_avatar_square, "field 'ivSongAvatarSquare'", ImageView.class);
    // Raw findViewById may return null; castView then leaves btFav null and the check below skips
    // the listener.
    view = source.findViewById(R.id.action_favorite);
    target.btFav = Utils.castView(view, R.id.action_favorite, "field 'btFav'", ImageView.class);
    if (view != null) {
      viewFavorite = view;
      // DebouncingOnClickListener drops clicks that arrive right after a handled one, so rapid
      // repeated taps call onFavoriteCurrentSong once. The anonymous listener captures the target
      // parameter rather than this.target, so it keeps the fragment reachable until unbind
      // detaches it.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onFavoriteCurrentSong();
        }
      });
    }
    target.layoutNextSong = Utils.findOptionalViewAsType(source, R.id.layout_next_song, "field 'layoutNextSong'", RelativeLayout.class);
    target.tv_item_song_next = Utils.findOptionalViewAsType(source, R.id.tv_item_song_next, "field 'tv_item_song_next'", TextView.class);
    target.ivNextSong = Utils.findOptionalViewAsType(source, R.id.iv_next_song, "field 'ivNextSong'", AppCompatImageView.class);
    view = source.findViewById(R.id.action_add_to_playlist);
    // Stored as a plain View with no type check, unlike the other buttons.
    target.btAddPlaylist = view;
    if (view != null) {
      viewAddPlaylist = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButtonAddPlaylistClicked();
        }
      });
    }
    // sbDuration is optional while both time labels are required, so a layout may show the times
    // without this seek bar.
    target.sbDuration = Utils.findOptionalViewAsType(source, R.id.sb_duration, "field 'sbDuration'", SeekBar.class);
    target.tvTimeStart = Utils.findRequiredViewAsType(source, R.id.tv_time_start, "field 'tvTimeStart'", TextView.class);
    target.tvTimeEnd = Utils.findRequiredViewAsType(source, R.id.tv_time_end, "field 'tvTimeEnd'", TextView.class);
    // Required, so binding throws when the layout lacks the queue button; viewShowMusicQueue is
    // therefore non-null and unbind clears it without a check.
    view = Utils.findRequiredView(source, R.id.action_show_playing_queue, "field 'btShowMusicQueue' and method 'openPlayingQueue'");
    target.btShowMusicQueue = view;
    viewShowMusicQueue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openPlayingQueue();
      }
    });
    // Only kept as a field; no click handler is attached to action_change_speed here and no
    // private reference is kept for unbind.
    target.btChangeSpeed = source.findViewById(R.id.action_change_speed);
    view = source.findViewById(R.id.action_add_timer);
    target.btTimer = Utils.castView(view, R.id.action_add_timer, "field 'btTimer'", ImageView.class);
    if (view != null) {
      viewTimer = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSetTimer();
        }
      });
    }
    // findRequiredView fetches the view, and castView then checks that it is an ImageView,
    // throwing on a wrong type.
    view = Utils.findRequiredView(source, R.id.action_play, "field 'ibPlay' and method 'onPlayCurrentSong'");
    target.ibPlay = Utils.castView(view, R.id.action_play, "field 'ibPlay'", ImageView.class);
    viewPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayCurrentSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_shuffle, "field 'ibShuffle' and method 'onSetShuffleMode'");
    target.ibShuffle = Utils.castView(view, R.id.action_shuffle, "field 'ibShuffle'", ImageView.class);
    viewShuffle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetShuffleMode();
      }
    });
    // Both optional; the fragment must handle either of them being null.
    target.circularSeekBar = Utils.findOptionalViewAsType(source, R.id.circularSeekBar1, "field 'circularSeekBar'", CircularSeekBar.class);
    target.tvTitleNextSong = Utils.findOptionalViewAsType(source, R.id.tvTitleNextSong, "field 'tvTitleNextSong'", TextView.class);
    view = source.findViewById(R.id.action_repeat);
    target.btChangeRepeatMode = Utils.castView(view, R.id.action_repeat, "field 'btChangeRepeatMode'", ImageView.class);
    if (view != null) {
      viewRepeatMode = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onChangeRepeatMode();
        }
      });
    }
    // The timer text and both seek-line views are required, so every layout this binding is used
    // with must define them.
    target.tvTimerRemain = Utils.findRequiredViewAsType(source, R.id.tv_timer_remain, "field 'tvTimerRemain'", TextView.class);
    target.viewLineSeek = Utils.findRequiredView(source, R.id.viewLineSeek, "field 'viewLineSeek'");
    view = Utils.findRequiredView(source, R.id.viewLineSeekClose, "field 'viewLineSeekClose' and method 'voidOnCloseSeekLine'");
    target.viewLineSeekClose = view;
    viewCloseSeekLine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.voidOnCloseSeekLine();
      }
    });
    target.cvAvatarSquare = source.findViewById(R.id.cv_avatar_square);
    target.ibChangeSpeed = Utils.findRequiredViewAsType(source, R.id.ib_change_speed, "field 'ibChangeSpeed'", TextView.class);
    // Speed and volume buttons get only a click handler; the fragment receives no field for them.
    view = source.findViewById(R.id.action_speed);
    if (view != null) {
      viewSpeed = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.OnClickSpeed();
        }
      });
    }
    view = source.findViewById(R.id.action_volum);
    if (view != null) {
      viewVolume = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.OnClickVolum();
        }
      });
    }
    // Previous and next are required but are only routed to handlers; no target field holds them.
    view = Utils.findRequiredView(source, R.id.action_previous, "method 'onPlayPrevSong'");
    viewPrevSong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayPrevSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_next, "method 'onPlayNextSong'");
    viewNextSong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayNextSong();
      }
    });
    view = source.findViewById(R.id.ib_sound_effect);
    if (view != null) {
      viewSoundEffect = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSoundEffectClicked();
        }
      });
    }
    view = source.findViewById(R.id.action_options);
    if (view != null) {
      viewSeekOption = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickSeeckOption();
        }
      });
    }
    view = source.findViewById(R.id.ib_change_theme);
    if (view != null) {
      viewChangeTheme = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickChangeTheme();
        }
      });
    }
    // Six required seek buttons follow, by id 5, 10 and 30 in each direction, each calling its own
    // handler; a layout missing any of them fails binding.
    view = Utils.findRequiredView(source, R.id.action_minus_5, "method 'onPlayaction_prev_5'");
    viewPrev5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayaction_prev_5();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_minus_10, "method 'onPlayaction_prev_10'");
    viewPrev10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayaction_prev_10();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_minus_30, "method 'onPlayaction_prev_30'");
    viewPrev30 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayaction_prev_30();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_plus_30, "method 'onPlayaction_next_30'");
    viewNext30 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayaction_next_30();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_plus_10, "method 'onPlayaction_next_10'");
    viewNext10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayaction_next_10();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_plus_5, "method 'onPlayaction_next_5'");
    viewNext5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayaction_next_5();
      }
    });
  }

  /**
   * Releases everything the constructor set up. A second call throws IllegalStateException because
   * target is already null.
   */
  @Override
  public void unbind() {
    PlayingPlayerFragtCreative target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below, so a repeat call fails fast even if a later step throws.
    this.target = null;

    // Nulling the fragment's view fields lets the fragment outlive its view hierarchy without
    // holding on to it.
    target.toolbar = null;
    target.ivSongAvatar = null;
    target.tvSongTitle = null;
    target.tvSongArtist = null;
    target.ivSongAvatarSquare = null;
    target.btFav = null;
    target.layoutNextSong = null;
    target.tv_item_song_next = null;
    target.ivNextSong = null;
    target.btAddPlaylist = null;
    target.sbDuration = null;
    target.tvTimeStart = null;
    target.tvTimeEnd = null;
    target.btShowMusicQueue = null;
    target.btChangeSpeed = null;
    target.btTimer = null;
    target.ibPlay = null;
    target.ibShuffle = null;
    target.circularSeekBar = null;
    target.tvTitleNextSong = null;
    target.btChangeRepeatMode = null;
    target.tvTimerRemain = null;
    target.viewLineSeek = null;
    target.viewLineSeekClose = null;
    target.cvAvatarSquare = null;
    target.ibChangeSpeed = null;

    // Optional views are null-checked because their field stays null when the layout lacked them;
    // required ones are cleared directly.
    if (viewFavorite != null) {
      viewFavorite.setOnClickListener(null);
      viewFavorite = null;
    }
    if (viewAddPlaylist != null) {
      viewAddPlaylist.setOnClickListener(null);
      viewAddPlaylist = null;
    }
    // Removing the listener breaks the reference from the view to the fragment that the anonymous
    // listener holds.
    viewShowMusicQueue.setOnClickListener(null);
    viewShowMusicQueue = null;
    if (viewTimer != null) {
      viewTimer.setOnClickListener(null);
      viewTimer = null;
    }
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewShuffle.setOnClickListener(null);
    viewShuffle = null;
    if (viewRepeatMode != null) {
      viewRepeatMode.setOnClickListener(null);
      viewRepeatMode = null;
    }
    viewCloseSeekLine.setOnClickListener(null);
    viewCloseSeekLine = null;
    if (viewSpeed != null) {
      viewSpeed.setOnClickListener(null);
      viewSpeed = null;
    }
    if (viewVolume != null) {
      viewVolume.setOnClickListener(null);
      viewVolume = null;
    }
    viewPrevSong.setOnClickListener(null);
    viewPrevSong = null;
    viewNextSong.setOnClickListener(null);
    viewNextSong = null;
    if (viewSoundEffect != null) {
      viewSoundEffect.setOnClickListener(null);
      viewSoundEffect = null;
    }
    if (viewSeekOption != null) {
      viewSeekOption.setOnClickListener(null);
      viewSeekOption = null;
    }
    if (viewChangeTheme != null) {
      viewChangeTheme.setOnClickListener(null);
      viewChangeTheme = null;
    }
    viewPrev5.setOnClickListener(null);
    viewPrev5 = null;
    viewPrev10.setOnClickListener(null);
    viewPrev10 = null;
    viewPrev30.setOnClickListener(null);
    viewPrev30 = null;
    viewNext30.setOnClickListener(null);
    viewNext30 = null;
    viewNext10.setOnClickListener(null);
    viewNext10 = null;
    viewNext5.setOnClickListener(null);
    viewNext5 = null;

    // Base bindings are released last, the reverse of the constructor's order.
    super.unbind();
  }
}
