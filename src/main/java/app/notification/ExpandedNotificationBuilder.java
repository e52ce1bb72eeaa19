/*
 * Posts a custom-layout playback notification whose compact and big views hold song text,
 * position, control intents and artwork, coloured from the artwork's dominant colour.
 * onPlaybackStateChanged captures the song and intents and posts a runnable to the main handler.
 * That runnable cancels any earlier Glide load, then shows default art or loads a thumbnail whose
 * callbacks hop to the utility handler. showBitmap fills both RemoteViews and starts an
 * asynchronous Palette pass. applyPalette tints the views and is the only place the notification
 * is posted. pendingRequest lets a newer update cancel an older load.
 */
package app.notification;

import ads.ColorUtil;
import ads.MusicUtils;

import app.graphics.DisplayUtils;
import app.image.SongImageLoader;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import com.search.music.R.color;
import com.search.music.R.dimen;
import com.search.music.R.drawable;
import com.search.music.R.id;
import com.search.music.R.layout;
import com.search.music.R.string;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicService;
import com.search.music.ui.main.MainAct;

public class ExpandedNotificationBuilder extends PlaybackNotification {

    /**
     * Glide target of the last artwork load, kept so the next update can clear it first; it is
     * read and written only in the main-handler runnable.
     */
    private Target pendingRequest;

    /**
     * Request code 0 on every call means intents that differ only in extras resolve to the same
     * PendingIntent.
     */
    private PendingIntent createServicePendingIntent(Context context, String str, ComponentName componentName) {
        Intent intent = new Intent(str);
        intent.setComponent(componentName);
        return PendingIntent.getService(context, 0, intent, MusicUtils.getMutablePendingFlags());
    }

    /**
     * Draws the drawable at its intrinsic size times scale, truncated to whole pixels; a 24x24
     * drawable at 1.5 gives a 36x36 ARGB bitmap. createBitmap rejects a zero or negative size, so
     * drawables without an intrinsic size, or scaled below one pixel, must be sized first, as the
     * gradient is.
     */
    private static Bitmap drawableToBitmap(Drawable drawable, float scale) {
        if (drawable == null) {
            return null;
        }
        int intrinsicWidth = (int) (drawable.getIntrinsicWidth() * scale);
        int intrinsicHeight = (int) (drawable.getIntrinsicHeight() * scale);
        Bitmap create_bmp = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(create_bmp);
        // Bounds cover the whole canvas so the drawable fills the scaled bitmap instead of drawing
        // at its own size.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return create_bmp;
    }

    /**
     * Both views share previous, play/pause, next and close, but only the second, big view gets
     * the rewind-10 and favourite buttons, so argument order matters.
     */
    private void bindControlButtons(RemoteViews remoteViews, RemoteViews remoteViews2) {
        Context context = musicService;
        new ComponentName(context, MusicService.class);
        PendingIntent rewindIntent = getRewindIntent();
        remoteViews.setOnClickPendingIntent(id.action_prev, rewindIntent);
        remoteViews2.setOnClickPendingIntent(id.action_prev, rewindIntent);
        PendingIntent togglePauseIntent = getTogglePauseIntent();
        remoteViews.setOnClickPendingIntent(id.action_toggle_play_pause, togglePauseIntent);
        remoteViews2.setOnClickPendingIntent(id.action_toggle_play_pause, togglePauseIntent);
        PendingIntent skipIntent = getSkipIntent();
        remoteViews.setOnClickPendingIntent(id.action_next, skipIntent);
        remoteViews2.setOnClickPendingIntent(id.action_next, skipIntent);
        PendingIntent quitOrPauseIntent = getQuitOrPauseIntent();
        remoteViews.setOnClickPendingIntent(id.action_close, quitOrPauseIntent);
        remoteViews2.setOnClickPendingIntent(id.action_close, quitOrPauseIntent);
        remoteViews2.setOnClickPendingIntent(id.action_rewind1, getRewind10Intent());
        remoteViews2.setOnClickPendingIntent(id.action_add_to_favorites, getFavouriteIntent());
    }

