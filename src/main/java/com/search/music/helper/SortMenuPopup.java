/*
 * Builds and shows a sort menu popup for one screen, chosen by a tag string such as "SONG",
 * "ALBUM_DETAILS" or "PLAYLIST". showPopup inflates a fresh layout, places it next to the anchor
 * view, binds every row and radio to fields, and shows only the groups that fit the tag. It then
 * reads the stored choices from PreferenceHelper into boolean flags, copies them onto the radios,
 * and wires the click handlers. Each handler saves the new choice under the preference key for
 * that tag, tells the lists to re-sort through an EventBus EventMessage or through
 * SortEventSender, and closes the popup. The hide-short-songs helpers use views that only
 * showPopup assigns, so they must run after it.
 */
package com.search.music.helper;

import ads.MusicUtils;

import events.EventType;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.sorts.AlbumSort;
import com.search.music.data.models.sorts.ArtistSort;
import com.search.music.data.models.sorts.GenreSort;
import com.search.music.data.models.sorts.PlaylistSort;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.ui.base.RootFrg;
import com.search.music.ui.exclude.IgnoreListAct;
import com.search.music.ui.playlist.details.DragGuideDialog;
import com.search.music.ui.settings.ChooseTimeToHideSongDialog;

import events.EventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance can be reused across many showPopup calls. The view fields are replaced on each
 * call, but the boolean flags below carry over from call to call.
 */
public class SortMenuPopup {
    /**
     * Must be an Activity for showPopupAtAnchor to read display metrics, and an AppCompatActivity
     * for showHideShortSongDialog to build its dialog.
     */
    private Context context;
    /**
     * Stays null until the first showPopup. After that it holds the window created by the latest
     * call, which every click handler and openIgnoreList dismiss.
     */
    private PopupWindow popup;

    private ImageView dragGuideIcon;
    private LinearLayout manualSortRow;
    private LinearLayout songSortGroup;
    private LinearLayout orderInAlbumGroup;
    private LinearLayout durationSortGroup;
    private LinearLayout artistDetailsSortGroup;
    private LinearLayout hideShortSongRow;
    private View hideShortSongDivider;
    private LinearLayout ignoreListRow;
    private View ignoreListDivider;
    /**
     * Package-private and reassigned by every showPopup. The time-dialog listener and
     * onHideSwitchTouch read it, so they act on the switch of the popup opened most recently.
     */
    SwitchCompat hideShortSongSwitch;
    TextView hideShortSongDurationText;

    private RadioButton manualSortRadio;
    private RadioButton orderInAlbumRadio;
    private RadioButton nameSortRadio;
    private RadioButton albumSortRadio;
    private RadioButton artistSortRadio;
    private RadioButton durationSortRadio;
    private RadioButton albumNameRadio;
    private RadioButton albumTrackCountRadio;
    private RadioButton genreNameRadio;
    private RadioButton genreTrackCountRadio;
    private RadioButton artistNameRadio;
    private RadioButton artistAlbumCountRadio;
    private RadioButton artistTrackCountRadio;
    private RadioButton playlistNameRadio;
    private RadioButton playlistDateAddedRadio;
    private RadioButton playlistDateModifiedRadio;
    private RadioButton dateModifiedRadio;
    private RadioButton dateModifiedRealRadio;

    /**
     * Holds the direction loaded for the current tag by loadTabSortAscending. The checkbox handler
     * flips it and writes it back through setTabSortAscending.
     */
    private boolean sortAscending = false;
    /**
     * One flag per radio, true only when the stored sort equals that radio's option.
     * loadSortOptions sets only the flags used by the chosen tag's branch, so the others keep the
     * values left by an earlier call on this instance, which start as false.
     */
    private boolean manualSortChecked = false;
    private boolean orderInAlbumChecked = false;
    private boolean nameSortChecked = false;
    private boolean artistSortChecked = false;
    private boolean albumSortChecked = false;
    private boolean durationSortChecked = false;
    private boolean dateModifiedChecked = false;
    private boolean dateModifiedRealChecked = false;
    private boolean albumNameChecked = false;
    private boolean albumTrackCountChecked = false;
    private boolean genreNameChecked = false;
    private boolean genreTrackCountChecked = false;
    private boolean artistNameChecked = false;
    private boolean artistAlbumCountChecked = false;
    private boolean artistTrackCountChecked = false;
    private boolean playlistNameChecked = false;
    private boolean playlistDateAddedChecked = false;
    private boolean playlistDateModifiedChecked = false;
    /**
     * The playlist manual flag shares manualSortRadio with the song manual flag. updateRadioChecks
     * picks between them by tag.
     */
    private boolean playlistManualChecked = false;
    private RootFrg fragment = null;
    /**
     * Built once per popup instance from the same context. The album, artist, genre and playlist
     * handlers, the default song branch and the ascending toggle all use it to trigger a re-sort.
     */
    private SortEventSender sortEventSender;

    private LinearLayout playlistSortGroup;
    private LinearLayout albumSortGroup;
    private LinearLayout genreSortGroup;
    private LinearLayout artistSortGroup;

    /**
     * Only stores the context and creates the event sender. No views exist until showPopup
     * inflates them.
     */
    public SortMenuPopup(Context context) {
        this.context = context;
        sortEventSender = new SortEventSender(context);
    }

