/*
 * Dialog button callback that, on API level 23 or higher, opens the write-system-settings screen
 * for the song menu's activity so a ringtone can later be set.
 */
package app.songmenu;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import ads.MusicUtils;

import android.os.Build;

class SetRingtoneCallback implements MaterialDialog.SingleButtonCallback {

    SetRingtoneCallback(SongMenu songMenu) {
        this.songMenu = songMenu;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction action) {
        // Below API 23 the click does nothing.
        if (Build.VERSION.SDK_INT >= 23)
            MusicUtils.openWriteSettings(songMenu.activity);
    }

    final SongMenu songMenu;
}
