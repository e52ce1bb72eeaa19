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

import com.search.music.ui.base.RootFrg_ViewBinding;
import com.search.music.ui.custom.CircleImageView;
import com.search.music.ui.views.CircularSeekBar;

/**
 * Binds this fragment's views by resource id into the target's fields and wires their click
 * handlers. unbind() undoes both, so every field or listener added here needs a matching clear
 * there.
 */
public class PlayingPlayerFragtCreative_ViewBinding extends RootFrg_ViewBinding {
  /**
   * Kept so unbind() can clear the target's fields. It is null once unbind() has run.
   */
  private PlayingPlayerFragtCreative target;

  /**
   * The view* fields hold every view that got a listener, even when the target keeps no field for
   * it. This lets unbind() detach listeners after the target's fields are nulled.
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

  public PlayingPlayerFragtCreative_ViewBinding(final PlayingPlayerFragtCreative target,
      View source) {
    // The base binding binds its own fields first. Its unbind() is called last, in reverse order.
    super(target, source);

    this.target = target;

    View view;
    // Optional lookups leave the field null when this layout has no view with that id. Required
    // lookups throw instead, and their description string names the field or method in that error.
    target.toolbar = Utils.findOptionalViewAsType(source, 2131363204, "field 'toolbar'", Toolbar.class);
    target.ivSongAvatar = Utils.findOptionalViewAsType(source, 2131362467, "field 'ivSongAvatar'", CircleImageView.class);
    target.tvSongTitle = Utils.findRequiredViewAsType(source, 2131363446, "field 'tvSongTitle'", TextView.class);
    target.tvSongArtist = Utils.findRequiredViewAsType(source, 2131363353, "field 'tvSongArtist'", TextView.class);
    target.ivSongAvatarSquare = Utils.findOptionalViewAsType(source, 2131362468, "field 'ivSongAvatarSquare'", ImageView.class);
    // A plain findViewById is used so btFav may be null in layouts without it. The listener is
    // attached only when the view exists, and unbind() null-checks it to match.
    view = source.findViewById(2131362027);
    target.btFav = Utils.castView(view, 2131362027, "field 'btFav'", ImageView.class);
    if (view != null) {
      viewFavorite = view;
      // Debouncing listeners drop rapid repeat taps, so a double tap triggers the handler once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onFavoriteCurrentSong();
        }
      });
    }
    target.layoutNextSong = Utils.findOptionalViewAsType(source, 2131362492, "field 'layoutNextSong'", RelativeLayout.class);
    target.tv_item_song_next = Utils.findOptionalViewAsType(source, 2131363356, "field 'tv_item_song_next'", TextView.class);
    target.ivNextSong = Utils.findOptionalViewAsType(source, 2131362332, "field 'ivNextSong'", AppCompatImageView.class);
    view = source.findViewById(2131362015);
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
    target.sbDuration = Utils.findOptionalViewAsType(source, 2131363108, "field 'sbDuration'", SeekBar.class);
    target.tvTimeStart = Utils.findRequiredViewAsType(source, 2131363460, "field 'tvTimeStart'", TextView.class);
    target.tvTimeEnd = Utils.findRequiredViewAsType(source, 2131363459, "field 'tvTimeEnd'", TextView.class);
    // Required views are always non-null after construction. That is why unbind() detaches their
    // listeners without a null check. If you make one of these optional, add that check in
    // unbind().
    view = Utils.findRequiredView(source, 2131362035, "field 'btShowMusicQueue' and method 'openPlayingQueue'");
    target.btShowMusicQueue = view;
    viewShowMusicQueue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openPlayingQueue();
      }
    });
    // Unlike castView, this lookup does no type check. The field is null if the layout lacks the
    // view.
    target.btChangeSpeed = source.findViewById(2131362021);
    view = source.findViewById(2131362042);
    target.btTimer = Utils.castView(view, 2131362042, "field 'btTimer'", ImageView.class);
    if (view != null) {
      viewTimer = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSetTimer();
        }
      });
    }
    view = Utils.findRequiredView(source, 2131362282, "field 'ibPlay' and method 'onPlayCurrentSong'");
    target.ibPlay = Utils.castView(view, 2131362282, "field 'ibPlay'", ImageView.class);
    viewPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayCurrentSong();
      }
    });
    view = Utils.findRequiredView(source, 2131362290, "field 'ibShuffle' and method 'onSetShuffleMode'");
    target.ibShuffle = Utils.castView(view, 2131362290, "field 'ibShuffle'", ImageView.class);
    viewShuffle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetShuffleMode();
      }
    });
    target.circularSeekBar = Utils.findOptionalViewAsType(source, 2131362123, "field 'circularSeekBar'", CircularSeekBar.class);
    target.tvTitleNextSong = Utils.findOptionalViewAsType(source, 2131363235, "field 'tvTitleNextSong'", TextView.class);
    view = source.findViewById(2131362020);
    target.btChangeRepeatMode = Utils.castView(view, 2131362020, "field 'btChangeRepeatMode'", ImageView.class);
    if (view != null) {
      viewRepeatMode = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onChangeRepeatMode();
        }
      });
    }
    target.tvTimerRemain = Utils.findRequiredViewAsType(source, 2131363466, "field 'tvTimerRemain'", TextView.class);
    target.viewLineSeek = Utils.findRequiredView(source, 2131363750, "field 'viewLineSeek'");
    view = Utils.findRequiredView(source, 2131363752, "field 'viewLineSeekClose' and method 'voidOnCloseSeekLine'");
    target.viewLineSeekClose = view;
    viewCloseSeekLine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.voidOnCloseSeekLine();
      }
    });
    target.cvAvatarSquare = source.findViewById(2131362157);
    // Required, so every layout used with this fragment must contain this id.
    target.ibChangeSpeed = Utils.findRequiredViewAsType(source, 2131364001, "field 'ibChangeSpeed'", TextView.class);
    // Only a listener is bound here, with no target field. Nothing else refers to this view except
    // viewSpeed.
    view = source.findViewById(2131362039);
    if (view != null) {
      viewSpeed = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.OnClickSpeed();
        }
      });
    }
    view = source.findViewById(2131362041);
    if (view != null) {
      viewVolume = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.OnClickVolum();
        }
      });
    }
    // This is a method-only binding. The view is kept only so its listener can be removed.
    view = Utils.findRequiredView(source, 2131362287, "method 'onPlayPrevSong'");
    viewPrevSong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayPrevSong();
      }
    });
    view = Utils.findRequiredView(source, 2131362278, "method 'onPlayNextSong'");
    viewNextSong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayNextSong();
      }
    });
    view = source.findViewById(2131362038);
    if (view != null) {
      viewSoundEffect = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onSoundEffectClicked();
        }
      });
    }
    view = source.findViewById(2131362034);
    if (view != null) {
      viewSeekOption = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickSeeckOption();
        }
      });
    }
    view = source.findViewById(2131362054);
    if (view != null) {
      viewChangeTheme = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickChangeTheme();
        }
      });
    }
    // The skip buttons below are all required and bound in the same way. Each calls its own
    // handler on the target.
    view = Utils.findRequiredView(source, 2131363749, "method 'onPlayaction_prev_5'");
    viewPrev5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayaction_prev_5();
      }
    });
    view = Utils.findRequiredView(source, 2131363747, "method 'onPlayaction_prev_10'");
    viewPrev10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayaction_prev_10();
      }
    });
    view = Utils.findRequiredView(source, 2131363748, "method 'onPlayaction_prev_30'");
    viewPrev30 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayaction_prev_30();
      }
    });
    view = Utils.findRequiredView(source, 2131363745, "method 'onPlayaction_next_30'");
    viewNext30 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayaction_next_30();
      }
    });
    view = Utils.findRequiredView(source, 2131363744, "method 'onPlayaction_next_10'");
    viewNext10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayaction_next_10();
      }
    });
    view = Utils.findRequiredView(source, 2131363746, "method 'onPlayaction_next_5'");
    viewNext5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayaction_next_5();
      }
    });
  }

  @Override
  public void unbind() {
    PlayingPlayerFragtCreative target = this.target;
    // A second call throws rather than clearing twice, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a failure part way through still leaves the binding marked as
    // cleared.
    this.target = null;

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

    // Optional views are null-checked because they were never found in layouts that lack them.
    if (viewFavorite != null) {
      viewFavorite.setOnClickListener(null);
      viewFavorite = null;
    }
    if (viewAddPlaylist != null) {
      viewAddPlaylist.setOnClickListener(null);
      viewAddPlaylist = null;
    }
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

    // Runs after this class's own cleanup, so base fields are cleared last.
    super.unbind();
  }
}
