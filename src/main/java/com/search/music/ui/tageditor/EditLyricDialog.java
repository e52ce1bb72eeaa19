/*
 * Lyric editor view shown inside a MaterialDialog built by show2, whose close, save and search
 * buttons do not auto-dismiss. When the dialog is shown, the song and its lyric are loaded by
 * songId on an io thread. On the main thread the editor is then filled and the loaded text is kept
 * as originalLyric. Save compares the edited text against originalLyric; if it differs, save runs
 * the caller's callback and may store a Lyric row. Search opens a web lookup built from the title
 * and artist, and onDestroy clears any pending load.
 */
package com.search.music.ui.tageditor;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import ads.MusicUtils;

import app.database.DatabaseManager;
import app.dialog2.DialogUtils;

import utils.FileUtils;

import events.EventType;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.search.music.R;
import com.search.music.data.models.Lyric;
import com.search.music.data.models.Song;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import lifecycle.BaseSettingSubView;

import org.greenrobot.eventbus.EventBus;

public class EditLyricDialog extends BaseSettingSubView {
    private final CompositeDisposable disposables;
    private MaterialDialog materialDialog;
    private Runnable onSaveCallback;
    private Song song;
    private long songId;
    
    /**
     * Starts as "" and is replaced by the loaded lyric, both in fetchLyric and on the main thread;
     * save compares against it.
     */
    private String originalLyric;
    @BindView(R.id.edLyricContent)
    EditText edLyricContent;

    
    public EditLyricDialog(Context context) {
        super(context);
        this.disposables = new CompositeDisposable();
        this.originalLyric = "";
    }
    
    private void clearLyric() {
        this.edLyricContent.setText("");
    }

    /**
     * afterSave runs on every path, before the database write. A Lyric row is saved only when a
     * song is loaded and its id is not -1, and a null lyric goes straight to the callback.
     */
    private void saveLyric2(String lyric, Runnable afterSave) {
        if (lyric == null) {
            afterSave.run();
            return;
        }
        
        Song currentSong = song;
        if (currentSong != null && currentSong.getId() != -1) {
            afterSave.run();

            DatabaseManager
                    .getInstance()
                    .getGreenDAOHelper()
                    .saveLyric(new Lyric(song.getKeyMapping(), lyric, String.valueOf(song.getId())));
            
        } else {
            afterSave.run();
        }
    }

    /**
     * A null a never counts as equal, and b must be non-null. For example, "la la\n" and "la la"
     * compare equal, so no save happens.
     */
    private boolean equalsTrimmed(String a, String b) {
        return a != null && TextUtils.equals(a.trim(), b.trim());
    }

    
    /**
     * Runs on an io thread, where it replaces song from the database by songId and sets
     * originalLyric off the main thread. A null lyric becomes "", and nothing is emitted once the
     * subscriber is disposed.
     */
    private void fetchLyric(SingleEmitter emitter) {
        song = DatabaseManager.getInstance().getGreenDAOHelper().getSong(songId);
        
        String lyric = MusicUtils.getSongLyric(song);

        if (lyric == null) {
            lyric = "";
        }

        originalLyric = lyric;
        if (!emitter.isDisposed()) {
            emitter.onSuccess(lyric);
        }
    }
    
    
    
    /**
     * The static helpers below are the targets of show2's button and show lambdas; each one
     * forwards to the matching instance behaviour.
     */
    private static void dismissDialog(MaterialDialog dialog, DialogAction ignored) {
        dialog.dismiss();
    }
    
    private static void onSaveClick(EditLyricDialog editLyricDialog, MaterialDialog dialog, DialogAction action) {
        editLyricDialog.onSaveConfirmed();
    }
    
    /**
     * Search opens the web page first, then closes the dialog through DialogUtils.dismissSafely
     * with the activity.
     */
    private static void onSearchClick(EditLyricDialog editLyricDialog, AppCompatActivity activity, MaterialDialog dialog, DialogAction action) {
        editLyricDialog.openSearchLyric();

        DialogUtils.dismissSafely(activity, dialog);
    }
    
    /**
     * Loading starts when the dialog is shown, and DIALOG_SHOWING is posted to the default
     * EventBus for other subscribers.
     */
    private static void onDialogShown(EditLyricDialog editLyricDialog, DialogInterface dialog) {
        editLyricDialog.loadLyricAsync();

        EventBus.getDefault().post(EventType.DIALOG_SHOWING);
    }
    
    /**
     * Clipboard text is appended at the end of the field, not at the cursor; empty or null text
     * does nothing.
     */
    private void pasteFromClipboard() {
        String clipboardContent = MusicUtils.getClipboardText(getContext());
        if (!TextUtils.isEmpty(clipboardContent)) {
            this.edLyricContent.append(clipboardContent);
        }
    }
    
    /**
     * With no callback set, save does nothing at all, not even dismiss.
     */
    private void onSaveConfirmed() {
        Runnable callback = this.onSaveCallback;
        if (callback != null) {
            saveIfChanged(callback);
        }
    }

