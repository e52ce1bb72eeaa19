/*
 * Builds and shows a themed popup menu of per-song actions anchored to a view, plus a static
 * dialog of file details for one song. showMenu dismisses any earlier popup, inflates the menu
 * layout and places it through showPopup. It then paints each row with the current preset theme's
 * primary colour and wires its click handler. Every handler first dismisses the popup held in the
 * popupWindow field, then hands off to player, utility, editor or database code. The anchor view's
 * tag, read as a Long, decides which playlist, rename and delete rows appear and what the playlist
 * row does, while openEditTags opens the tag editor through the FragmentManager given to the
 * constructor.
 */
package com.search.music.helper;

import app.theme.PresetTheme;
import app.theme.ThemeManager;

import ads.MusicUtils;

import app.dialog2.DialogUtils;

import utils.FileUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.search.music.R;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.editor.ActivityEditAudio;
import com.search.music.ui.editor.AudioEditorUtils;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.playlist.addsong.song.ActivitySongToPlaylist;
import com.search.music.ui.tageditor.DialogEditTagSong;
import com.search.music.ui.tageditor.EditImgCoverAct;
import com.utility.UtilsLib;

import app.database.DatabaseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SongPopupMenu {
    private final TagWriteHelper actionHelper;
    /**
     * Holds the most recently shown popup; showMenu dismisses it before building a new one, and
     * every click handler closes the menu through this field.
     */
    private PopupWindow popupWindow;
    private String text = "";
    private final Context context;
    public Fragment fragment = null;
    private FragmentManager fragmentManager;

    /**
     * The context must be an Activity, because showPopup casts it to read the display metrics and
     * that cast throws for any other Context; fragmentManager is only used by openEditTags.
     */
    public SongPopupMenu(Context context, FragmentManager fragmentManager2) {
        this.context = context;
        this.actionHelper = new TagWriteHelper(context);
        this.fragmentManager = fragmentManager2;
    }

    /**
     * Places the popup above or below the anchor. The menu height is estimated as size rows of 41
     * dp each rather than measured, and the horizontal offset is half the anchor's width from the
     * left or right screen edge.
     */
    private void showPopup(View anchorView, View root, int size) {
        // The -2 sizes are WRAP_CONTENT, so the popup takes the size of the inflated layout.
        this.popupWindow = new PopupWindow(root, -2, -2);
        this.popupWindow.setOutsideTouchable(true);
        MusicUtils.setPopupTouchModal(this.popupWindow, false);
        this.popupWindow.setFocusable(true);
        // A fully transparent background drawable leaves only the inflated layout visible around
        // the menu.
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        ImageView arr_down = (ImageView) root.findViewById(R.id.arr_down);
        ImageView arr_up = (ImageView) root.findViewById(R.id.arr_up);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int sizeMenu = UtilsLib.convertDPtoPixel(this.context, size * 41);
        int padd = UtilsLib.convertDPtoPixel(this.context, 10);
        int orientation = 0;
        // 3 and 5 are Gravity.LEFT and Gravity.RIGHT, so the x offset is measured from the left
        // edge in right-to-left layouts and from the right edge otherwise; 48 (Gravity.TOP) is
        // OR-ed in at display time so y counts from the top of the screen.
        if (MusicUtils.isRtl(this.context)) {
            orientation = 0 | 3;
        } else {
            orientation = 0 | 5;
        }
        // When the space above the anchor is less than the anchor height plus the menu height, the
        // menu opens below instead. For example, with a 100 px anchor at top 300 and a 984 px
        // menu, 300 < 1084, so it opens below.
        if (anchorRect.top < anchorView.getHeight() + sizeMenu) {
            arr_up.setVisibility(8);
            arr_down.setVisibility(0);
            // If there is not enough room below either, the down arrow is hidden too, so neither
            // arrow shows.
            if (metrics.heightPixels - anchorRect.bottom < sizeMenu - (anchorView.getHeight() / 2)) {
                arr_down.setVisibility(8);
            }
            // y starts halfway down the anchor plus the padding. Continuing the example with
            // bottom 400 and 20 px padding: 400 + 20 - 50 = 370.
            this.popupWindow.showAtLocation(anchorView, orientation | 48, anchorView.getWidth() / 2, (anchorRect.bottom + padd) - (anchorView.getHeight() / 2));
            return;
        }
        arr_up.setVisibility(0);
        arr_down.setVisibility(8);
        // y sits so that the menu's estimated bottom lies one padding above the anchor's vertical
        // centre. For example, top 1500, 20 px padding and a 984 px menu give 1500 - 20 - 984 + 50
        // = 546.
        this.popupWindow.showAtLocation(anchorView, orientation | 48, anchorView.getWidth() / 2, (anchorRect.top - padd) - sizeMenu + (anchorView.getHeight() / 2));
    }

    /**
     * Static, so it needs no menu instance. It fills a dialog from the song's fields; the size is
     * read from the file at s.data, so a missing file shows as 0 bytes because File.length returns
     * 0. The bitrate is formatted with the user's bitrate setting.
     */
    public static void showSongInfo(Context c, Song s) {
        View row = LayoutInflater.from(c).inflate(R.layout.dialog_song_file_info, (ViewGroup) null);
        TextView txtFileName = (TextView) row.findViewById(R.id.txt_file_name);
        TextView txtFileAlbumName = (TextView) row.findViewById(R.id.txt_file_album_name);
        TextView txtFileArtistName = (TextView) row.findViewById(R.id.txt_file_artist_name);
        TextView txtFilePath = (TextView) row.findViewById(R.id.txt_file_path);
        TextView txtFileSize = (TextView) row.findViewById(R.id.txt_file_size);
        TextView txtFileDate = (TextView) row.findViewById(R.id.txt_file_date);
        TextView txtFileBitrate = (TextView) row.findViewById(R.id.txt_file_bitrate);
        txtFileName.setText(s.title);
        txtFileAlbumName.setText(s.albumName);
        txtFileArtistName.setText(s.artistName);
        txtFilePath.setText(s.data);
        txtFileSize.setText(FileUtils.formatFileSize(new File(s.data).length()));
        txtFileDate.setText(FileUtils.getFileDate(s.data));
        txtFileBitrate.setText(FileUtils.formatBitrate(c, s, FileUtils.getBitrateSetting(c)));
        DialogUtils.createBaseBuilder(c).title(R.string.song_info).customView(row, true).positiveText(R.string.got_it).show();
    }

    /**
     * The anchor view's tag must be a Long: it is cast and unboxed several times below, so another
     * type or a null tag throws. position and songs are used only by the Play row.
     */
    public void showMenu(final View anchorView, final Song song, final int position, final ArrayList songs) {
        PresetTheme pTheme;
        // Closing the previous popup keeps a single menu on screen when the user opens another
        // one.
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
        View root = LayoutInflater.from(this.context).inflate(R.layout.popup_song_menu, (ViewGroup) null);
        // The popup is shown before its rows are configured; later changes still appear because
        // they are made on the same root view. 12 is the row count used for the height estimate.
        showPopup(anchorView, root, 12);
        // Falls back to the default preset when the active theme is not a PresetTheme, so every
        // row can use primaryColorRes.
        Object iThemes = ThemeManager.getInstance().getCurrentThemeObject();
        if (iThemes instanceof PresetTheme) {
            pTheme = (PresetTheme) iThemes;
        } else {
            pTheme = ThemeManager.defaultPreset();
        }
        root.findViewById(R.id.main_content).setBackgroundResource(pTheme.primaryColorRes);
        ((TextView) root.findViewById(R.id.tv_popup_header)).setText(this.context.getString(R.string.more_options) + " " + this.context.getString(R.string.sort_name) + " ...");
        LinearLayout btnPlay = (LinearLayout) root.findViewById(R.id.btn_play);
        btnPlay.setBackgroundResource(pTheme.primaryColorRes);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SongPopupMenu.this.popupWindow.dismiss();
                // Replaces playback with the whole list, starting at the tapped position.
                MusicPlayer.playListNow(SongPopupMenu.this.context, songs, position, true);
            }
        });
        LinearLayout btnNextPlay = (LinearLayout) root.findViewById(R.id.btn_next_play);
        btnNextPlay.setBackgroundResource(pTheme.primaryColorRes);
        btnNextPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SongPopupMenu.this.popupWindow.dismiss();
                // Play-next is refused when the chosen song has the same cursorId as the current
                // song, whether or not it is playing; a toast is shown instead.
                if (MusicPlayer.getCurrentSong().cursorId != song.cursorId) {
                    ArrayList<Song> list = new ArrayList<>();
                    list.add(song);
                    MusicPlayer.addToNext(list);
                    return;
                }
                MusicUtils.showToastByResId(SongPopupMenu.this.context, R.string.cannot_play_next, "cant_playnext");
            }
        });
        LinearLayout btnPlayQueue = (LinearLayout) root.findViewById(R.id.btn_play_queue);
        btnPlayQueue.setBackgroundResource(pTheme.primaryColorRes);
        btnPlayQueue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SongPopupMenu.this.popupWindow.dismiss();
                // Same guard as play-next: the current song cannot be queued again behind itself.
                if (MusicPlayer.getCurrentSong().cursorId != song.cursorId) {
                    ArrayList<Song> list = new ArrayList<>();
                    list.add(song);
                    MusicPlayer.addToQueue(list);
                    return;
                }
                MusicUtils.showToastByResId(SongPopupMenu.this.context, R.string.cannot_add_to_queue, "cant_enq");
            }
        });
        LinearLayout btnEditAudio = (LinearLayout) root.findViewById(R.id.btn_edit_audio);
        btnEditAudio.setBackgroundResource(pTheme.primaryColorRes);
        btnEditAudio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SongPopupMenu.this.popupWindow.dismiss();
                // Only files accepted by AudioEditorUtils open the editor. The EDIT intent carries
                // the file path as its URI and names the editor class explicitly, so only this
                // app's activity handles it.
                if (AudioEditorUtils.isEditableAudio(song.data)) {
                    Intent editIntent = new Intent("android.intent.action.EDIT", Uri.parse(song.data));
                    editIntent.setClassName(SongPopupMenu.this.context.getPackageName(), ActivityEditAudio.class.getName());
                    if (SongPopupMenu.this.context instanceof MainAct) {
                        ((MainAct) SongPopupMenu.this.context).startActivityForResult(editIntent, 1234);
                    } else {
                        SongPopupMenu.this.context.startActivity(editIntent);
                    }
                } else {
                    MusicUtils.showToastByResId(SongPopupMenu.this.context, R.string.edit_audio_not_supported, "not_supedit");
                }
            }
        });
        LinearLayout btnSetRingtone = (LinearLayout) root.findViewById(R.id.btn_set_ringtone);
        btnSetRingtone.setBackgroundResource(pTheme.primaryColorRes);
        btnSetRingtone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SongPopupMenu.this.popupWindow.dismiss();
                // Setting a ringtone needs permission to write system settings. Without it the
                // user is sent to the settings screen and must tap the row again afterwards,
                // because this path returns without setting the ringtone.
                if (!MusicUtils.canWriteSystemSettings(SongPopupMenu.this.context)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SongPopupMenu.this.context);
                    builder.setMessage(R.string.allow_modify_system_settings).setPositiveButton(R.string.got_it, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MusicUtils.openWriteSettings(SongPopupMenu.this.context);
                        }
                    }).setNegativeButton(R.string.cancel_button, (DialogInterface.OnClickListener) null);
                    Dialog dialog = builder.create();
                    // The permission dialog closes only through its buttons, not by a touch
                    // outside it.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    return;
                }
                MusicUtils.setRingtone(SongPopupMenu.this.context, song);
            }
        });
        LinearLayout btnShare = (LinearLayout) root.findViewById(R.id.btn_share);
        btnShare.setBackgroundResource(pTheme.primaryColorRes);
        btnShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SongPopupMenu.this.popupWindow.dismiss();
                MusicUtils.shareSong(SongPopupMenu.this.context, song);
            }
        });
        ((LinearLayout) root.findViewById(R.id.btn_more_row)).setBackgroundResource(pTheme.primaryColorRes);
        LinearLayout btnPlaylist = (LinearLayout) root.findViewById(R.id.btn_playlist);
        btnPlaylist.setBackgroundResource(pTheme.primaryColorRes);
        // A positive tag is taken as the id of the playlist being viewed. The extra remove row
        // appears but only closes the menu, and the playlist row is relabelled so that tapping it
        // removes the song from that playlist id in the background.
        if (((Long) anchorView.getTag()).longValue() > 0) {
            LinearLayout btnRemove = (LinearLayout) root.findViewById(R.id.btn_remove);
            btnRemove.setBackgroundResource(pTheme.primaryColorRes);
            btnRemove.setVisibility(0);
            root.findViewById(R.id.remove_divider).setVisibility(0);
            btnRemove.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SongPopupMenu.this.popupWindow.dismiss();
                }
            });
            TextView pllaylistRemove = (TextView) root.findViewById(R.id.tv_playlist_remove);
            ImageButton IdIconRemove = (ImageButton) root.findViewById(R.id.ib_icon_remove);
            ((TextView) root.findViewById(R.id.tv_remove_hint)).setVisibility(0);
            pllaylistRemove.setText(R.string.remove_from_this_playlist);
            IdIconRemove.setImageResource(R.drawable.ic_remove_from_playlist);
            btnPlaylist.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SongPopupMenu.this.popupWindow.dismiss();
                    MusicUtils.removeSongFromPlaylistAsync(song, (Long) anchorView.getTag());
                }
            });
        } else if (((Long) anchorView.getTag()).longValue() == -789) {
            TextView pllaylistRemove2 = (TextView) root.findViewById(R.id.tv_playlist_remove);
            ((TextView) root.findViewById(R.id.tv_remove_hint)).setVisibility(0);
            ImageButton IdIconRemove2 = (ImageButton) root.findViewById(R.id.ib_icon_remove);
            pllaylistRemove2.setText(R.string.remove_from_this_playlist);
            IdIconRemove2.setImageResource(R.drawable.ic_remove_from_playlist);
            btnPlaylist.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SongPopupMenu.this.popupWindow.dismiss();
                    MusicUtils.removeSongFromPlaylistAsync(song, (Long) anchorView.getTag());
                }
            });
        } else {
            // For any other tag the playlist row opens the add-to-playlist screen, but only if the
            // song's id is still found in the database; otherwise the tap does nothing after
            // closing the menu.
            btnPlaylist.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SongPopupMenu.this.popupWindow.dismiss();
                    Intent intent = new Intent(SongPopupMenu.this.context, ActivitySongToPlaylist.class);
                    intent.putExtra("SONG_ID", song.getId());
                    if (DatabaseManager.getInstance().getGreenDAOHelper().getSong(song.getId()) != null) {
                        SongPopupMenu.this.context.startActivity(intent);
                    }
                }
            });
        }
        LinearLayout btnInfo = (LinearLayout) root.findViewById(R.id.btn_info);
        btnInfo.setBackgroundResource(pTheme.primaryColorRes);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SongPopupMenu.this.popupWindow.dismiss();
                MusicUtils.showSongInfoDialog(SongPopupMenu.this.context, song);
            }
        });
        LinearLayout btnFav = (LinearLayout) root.findViewById(R.id.btn_fav);
        btnFav.setBackgroundResource(pTheme.primaryColorRes);
        btnFav.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SongPopupMenu.this.popupWindow.dismiss();
                ArrayList<Song> songList = new ArrayList<>();
                songList.add(song);
                MusicUtils.addSongsToFavoritesRx(SongPopupMenu.this.context, songList);
            }
        });
        LinearLayout btnEdit = (LinearLayout) root.findViewById(R.id.btn_edit);
        btnEdit.setBackgroundResource(pTheme.primaryColorRes);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SongPopupMenu.this.popupWindow.dismiss();
                // The cover editor opens only for a non-null song whose id is not -1 and which
                // still exists in the database.
                if (song != null && song.getId().longValue() != -1) {
                    Intent intent = new Intent(SongPopupMenu.this.context, EditImgCoverAct.class);
                    intent.putExtra("LONG_SONG_ID_KEY", song.getId());
                    if (DatabaseManager.getInstance().getGreenDAOHelper().getSong(song.getId()) != null) {
                        SongPopupMenu.this.context.startActivity(intent);
                    }
                }
            }
        });
        LinearLayout btnSongRename = (LinearLayout) root.findViewById(R.id.btn_song_rename);
        btnSongRename.setBackgroundResource(pTheme.primaryColorRes);
        btnSongRename.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SongPopupMenu.this.popupWindow.dismiss();
                // Renaming is blocked only while this exact song is playing, unlike play-next and
                // queue, which compare against the current song regardless of playback state.
                if (MusicPlayer.isPlayingNow() && MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
                    MusicUtils.showToastByResId(SongPopupMenu.this.context, R.string.cannot_rename_playing, "song2_rename");
                } else {
                    MusicPlayer.showRenameSongDialog(SongPopupMenu.this.context, song);
                }
            }
        });
        // Rename is hidden, together with its divider, whenever the tag is a positive playlist id.
        if (((Long) anchorView.getTag()).longValue() > 0) {
            btnSongRename.setVisibility(8);
            root.findViewById(R.id.rename_divider).setVisibility(8);
        }
        LinearLayout btnDel = (LinearLayout) root.findViewById(R.id.btn_del);
        View btnDel_sep = root.findViewById(R.id.btn_del_sep);
        btnDel.setBackgroundResource(pTheme.primaryColorRes);
        // Delete is hidden for every negative tag, including -789, and shown for zero and positive
        // tags; its handler passes a one-song list to the song-list dialog.
        if (((Long) anchorView.getTag()).longValue() < 0) {
            btnDel.setVisibility(8);
            btnDel_sep.setVisibility(8);
        } else {
            btnDel.setVisibility(0);
            btnDel_sep.setVisibility(0);
            btnDel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SongPopupMenu.this.popupWindow.dismiss();
                    ArrayList<Song> selected = new ArrayList<>();
                    if (song != null) {
                        selected.add(song);
                        MusicUtils.showSongListDialog(SongPopupMenu.this.context, selected);
                    }
                }
            });
        }
        LinearLayout btnTag = (LinearLayout) root.findViewById(R.id.btn_tag);
        View btnTag_sep = root.findViewById(R.id.btn_tag_sep);
        btnTag.setVisibility(0);
        btnTag_sep.setVisibility(0);
        btnTag.setBackgroundResource(pTheme.primaryColorRes);
        btnTag.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SongPopupMenu.this.popupWindow.dismiss();
                // Any exception from opening the tag editor is swallowed, so the tap just closes
                // the menu.
                try {
                    SongPopupMenu.this.openEditTags(song);
                } catch (Exception e) {
                }
            }
        });
        LinearLayout btnTrackInfo = (LinearLayout) root.findViewById(R.id.btn_track_info);
        btnTrackInfo.setBackgroundResource(pTheme.primaryColorRes);
        btnTrackInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SongPopupMenu.this.popupWindow.dismiss();
                SongPopupMenu.showSongInfo(SongPopupMenu.this.context, song);
            }
        });
        TextView songTitle = (TextView) root.findViewById(R.id.tv_popup_song_title);
        // The title row stays as inflated when no song is given.
        if (song != null) {
            songTitle.setText(song.getTitle());
        }
    }

    /**
     * Songs with no file path are ignored. The dialog is shown through the FragmentManager passed
     * to the constructor, under the tag EditSongTag.
     */
    public void openEditTags(Song sel) {
        if (sel == null || sel.data == null || sel.data.isEmpty()) {
            return;
        }
        DialogEditTagSong.newInstance(sel).show(this.fragmentManager, "EditSongTag");
    }
}
