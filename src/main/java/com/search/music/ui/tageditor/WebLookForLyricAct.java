/*
 * Hosts a web lyrics search and turns text the user copies there into a saved lyric for one song.
 * start packs the song, query, title and existing lyric into the intent. onCreate reads them, adds
 * the search fragment, shows a notice that can be turned off, and starts listening for clipboard
 * changes. On each clipboard change, if no lyric dialog is showing and the device is online, an
 * editor opens pre-filled with the existing lyric followed by the copied text. Confirming saves
 * that text as the song's lyric in the database and finishes the activity, and onDestroy removes
 * the clipboard listener.
 */
package com.search.music.ui.tageditor;

import com.afollestad.materialdialogs.DialogAction;

import com.afollestad.materialdialogs.MaterialDialog;

import com.blankj.utilcode.util.FragmentUtils;

import ads.MusicUtils;

import app.database.DatabaseManager;

import app.dialog2.DialogUtils;

import app.search.SearchType;

import browser.WebSearch;

import network.ConnectionChecker;

import bottommenu.BottomMenuOptions;

import menuitems.ButtonOption;

import menuitems.CustomViewItem;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.fragment.app.Fragment;

import butterknife.OnClick;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Lyric;
import com.search.music.data.models.Song;
import com.search.music.ui.base.RootAct;
import com.search.music.ui.base.RootFrg;

import java.util.Collections;
import java.util.List;

public class WebLookForLyricAct extends RootAct implements ClipboardManager.OnPrimaryClipChangedListener {

