/*
 * Holds a checked flag together with a song list and a folder list. The constructor replaces
 * either null list with a new empty one, so after construction both getters return a list, not
 * null. The getters return the stored lists themselves, so a caller's edits change this selection.
 */
package com.search.music.helper;

import java.util.ArrayList;
import java.util.List;

public class SongSelection {
    List songs;
    List folders;
    public boolean checked;

    public SongSelection( boolean checked, List sli, List fli) {
        this.checked = checked;
        if(sli == null) {
            sli = new ArrayList<>();
        }
        this.songs = sli;

        if(fli == null) {
            fli = new ArrayList<>();
        }
        this.folders = fli;
    }

    public List getSongs() {
        return songs;
    }

    public List getFolders() {
        return folders;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