    /**
     * Changed text goes to saveLyric2 already trimmed, and nothing here dismisses the dialog in
     * that case. Unchanged text just closes the dialog if it is showing.
     */
    private void saveIfChanged(Runnable afterSave) {
        String currentLyric = edLyricContent.getText().toString().trim();
        if (!equalsTrimmed(originalLyric, currentLyric)) {
            saveLyric2(currentLyric, afterSave);
            
        } else if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
        }
    }
    
    /**
     * Builds the query as title, " - ", artist; for example, "Intro" by "Band" gives "Intro -
     * Band". Does nothing while song is null, such as before the load finishes.
     */
    private void openSearchLyric() {
        if (song != null) {
            String str = song.title + " - " + song.artistName;
            WebLookForLyricAct.start(
                    getContext(),
                    song,
                    getContext().getString(R.string.lyric_web_check_lyric),
                    str,
                    this.originalLyric
            );
        }
    }

    private EditLyricDialog setSongId(long songId) {
        this.songId = songId;
        return this;
    }

    /**
     * autoDismiss(false) leaves closing to each button handler. The dialog reference and the show
     * listener are attached after show(), and the save callback is set last; a null runnable makes
     * save do nothing.
     */
    public static MaterialDialog show2(AppCompatActivity activity, long songId, Runnable runnable) {
        MaterialDialog.Builder builder = DialogUtils.createBaseBuilder(activity);

        EditLyricDialog editLyricDialog = new EditLyricDialog(activity).setSongId(songId);
            
        builder
                .customView(editLyricDialog, true)
                .autoDismiss(false)
                .negativeText(R.string.close)
                .onNegative((dialog, action) -> dismissDialog(dialog, action))
                .positiveText(R.string.save)
                .onPositive((dialog, action) -> onSaveClick(editLyricDialog, dialog, action))
                .neutralText(R.string.search_lyric)
                .onNeutral((dialog, action) -> onSearchClick(editLyricDialog, activity, dialog, action))
                ;

        MaterialDialog dialog = builder.show();
        editLyricDialog.setMaterialDialog(dialog);
        dialog.setOnShowListener(dialogInterface -> onDialogShown(editLyricDialog, dialogInterface));

        editLyricDialog.onSaveCallback = runnable;

        return dialog;
    }

    private void setMaterialDialog(MaterialDialog dialog) {
        this.materialDialog = dialog;
    }

    // Loads the stored lyric in the background and puts it into the editor.
    public EditLyricDialog loadLyricAsync() {
        // The work runs on Schedulers.io() and the result arrives on the main thread, where the
        // views can be touched.
        Single.create(this::fetchLyric)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver() {
                    
                    private void configureEditText() {
                        // A LengthFilter caps typed and pasted text at 4000 characters, and the
                        // watcher shows a toast once the trimmed text reaches 4000; for example,
                        // pasting 4500 characters keeps 4000 and shows the warning. The filter is
                        // attached only after the loaded text is set, so it does not cut that
                        // text.
                        EditLyricDialog.this.edLyricContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4000)});
                        EditLyricDialog.this.edLyricContent.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }
                            
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }
                            
                            @Override
                            public void afterTextChanged(Editable s) {
                                EditLyricDialog dialog = EditLyricDialog.this;
                                if (dialog.edLyricContent != null && dialog.getContext() != null && dialog.edLyricContent.getText().toString().trim().length() >= 4000) {
                                    Toast.makeText(dialog.getContext(), R.string.save_exceeded_character, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                    
                    public void setLyricText(String lyric) {
                        EditLyricDialog dialog = EditLyricDialog.this;
                        // Skipped if the view is already unbound; otherwise the cursor goes to the
                        // end of the loaded text before the filter is attached.
                        if (dialog.edLyricContent != null) {
                            dialog.originalLyric = lyric;
                            dialog.edLyricContent.setText(lyric);
                            dialog.edLyricContent.setSelection(dialog.edLyricContent.getText().length());
                            configureEditText();
                        }
                    }
                    
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        EditLyricDialog.this.disposables.add(disposable);
                    }
                    
                    @Override
                    public void onError(Throwable throwable) {
                    }
                    

                    @Override
                    public void onSuccess(Object result) {
                        setLyricText((String) result);
                    }
                });
        return EditLyricDialog.this;
    }

    
    /**
     * Gives a one-item list holding the song's data path, or an empty list while song is null.
     */
    protected List<String> getSongPaths() {
        List<String> tmp = new ArrayList<>(1);
        if (this.song != null) {
            tmp.add(song.data);
        }
        return tmp;
    }
    
    @Override
    public void onDestroy() {
        // Errors from FileUtils.release are only logged, so disposables.clear and super.onDestroy
        // still run.
        try {
            materialDialog = null;
            FileUtils.release();
        } catch (Exception e) {
            DebugLog.loge(e);
        }

        // Clearing disposes a load still in flight, so setLyricText is not called after destroy.
        disposables.clear();
        super.onDestroy();
    }

    @OnClick({R.id.tv_paste_clipboard, R.id.tv_clear_lyric})
    public void onClick(View v) {
        // Only the clear and paste ids do anything; any other id is ignored.
        int id = v.getId();
        if (id != R.id.tv_clear_lyric) {
            if (id == R.id.tv_paste_clipboard) {
                pasteFromClipboard();
            }
        } else {
            clearLyric();
        }
    }

    @Override
    public void onCreate() {
        // Inflates view_edit_lyric into this view and binds it, so edLyricContent exists only
        // after onCreate.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_edit_lyric, this, true);
        ButterKnife.bind(this, view);
    }
}