    /**
     * Filled from the intent in onCreate: song owns the saved lyric, query feeds the search, and
     * lyricText is existing text placed before the clipboard text.
     */
    private Song song;
    private String lyricText;
    /**
     * The lyric editor currently or last shown; checkClipboard checks it so that a second editor
     * is not stacked on an open one.
     */
    private MaterialDialog dialog;
    private String query;
    /**
     * Cached by getClipboard; readClipboardText reads this field directly, so it stays null until
     * getClipboard has run.
     */
    private ClipboardManager clipboardManager;
    /**
     * On any broadcast, adds a fresh lyrics search for the same query over the content area; the
     * call differs from the one in onCreate only in its last argument.
     */
    private final BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FragmentUtils.add(WebLookForLyricAct.this.getSupportFragmentManager(), WebSearch.newInstance(WebSearch.WebSearchType.GOOGLE_SEARCH, SearchType.LYRICS, WebLookForLyricAct.this.query), android.R.id.content, false, false);
        }
    };

    private static void dismissDialogCallback(View v, Dialog dialog, List item, List which) {
        dialog.dismiss();
    }

    private void confirmLyricInput(EditText input, MaterialDialog dialog, DialogAction which) {
        saveLyricAndClose(dialog, input.getText().toString());
    }

    private static void dismissLyricDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    private static void clearText(EditText input, View v) {
        input.setText("");
    }

    private static void appendText(String clipboard, EditText input, View v) {
        if (!TextUtils.isEmpty(clipboard)) {
            input.append(clipboard);
        }
    }

    private void confirmTextInput(EditText input, MaterialDialog dialog, DialogAction which) {
        saveLyricAndClose(dialog, input.getText().toString());
    }

    /**
     * Order: saveLyric3 saves and calls finish, then the dialog is dismissed before the activity
     * goes away, then onDialogClosed runs.
     */
    private void saveLyricAndClose(Dialog dialog, String lyric) {
        saveLyric3(lyric);
        dialog.dismiss();
        onDialogClosed();
    }

    /**
     * Reached from onPrimaryClipChanged; clip is null when no clipboard service was found.
     */
    private void checkClipboard(ClipboardManager clip) {
        if (clip != null) {
            String clipboard = readClipboardText();

            // Offer to import copied text only while no lyric dialog is showing
            if ((dialog == null || !dialog.isShowing()) && !TextUtils.isEmpty(clipboard)) {
                // While offline, copied text is ignored.
                if (!ConnectionChecker.isConnected(this)) return;
                showLyricDialog(clipboard);
            }
        }
    }

    /**
     * The extra keys must match those read in onCreate; title is put here but not read there.
     */
    public static void start(Context context, Song song, String title, String query, String lyric) {
        Intent intent = new Intent(context, WebLookForLyricAct.class);
        intent.putExtra("query", query);
        intent.putExtra("song", song);
        intent.putExtra("title", title);
        intent.putExtra("lyric", lyric);
        context.startActivity(intent);
    }

    private void showLyricDialog(String clipboard) {
        MaterialDialog.Builder builder = DialogUtils.createBaseBuilder(this);
        View dialogContent = LayoutInflater.from(this).inflate(R.layout.ly2_edittext_webview, null, false);
        EditText input = dialogContent.findViewById(R.id.tv_content);
        // Existing lyric first, then copied text, with no separator: "Verse 1" plus copied
        // "Chorus" gives "Verse 1Chorus".
        String diaText = lyricText + clipboard;
        input.setText(diaText);
        ((TextView) dialogContent.findViewById(R.id.tv_titlte)).setText(R.string.search_for_the_lyrics);
        builder.customView(dialogContent, true).positiveText(R.string.ok).onPositive((dialog, which) -> {
            confirmLyricInput(input, dialog, which);
        }).negativeText(R.string.cancel).onNegative((dialog, which) -> {
            dismissLyricDialog(dialog, which);
        });
        ((TextView) dialogContent.findViewById(R.id.tv_titlte)).setText(R.string.full_lyrics);
        // Clear empties the editor; paste appends the clipboard text captured when the dialog
        // opened, not whatever the clipboard holds now.
        dialogContent.findViewById(R.id.tv_clean).setOnClickListener(v -> {
            clearText(input, v);
        });
        dialogContent.findViewById(R.id.tv_paste).setOnClickListener(v -> {
            appendText(clipboard, input, v);
        });
        // Caps the editor at 4000 characters, so a longer paste is cut off.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4000)});
        if (!TextUtils.isEmpty(diaText)) {
            // Moves the cursor to the end so typing continues after the pre-filled text.
            input.setSelection(input.getText().length());
        }
        builder.customView(dialogContent, true).positiveText(R.string.ok).onPositive((dialog, which) -> {
            confirmTextInput(input, dialog, which);
        });
        // Stored in the field so that later clipboard changes see a showing dialog and do not open
        // another.
        dialog = builder.show();
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Warns whenever an edit leaves the trimmed text at 4000 characters or more, the
                // cap set by the filter above.
                if (getActivityContext() != null && input.getText().toString().trim().length() >= 4000) {
                    Toast.makeText(getActivityContext(), R.string.max_lyrics_length, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showPrivacyPrompt() {
        // Shown only while the stored preference allows it; ticking the checkbox turns it off
        // through setCheckboxPreference.
        if (PreferenceHelper.isShowImportLyricsDialog(this)) {
            int contentColor = ContextCompat.getColor(this, MusicUtils.getThemeResId(this, R.attr.default_title_indicator_text_color));
            LinearLayoutCompat dialogLayout = new LinearLayoutCompat(this);
            dialogLayout.setOrientation(LinearLayoutCompat.VERTICAL);
            TextView titleText = new TextView(this);
            titleText.setText(R.string.reminder);
            titleText.setTextSize(18.0f);
            titleText.setTextColor(contentColor);
            titleText.setPadding(0, 30, 0, 30);
            AppCompatCheckBox checkboxCtrl = new AppCompatCheckBox(this);
            checkboxCtrl.setPadding(8, 8, 8, 8);
            checkboxCtrl.setText(R.string.check_not_show_again);
            checkboxCtrl.setTextColor(contentColor);
            CompoundButtonCompat.setButtonTintList(checkboxCtrl, ColorStateList.valueOf(-1));
            dialogLayout.addView(titleText);
            dialogLayout.addView(checkboxCtrl);
            checkboxCtrl.setOnCheckedChangeListener((buttonView, boChecked) -> {
                setCheckboxPreference(buttonView, boChecked);
            });
            BottomMenuOptions.SelectionDialogBuilder builder = new BottomMenuOptions.SelectionDialogBuilder();
            builder.setTitle(R.string.notice);
            // The single item is the custom layout with the reminder title and the checkbox; the
            // single button dismisses the dialog.
            builder.setItems(Collections.singletonList(CustomViewItem.create(dialogLayout)))
                    .setButton(ButtonOption.create(R.string.got_it, (context, dialog, item, which) -> dismissDialogCallback(context, dialog, (List) item, which)));
            DialogUtils.show(this, builder.build());
        }
    }

    private void saveLyric3(String result) {
        // A null lyric saves nothing and leaves the activity open; an empty string is still saved.
        if (result == null) return;
        // Without a DAO helper or a song nothing is stored, but the activity still finishes.
        if (DatabaseManager.getInstance().getGreenDAOHelper() != null && song != null) {
            DatabaseManager.getInstance().getGreenDAOHelper().saveLyric(
                    new Lyric(song.getKeyMapping(), result, String.valueOf(song.getId())));
        }

        finish();
    }

    private ClipboardManager getClipboard() {
        if (clipboardManager == null) {
            // The instanceof check means a missing or unexpected service leaves the cache null and
            // does not throw.
            Object clipSvc = getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipSvc instanceof ClipboardManager) {
                clipboardManager = (ClipboardManager) clipSvc;
            }
        }
        return clipboardManager;
    }

    private String readClipboardText() {
        String str = "";
        // Only plain-text or HTML clips are read, and only their first item. A missing clip,
        // another type or any exception gives the empty string, which checkClipboard treats as
        // nothing to import.
        if (clipboardManager != null && clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClipDescription() != null) {
            try {
                if ((clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)
                        || clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML))
                        && clipboardManager.getPrimaryClip().getItemCount() > 0) {
                    str = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
                }
            } catch (Exception e) {
            }
        }
        return str;
    }

    private void registerClipboardListener() {
        if (getClipboard() != null) {
            // Calling getClipboard here also fills clipboardManager, which readClipboardText
            // needs.
            getClipboard().addPrimaryClipChangedListener(this);
        }
    }

    /**
     * Runs after a lyric is saved and its dialog dismissed; it does nothing here.
     */
    public void onDialogClosed() {
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open dialog fragment found by either tag, checking the bottom menu
        // tag first.
        Fragment dialogFragment = FragmentUtils.findFragment(getSupportFragmentManager(), "CommonBottomMenuDialog");
        if (dialogFragment == null) {
            dialogFragment = FragmentUtils.findFragment(getSupportFragmentManager(), "CommonDialogFragment");
        }
        if (dialogFragment != null) {
            FragmentUtils.remove(dialogFragment);
            return;
        }
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // For a RootFrg, back stops here if isChildTopRootFragment returns true, and otherwise
        // finishes the activity; any other content falls back to the default behaviour.
        if (currentFragment instanceof RootFrg) {
            if (((RootFrg) currentFragment).isChildTopRootFragment()) return;
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly2_activity_single_fragment);
        Intent intent = getIntent();
        song = intent.getParcelableExtra("song");
        query = intent.getStringExtra("query");
        lyricText = intent.getStringExtra("lyric");
        // The search fragment fills the content area before the notice is shown and the clipboard
        // listener is registered.
        FragmentUtils.add(getSupportFragmentManager(), WebSearch.newInstance(WebSearch.WebSearchType.GOOGLE_SEARCH, SearchType.LYRICS, query), android.R.id.content, false, true);
        showPrivacyPrompt();
        registerClipboardListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped in try so that a failure while removing the listener during destruction is
            // logged, not thrown.
            if (getClipboard() != null) {
                getClipboard().removePrimaryClipChangedListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, but the item still goes to super, which supplies the return
        // value.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrimaryClipChanged() {
        // Called by the clipboard service for each change, while the listener registered in
        // onCreate is in place.
        checkClipboard(getClipboard());
    }

    private void setCheckboxPreference(CompoundButton buttonView, boolean isChecked) {
        // Stored inverted: ticking "don't show again" stores false.
        PreferenceHelper.setShowImportLyricsDialog(this, !isChecked);
    }

    @OnClick({R.id.iv_back})
    public void onToolbarBackClicked() {
        finish();
    }
}