    /**
     * Reads each stored sort value and compares it with every option, so at most one song flag per
     * branch can come out true. The album, artist, playlist and genre flags are read on every
     * call, whatever the tag.
     */
    private void loadSortOptions(String tag) {
        // Only the AUDIO_BOOK branch sets manualSortChecked, so only that tag can preselect the
        // manual song sort from storage.
        if (tag.equals("AUDIO_BOOK")) {
            manualSortChecked = PreferenceHelper.getAudioBookSort(context).equals(SongSort.MANUAL);
            nameSortChecked = PreferenceHelper.getAudioBookSort(context).equals(SongSort.NAME);
            albumSortChecked = PreferenceHelper.getAudioBookSort(context).equals(SongSort.ALBUM);
            artistSortChecked = PreferenceHelper.getAudioBookSort(context).equals(SongSort.ARTIST);
            durationSortChecked = PreferenceHelper.getAudioBookSort(context).equals(SongSort.DURATION);
            dateModifiedChecked = PreferenceHelper.getAudioBookSort(context).equals(SongSort.DATE_MODIFIED);
            dateModifiedRealChecked = PreferenceHelper.getAudioBookSort(context).equals(SongSort.DATE_MODIFIED_REAL);
        } else if (tag.equals("ADD_SONG_TO_PLAYLIST")) {
            nameSortChecked = PreferenceHelper.getAddSongToPlaylistSort(context).equals(SongSort.NAME);
            albumSortChecked = PreferenceHelper.getAddSongToPlaylistSort(context).equals(SongSort.ALBUM);
            artistSortChecked = PreferenceHelper.getAddSongToPlaylistSort(context).equals(SongSort.ARTIST);
            durationSortChecked = PreferenceHelper.getAddSongToPlaylistSort(context).equals(SongSort.DURATION);
            dateModifiedChecked = PreferenceHelper.getAddSongToPlaylistSort(context).equals(SongSort.DATE_MODIFIED);
            dateModifiedRealChecked = PreferenceHelper.getAddSongToPlaylistSort(context).equals(SongSort.DATE_MODIFIED_REAL);
        } else if (tag.equals("ADD_SONG_TO_BOOK")) {
            nameSortChecked = PreferenceHelper.getAddSongToBookSort(context).equals(SongSort.NAME);
            albumSortChecked = PreferenceHelper.getAddSongToBookSort(context).equals(SongSort.ALBUM);
            artistSortChecked = PreferenceHelper.getAddSongToBookSort(context).equals(SongSort.ARTIST);
            durationSortChecked = PreferenceHelper.getAddSongToBookSort(context).equals(SongSort.DURATION);
            dateModifiedChecked = PreferenceHelper.getAddSongToBookSort(context).equals(SongSort.DATE_MODIFIED);
            dateModifiedRealChecked = PreferenceHelper.getAddSongToBookSort(context).equals(SongSort.DATE_MODIFIED_REAL);
        } else if (tag.equals("ALBUM_DETAILS")) {
            // The ALBUM_DETAILS and FOLDER_DETAILS branches also set orderInAlbumChecked. No other
            // branch writes it.
            orderInAlbumChecked = PreferenceHelper.getSongAlbumDetailsSort(context).equals(SongSort.ORDER_IN_ALBUM);
            nameSortChecked = PreferenceHelper.getSongAlbumDetailsSort(context).equals(SongSort.NAME);
            artistSortChecked = PreferenceHelper.getSongAlbumDetailsSort(context).equals(SongSort.ARTIST);
            durationSortChecked = PreferenceHelper.getSongAlbumDetailsSort(context).equals(SongSort.DURATION);
            dateModifiedChecked = PreferenceHelper.getSongAlbumDetailsSort(context).equals(SongSort.DATE_MODIFIED);
            dateModifiedRealChecked = PreferenceHelper.getSongAlbumDetailsSort(context).equals(SongSort.DATE_MODIFIED_REAL);
        } else if (tag.equals("ARTIST_DETAILS")) {
            nameSortChecked = PreferenceHelper.getSongArtistDetailsSort(context).equals(SongSort.NAME);
            albumSortChecked = PreferenceHelper.getSongArtistDetailsSort(context).equals(SongSort.ALBUM);
            artistSortChecked = PreferenceHelper.getSongArtistDetailsSort(context).equals(SongSort.ARTIST);
            durationSortChecked = PreferenceHelper.getSongArtistDetailsSort(context).equals(SongSort.DURATION);
            dateModifiedChecked = PreferenceHelper.getSongArtistDetailsSort(context).equals(SongSort.DATE_MODIFIED);
            dateModifiedRealChecked = PreferenceHelper.getSongArtistDetailsSort(context).equals(SongSort.DATE_MODIFIED_REAL);
        } else if (tag.equals("FOLDER_DETAILS")) {
            orderInAlbumChecked = PreferenceHelper.getSongFolderDetailsSort(context).equals(SongSort.ORDER_IN_ALBUM);
            nameSortChecked = PreferenceHelper.getSongFolderDetailsSort(context).equals(SongSort.NAME);
            albumSortChecked = PreferenceHelper.getSongFolderDetailsSort(context).equals(SongSort.ALBUM);
            artistSortChecked = PreferenceHelper.getSongFolderDetailsSort(context).equals(SongSort.ARTIST);
            durationSortChecked = PreferenceHelper.getSongFolderDetailsSort(context).equals(SongSort.DURATION);
            dateModifiedChecked = PreferenceHelper.getSongFolderDetailsSort(context).equals(SongSort.DATE_MODIFIED);
            dateModifiedRealChecked = PreferenceHelper.getSongFolderDetailsSort(context).equals(SongSort.DATE_MODIFIED_REAL);
        } else if (tag.equals("GENRE_DETAILS")) {
            nameSortChecked = PreferenceHelper.getSongGenreDetailsSort(context).equals(SongSort.NAME);
            albumSortChecked = PreferenceHelper.getSongGenreDetailsSort(context).equals(SongSort.ALBUM);
            artistSortChecked = PreferenceHelper.getSongGenreDetailsSort(context).equals(SongSort.ARTIST);
            durationSortChecked = PreferenceHelper.getSongGenreDetailsSort(context).equals(SongSort.DURATION);
            dateModifiedChecked = PreferenceHelper.getSongGenreDetailsSort(context).equals(SongSort.DATE_MODIFIED);
            dateModifiedRealChecked = PreferenceHelper.getSongGenreDetailsSort(context).equals(SongSort.DATE_MODIFIED_REAL);
        } else {
            // The fallback branch covers "SONG" and every tag not matched above, including
            // "ALBUM", "ARTIST", "PLAYLIST" and "GENRE". Those screens hide the song group, so the
            // flags set here do not show there.
            nameSortChecked = PreferenceHelper.getSongSort(context).equals(SongSort.NAME);
            albumSortChecked = PreferenceHelper.getSongSort(context).equals(SongSort.ALBUM);
            artistSortChecked = PreferenceHelper.getSongSort(context).equals(SongSort.ARTIST);
            durationSortChecked = PreferenceHelper.getSongSort(context).equals(SongSort.DURATION);
            dateModifiedChecked = PreferenceHelper.getSongSort(context).equals(SongSort.DATE_MODIFIED);
            dateModifiedRealChecked = PreferenceHelper.getSongSort(context).equals(SongSort.DATE_MODIFIED_REAL);
        }

        // Load Album sort mode
        albumNameChecked = PreferenceHelper.getAlbumSort(context).equals(AlbumSort.NAME);
        albumTrackCountChecked = PreferenceHelper.getAlbumSort(context).equals(AlbumSort.NO_OF_TRACKS);

        // Load Artist sort mode
        artistNameChecked = PreferenceHelper.getArtistSort(context).equals(ArtistSort.NAME);
        artistAlbumCountChecked = PreferenceHelper.getArtistSort(context).equals(ArtistSort.NO_OF_ALBUMS);
        artistTrackCountChecked = PreferenceHelper.getArtistSort(context).equals(ArtistSort.NO_OF_TRACKS);

        // Load Playlist sort mode
        playlistNameChecked = PreferenceHelper.getPlaylistSort(context).equals(PlaylistSort.NAME);
        playlistDateAddedChecked = PreferenceHelper.getPlaylistSort(context).equals(PlaylistSort.DATE_ADDED);
        playlistDateModifiedChecked = PreferenceHelper.getPlaylistSort(context).equals(PlaylistSort.DATE_MODIFIED);
        // Kept separate from manualSortChecked and applied to the shared manual radio only when
        // the tag is "PLAYLIST".
        playlistManualChecked = PreferenceHelper.getPlaylistSort(context).equals(PlaylistSort.MANUAL);

        // Load Genre sort mode
        genreNameChecked = PreferenceHelper.getGenreSort(context).equals(GenreSort.NAME);
        genreTrackCountChecked = PreferenceHelper.getGenreSort(context).equals(GenreSort.NO_OF_TRACKS);
    }

