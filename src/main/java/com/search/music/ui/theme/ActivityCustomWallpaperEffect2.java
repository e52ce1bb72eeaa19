/*
 * Lets the user tune a custom wallpaper: an image is decoded, blurred off the main thread and
 * shown behind a mock player preview, with one seek bar driving the image's transparency and
 * another the blur strength. The image comes from an intent path or, in edit mode, from the stored
 * original. Picking a new one runs a gallery pick, then a UCrop crop, then a reload. BlurLoadTask,
 * the single-thread scheduler and the UI thread share sourceBitmap, blurValue and blurredBitmap.
 * Accepting writes the faded, blurred PNG, saves both slider values and moves the working image
 * into the original slot.
 */
package com.search.music.ui.theme;

import ads.MusicUtils;
import utils.ScreenUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Song;
import com.search.music.ui.base.RootAct;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import imaging.BlurUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ActivityCustomWallpaperEffect2 extends RootAct {
    /**
     * The fields below are injected by the generated binding when ButterKnife.bind runs in
     * onCreate, and they stay null until then.
     */
    @BindView(R.id.toolbar_change_theme)
    Toolbar toolbarChangeTheme;

    @BindView(R.id.sb_alpha)
    RangeSeekBar sbAlpha;

    @BindView(R.id.sb_blur)
    RangeSeekBar sbBlur;

    @BindView(R.id.root_container)
    ViewGroup rootContainer;

    @BindView(R.id.bg_prev_widget)
    View bgContainer;
    @BindView(R.id.img_bg)
    ImageView imgBg;

    @BindView(R.id.rv_prev_tabs)
    RecyclerView rvPrevTabs;

    @BindView(R.id.rv_prev_song)
    RecyclerView rvPrevListSong;

    @BindView(R.id.ic_player_item_search)
    ImageView icSearch;
    @BindView(R.id.ic_player_item_shuffle)
    ImageView icShuffle;
    @BindView(R.id.ic_player_item_sort)
    ImageView icSort;

    @BindView(R.id.tv_player_search)
    TextView tvSearch;
    @BindView(R.id.bg_item_player)
    View bgPlayer;
    @BindView(R.id.progress)
    View progress;
    @BindView(R.id.bg_progress)
    View bgProgress;
    @BindView(R.id.tv_player_title)
    TextView tvPlayerTitle;
    @BindView(R.id.tv_player_artist)
    TextView tvPlayerArtist;
    @BindView(R.id.ic_player_pre)
    ImageView icPlayerPre;
    @BindView(R.id.ic_player_play)
    ImageView icPlayerPlay;
    @BindView(R.id.ic_player_next)
    ImageView icPlayerNext;
    @BindView(R.id.ic_player_list)
    ImageView icPlayerList;
    @BindView(R.id.tv_player_list)
    TextView tvPlayerList;
    @BindView(R.id.player_visualizer)
    ImageView ivPlayerWave;

    @BindView(R.id.bt_accept)
    ImageView iv_bt_accept;

    /**
     * A single worker thread, so debounced blur jobs run one after another off the UI thread; it
     * is created in onCreate and shut down in onDestroy.
     */
    private ScheduledExecutorService scheduler;

    private PrevTabsAdapter tabsAdapter;
    private ThemePreviewSongAdapter songAdapter;

    /**
     * The working image file that accept moves into the original slot; it is repointed at the crop
     * output when a new picture is cropped.
     */
    private File imageFile;
    /**
     * The temporary crop destination; onPickResult only accepts a crop whose output name matches
     * it.
     */
    private File cropFile;
    /**
     * The full-resolution decode written by BlurLoadTask and read by every BlurRunnable, so each
     * re-blur starts from it, not from the previous result.
     */
    private Bitmap sourceBitmap;
    /**
     * The latest blurred result, which accept writes out; it is null until the first load
     * finishes.
     */
    private Bitmap blurredBitmap;
    /**
     * Replaced in onCreate by the OUT_FILE_NAME extra or by custom_wallpaper; it keys both the
     * output path and the original path.
     */
    private String outputName = "a";
    private boolean editMode = false;

    /**
     * Receives the UCrop result and hands it to onPickResult.
     */
    private final ActivityResultLauncher cropLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onPickResult(result)
    );

    /**
     * Accepts the crop only when the returned Uri's last segment equals the temp file's name and
     * that file exists. It then makes that file the working image and reloads the blur from
     * scratch with the current blur value.
     */
    private void onPickResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Uri resultUri = UCrop.getOutput(result.getData());
            if (resultUri != null && cropFile != null) {
                if (cropFile.getName().equals(resultUri.getLastPathSegment()) && cropFile.exists()) {
                    imageFile = new File(cropFile.getAbsolutePath());
                    new BlurLoadTask().execute(imageFile.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Receives the gallery or chooser result started by changePicClick and hands it to
     * onCropResult.
     */
    private final ActivityResultLauncher pickLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onCropResult(result)
    );

    /**
     * Takes the picked image Uri, points cropFile at the temp path and starts UCrop writing into
     * it, with the crop coming back through cropLauncher. A result with no data Intent throws
     * inside the try and is only logged.
     */
    private void onCropResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            try {
                Uri selectFile = result.getData().getData();
                if (selectFile == null) return;

                cropFile = new File(MusicUtils.getCustomThemeTempPath());
                final Uri sourceUri = selectFile;
                final Uri destinationUri = Uri.fromFile(cropFile);

                UCrop uCrop = UCrop.of(sourceUri, destinationUri);

                UCrop.Options options = new UCrop.Options();
                // The first argument is the index of the entry selected by default: 3, the Device
                // ratio built from the screen's width and height.
                options.setAspectRatioOptions(3,
                        new AspectRatio("2:5", 2, 5),
                        new AspectRatio("1:2", 1, 2),
                        new AspectRatio("9:16", 9, 16),
                        new AspectRatio("Device", ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this)),
                        new AspectRatio("2:3", 2, 3),
                        new AspectRatio("5:6", 5, 6),
                        new AspectRatio("1:1", 1, 1)
                );

                uCrop.withOptions(options);
                Intent intent = uCrop.getIntent(ActivityCustomWallpaperEffect2.this);
                cropLauncher.launch(intent);
            } catch (Exception e) {
                Log.e("music player", "process result select image err: " + e.getMessage(), e);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With an INPUT_FILE path the activity edits that image. Without one it goes on only if
        // INPUT_FILE_EDIT is 1, and then reloads the stored original for outputName. In every
        // other case, and on a missing file or any exception, it finishes before the layout is
        // set.
        try {
            String inPath = getIntent().getStringExtra("INPUT_FILE");
            if (inPath == null || inPath.trim().isEmpty()) {
                int edit = getIntent().getIntExtra("INPUT_FILE_EDIT", 0);
                if (edit != 1) {
                    finish();
                    return;
                } else {
                    editMode = true;
                }
            }
            outputName = getIntent().getStringExtra("OUT_FILE_NAME");
            outputName = outputName == null ? "custom_wallpaper" : outputName;

            if (editMode) {
                String originalPath = MusicUtils.getCustomThemeOriginalPath(outputName);
                imageFile = new File(originalPath);
            } else {
                imageFile = new File(inPath);
            }
            if (!imageFile.exists()) {
                finish();
                return;
            }
        } catch (Exception e) {
            finish();
            return;
        }

        setContentView(R.layout.activity_cus_wallpaper_effect2);

        ButterKnife.bind(this);

        // This must exist before setupViews runs, because the blur listener schedules onto it.
        scheduler = Executors.newScheduledThreadPool(1);

        setupViews();
    }

    @Override
    protected void onDestroy() {
        // Cancelling first makes a job already queued on the scheduler return without blurring;
        // shutdownNow then discards the remaining queued work.
        if (blurRunnable != null) {
            blurRunnable.cancel();
            blurRunnable = null;
        }
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        super.onDestroy();
    }

    private void setupViews() {
        setSupportActionBar(toolbarChangeTheme);
        setupActionBar();

        tabsAdapter = new PrevTabsAdapter(this);
        LinearLayoutManager tablayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvPrevTabs.setLayoutManager(tablayoutManager);

        // Real song rows fill the preview list, while the mini player shows fixed demo title and
        // artist strings.
        List<Song> songList = DatabaseManager.getInstance().getGreenDAOHelper().getSongList(30);
        songAdapter = new ThemePreviewSongAdapter(this, songList);
        LinearLayoutManager songLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvPrevListSong.setLayoutManager(songLayoutManager);

        tvPlayerTitle.setText(getString(R.string.demo_song));
        tvPlayerArtist.setText(getString(R.string.demo_artist));

        rvPrevTabs.setAdapter(tabsAdapter);
        rvPrevListSong.setAdapter(songAdapter);

        // Alpha progress runs from 0 to 255: edit mode restores the saved value, otherwise it is
        // 125. The listener is attached after setProgress, so the initial preview alpha is applied
        // by hand.
        sbAlpha.setRange(0, 255, 1f);
        alphaValue = editMode ? PreferenceHelper.getCustomThemeAlpha(this) : 125;
        sbAlpha.setProgress(alphaValue);
        imgBg.setAlpha(alphaFromProgress(alphaValue));
        sbAlpha.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                imgBg.setAlpha(alphaFromProgress(leftValue));
                alphaValue = (int) leftValue;
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        // Blur progress runs from 0 to 100, defaulting to 50. The initial value reaches the image
        // through the BlurLoadTask started at the end of this method, not through the listener.
        sbBlur.setRange(0, 100, 1f);
        blurValue = editMode ? PreferenceHelper.getCustomThemeBlur(this) : 50;
        sbBlur.setProgress(blurValue);
        sbBlur.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Debounce: drop the pending blur and schedule a new one shortly after
                if (blurRunnable != null) blurRunnable.cancel();
                blurValue = (int) leftValue;
                blurRunnable = new BlurRunnable();
                // The job reads blurValue when it runs, not when it is scheduled, so it always
                // uses the latest slider position.
                scheduler.schedule(blurRunnable, 100, TimeUnit.MILLISECONDS);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        // Scales the preview to 60% of the screen in each direction; for example, a 1080 by 2340
        // screen gives 648 by 1404.
        ViewGroup.LayoutParams layoutParams = rootContainer.getLayoutParams();
        layoutParams.height = (ScreenUtils.getScreenHeight(this)) * 60 / 100;
        layoutParams.width = (ScreenUtils.getScreenWidth(this)) * 60 / 100;

        // The initial decode and blur; accept has no bitmap to save until this finishes.
        new BlurLoadTask().execute(imageFile.getAbsolutePath());
    }

    /**
     * The current slider values, shared by the listeners, the blur jobs and accept; both are
     * truncated to int.
     */
    int alphaValue = 0;
    int blurValue = 0;

    /**
     * Higher progress means a fainter image: 0 gives 1.0, 125 gives 130/255 ≈ 0.51 and 255 gives
     * 0.
     */
    private float alphaFromProgress(float progress) {
        float p = 255 - progress;
        return p / 255;
    }

    /**
     * Maps progress to the value passed to BlurUtils.blur, which falls as progress rises: 50 gives
     * 0.5, 80 gives 0.2 and 0 gives 0, while 100 gives 0.1 instead of the 0 the formula would
     * yield.
     */
    private float blurRadiusFromProgress(float progress) {
        if (progress == 100) return 0.1f;
        if (progress > 0) return (100 - progress) / 100;
        return 0;
    }

    /**
     * Bakes the preview into the saved file. With alpha 0 the blurred bitmap is written as is;
     * otherwise it is redrawn with paint alpha 255 - alphaValue, so 125 gives 130, matching the
     * preview's 130/255. RESULT_OK is set only when every step succeeds, and any exception,
     * including having no blurred bitmap yet, still finishes the activity.
     */
    @OnClick(R.id.bt_accept)
    public void btActionClick() {
        iv_bt_accept.setImageResource(R.drawable.ic_check);

        FileOutputStream fos = null;
        try {
            Bitmap resultBitmap;
            if (alphaValue == 0) {
                resultBitmap = blurredBitmap;
            } else {
                resultBitmap = Bitmap.createBitmap(blurredBitmap.getWidth(), blurredBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(resultBitmap);
                Paint paint = new Paint();
                paint.setAlpha(255 - alphaValue);
                canvas.drawBitmap(blurredBitmap, 0, 0, paint);
            }

            String outPath = MusicUtils.getCustomThemePath(outputName);
            File file = new File(outPath);
            // The old file is deleted first so the PNG replaces any earlier output for this name.
            if (file.exists()) file.delete();
            fos = new FileOutputStream(outPath);
            resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            fos = null;

            PreferenceHelper.setCustomThemeAlpha(this, alphaValue);
            PreferenceHelper.setCustomThemeBlur(this, blurValue);

            //save source image
            String originalOutPath = MusicUtils.getCustomThemeOriginalPath(outputName);
            File oldImageFile = new File(originalOutPath);
            // A freshly chosen image always replaces the stored original. In edit mode it does so
            // only when the working file differs from the original, which happens after a new
            // crop, so the original is never deleted onto itself.
            if (!editMode) {
                oldImageFile.delete();
                imageFile.renameTo(new File(originalOutPath));
            } else if (!oldImageFile.getAbsolutePath().equals(imageFile.getAbsolutePath())) {
                oldImageFile.delete();
                imageFile.renameTo(new File(originalOutPath));
            }

            setResult(RESULT_OK);

        } catch (Exception e) {
            // The stream is only still open here on a failure path, because the success path
            // closes it and nulls it first.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
        finish();
    }

    /**
     * Tries the MediaStore picker and, if launching throws, falls back to a GET_CONTENT chooser
     * for any image type; a second failure is swallowed.
     */
    @OnClick(R.id.tv_change_pic)
    public void changePicClick() {
        try {
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickLauncher.launch(pickIntent);
        } catch (Exception e1) {
            Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickIntent.setType("image/*");
            Intent chooserIntent = Intent.createChooser(pickIntent, getString(R.string.pick_image));
            try {
                pickLauncher.launch(chooserIntent);
            } catch (Exception e2) {
                //avoid crash
            }
        }
    }

    /**
     * Decodes the file into sourceBitmap and blurs it on a background thread. An undecodable file
     * yields null, which closes the activity.
     */
    private class BlurLoadTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            sourceBitmap = BitmapFactory.decodeFile(params[0]);
            if (sourceBitmap == null) return null;
            return BlurUtils.blur(sourceBitmap, blurRadiusFromProgress(blurValue), 15);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Skips the UI work if the activity is already gone by the time the decode finishes.
            if (isActivityGone()) return;
            if (bitmap == null) {
                finish();
                return;
            }
            blurredBitmap = bitmap;
            imgBg.setImageBitmap(bitmap);
        }
    }

    /**
     * The most recently scheduled blur job, kept so the next slider move or onDestroy can cancel
     * it.
     */
    private BlurRunnable blurRunnable;

    /**
     * One debounced re-blur. When run, it blurs sourceBitmap with the blurValue current at that
     * moment and posts the result to the UI thread, unless cancel was called first.
     */
    private class BlurRunnable implements Runnable {
        private boolean cancelled = false;

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            if (cancelled) {
                Log.d("themeeffect", "cancel blur task");
                return;
            }
            // This runs on the scheduler thread; only the view update is posted back to the UI
            // thread.
            Bitmap blurrBitmap = BlurUtils.blur(sourceBitmap, blurRadiusFromProgress(blurValue), 15);
            if (blurrBitmap != null)
                runOnUiThread(() -> showBlurred(blurrBitmap));
        }

        private void showBlurred(Bitmap blur) {
            blurredBitmap = blur;
            imgBg.setImageBitmap(blurredBitmap);
        }
    }

    /**
     * Up navigation is handled as Back.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
