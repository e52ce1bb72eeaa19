/*
 * Float-player notification drawn with custom compact and big layouts. updateNotification reads
 * the service's current song and play state, builds the tap intent, and posts an ExpandedArtTask
 * to the service handler, which later calls back into bindClickIntents and drawableToBitmap while
 * building the views. pendingLoad holds the running Glide target so each new task can cancel the
 * previous one.
 */
package app.norlalio;

import ads.MusicUtils;

import com.bumptech.glide.request.target.Target;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.search.music.R;
import com.search.music.data.models.Song;
import com.search.music.ui.OpenWithPlayerAct;

public class ExpandedFloatNotification extends NorlaLioNotification {
    @Override
    public synchronized void updateNotification() {
        if (service != null && !service.isDestroyed()) {
            // Clearing cancelled lets the posted task show its notification; stopPlayback sets it
            // again.
            cancelled = false;
            Song song = service.getCurrentSong();
            boolean playing = service.isPlaying2();

            Intent clickIntent = new Intent(this.service, OpenWithPlayerAct.class);
            clickIntent.setFlags(603979776);
            clickIntent.setAction("FLOAT_PLAYER_ACTION_SHOW_ACTIVITY");
            PendingIntent pendingIntent = PendingIntent.getActivity(this.service, 0, clickIntent, MusicUtils.getMutablePendingFlags());

            int cover_size = this.service.getResources().getDimensionPixelSize(R.dimen.float_notification_art_size);

            service.postToServiceHandler(
                new ExpandedArtTask(this, song, cover_size, playing, pendingIntent));
        }
    }

    Target pendingLoad;

    /**
     * Both layouts get play/pause and pause-or-quit buttons; only the big one has the rewind
     * button.
     */
    final void bindClickIntents(RemoteViews remoteViews, RemoteViews remoteViewsBig) {
        PendingIntent pIntent = this.togglePauseIntent();
        remoteViews.setOnClickPendingIntent(R.id.action_play_pause, pIntent);
        remoteViewsBig.setOnClickPendingIntent(R.id.action_play_pause, pIntent);
        PendingIntent pIntent2 = this.quitOrPauseIntent();
        remoteViews.setOnClickPendingIntent(R.id.action_pause_or_quit, pIntent2);
        remoteViewsBig.setOnClickPendingIntent(R.id.action_pause_or_quit, pIntent2);
        remoteViewsBig.setOnClickPendingIntent(R.id.action_rew, pre10sIntent());
    }

    /**
     * Output size is intrinsic size times f, truncated: a 24×24 drawable at 1.5 gives a 36×36
     * bitmap. A drawable without a positive intrinsic size makes createBitmap throw.
     */
    static Bitmap drawableToBitmap(Drawable drawable, float f) {
        Bitmap bitmap = Bitmap.createBitmap((int) ((float) drawable.getIntrinsicWidth() * f), (int) ((float) drawable.getIntrinsicHeight() * f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