    /**
     * Creates the PopupWindow and shows it either below or above the anchor, turning on the
     * matching arrow. It must run before any handler calls popup.dismiss, because this is where
     * the popup field gets its value.
     */
    private void showPopupAtAnchor(View anchor, View contentView) {
        // The popup sizes itself to the inflated content. No fixed dimensions are passed.
        popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with outside-touchable lets a tap outside the popup close
        // it. The transparent color keeps the layout's own shape visible.
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Both arrow views are expected in popup_sort_menu. The branch below shows exactly one of
        // them.
        ImageView arrowTopImg = contentView.findViewById(R.id.arrow_up);
        ImageView arrowBottomImg = contentView.findViewById(R.id.arrow_down);

        // Converts the anchor's position on screen into a Rect, so the code can compare its top
        // against the space the popup needs and use its bottom as a y offset.
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        Rect rect = new Rect(loc[0], loc[1], loc[0] + anchor.getWidth(), loc[1] + anchor.getHeight());

        // The cast needs an Activity context. Only heightPixels from these metrics is used, for
        // the above-anchor placement.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The (int) cast applies to the dimension before the multiply, so a dimension of 50.6 px
        // becomes 50 and then 200 px of required space.
        int popheight = (int) context.getResources().getDimension(R.dimen.popup_three_dots_height) * 4;
        // The notch offset makes the popup overlap the anchor by this many pixels, so the arrow
        // reaches the anchor.
        int popOffset = (int) context.getResources().getDimension(R.dimen.popup_three_dots_notch);

        // The x position ignores loc[0]. The popup sits anchor.getWidth()/2 pixels in from the
        // window's right edge, or from the left edge when MusicUtils.isRtl reports true. For
        // example, a 96 px anchor gives a 48 px inset.
        int xPos = MusicUtils.isRtl(context) ? Gravity.LEFT : Gravity.RIGHT;

        // Opens below when there is too little room above. With popheight 200 and an anchor 48 px
        // tall whose top is at 100, 100 < 248 chooses below. An anchor with top 1500 opens above.
        if (rect.top < anchor.getHeight() + popheight) {
            arrowBottomImg.setVisibility(View.GONE);
            arrowTopImg.setVisibility(View.VISIBLE);
            // With Gravity.TOP, y is measured down from the top. rect.bottom minus the offset
            // places the popup's top edge just inside the anchor's bottom.
            popup.showAtLocation(anchor, xPos | Gravity.TOP, anchor.getWidth() / 2, rect.bottom - popOffset);
        } else {
            arrowBottomImg.setVisibility(View.VISIBLE);
            arrowTopImg.setVisibility(View.GONE);
            // With Gravity.BOTTOM, y is measured up from the bottom of the display. For example,
            // height 2000, top 1500 and offset 10 give 490, so the popup's bottom edge sits 10 px
            // below the anchor's top.
            popup.showAtLocation(anchor, xPos | Gravity.BOTTOM, anchor.getWidth() / 2, metrics.heightPixels - rect.top - popOffset);
        }
    }

    /**
     * Saves the direction under the key for the given tag. The checks are independent ifs, each
     * testing a distinct literal, so at most one write happens. An unknown tag saves nothing.
     */
    private void setTabSortAscending(String fragmentTag, boolean sortAsc) {
        if (fragmentTag.equals("AUDIO_BOOK")) PreferenceHelper.setAudioBookSortAscending(context, sortAsc);
        if (fragmentTag.equals("SONG")) PreferenceHelper.setSongSortAscending(context, sortAsc);
        if (fragmentTag.equals("ALBUM_DETAILS")) PreferenceHelper.setAlbumDetailsSortAscending(context, sortAsc);
        if (fragmentTag.equals("ARTIST_DETAILS")) PreferenceHelper.setArtistDetailsSortAscending(context, sortAsc);
        if (fragmentTag.equals("GENRE_DETAILS")) PreferenceHelper.setGenreDetailsSortAscending(context, sortAsc);
        if (fragmentTag.equals("FOLDER_DETAILS")) PreferenceHelper.setFolderDetailsSortAscending(context, sortAsc);
        if (fragmentTag.equals("ADD_SONG_TO_PLAYLIST")) PreferenceHelper.setAddSongToPlaylistSortAscending(context, sortAsc);
        if (fragmentTag.equals("ADD_SONG_TO_BOOK")) PreferenceHelper.setAddSongToBookSortAscending(context, sortAsc);

        // A debug log of the tag whose direction is being saved. It has no effect on behaviour.
        Log.d("devlog", "fragmentTAg :: " + fragmentTag);
        if (fragmentTag.equals("ALBUM")) PreferenceHelper.setAlbumSortAscending(context, sortAsc);
        if (fragmentTag.equals("ARTIST")) PreferenceHelper.setArtistSortAscending(context, sortAsc);
        if (fragmentTag.equals("PLAYLIST")) PreferenceHelper.setPlaylistSortAscending(context, sortAsc);
        if (fragmentTag.equals("GENRE")) PreferenceHelper.setGenreSortAscending(context, sortAsc);
    }


    /**
     * Copies the flags from loadSortOptions onto the radios, so it must run after that method for
     * the same tag. setChecked does not fire the click listeners, so nothing is saved here.
     */
    private void updateRadioChecks(String fragmentTag) {

        // One manual radio serves both songs and playlists, so its source flag depends on the tag.
        if (fragmentTag.equals("PLAYLIST")) {
            manualSortRadio.setChecked(playlistManualChecked);
        } else {
            manualSortRadio.setChecked(manualSortChecked);
        }

        orderInAlbumRadio.setChecked(orderInAlbumChecked);
        nameSortRadio.setChecked(nameSortChecked);
        albumSortRadio.setChecked(albumSortChecked);
        artistSortRadio.setChecked(artistSortChecked);
        durationSortRadio.setChecked(durationSortChecked);
        dateModifiedRadio.setChecked(dateModifiedChecked);
        dateModifiedRealRadio.setChecked(dateModifiedRealChecked);
        albumNameRadio.setChecked(albumNameChecked);
        albumTrackCountRadio.setChecked(albumTrackCountChecked);
        artistNameRadio.setChecked(artistNameChecked);
        artistAlbumCountRadio.setChecked(artistAlbumCountChecked);
        artistTrackCountRadio.setChecked(artistTrackCountChecked);
        playlistNameRadio.setChecked(playlistNameChecked);
        playlistDateAddedRadio.setChecked(playlistDateAddedChecked);
        playlistDateModifiedRadio.setChecked(playlistDateModifiedChecked);
        genreNameRadio.setChecked(genreNameChecked);
        genreTrackCountRadio.setChecked(genreTrackCountChecked);
    }

    /**
     * The text's visibility follows the stored enabled flag, not the argument. Callers that enable
     * hiding must save the flag first, as onTimeChanged does.
     */
    private void updateHideDurationText(long hideTimeMs) {
        if (PreferenceHelper.isHideSongEnabled(context)) {
            hideShortSongDurationText.setVisibility(View.VISIBLE);
        } else {
            hideShortSongDurationText.setVisibility(View.GONE);
        }
        String base = context.getResources().getString(R.string.hide_song_shorther_than) ;
        String suffix = context.getResources().getString(R.string.hide_song_sub_title_seconds);
        // Whole seconds by integer division, so 45500 ms shows as 45. Values under 1000 ms show 0.
        String text = base + " " + (hideTimeMs / 1000) + " " + suffix;
        hideShortSongDurationText.setText(text);
    }

