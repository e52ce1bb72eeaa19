/*
 * Builds the custom-layout float notification for one song once its art is known.
 * ExpandedFloatNotification posts the task to the service handler; run cancels the owner's
 * previous Glide load, then either builds right away with no art or starts a thumbnail load whose
 * ExpandedArtTarget calls back into buildViews. buildViews fills a compact and a big RemoteViews
 * with text, art, tinted control icons and the owner's click intents, then hands the notification
 * to the owner unless it was cancelled meanwhile. The owner's pendingLoad is the shared state that
 * lets each new task drop the one before it.
 */
package app.norlalio;

import ads.ColorUtil;

import theme.TextColors;

import com.bumptech.glide.Glide;

import app.graphics.AppPreferences;
import app.graphics.DisplayUtils;
import app.image.SongImageLoader;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.search.music.R;
import com.search.music.data.models.Song;

/**
 * Background task that loads the album art for the expanded float notification.
 */
class ExpandedArtTask implements Runnable {
    final ExpandedFloatNotification owner;
    final Song song;
    /**
     * Pixel size of the target that receives the art, from float_notification_art_size; the Glide
     * request itself is sized by song_thumb_size.
     */
    final int size;
    /**
     * Play state captured when the update was requested; it picks the play or pause icon and makes
     * the notification ongoing only while playing.
     */
    final boolean playing;
    final PendingIntent clickIntent;

    ExpandedArtTask(ExpandedFloatNotification owner,
                    Song song,
                    int cover_size,
                    boolean playing,
                    PendingIntent pendingIntent) {
        this.owner = owner;
        this.song = song;
        this.size = cover_size;
        this.playing = playing;
        this.clickIntent = pendingIntent;
    }

    /**
     * bitmap_ may be null, which selects the placeholder drawables. All three callers pass
     * Color.WHITE for color.
     */
    final void buildViews(Bitmap bitmap_, int color) {
        // Stops if the service is gone, since every step below reads resources or package data
        // from it.
        if (owner.service == null || owner.service.isDestroyed()) return;
        RemoteViews remoteViews = new RemoteViews(owner.service.getPackageName(), R.layout.float_notification_compact);
        RemoteViews remoteViewsBig = new RemoteViews(owner.service.getPackageName(), R.layout.float_notification_big);
        // A null song shows nothing, and the two RemoteViews built above are dropped.
        if (song == null) {
            return;
        } else if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
            remoteViews.setViewVisibility(R.id.text_group, View.INVISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.text_group, View.VISIBLE);
            remoteViews.setTextViewText(R.id.title, song.title);
            remoteViews.setTextViewText(R.id.text, owner.service.getString(R.string.unknown_artist));
        }
        // The big layout also counts the album name, so it keeps its text group when only the
        // album is present.
        if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)
                && TextUtils.isEmpty(song.albumName)) {
            remoteViewsBig.setViewVisibility(R.id.text_group, View.INVISIBLE);
        } else {
            remoteViewsBig.setViewVisibility(R.id.text_group, View.VISIBLE);
            remoteViewsBig.setTextViewText(R.id.title, song.title);
            remoteViewsBig.setTextViewText(R.id.text, owner.service.getString(R.string.unknown_artist));
        }
        owner.bindClickIntents(remoteViews, remoteViewsBig);
        // Compact and big layouts use different placeholder drawables when no bitmap arrived.
        if (bitmap_ != null) {
            remoteViews.setImageViewBitmap(R.id.icon, bitmap_);
            remoteViewsBig.setImageViewBitmap(R.id.icon, bitmap_);
        } else {
            remoteViews.setImageViewResource(R.id.icon, R.drawable.ic_image_placeholder);
            remoteViewsBig.setImageViewResource(R.id.icon, R.drawable.float_notification_art_big);
        }
        
        AppPreferences preferences = AppPreferences.getInstance(owner.service);
        // Unless colored notifications are enabled the background is forced to white.
        if (!preferences.isColoredNotification()) {
            color = Color.WHITE;
        }
        remoteViews.setInt(R.id.bg, "setBackgroundColor", color);
        remoteViewsBig.setInt(R.id.bg, "setBackgroundColor", color);
        
        // Whether the background is dark selects the primary and secondary text colors, and the
        // primary one also tints the icons below.
        boolean isDark = ColorUtil.isDark(color);
        int mainTextColor = TextColors.getPrimary(owner.service, isDark);
        int subTextColor = TextColors.getSecondary(owner.service, isDark);
        
        // Icons are tinted and rasterized at 1.5 times their intrinsic size, then passed as
        // bitmaps; only the big layout gets the rewind icon.
        Bitmap pauseIcon = ExpandedFloatNotification.drawableToBitmap(DisplayUtils.getTintedDrawable(owner.service, playing ? R.drawable.ic_float_pause_tinted : R.drawable.ic_float_play_tinted, mainTextColor), 1.5f);
        Bitmap prevIcon = ExpandedFloatNotification.drawableToBitmap(DisplayUtils.getTintedDrawable(owner.service, R.drawable.ic_float_previous, mainTextColor), 1.5f);
        Bitmap stopIcon = ExpandedFloatNotification.drawableToBitmap(DisplayUtils.getTintedDrawable(owner.service, R.drawable.ic_float_close, mainTextColor), 1.5f);
        remoteViews.setTextColor(R.id.title, mainTextColor);
        remoteViews.setTextColor(R.id.text, subTextColor);
        remoteViews.setImageViewBitmap(R.id.action_play_pause, pauseIcon);
        remoteViews.setImageViewBitmap(R.id.action_pause_or_quit, stopIcon);
        
        remoteViewsBig.setTextColor(R.id.title, mainTextColor);
        remoteViewsBig.setTextColor(R.id.text, subTextColor);
        remoteViewsBig.setImageViewBitmap(R.id.action_play_pause, pauseIcon);
        remoteViewsBig.setImageViewBitmap(R.id.action_rew, prevIcon);
        remoteViewsBig.setImageViewBitmap(R.id.action_pause_or_quit, stopIcon);
        
        // The compact and big views become the collapsed and expanded content, and ongoing follows
        // the captured play state.
        Notification notification = new NotificationCompat.Builder(owner.service, NorlaLioNotification.CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_float_notification)
                .setContentIntent(clickIntent)
                .setCategory("service")
                .setPriority(2)
                .setVisibility(1)
                .setContent(remoteViews)
                .setCustomBigContentView(remoteViewsBig)
                .setOngoing(playing)
                .build();
        // stopPlayback sets cancelled, so a load that finishes after the player stopped does not
        // bring the notification back.
        if (!owner.cancelled) {
            owner.showNotification(notification);
        }
    }

    @Override
    public void run() {
        if (song != null && owner.service != null && !owner.service.isDestroyed()) {
            // Clearing the previous target keeps an older load from calling buildViews after this
            // newer task.
            if (owner.pendingLoad != null) {
                Glide.clear(owner.pendingLoad);
            }
            // Songs flagged isNotUseGlide skip loading and get the placeholder at once.
            if (song.isNotUseGlide()) {
                buildViews(null, Color.WHITE);
            } else {
                // The target is stored in pendingLoad so the next task can clear it before
                // starting its own load.
                int size = owner.service.getResources().getDimensionPixelSize(R.dimen.song_thumb_size);
                owner.pendingLoad = SongImageLoader.ThumbnailBuilder
                        .createWithFlag(
                                Glide.with(owner.service),
                                song, size, true)
                        .setUseCache(true)
                        .buildLoader()
                        .load().into(new ExpandedArtTarget(this, this.size, this.size));
            }
        }
    }
}