    @Override
    public synchronized void onPlaybackStateChanged(final boolean playing) {
        MusicService musicService2 = this.musicService;
        // The runnable repeats these checks because the queue or service can change before it
        // runs.
        if (musicService2 == null || musicService2.getQueueSize() <= 0 || this.musicService.isDestroying()) {
            return;
        }
        this.stopped = false;
        // Captured once; the runnable and the image callbacks keep using this song even if
        // playback moves on, and a null song is only caught inside the runnable.
        final Song currentSong = this.musicService.getCurrentSong();
        Intent intent = new Intent(this.musicService, MainAct.class);
        intent.setFlags(335544320);
        final PendingIntent activity = PendingIntent.getActivity(this.musicService, 5321, intent, MusicUtils.getMutablePendingFlags());
        createServicePendingIntent(this.musicService, ".quitservice", null);
        // Becomes the square Glide target size; the image size to request is read later inside the
        // runnable.
        final int dimensionPixelSize = this.musicService.getResources().getDimensionPixelSize(dimen.os_notification_controls_size);
        this.musicService.postToMainHandler(new Runnable() {

            // Called from the Palette listener. The dominant colour, white when none is found,
            // fills the control frame, and one brightness-shifted value tints the text and every
            // icon. A null palette posts nothing.
            private void applyPalette(RemoteViews remoteViews, RemoteViews remoteViews2, boolean isPlaying, Song song, PendingIntent activity2, Palette palette) {
                if (ExpandedNotificationBuilder.this.musicService != null) {
                    if (palette != null) {
                        int intColor = palette.getDominantColor(ContextCompat.getColor(ExpandedNotificationBuilder.this.musicService, color.md_white_1000));
                        remoteViews.setInt(id.media_button_control_frame, "setBackgroundColor", intColor);
                        remoteViews2.setInt(id.media_button_control_frame, "setBackgroundColor", intColor);
                        int intColorShiftBrightness = ColorUtil.shiftBrightness(intColor);
                        int intColorShiftBrightness2 = ColorUtil.shiftBrightness(intColor);
                        // The small status icon stays at scale 1.0; the button icons are drawn at
                        // 1.5 times their intrinsic size.
                        Bitmap bitmapDrawableToBitmap = drawableToBitmap(DisplayUtils.getTintedDrawable(ExpandedNotificationBuilder.this.musicService, drawable.ic_notification, intColorShiftBrightness), 1.0f);
                        Bitmap bitmapDrawableToBitmap2 = drawableToBitmap(DisplayUtils.getTintedDrawable(ExpandedNotificationBuilder.this.musicService, drawable.ic_rewind, intColorShiftBrightness), 1.5f);
                        Bitmap bitmapDrawableToBitmap3 = drawableToBitmap(DisplayUtils.getTintedDrawable(ExpandedNotificationBuilder.this.musicService, drawable.ic_next, intColorShiftBrightness), 1.5f);
                        Bitmap bitmapDrawableToBitmap4 = drawableToBitmap(DisplayUtils.getTintedDrawable(ExpandedNotificationBuilder.this.musicService, isPlaying ? drawable.ic_pause_player : drawable.ic_play_player, intColorShiftBrightness), 1.5f);
                        ExpandedNotificationBuilder expandedNotificationBuilder = ExpandedNotificationBuilder.this;
                        // The favourite icon reflects isFavourite at the time of this build and
                        // appears only in the big view.
                        Bitmap bitmapDrawableToBitmap5 = drawableToBitmap(DisplayUtils.getTintedDrawable(expandedNotificationBuilder.musicService, expandedNotificationBuilder.isFavourite(song) ? drawable.ic_player_favourite : drawable.ic_player_favourite_select, intColorShiftBrightness), 1.5f);
                        Bitmap bitmapDrawableToBitmap6 = drawableToBitmap(DisplayUtils.getTintedDrawable(ExpandedNotificationBuilder.this.musicService, drawable.ic_player_close, intColorShiftBrightness), 1.5f);
                        Bitmap bitmapDrawableToBitmap7 = drawableToBitmap(DisplayUtils.getTintedDrawable(ExpandedNotificationBuilder.this.musicService, drawable.ic_notification_close, intColorShiftBrightness), 1.5f);
                        // setSize gives the gradient an intrinsic size, which drawableToBitmap
                        // needs to make a non-empty bitmap.
                        GradientDrawable gradientDrawableGradientFromColor = ColorUtil.gradientFromColor(intColor, GradientDrawable.Orientation.LEFT_RIGHT, 1.0f, 0.1f, 0.0f);
                        gradientDrawableGradientFromColor.setSize(50, 50);
                        remoteViews.setImageViewBitmap(id.content, drawableToBitmap(gradientDrawableGradientFromColor, 1.0f));
                        remoteViews2.setImageViewBitmap(id.content, drawableToBitmap(gradientDrawableGradientFromColor, 1.0f));
                        remoteViews.setTextColor(id.position, intColorShiftBrightness);
                        remoteViews.setTextColor(id.title, intColorShiftBrightness2);
                        remoteViews.setImageViewBitmap(id.placeholder_empty_queue, bitmapDrawableToBitmap);
                        remoteViews.setTextColor(id.subtext, intColorShiftBrightness2);
                        remoteViews.setImageViewBitmap(id.action_prev, bitmapDrawableToBitmap2);
                        remoteViews.setImageViewBitmap(id.action_next, bitmapDrawableToBitmap3);
                        remoteViews.setImageViewBitmap(id.action_toggle_play_pause, bitmapDrawableToBitmap4);
                        remoteViews.setImageViewBitmap(id.action_close, bitmapDrawableToBitmap6);
                        remoteViews.setImageViewBitmap(id.action_collapsed_close, bitmapDrawableToBitmap7);
                        remoteViews2.setTextColor(id.position, intColorShiftBrightness);
                        remoteViews2.setImageViewBitmap(id.placeholder_empty_queue, bitmapDrawableToBitmap);
                        remoteViews2.setTextColor(id.title, intColorShiftBrightness2);
                        remoteViews2.setTextColor(id.subtext, intColorShiftBrightness2);
                        remoteViews2.setImageViewBitmap(id.action_prev, bitmapDrawableToBitmap2);
                        remoteViews2.setImageViewBitmap(id.action_next, bitmapDrawableToBitmap3);
                        remoteViews2.setImageViewBitmap(id.action_toggle_play_pause, bitmapDrawableToBitmap4);
                        remoteViews2.setImageViewBitmap(id.action_add_to_favorites, bitmapDrawableToBitmap5);
                        remoteViews2.setImageViewBitmap(id.action_close, bitmapDrawableToBitmap6);
                        remoteViews2.setImageViewBitmap(id.action_collapsed_close, bitmapDrawableToBitmap7);
                        Notification notificationC = new NotificationCompat.Builder(ExpandedNotificationBuilder.this.musicService, "playing_notification").setSmallIcon(drawable.ic_notification).setContentIntent(activity2).setCategory("service").setPriority(2).setVisibility(1).setContent(remoteViews).setCustomBigContentView(remoteViews2).setOngoing(isPlaying).build();
                        ExpandedNotificationBuilder expandedNotificationBuilder2 = ExpandedNotificationBuilder.this;
                        // Checked after the palette and bitmap work, so a stop during that time is
                        // not undone by this post.
                        if (expandedNotificationBuilder2.stopped) {
                            return;
                        }
                        expandedNotificationBuilder2.updateNotification(notificationC, isPlaying);
                    }
                }
            }

            // Creates fresh RemoteViews each time, so nothing from a previous song's views carries
            // over. Runs on the utility handler from the Glide callbacks, or on the main handler
            // when the song skips image loading.
            private void showBitmap(Bitmap bitmap) {
                if (ExpandedNotificationBuilder.this.musicService == null) {
                    return;
                }
                RemoteViews remoteViews = new RemoteViews(ExpandedNotificationBuilder.this.musicService.getPackageName(), layout.layout_compact_notification);
                RemoteViews remoteViews2 = new RemoteViews(ExpandedNotificationBuilder.this.musicService.getPackageName(), layout.layout_big_notification);
                // Text is filled when either title or artist is non-empty; with both empty the
                // panel gets visibility 4 instead of empty text.
                if (!TextUtils.isEmpty(currentSong.title) || !TextUtils.isEmpty(currentSong.artistName)) {
                    remoteViews.setViewVisibility(id.text_panel, 0);
                    remoteViews.setTextViewText(id.title, currentSong.title);
                    remoteViews.setTextViewText(id.subtext, currentSong.artistName);
                    remoteViews2.setViewVisibility(id.text_panel, 0);
                    remoteViews2.setTextViewText(id.title, currentSong.title);
                    remoteViews2.setTextViewText(id.subtext, currentSong.artistName);
                } else {
                    remoteViews.setViewVisibility(id.text_panel, 4);
                    remoteViews2.setViewVisibility(id.text_panel, 4);
                }
                remoteViews.setTextViewText(id.position, String.format("%s %s", ExpandedNotificationBuilder.this.musicService.getString(string.playing), ExpandedNotificationBuilder.this.getPositionText()));
                remoteViews2.setTextViewText(id.position, String.format("%s %s", ExpandedNotificationBuilder.this.musicService.getString(string.playing), ExpandedNotificationBuilder.this.getPositionText()));
                bindControlButtons(remoteViews, remoteViews2);
                if (bitmap != null) {
                    remoteViews.setImageViewBitmap(id.image, bitmap);
                    remoteViews2.setImageViewBitmap(id.image, bitmap);
                } else {
                    Bitmap defaultAlbumArt = ExpandedNotificationBuilder.this.musicService.getDefaultAlbumArt();
                    remoteViews.setImageViewResource(id.image, drawable.default_album_cover);
                    remoteViews2.setImageViewResource(id.image, drawable.default_album_cover);
                    bitmap = defaultAlbumArt;
                }
                // With neither artwork nor a default bitmap, no palette runs, so this update posts
                // no notification.
                if (bitmap != null) {
                    // Colour the notification from the palette of the artwork
                    new Palette.Builder(bitmap).generate(palette -> applyPalette(remoteViews, remoteViews2, playing, currentSong, activity, palette));
                }
            }

            @Override
            public void run() {
                Song song = currentSong;
                if (song == null || ExpandedNotificationBuilder.this.musicService == null || ExpandedNotificationBuilder.this.musicService.getQueueSize() <= 0 || ExpandedNotificationBuilder.this.musicService.isDestroying()) {
                    return;
                }
                // Clearing the old target cancels a load still in flight, so its callbacks do not
                // fire for an older song.
                if (ExpandedNotificationBuilder.this.pendingRequest != null) {
                    Glide.clear(ExpandedNotificationBuilder.this.pendingRequest);
                    ExpandedNotificationBuilder.this.pendingRequest = null;
                }
                // Songs flagged to skip Glide go straight to the default-art path with no request,
                // leaving pendingRequest null.
                if (song.isNotUseGlide()) {
                    showBitmap(null);
                    return;
                }
                final int dimensionPixelSize2 = ExpandedNotificationBuilder.this.musicService.getResources().getDimensionPixelSize(dimen.os_notification_image_size);
                ExpandedNotificationBuilder expandedNotificationBuilder = ExpandedNotificationBuilder.this;
                // The thumbnail is requested at the notification image size into a square target
                // of the controls size, and the target is kept for the next update to clear.
                expandedNotificationBuilder.pendingRequest = SongImageLoader.ThumbnailBuilder.create(Glide.with(expandedNotificationBuilder.musicService), currentSong, dimensionPixelSize2).setUseCache(true).buildLoader().load().into(new SimpleTarget(dimensionPixelSize, dimensionPixelSize) {

                    private void showDefault() {
                        showBitmap(null);
                    }

                    private void showArtwork(Bitmap bitmap) {
                        showBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(Exception exc, Drawable drawable) {
                        super.onLoadFailed(exc, drawable);
                        if (ExpandedNotificationBuilder.this.musicService != null) {
                            ExpandedNotificationBuilder.this.musicService.postToUtilityHandler(new Runnable() {
                                @Override
                                public void run() {
                                    showDefault();
                                }
                            });
                        }
                    }

                    @Override
                    public void onResourceReady(Object obj, GlideAnimation transition) {
                        onBitmap((Bitmap) obj, transition);
                    }

                    // Nothing is posted if the service is already gone when the bitmap arrives;
                    // showBitmap checks the service again when the posted runnable runs.
                    public void onBitmap(final Bitmap bitmap, GlideAnimation transition) {
                        if (ExpandedNotificationBuilder.this.musicService != null) {
                            ExpandedNotificationBuilder.this.musicService.postToUtilityHandler(new Runnable() {
                                @Override
                                public void run() {
                                    showArtwork(bitmap);
                                }
                            });
                        }
                    }
                });
            }
        });
    }
}