    /**
     * The blocks are separate ifs, not else-if. "SONG" passes both the first block and the later
     * SONG-only block. Rows no block touches keep their visibility from the layout, because the
     * view tree is newly inflated on each call.
     */
    private void updateGroupVisibility(String tag) {
        // Show the correct group based on tag
        if (tag.equals("SONG") || tag.equals("AUDIO_BOOK")) {
            songSortGroup.setVisibility(View.VISIBLE);
            orderInAlbumGroup.setVisibility(View.GONE);
            durationSortGroup.setVisibility(View.GONE);
            playlistSortGroup.setVisibility(View.GONE);
            artistSortGroup.setVisibility(View.GONE);
            albumSortGroup.setVisibility(View.GONE);
            genreSortGroup.setVisibility(View.GONE);
        }

        // Folder details show the order-in-album option alongside the song sorts, the same as
        // album details.
        if (tag.equals("FOLDER_DETAILS")) {
            songSortGroup.setVisibility(View.VISIBLE);
            orderInAlbumGroup.setVisibility(View.VISIBLE);
            durationSortGroup.setVisibility(View.GONE);
            playlistSortGroup.setVisibility(View.GONE);
            artistSortGroup.setVisibility(View.GONE);
            albumSortGroup.setVisibility(View.GONE);
            genreSortGroup.setVisibility(View.GONE);
        }

        if (tag.equals("ARTIST_DETAILS")) {
            songSortGroup.setVisibility(View.VISIBLE);
            orderInAlbumGroup.setVisibility(View.GONE);
            artistDetailsSortGroup.setVisibility(View.GONE);
            playlistSortGroup.setVisibility(View.GONE);
            artistSortGroup.setVisibility(View.GONE);
            albumSortGroup.setVisibility(View.GONE);
            genreSortGroup.setVisibility(View.GONE);
        }

        // Only "SONG" reveals the hide-short-songs and ignore-list rows. It also loads the switch
        // state and duration text from stored preferences.
        if (tag.equals("SONG")) {
            hideShortSongRow.setVisibility(View.VISIBLE);
            hideShortSongDivider.setVisibility(View.VISIBLE);
            ignoreListRow.setVisibility(View.VISIBLE);
            ignoreListDivider.setVisibility(View.VISIBLE);
            hideShortSongSwitch.setChecked(PreferenceHelper.isHideSongEnabled(context));
            updateHideDurationText(PreferenceHelper.getDurationHideSong(context));
            genreSortGroup.setVisibility(View.GONE);
        }

        if (tag.equals("ALBUM_DETAILS")) {
            songSortGroup.setVisibility(View.VISIBLE);
            orderInAlbumGroup.setVisibility(View.VISIBLE);
            durationSortGroup.setVisibility(View.GONE);
            playlistSortGroup.setVisibility(View.GONE);
            artistSortGroup.setVisibility(View.GONE);
            albumSortGroup.setVisibility(View.GONE);
            genreSortGroup.setVisibility(View.GONE);
        }

        if (tag.equals("ADD_SONG_TO_PLAYLIST")) {
            songSortGroup.setVisibility(View.VISIBLE);
            orderInAlbumGroup.setVisibility(View.GONE);
            playlistSortGroup.setVisibility(View.GONE);
            artistSortGroup.setVisibility(View.GONE);
            albumSortGroup.setVisibility(View.GONE);
            genreSortGroup.setVisibility(View.GONE);
        }

        if (tag.equals("ADD_SONG_TO_BOOK")) {
            songSortGroup.setVisibility(View.VISIBLE);
            orderInAlbumGroup.setVisibility(View.GONE);
            playlistSortGroup.setVisibility(View.GONE);
            artistSortGroup.setVisibility(View.GONE);
            albumSortGroup.setVisibility(View.GONE);
            genreSortGroup.setVisibility(View.GONE);
        }

        // The category tags swap the song group for their own group, and each shows exactly one of
        // the four category groups.
        if (tag.equals("ALBUM")) {
            songSortGroup.setVisibility(View.GONE);
            albumSortGroup.setVisibility(View.VISIBLE);
            artistSortGroup.setVisibility(View.GONE);
            playlistSortGroup.setVisibility(View.GONE);
            genreSortGroup.setVisibility(View.GONE);
        }

        if (tag.equals("ARTIST")) {
            songSortGroup.setVisibility(View.GONE);
            playlistSortGroup.setVisibility(View.GONE);
            artistSortGroup.setVisibility(View.VISIBLE);
            albumSortGroup.setVisibility(View.GONE);
            genreSortGroup.setVisibility(View.GONE);
        }

        if (tag.equals("PLAYLIST")) {
            songSortGroup.setVisibility(View.GONE);
            playlistSortGroup.setVisibility(View.VISIBLE);
            artistSortGroup.setVisibility(View.GONE);
            albumSortGroup.setVisibility(View.GONE);
            genreSortGroup.setVisibility(View.GONE);
        }
        if(tag.equals("GENRE")){
            songSortGroup.setVisibility(View.GONE);
            playlistSortGroup.setVisibility(View.GONE);
            artistSortGroup.setVisibility(View.GONE);
            albumSortGroup.setVisibility(View.GONE);
            genreSortGroup.setVisibility(View.VISIBLE);
        }
        if(tag.equals("GENRE_DETAILS")){
            songSortGroup.setVisibility(View.VISIBLE);
            orderInAlbumGroup.setVisibility(View.GONE);
            playlistSortGroup.setVisibility(View.GONE);
            artistSortGroup.setVisibility(View.GONE);
            albumSortGroup.setVisibility(View.GONE);
            genreSortGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the stored direction for the tag into sortAscending. An unknown tag leaves the field
     * as an earlier call set it, false at first, so the checkbox then shows that value.
     */
    private void loadTabSortAscending(String tag) {
        Log.d("devlog", "checkSortAscendingByTab :: " + tag);
        if (tag.equals("AUDIO_BOOK")) sortAscending = PreferenceHelper.isAudioBookSortAscending(context);
        if (tag.equals("SONG")) sortAscending = PreferenceHelper.isSongSortAscending(context);
        if (tag.equals("ALBUM_DETAILS")) sortAscending = PreferenceHelper.isAlbumDetailsSortAscending(context);
        if (tag.equals("ARTIST_DETAILS")) sortAscending = PreferenceHelper.isArtistDetailsSortAscending(context);
        if (tag.equals("FOLDER_DETAILS")) sortAscending = PreferenceHelper.isFolderDetailsSortAscending(context);
        if (tag.equals("ADD_SONG_TO_PLAYLIST")) sortAscending = PreferenceHelper.isAddSongToPlaylistSortAscending(context);
        if (tag.equals("ADD_SONG_TO_BOOK")) sortAscending = PreferenceHelper.isAddSongToBookSortAscending(context);
        if (tag.equals("ALBUM")) sortAscending = PreferenceHelper.isAlbumSortAscending(context);
        if (tag.equals("ARTIST")) sortAscending = PreferenceHelper.isArtistSortAscending(context);
        if (tag.equals("PLAYLIST")) sortAscending = PreferenceHelper.isPlaylistSortAscending(context);
        if (tag.equals("GENRE_DETAILS")){
            sortAscending = PreferenceHelper.isGenreDetailsSortAscending(context);
        }
        if (tag.equals("GENRE")){
            sortAscending = PreferenceHelper.isGenreSortAscending(context);
        }
    }

    /**
     * Every handler captures the tag passed to showPopup, so the same radio writes to a different
     * preference key depending on the screen that opened the popup.
     */
    private void setupListeners(String tag) {
        // Opens the dialog for drag reordering. This icon is visible only for the manual-sort
        // tags.
        dragGuideIcon.setOnClickListener(v -> {
            new DragGuideDialog(context).show();
        });

        // Clears the song and playlist radios and checks manual. The choice is saved only for
        // "AUDIO_BOOK" and "PLAYLIST", the only tags whose manual row is shown. Any other tag only
        // changes the check marks before the popup closes.
        manualSortRadio.setOnClickListener(v -> {
            orderInAlbumRadio.setChecked(false);
            nameSortRadio.setChecked(false);
            albumSortRadio.setChecked(false);
            artistSortRadio.setChecked(false);
            durationSortRadio.setChecked(false);
            dateModifiedRadio.setChecked(false);
            dateModifiedRealRadio.setChecked(false);
            manualSortRadio.setChecked(true);
            playlistNameRadio.setChecked(false);
            playlistDateAddedRadio.setChecked(false);
            playlistDateModifiedRadio.setChecked(false);
            if (tag.equals("AUDIO_BOOK")) {
                PreferenceHelper.setAudioBookSort(context, SongSort.MANUAL);
                EventBus.getDefault().post(new EventMessage(EventType.AUDIO_BOOK_SORT));

            } else {
                if (tag.equals("PLAYLIST")) {
                    PreferenceHelper.setPlaylistSort(context, PlaylistSort.MANUAL);
                    EventBus.getDefault().post(new EventMessage(EventType.PLAYLIST_SORT));
                }
            }
            // The popup is dismissed after saving, so every choice takes effect with a single tap.
            popup.dismiss();
        });

        // Clears the other song radios and checks order-in-album. It then saves a choice under the
        // tag's key and sends that tag's event, with a final fallback that saves the general song
        // sort and calls sortBySongList.
        orderInAlbumRadio.setOnClickListener(v -> {
            nameSortRadio.setChecked(false);
            albumSortRadio.setChecked(false);
            artistSortRadio.setChecked(false);
            durationSortRadio.setChecked(false);
            dateModifiedRadio.setChecked(false);
            dateModifiedRealRadio.setChecked(false);
            manualSortRadio.setChecked(false);
            orderInAlbumRadio.setChecked(true);

            // Audio books use their own preference and event, kept apart from the general song
            // sort.
            if (tag.equals("AUDIO_BOOK")) {
                PreferenceHelper.setAudioBookSort(context, SongSort.NAME);
                EventBus.getDefault().post(new EventMessage(EventType.AUDIO_BOOK_SORT));

            } else {
                if (tag.equals("ALBUM_DETAILS")) {
                    PreferenceHelper.setSongAlbumDetailsSort(context, SongSort.ORDER_IN_ALBUM);
                    EventBus.getDefault().post(new EventMessage(EventType.ALBUM_DETAIL_SORT));
                } else if (tag.equals("FOLDER_DETAILS")) {
                    PreferenceHelper.setSongFolderDetailsSort(context, SongSort.ORDER_IN_ALBUM);
                    EventBus.getDefault().post(new EventMessage(EventType.FOLDER_DETAILS_SORT));
                } else if (tag.equals("ARTIST_DETAILS")) {
                    PreferenceHelper.setSongArtistDetailsSort(context, SongSort.ORDER_IN_ALBUM);
                    EventBus.getDefault().post(new EventMessage(EventType.ARTIST_DETAILS_SORT));
                } else if (tag.equals("ADD_SONG_TO_PLAYLIST")) {
                    PreferenceHelper.setAddSongToPlaylistSort(context, SongSort.NAME);
                    EventBus.getDefault().post(new EventMessage(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (tag.equals("ADD_SONG_TO_BOOK")) {
                    PreferenceHelper.setAddSongToBookSort(context, SongSort.NAME);
                    EventBus.getDefault().post(new EventMessage(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else {
                    // The fallback handles "SONG" and any unmatched tag by saving to the general
                    // song sort and notifying through SortEventSender instead of EventBus.
                    PreferenceHelper.setSongSort(context, SongSort.NAME);
                    sortEventSender.sortBySongList();
                }
            }
            popup.dismiss();
        });

        // The same flow as the other song radios: clear the siblings, check this one, save NAME
        // under the key chosen by the tag, notify, and dismiss.
        nameSortRadio.setOnClickListener(v -> {
            nameSortRadio.setChecked(true);
            albumSortRadio.setChecked(false);
            artistSortRadio.setChecked(false);
            durationSortRadio.setChecked(false);
            dateModifiedRadio.setChecked(false);
            dateModifiedRealRadio.setChecked(false);
            manualSortRadio.setChecked(false);
            orderInAlbumRadio.setChecked(false);

            if (tag.equals("AUDIO_BOOK")) {
                PreferenceHelper.setAudioBookSort(context, SongSort.NAME);
                EventBus.getDefault().post(new EventMessage(EventType.AUDIO_BOOK_SORT));

            } else {
                if (tag.equals("ALBUM_DETAILS")) {
                    PreferenceHelper.setSongAlbumDetailsSort(context, SongSort.NAME);
                    EventBus.getDefault().post(new EventMessage(EventType.ALBUM_DETAIL_SORT));
                } else if (tag.equals("FOLDER_DETAILS")) {
                    PreferenceHelper.setSongFolderDetailsSort(context, SongSort.NAME);
                    EventBus.getDefault().post(new EventMessage(EventType.FOLDER_DETAILS_SORT));
                } else if (tag.equals("ARTIST_DETAILS")) {
                    PreferenceHelper.setSongArtistDetailsSort(context, SongSort.NAME);
                    EventBus.getDefault().post(new EventMessage(EventType.ARTIST_DETAILS_SORT));
                } else if (tag.equals("ADD_SONG_TO_PLAYLIST")) {
                    PreferenceHelper.setAddSongToPlaylistSort(context, SongSort.NAME);
                    EventBus.getDefault().post(new EventMessage(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (tag.equals("ADD_SONG_TO_BOOK")) {
                    PreferenceHelper.setAddSongToBookSort(context, SongSort.NAME);
                    // Both "ADD_SONG_TO_PLAYLIST" and "ADD_SONG_TO_BOOK" post
                    // ADD_SONG_TO_PLAYLIST_SORT, though each saves to its own preference.
                    EventBus.getDefault().post(new EventMessage(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (tag.equals("GENRE_DETAILS")){
                    // Genre details have their own preference and event. In this handler the
                    // branch comes before the general fallback.
                    PreferenceHelper.setSongGenreDetailsSort(context, SongSort.NAME);
                    EventBus.getDefault().post(new EventMessage(EventType.GENRE_DETAILS_SORT));
                } else {
                    PreferenceHelper.setSongSort(context, SongSort.NAME);
                    sortEventSender.sortBySongList();
                }

            }
            popup.dismiss();
        });

        // Saves ARTIST under the tag's key. The fallback notifies through sortByArtistList.
        artistSortRadio.setOnClickListener(v -> {
            nameSortRadio.setChecked(false);
            artistSortRadio.setChecked(true);
            albumSortRadio.setChecked(false);
            durationSortRadio.setChecked(false);
            dateModifiedRadio.setChecked(false);
            dateModifiedRealRadio.setChecked(false);
            manualSortRadio.setChecked(false);
            orderInAlbumRadio.setChecked(false);

            if (tag.equals("AUDIO_BOOK")) {
                PreferenceHelper.setAudioBookSort(context, SongSort.ARTIST);
                EventBus.getDefault().post(new EventMessage(EventType.AUDIO_BOOK_SORT));

            } else {
                if (tag.equals("ALBUM_DETAILS")) {
                    PreferenceHelper.setSongAlbumDetailsSort(context, SongSort.ARTIST);
                    EventBus.getDefault().post(new EventMessage(EventType.ALBUM_DETAIL_SORT));
                } else if (tag.equals("FOLDER_DETAILS")) {
                    PreferenceHelper.setSongFolderDetailsSort(context, SongSort.ARTIST);
                    EventBus.getDefault().post(new EventMessage(EventType.FOLDER_DETAILS_SORT));
                } else if (tag.equals("ARTIST_DETAILS")) {
                    PreferenceHelper.setSongArtistDetailsSort(context, SongSort.ARTIST);
                    EventBus.getDefault().post(new EventMessage(EventType.ARTIST_DETAILS_SORT));
                } else if (tag.equals("ADD_SONG_TO_PLAYLIST")) {
                    PreferenceHelper.setAddSongToPlaylistSort(context, SongSort.ARTIST);
                    EventBus.getDefault().post(new EventMessage(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (tag.equals("ADD_SONG_TO_BOOK")) {
                    PreferenceHelper.setAddSongToBookSort(context, SongSort.ARTIST);
                    EventBus.getDefault().post(new EventMessage(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (tag.equals("GENRE_DETAILS")) {
                    PreferenceHelper.setSongGenreDetailsSort(context, SongSort.ARTIST);
                    EventBus.getDefault().post(new EventMessage(EventType.GENRE_DETAILS_SORT));
                }
                else {
                    PreferenceHelper.setSongSort(context, SongSort.ARTIST);
                    sortEventSender.sortByArtistList();
                }
            }
            popup.dismiss();
        });

        // Saves ALBUM under the tag's key. The fallback notifies through sortByAlbumList.
        albumSortRadio.setOnClickListener(v -> {
            nameSortRadio.setChecked(false);
            albumSortRadio.setChecked(true);
            artistSortRadio.setChecked(false);
            durationSortRadio.setChecked(false);
            dateModifiedRadio.setChecked(false);
            dateModifiedRealRadio.setChecked(false);
            manualSortRadio.setChecked(false);
            orderInAlbumRadio.setChecked(false);

            if (tag.equals("AUDIO_BOOK")) {
                PreferenceHelper.setAudioBookSort(context, SongSort.ALBUM);
                EventBus.getDefault().post(new EventMessage(EventType.AUDIO_BOOK_SORT));

            } else {
                if (tag.equals("ALBUM_DETAILS")) {
                    PreferenceHelper.setSongAlbumDetailsSort(context, SongSort.ALBUM);
                    EventBus.getDefault().post(new EventMessage(EventType.ALBUM_DETAIL_SORT));
                } else if (tag.equals("FOLDER_DETAILS")) {
                    PreferenceHelper.setSongFolderDetailsSort(context, SongSort.ALBUM);
                    EventBus.getDefault().post(new EventMessage(EventType.FOLDER_DETAILS_SORT));
                } else if (tag.equals("ARTIST_DETAILS")) {
                    PreferenceHelper.setSongArtistDetailsSort(context, SongSort.ALBUM);
                    EventBus.getDefault().post(new EventMessage(EventType.ARTIST_DETAILS_SORT));
                } else if (tag.equals("ADD_SONG_TO_PLAYLIST")) {
                    PreferenceHelper.setAddSongToPlaylistSort(context, SongSort.ALBUM);
                    EventBus.getDefault().post(new EventMessage(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (tag.equals("ADD_SONG_TO_BOOK")) {
                    PreferenceHelper.setAddSongToBookSort(context, SongSort.ALBUM);
                    EventBus.getDefault().post(new EventMessage(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if(tag.equals("GENRE_DETAILS")){
                    PreferenceHelper.setSongGenreDetailsSort(context, SongSort.ALBUM);
                    EventBus.getDefault().post(new EventMessage(EventType.GENRE_DETAILS_SORT));
                }else {
                    PreferenceHelper.setSongSort(context, SongSort.ALBUM);
                    sortEventSender.sortByAlbumList();
                }
            }
            popup.dismiss();
        });

        // Saves DURATION under the tag's key. The fallback notifies through sortBySongView.
        durationSortRadio.setOnClickListener(v -> {
            nameSortRadio.setChecked(false);
            albumSortRadio.setChecked(false);
            artistSortRadio.setChecked(false);
            durationSortRadio.setChecked(true);
            dateModifiedRadio.setChecked(false);
            dateModifiedRealRadio.setChecked(false);
            manualSortRadio.setChecked(false);
            orderInAlbumRadio.setChecked(false);

            if (tag.equals("AUDIO_BOOK")) {
                PreferenceHelper.setAudioBookSort(context, SongSort.DURATION);
                EventBus.getDefault().post(new EventMessage(EventType.AUDIO_BOOK_SORT));

            } else {
                if (tag.equals("ALBUM_DETAILS")) {
                    PreferenceHelper.setSongAlbumDetailsSort(context, SongSort.DURATION);
                    EventBus.getDefault().post(new EventMessage(EventType.ALBUM_DETAIL_SORT));
                } else if (tag.equals("FOLDER_DETAILS")) {
                    PreferenceHelper.setSongFolderDetailsSort(context, SongSort.DURATION);
                    EventBus.getDefault().post(new EventMessage(EventType.FOLDER_DETAILS_SORT));
                } else if (tag.equals("ARTIST_DETAILS")) {
                    PreferenceHelper.setSongArtistDetailsSort(context, SongSort.DURATION);
                    EventBus.getDefault().post(new EventMessage(EventType.ARTIST_DETAILS_SORT));
                } else if (tag.equals("ADD_SONG_TO_PLAYLIST")) {
                    PreferenceHelper.setAddSongToPlaylistSort(context, SongSort.DURATION);
                    EventBus.getDefault().post(new EventMessage(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (tag.equals("ADD_SONG_TO_BOOK")) {
                    PreferenceHelper.setAddSongToBookSort(context, SongSort.DURATION);
                    EventBus.getDefault().post(new EventMessage(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (tag.equals("GENRE_DETAILS")) {
                    PreferenceHelper.setSongGenreDetailsSort(context, SongSort.DURATION);
                    EventBus.getDefault().post(new EventMessage(EventType.GENRE_DETAILS_SORT));
                }
                else {
                    PreferenceHelper.setSongSort(context, SongSort.DURATION);
                    sortEventSender.sortBySongView();
                }
            }
            popup.dismiss();
        });

        // Saves DATE_MODIFIED under the tag's key, following the same branching as the duration
        // handler.
        dateModifiedRadio.setOnClickListener(v -> {
            nameSortRadio.setChecked(false);
            albumSortRadio.setChecked(false);
            artistSortRadio.setChecked(false);
            durationSortRadio.setChecked(false);
            dateModifiedRadio.setChecked(true);
            dateModifiedRealRadio.setChecked(false);
            manualSortRadio.setChecked(false);
            orderInAlbumRadio.setChecked(false);

            if (tag.equals("AUDIO_BOOK")) {
                PreferenceHelper.setAudioBookSort(context, SongSort.DATE_MODIFIED);
                EventBus.getDefault().post(new EventMessage(EventType.AUDIO_BOOK_SORT));

            } else {
                if (tag.equals("ALBUM_DETAILS")) {
                    PreferenceHelper.setSongAlbumDetailsSort(context, SongSort.DATE_MODIFIED);
                    EventBus.getDefault().post(new EventMessage(EventType.ALBUM_DETAIL_SORT));
                } else if (tag.equals("FOLDER_DETAILS")) {
                    PreferenceHelper.setSongFolderDetailsSort(context, SongSort.DATE_MODIFIED);
                    EventBus.getDefault().post(new EventMessage(EventType.FOLDER_DETAILS_SORT));
                } else if (tag.equals("ARTIST_DETAILS")) {
                    PreferenceHelper.setSongArtistDetailsSort(context, SongSort.DATE_MODIFIED);
                    EventBus.getDefault().post(new EventMessage(EventType.ARTIST_DETAILS_SORT));
                } else if (tag.equals("ADD_SONG_TO_PLAYLIST")) {
                    PreferenceHelper.setAddSongToPlaylistSort(context, SongSort.DATE_MODIFIED);
                    EventBus.getDefault().post(new EventMessage(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (tag.equals("ADD_SONG_TO_BOOK")) {
                    PreferenceHelper.setAddSongToBookSort(context, SongSort.DATE_MODIFIED);
                    EventBus.getDefault().post(new EventMessage(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (tag.equals("GENRE_DETAILS")){
                    PreferenceHelper.setSongGenreDetailsSort(context, SongSort.DATE_MODIFIED);
                    EventBus.getDefault().post(new EventMessage(EventType.GENRE_DETAILS_SORT));
                }
                else {
                    PreferenceHelper.setSongSort(context, SongSort.DATE_MODIFIED);
                    sortEventSender.sortBySongView();
                }
            }
            popup.dismiss();
        });

        // Saves DATE_MODIFIED_REAL, a separate option from DATE_MODIFIED with its own radio, under
        // the tag's key.
        dateModifiedRealRadio.setOnClickListener(v -> {
            nameSortRadio.setChecked(false);
            albumSortRadio.setChecked(false);
            artistSortRadio.setChecked(false);
            durationSortRadio.setChecked(false);
            dateModifiedRadio.setChecked(false);
            dateModifiedRealRadio.setChecked(true);
            manualSortRadio.setChecked(false);
            orderInAlbumRadio.setChecked(false);

            if (tag.equals("AUDIO_BOOK")) {
                PreferenceHelper.setAudioBookSort(context, SongSort.DATE_MODIFIED_REAL);
                EventBus.getDefault().post(new EventMessage(EventType.AUDIO_BOOK_SORT));

            } else {
                if (tag.equals("ALBUM_DETAILS")) {
                    PreferenceHelper.setSongAlbumDetailsSort(context, SongSort.DATE_MODIFIED_REAL);
                    EventBus.getDefault().post(new EventMessage(EventType.ALBUM_DETAIL_SORT));
                } else if (tag.equals("FOLDER_DETAILS")) {
                    PreferenceHelper.setSongFolderDetailsSort(context, SongSort.DATE_MODIFIED_REAL);
                    EventBus.getDefault().post(new EventMessage(EventType.FOLDER_DETAILS_SORT));
                } else if (tag.equals("ARTIST_DETAILS")) {
                    PreferenceHelper.setSongArtistDetailsSort(context, SongSort.DATE_MODIFIED_REAL);
                    EventBus.getDefault().post(new EventMessage(EventType.ARTIST_DETAILS_SORT));
                } else if (tag.equals("ADD_SONG_TO_PLAYLIST")) {
                    PreferenceHelper.setAddSongToPlaylistSort(context, SongSort.DATE_MODIFIED_REAL);
                    EventBus.getDefault().post(new EventMessage(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (tag.equals("ADD_SONG_TO_BOOK")) {
                    PreferenceHelper.setAddSongToBookSort(context, SongSort.DATE_MODIFIED_REAL);
                    EventBus.getDefault().post(new EventMessage(EventType.ADD_SONG_TO_PLAYLIST_SORT));
                } else if (tag.equals("GENRE_DETAILS")) {
                    PreferenceHelper.setSongGenreDetailsSort(context, SongSort.DATE_MODIFIED_REAL);
                    EventBus.getDefault().post(new EventMessage(EventType.GENRE_DETAILS_SORT));
                }
                else {
                    PreferenceHelper.setSongSort(context, SongSort.DATE_MODIFIED_REAL);
                    sortEventSender.sortBySongView();
                }
            }
            popup.dismiss();
        });

        // The album-category radios save to the single album sort key whatever the tag. They are
        // reachable only when the album group is visible.
        albumNameRadio.setOnClickListener(v -> {
            albumNameRadio.setChecked(true);
            albumTrackCountRadio.setChecked(false);
            PreferenceHelper.setAlbumSort(context, AlbumSort.NAME);
            sortEventSender.sortByAlbum();
            popup.dismiss();
        });

        // The track-count choice notifies through sortByAlbumList, while the name choice notifies
        // through sortByAlbum.
        albumTrackCountRadio.setOnClickListener(v -> {
            albumNameRadio.setChecked(false);
            albumTrackCountRadio.setChecked(true);
            PreferenceHelper.setAlbumSort(context, AlbumSort.NO_OF_TRACKS);
            sortEventSender.sortByAlbumList();
            popup.dismiss();
        });

        // The three artist-category radios clear each other by hand, and each calls a different
        // SortEventSender method after saving.
        artistNameRadio.setOnClickListener(v -> {
            artistNameRadio.setChecked(true);
            artistAlbumCountRadio.setChecked(false);
            artistTrackCountRadio.setChecked(false);
            PreferenceHelper.setArtistSort(context, ArtistSort.NAME);
            sortEventSender.sortByArtistList();
            popup.dismiss();
        });

        artistAlbumCountRadio.setOnClickListener(v -> {
            artistNameRadio.setChecked(false);
            artistAlbumCountRadio.setChecked(true);
            artistTrackCountRadio.setChecked(false);
            PreferenceHelper.setArtistSort(context, ArtistSort.NO_OF_ALBUMS);
            sortEventSender.sortByArtist();
            popup.dismiss();
        });

        artistTrackCountRadio.setOnClickListener(v -> {
            artistNameRadio.setChecked(false);
            artistAlbumCountRadio.setChecked(false);
            artistTrackCountRadio.setChecked(true);
            PreferenceHelper.setArtistSort(context, ArtistSort.NO_OF_TRACKS);
            sortEventSender.sortByArtistGrid();
            popup.dismiss();
        });

        // Both genre radios call sortByGenre. Only the saved GenreSort value differs between them.
        genreNameRadio.setOnClickListener(v -> {
            genreNameRadio.setChecked(true);
            genreTrackCountRadio.setChecked(false);
            PreferenceHelper.setGenreSort(context, GenreSort.NAME);
            sortEventSender.sortByGenre();
            popup.dismiss();
        });

        genreTrackCountRadio.setOnClickListener(v -> {
            genreNameRadio.setChecked(false);
            genreTrackCountRadio.setChecked(true);
            PreferenceHelper.setGenreSort(context, GenreSort.NO_OF_TRACKS);
            sortEventSender.sortByGenre();
            popup.dismiss();
        });

        // The playlist radios also uncheck the shared manual radio, because PLAYLIST shows the
        // manual row beside them.
        playlistNameRadio.setOnClickListener(v -> {
            playlistNameRadio.setChecked(true);
            playlistDateAddedRadio.setChecked(false);
            playlistDateModifiedRadio.setChecked(false);
            manualSortRadio.setChecked(false);
            PreferenceHelper.setPlaylistSort(context, PlaylistSort.NAME);
            sortEventSender.sortByPlaylistList();
            popup.dismiss();
        });

        // Saves DATE_ADDED and notifies through sortByPlaylist.
        playlistDateAddedRadio.setOnClickListener(v -> {
            playlistNameRadio.setChecked(false);
            playlistDateAddedRadio.setChecked(true);
            playlistDateModifiedRadio.setChecked(false);
            manualSortRadio.setChecked(false);
            PreferenceHelper.setPlaylistSort(context, PlaylistSort.DATE_ADDED);
            sortEventSender.sortByPlaylist();
            popup.dismiss();
        });

        // Saves DATE_MODIFIED and notifies through sortByPlaylistDetail.
        playlistDateModifiedRadio.setOnClickListener(v -> {
            playlistNameRadio.setChecked(false);
            playlistDateAddedRadio.setChecked(false);
            playlistDateModifiedRadio.setChecked(true);
            manualSortRadio.setChecked(false);
            PreferenceHelper.setPlaylistSort(context, PlaylistSort.DATE_MODIFIED);
            sortEventSender.sortByPlaylistDetail();
            popup.dismiss();
        });

     }

    /**
     * Opens the duration picker for hiding short songs. The listener turns hiding on and refreshes
     * the text once a time is chosen.
     */
    public void showHideShortSongDialog() {
        ChooseTimeToHideSongDialog dialog = new ChooseTimeToHideSongDialog((AppCompatActivity) context);
        dialog.setListener(new ChooseTimeToHideSongDialog.OnTimeChangedListener() {
            // Checks the switch only if it is not already checked, so a listener on the switch
            // would not see a redundant change.
            private void ensureSwitchChecked() {
                if (!hideShortSongSwitch.isChecked()) {
                    hideShortSongSwitch.setChecked(true);
                }
            }

            @Override
            public void onTimeChanged(long timeMs) {
                // The switch is checked 50 ms later through a Handler on the current thread's
                // looper, not right away.
                new Handler().postDelayed(() -> ensureSwitchChecked(), 50);
                // Saving the enabled flag before updateHideDurationText makes that method show the
                // duration text, since it reads this flag.
                PreferenceHelper.setHideSongEnabled(context, true);
                updateHideDurationText(timeMs);
                // Two events go out: one to reload song lists and one for listeners of the
                // hide-short-song setting.
                EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
                EventBus.getDefault().post(new EventMessage(EventType.HIDE_SHORT_SONG_CHANGED));
            }
        });
        // The dialog is built only when the context is an AppCompatActivity, so the listener
        // above is attached but never fires otherwise.
        if (context instanceof AppCompatActivity) {
            // Any exception from buildDialog is caught and ignored, so the popup stays as it is
            // and no error reaches the caller.
            try {
                dialog.buildDialog();
            } catch (Exception e) {
            }
        }
    }

    // Open IgnoreListAct
    public void openIgnoreList() {
        // Starts IgnoreListAct from the popup's context.
        Intent intent = new Intent(context, IgnoreListAct.class);
        context.startActivity(intent);
        // dismiss popup if opened
        if (popup != null) popup.dismiss();
    }

    /**
     * Handles the switch itself instead of letting it toggle. Turning it off takes effect at once,
     * while turning it on waits for a time from the dialog. Returning true consumes the touch, so
     * the switch's own toggle never runs.
     */
    public boolean onHideSwitchTouch(SwitchCompat toggle, MotionEvent event) {
        // Only ACTION_DOWN acts, so one tap triggers one change, not one for each move or up
        // event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Disabling clears the switch, saves false, asks lists to reload, and hides the
            // duration text, all without a dialog.
            if (hideShortSongSwitch.isChecked()) {
                hideShortSongSwitch.setChecked(false);
                PreferenceHelper.setHideSongEnabled(context, false);
                EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
                hideShortSongDurationText.setVisibility(View.GONE);
            } else {
                // Enabling only opens the dialog. The switch becomes checked in onTimeChanged, so
                // closing the dialog without a time leaves it off while the duration text stays
                // shown.
                showHideShortSongDialog();
                hideShortSongDurationText.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }

    /**
     * Builds a new popup each call. The order of steps matters: show, bind views, set visibility,
     * load preferences, apply checks, then attach listeners. Handlers need popup set, and the
     * checks need the flags loaded.
     */
    public void showPopup(View v, String tag) {

        // Closes any popup this instance still shows, so repeated taps do not stack windows.
        if (popup != null) {
            popup.dismiss();
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's layout params are not applied, and the popup's
        // WRAP_CONTENT sizing decides its size.
        View rootView = inflater.inflate(R.layout.popup_sort_menu, null);

        // show popup
        showPopupAtAnchor(v, rootView);

        // Fields are bound after the popup is shown. This is fine because the views already belong
        // to rootView, and every later step reads these fields.
        dragGuideIcon = rootView.findViewById(R.id.icon_drag_guide);
        manualSortRow = rootView.findViewById(R.id.manual_sort_row);
        songSortGroup = rootView.findViewById(R.id.song_sort_group);
        orderInAlbumGroup = rootView.findViewById(R.id.order_in_album_group);
        durationSortGroup = rootView.findViewById(R.id.duration_sort_group);
        artistDetailsSortGroup = rootView.findViewById(R.id.artist_details_sort_group);
        albumSortGroup = rootView.findViewById(R.id.album_sort_group);
        genreSortGroup = rootView.findViewById(R.id.genre_sort_group);
        artistSortGroup = rootView.findViewById(R.id.artist_sort_group);
        playlistSortGroup = rootView.findViewById(R.id.playlist_sort_group);
        hideShortSongRow = rootView.findViewById(R.id.hide_short_song_row);
        hideShortSongDivider = rootView.findViewById(R.id.hide_short_song_divider);
        ignoreListRow = rootView.findViewById(R.id.ignore_list_row);
        ignoreListDivider = rootView.findViewById(R.id.ignore_list_divider);
        hideShortSongSwitch = rootView.findViewById(R.id.hide_short_song_switch);
        hideShortSongDurationText = rootView.findViewById(R.id.text_hide_duration);

        manualSortRadio = rootView.findViewById(R.id.manual_sort);
        orderInAlbumRadio = rootView.findViewById(R.id.order_in_album_sort);
        nameSortRadio = rootView.findViewById(R.id.name_sort);
        albumSortRadio = rootView.findViewById(R.id.album_sort);
        artistSortRadio = rootView.findViewById(R.id.artist_sort);
        durationSortRadio = rootView.findViewById(R.id.duration_sort);
        albumNameRadio = rootView.findViewById(R.id.album_view);
        albumTrackCountRadio = rootView.findViewById(R.id.album_track_count);
        genreNameRadio = rootView.findViewById(R.id.genre_name_sort);
        genreTrackCountRadio = rootView.findViewById(R.id.genre_track_count);
        artistNameRadio = rootView.findViewById(R.id.artist_view);
        artistAlbumCountRadio = rootView.findViewById(R.id.album_count);
        artistTrackCountRadio = rootView.findViewById(R.id.artist_track_count);
        playlistNameRadio = rootView.findViewById(R.id.playlist_name_sort);
        playlistDateAddedRadio = rootView.findViewById(R.id.added);
        playlistDateModifiedRadio = rootView.findViewById(R.id.date_modified);
        dateModifiedRadio = rootView.findViewById(R.id.song_modified_time_sort);
        dateModifiedRealRadio = rootView.findViewById(R.id.date_modified_real_sort);

        // Held as a local, not a field. Its listener captures it, and the ascending state lives in
        // sortAscending.
        CheckBox sortAscC = rootView.findViewById(R.id.sort_asc_dsc_c);

        // The manual row and drag guide appear only for "AUDIO_BOOK" and "PLAYLIST", matching the
        // tags that manualSortRadio's handler saves for.
        if (tag.equals("AUDIO_BOOK") || tag.equals("PLAYLIST")) {
            manualSortRow.setVisibility(View.VISIBLE);
            dragGuideIcon.setVisibility(View.VISIBLE);
        } else {
            manualSortRow.setVisibility(View.GONE);
            dragGuideIcon.setVisibility(View.GONE);
        }

        updateGroupVisibility(tag);
        // Flags must be loaded before updateRadioChecks below, or the radios would show the
        // previous call's state.
        loadSortOptions(tag);
        loadTabSortAscending(tag);

        // The checkbox reflects the stored direction for this tag, loaded in the line above.
        sortAscC.setChecked(sortAscending);
        updateRadioChecks(tag);

        setupListeners(tag);

        // Each tap flips the direction, saves it under the tag's key, asks SortEventSender to
        // re-sort for the tag, and closes the popup.
        sortAscC.setOnClickListener(view -> {
            sortAscending = !sortAscending;
            sortAscC.setChecked(sortAscending);
            setTabSortAscending(tag, sortAscending);
            sortEventSender.applySortForTag(tag);
            popup.dismiss();
        });

        // Tapping the row opens the duration picker directly, while the switch path turns hiding
        // off first when it is already on.
        hideShortSongRow.setOnClickListener(view -> {
            showHideShortSongDialog();
        });

        ignoreListRow.setOnClickListener(view -> {
            openIgnoreList();
        });

        // Routes touches to onHideSwitchTouch and returns true whatever the view type, so the
        // switch never toggles by itself.
        hideShortSongSwitch.setOnTouchListener((b, e) -> {
            if (b instanceof SwitchCompat) {
                onHideSwitchTouch((SwitchCompat) b, e);
            }
            return true;
        });
    }
}
