package app.songmenu;

import C0.b_2;
import C0.f_2;

import ads.MusicUtils;

import android.os.Build;

class SetRingtoneCallback implements f_2.j_2 {

    SetRingtoneCallback(SongMenu songMenu) {
        this.songMenu = songMenu;
    }

    @Override
    public void a(f_2 dialog, b_2 action) {
        // Opens the write-settings screen when the dialog action fires; below API 23 nothing
        // happens.
        if (Build.VERSION.SDK_INT >= 23)
            MusicUtils.openWriteSettings(songMenu.activity);
    }

    final SongMenu songMenu;
}
