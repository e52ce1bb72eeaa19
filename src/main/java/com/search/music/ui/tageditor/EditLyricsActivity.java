/*
 * Shows the lyrics of one song in an editor and saves the edited lyrics back. onCreate looks up
 * the song by the id in the launching intent, then initToolbar reads the current lyrics through
 * readLyrics, which tries a cached lyrics file first and falls back to the audio file's lyrics
 * tag. On save, saveLyrics hands a one-field change map to TagWriteTask through writeTags. If the
 * tag write succeeds, the cached file is deleted; if it fails, the lyrics go to the cached file
 * instead. Either successful path posts EDIT_LYRICS_TAG_SUCCESS on the EventBus. onDestroy empties
 * the app's whole cache directory.
 */
package com.search.music.ui.tageditor;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.core.AppComponent;
import events.EventMessage;
import events.EventType;
import com.search.music.data.models.ArtworkInfo;
import com.search.music.data.models.Song;
import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.base.BaseActivity;
import com.search.music.utils.AppUtils;
import com.utility.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;

public class EditLyricsActivity extends BaseActivity {

    /**
     * ButterKnife fills these views during onCreate, so they are null before bind and again after
     * the binding's unbind.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbarEditLyrics;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;
    @BindView(com.utility.R.id.container)
    View container;
    @BindView(R.id.et_lyric)
    EditText et_lyric;
    @BindView(R.id.tv_clear_hint)
    TextView tv_clear_hint;
    @BindView(R.id.tv_search_hint)
    TextView tv_search_hint;
    @BindView(R.id.tv_paste_hint)
    TextView tv_paste_hint;


    private Context appContext;
    /**
     * Stays null when the intent has no id (the default is -1) or the lookup finds nothing;
     * readLyrics, initLoadingDialog and the save menu path each check for null before using it.
     */
    private Song song = null;

    /**
     * Sets up the toolbar title, the lyrics text and the hint actions.
     */
    private void initToolbar() {
        setSupportActionBar(toolbarEditLyrics);
        getSupportActionBar().d(true);
        // Joins title and artist with one space, e.g. "Hello Adele", or gives an empty string with
        // no song; the search click listener reuses it as well.
        final String tilte = song != null ? song.title + " " + song.artistName : "";
        // The Toolbar keeps its title view in a private field, so it is fetched by reflection;
        // getDeclaredField only searches the exact runtime class, and if the lookup fails the
        // catch leaves the default title styling.
        try {
            // Make the toolbar title scroll as a marquee
            Field titleField = toolbarEditLyrics.getClass().getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);

            TextView mTitleTextView = (TextView) titleField.get(toolbarEditLyrics);
            // A marquee only scrolls on a single-line view that is selected; a repeat limit of -1
            // keeps it scrolling indefinitely.
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTitleTextView.setFocusable(true);
            mTitleTextView.setFocusableInTouchMode(true);
            mTitleTextView.requestFocus();
            mTitleTextView.setSingleLine(true);
            mTitleTextView.setSelected(true);
            mTitleTextView.setMarqueeRepeatLimit(-1);
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
        }


        // With a song this reads e.g. "<edit_lyrics_txt>: Hello Adele"; with no song, nothing
        // follows the colon.
        String title = getString(R.string.edit_lyrics_txt) + ": " + tilte;

