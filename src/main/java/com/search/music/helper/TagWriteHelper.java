/*
 * Sets a song as the ringtone through MusicUtils once the app may write system settings. Without
 * that permission, writeTag keeps the song in pendingSong and opens the settings screen.
 * onActivityResult with request code 10 then retries that song, or shows a denial toast if
 * permission is still absent.
 */
package com.search.music.helper;

import ads.MusicUtils;

import android.content.Context;
import android.content.Intent;

import com.search.music.R;
import com.search.music.data.models.Song;

public class TagWriteHelper {

    private final Context context;
    private Song pendingSong;
    public TagWriteHelper(Context context) {
        this.context = context;
    }
    /**
     * Other request codes are ignored, and pendingSong stays set after the retry.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10) {
            if (MusicUtils.canWriteSystemSettings(context)) {
                if (pendingSong != null) {
                    writeTag(pendingSong);
                }
            } else {
                MusicUtils.showToastByResId(context, R.string.write_permission_denied, "wri_perdeny");
            }
        }
    }

    public void writeTag(Song song) {
        if (!MusicUtils.canWriteSystemSettings(context)) {
            // Remember the song until the write-settings permission comes back
            pendingSong = song;
            MusicUtils.openWriteSettings(context);
            return;
        }
        MusicUtils.setRingtone(context, song);
    }

}