        getSupportActionBar().a(title);
        applyTheme(container);
        // Load lyric
        String lyric = readLyrics(song);
        // readLyrics returns null when there is no song or the read failed, so the editor starts
        // empty.
        if (lyric == null) {
            lyric = "";
        }
        et_lyric.setText(lyric);
        tv_clear_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_lyric.setText("");
            }
        });
        tv_search_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.encode percent-encodes the query, so "lyrics Hello Adele" is sent as
                // "lyrics%20Hello%20Adele".
                String url = "https://www.google.com/search?q=" + Uri.encode("lyrics " + tilte);
                openSearchUrl(url);
            }
        });
        tv_paste_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Only plain-text clips are taken, and the first clip item replaces the whole
                // editor text rather than being inserted at the cursor.
                if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    ClipData pasteData = clipboard.getPrimaryClip();
                    String tempStr = pasteData.getItemAt(0).getText().toString();
                    et_lyric.setText(tempStr);
                }
            }
        });

    }

    /**
     * Convenience method to read an audio file with error handling
     *
     * @param filename The filename of the audio file. If the file cannot be read, an
     *                 empty {@link AudioFile} is returned instead of null
     * @return The {@link AudioFile} for the file at the given filename
     */
    public static AudioFile readAudioFile(final String filename) {
        // Any exception, such as a missing file or an unreadable format, is logged and turned into
        // an empty AudioFile, so the caller gets an object instead of an exception.
        try {
            return AudioFileIO.read(new File(filename));
        } catch (Exception e) {
            DebugLog.loge("Could not read audio file " + filename);
            return new AudioFile();
        }
    }

    /**
     * A null lyric does nothing. The tag receives the trimmed text, while the fallback file
     * receives the text untrimmed: "  la la \n" becomes "la la" in the tag but stays as typed in
     * the file.
     */
    private void saveLyrics(final String lyric) {
        if (lyric == null) {
            return;
        }
        //请注意tag别打错了。
        final Activity activity = getActivity();
        // The map holds only the LYRICS key, so the write touches only that tag field; artwork is
        // passed as null.
        final Map<FieldKey, String> changes = new EnumMap<>(FieldKey.class);
        changes.put(FieldKey.LYRICS, lyric.trim());

        writeTags(song, changes, null, new TagEditCallbacks.TagWriteCallback() {
            @Override
            public void onSuccess() {
                // The tag now holds the lyrics, so an older cached file must not take precedence.
                if (song != null && song.getId() != -1) {
                    // The cached file lives at a path keyed by the song's cursor id; a failed or
                    // missing delete is ignored.
                    try {
                        new File(AppUtils.getLyricsFilePath(song.getCursorId())).delete();
                    } catch (Exception ignored) {
                    }
                }
                AppUtils.showToast(activity, R.string.msg_edit_lyrics_ok);
                //Notify listeners that the lyrics changed
                EventBus.getDefault().post(new EventMessage(EventType.EDIT_LYRICS_TAG_SUCCESS));
            }

            @Override
            public void onFailure() {
                // With no usable song id there is no cache path, so the failure ends here without
                // a toast or event.
                if (song == null || song.getId() == -1) return;
                //try to save lyrics to file cached
                try {
                    // readLyrics checks this same path before the tag, so once written, this file
                    // takes precedence over the tag on the next read.
                    String lyricPath = AppUtils.getLyricsFilePath(song.getCursorId());
                    AppUtils.createLyricsFolder();  // Create lyrics dir if absent
                    File lyricsFile = new File(lyricPath);
                    if (!lyricsFile.exists()) {
                        lyricsFile.createNewFile();
                    }
                    FileOutputStream fOut = null;
                    try {
                        // The second argument false opens the file for overwrite, so the file
                        // holds only the new lyrics.
                        fOut = new FileOutputStream(lyricsFile, false);
                        // Closing the writer flushes its buffered characters into fOut; the later
                        // close calls on an already closed FileOutputStream have no effect.
                        OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
                        myOutWriter.append(lyric);
                        myOutWriter.close();
                        fOut.flush();
                        fOut.close();
                    } catch (IOException ignored) {
                        // A write error returns before the event and toast, so the user gets no
                        // confirmation.
                        return;
                    } finally {
                        if (fOut != null) {
                            fOut.close();
                        }
                    }
                } catch (Exception e) {
                    return;
                }
                //Notify listeners that the lyrics changed
                EventBus.getDefault().post(new EventMessage(EventType.EDIT_LYRICS_TAG_SUCCESS));
                // The toast is posted to the main looper, so it is shown from the UI thread no
                // matter which thread runs this callback.
                final String toast = getString(R.string.msg_edit_lyrics_ok);
                new Handler(Looper.getMainLooper()).post(() -> {
                    AppUtils.showToastMessage(activity, toast);
                });
            }
        });
    }

    /**
     * Supplies the file paths passed to TagWriteTask: one entry, song.data, or an empty list when
     * there is no song.
     */
    protected List<String> initLoadingDialog() {
        List<String> tempFile = new ArrayList<>(1);
        if (song != null) {
            tempFile.add(song.data);
        }
        return tempFile;

    }

    /**
     * Write audio file tag informations.
     *
     * @param song     The song to write
     * @param changes  The map including all changes
     * @param callback The {@link TagEditCallbacks.TagWriteCallback} which is executed if the tag writing is done
     */
    protected void writeTags(final Song song, final Map<FieldKey, String> changes,
                             ArtworkInfo artinfo,
                             final TagEditCallbacks.TagWriteCallback callback) {
        // The outcome reaches the caller only through the callback, not through a return value.
        new TagWriteTask(getActivity(), callback)
                .execute(new TagWriteTask.TagWriteParams(song, initLoadingDialog(), changes, artinfo));
    }

    /**
     * Loads a banner ad into the bottom layout using the banner id from resources; onCreate calls
     * this after initToolbar.
     */
    protected void applyOpenTransition() {
        loadBannerAd(llBannerBottom, getString(R.string.banner_id));
    }

    /**
     * Takes a full URL despite the parameter name. If no installed app resolves ACTION_VIEW,
     * nothing starts, which avoids an ActivityNotFoundException.
     */
    public void openSearchUrl(String lookupWord) {
        Uri uri = Uri.parse(lookupWord);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Init Activity for Application.
     *
     * @param savedInstanceState Bundle of current.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be bound before initToolbar uses them, and the song must
        // be resolved before initToolbar builds the title and loads the lyrics.
        super.onCreate(savedInstanceState);
        //Set content view
        setContentView(R.layout.activity_edit_lyrics);
        ButterKnife.bind(this);
        appContext = this;
        long songId = -1;
        if (getIntent() != null) {
            // -1 is the default when the extra is absent; in that case song stays null.
            songId = getIntent().getLongExtra("LONG_SONG_ID_KEY", -1);
        }
        if (songId != -1) {
            song = AppComponent.getInstance().getDataManager().getSong(songId);
        }
        //Init toolbar and views
        initToolbar();
        //Load the bottom banner
        applyOpenTransition();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // onOptionsItemSelected handles the item with id action_save from this menu.
        getMenuInflater().inflate(R.menu.menu_add_song_to_pl, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Clears the cache directory before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        // Failures are swallowed so that super.onDestroy still runs; the cache is cleared on every
        // destroy, including configuration changes.
        try {
            clearCache(this);
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lyrics are saved only if the editor text differs from a fresh readLyrics result. A
        // cached file "a" reads back as "a\n", so editor text "a\n" counts as unchanged. The
        // screen closes straight after saveLyrics, and the result is reported later by its
        // callback.
        if (item.getItemId() == R.id.action_save) {
            // Without a song, the tap is consumed and the screen stays open.
            if (song == null) return true;
            String lyric = et_lyric.getText().toString();
            if (!isSameText(readLyrics(song), lyric)) {
                saveLyrics(lyric);
            }
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Returns null for a null song, an id of -1, or any failure. File lines are rejoined with '\n'
     * after each one, so a file holding "a\nb" returns "a\nb\n".
     */
    public static String readLyrics(Song song) {
        try {
            //Read lyrics cached file.
            if (song == null || song.getId() == -1) return null;
            try {
                String lyricPath = AppUtils.getLyricsFilePath(song.getCursorId());
                File lyricsFile = new File(lyricPath);
                if (lyricsFile.exists()) {
                    BufferedReader br = null;
                    StringBuilder sb = new StringBuilder();
                    try {
                        String line;
                        br = new BufferedReader(new FileReader(lyricsFile));
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                            sb.append('\n');
                        }
                        // Returning from the try still runs the finally block, which closes the
                        // reader. If that close throws, the outer catch discards the text and the
                        // method falls through to the tag.
                        return sb.toString();
                    } catch (Exception e) {
                        // error reading the cached file, fall back to the tag
                    } finally {
                        // close file
                        if (br != null) {
                            br.close();
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            //------------------------------------------------------------------------
            //Read the lyrics tag from file
            final AudioFile file = readAudioFile(song.data);
            // getTagOrCreateAndSetDefault supplies a tag even when the file has none; any
            // exception from this path makes the method return null.
            return file.getTagOrCreateAndSetDefault().getFirst(FieldKey.LYRICS);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Treats null as empty, so a null readLyrics result against an empty editor counts as the same
     * text and triggers no save.
     */
    private boolean isSameText(String a, String lyric) {
        if (a == null) a = "";
        if (lyric == null) lyric = "";
        return a.equals(lyric);
    }


    /**
     * Gives the anonymous callbacks in saveLyrics a reference to the activity, since `this` inside
     * them is the callback.
     */
    private Activity getActivity() {
        return this;
    }


    /**
     * Deletes the cache directory itself as well as everything in it; exceptions are printed, not
     * thrown.
     */
    public static void clearCache(final Context context) {
        try {
            deleteRecursive(context.getCacheDir());
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first and stops at the first entry that cannot be deleted, leaving the rest.
     * For a directory d holding file f, it deletes f and then d, returning true; for null or a
     * path that does not exist, it returns false.
     */
    public static boolean deleteRecursive(final File fileOrDirectory) {
        // البحث عن كافة الملفات والمجلدات داخل ملف معين
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            final String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                // حذف كافة الملفات والمجلدات داخل ملف معين
                if (!deleteRecursive(new File(fileOrDirectory, children[i]))) {
                    return false;
                }
            }
            // حذف ملف معين
            return fileOrDirectory.delete();
        } else if (fileOrDirectory != null && fileOrDirectory.isFile()) {
            // حذف ملف معين
            return fileOrDirectory.delete();
        }
        return false;
    }
}
