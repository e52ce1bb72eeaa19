/*
 * Lets the user tune the transparency and blur of a wallpaper image over a preview of the player
 * and library screens, then saves the result as a PNG. onCreate picks the source file, either a
 * path passed in the intent or, in edit mode, the stored original. It then binds views and starts
 * a one-thread scheduler before initializeViews runs. DecodeTask decodes the file in the
 * background into sourceBitmap and shows a first blurred copy. Blur slider changes schedule
 * BlurTask runs that re-blur sourceBitmap and post the result to the UI thread, while the alpha
 * slider only changes the preview view's alpha. Accepting bakes the alpha into the bitmap, writes
 * it, keeps the source as the original when not editing, and stores both slider values in
 * preferences.
 */
package com.search.music.ui.theme;

import ads.MusicUtils;
import ads.TimeFormat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.VerticalRangeSeekBar;
import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Song;
import com.search.music.ui.base.RootAct;

import imaging.BitmapBlur;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@Deprecated
public class ActivityCustomWallpaperEffect extends RootAct {

    /**
     * Source image file; in edit mode it is the stored original for outFileName, otherwise the
     * file named by INPUT_FILE.
     */
    private File wallpaperFile;
    /**
     * Full decoded image, set by DecodeTask; every BlurTask blurs from this, not from the previous
     * blurred result.
     */
    private Bitmap sourceBitmap;
    /**
     * Latest blurred image shown in imgBg and the one written out on accept.
     */
    private Bitmap blurredBitmap;

    private BlurTask blurTask;
    /**
     * Created with one thread in onCreate, so queued blur tasks run one after another.
     */
    private ScheduledExecutorService scheduler;

    @BindView(R.id.rl)
    ViewGroup rootContainer;

    /**
     * Replaced in onCreate by OUT_FILE_NAME, or "custom_wallpaper" when that extra is absent.
     */
    private String outFileName = "a";
    private boolean editMode = false;

    @BindView(R.id.toolbarChangeTheme)
    Toolbar toolbarChangeTheme;

    /*MusicPlayer*/
    @BindView(R.id.rvPrevTabs)
    RecyclerView rvPrevTabs;
    private PrevTabsAdapter prevTabsAdapter;
    @BindView(R.id.rvPrevListSong)
    RecyclerView rvPrevListSong;
    private ThemePreviewSongAdapter previewSongAdapter;
    @BindView(R.id.igPrevBg)
    View bgPlayer;
    @BindView(R.id.ic_player_pre)
    ImageView icPlayerPre;
    @BindView(R.id.ic_player_play)
    ImageView icPlayerPlay;
    @BindView(R.id.ic_player_next)
    ImageView icPlayerNext;
    @BindView(R.id.ic_player_shuffle)
    ImageView icShuffle;
    @BindView(R.id.img_player_artwork)
    ImageView ivPlayerWave;
    @BindView(R.id.tv_player_title)
    TextView tvPlayerTitle;
    @BindView(R.id.tv_player_artist)
    TextView tvPlayerArtist;
    @BindView(R.id.ic_player_list)
    ImageView icPlayerList;
    @BindView(R.id.tvPlayerList)
    TextView tvPlayerList;
    @BindView(R.id.igPrevTabBg)
    View bgContainer;
    @BindView(R.id.ic_lib_sort)
    ImageView icSort;
    @BindView(R.id.ic_lib_search)
    ImageView icSearch;
    @BindView(R.id.tvLibSearch)
    TextView tvSearch;
    @BindView(R.id.progressBar)
    View bgProgress;
    @BindView(R.id.pbb)
    View progress;

    @BindView(R.id.sbAlpha)
    VerticalRangeSeekBar sbAlpha;
    @BindView(R.id.sbBlur)
    VerticalRangeSeekBar sbBlur;

    @BindView(R.id.imgBg)
    ImageView imgBg;
    @BindView(R.id.iv_bt_accept)
    ImageView iv_bt_accept;

    private void initializeViews() {

        setSupportActionBar(toolbarChangeTheme);
        setupActionBar();
        prevTabsAdapter = new PrevTabsAdapter(this);
        rvPrevTabs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        List<Song> mData = DatabaseManager.getInstance().getGreenDAOHelper().getSongList(30);
        previewSongAdapter = new ThemePreviewSongAdapter(this, mData);
        rvPrevListSong.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        tvPlayerTitle.setText(getString(R.string.music_example_title));
        tvPlayerArtist.setText(getString(R.string.hello_everybody));
        rvPrevTabs.setAdapter(prevTabsAdapter);
        rvPrevListSong.setAdapter(previewSongAdapter);

        //Alpha range slider
        sbAlpha.setRange(0, 255, 1);
        alphaProgress = PreferenceHelper.getCustomThemeAlpha(this);
        // The slider value is saved as is, and the view alpha is derived from it, so the preview
        // matches the stored setting.
        sbAlpha.setProgress(alphaProgress);
        imgBg.setAlpha(alphaFromProgress(alphaProgress));

        sbAlpha.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                imgBg.setAlpha(alphaFromProgress(leftValue));
                alphaProgress = (int) leftValue;
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        //Blur range slider
        sbBlur.setRange(0, 100, 1);
        blurProgress = PreferenceHelper.getCustomThemeBlur(this);
        sbBlur.setProgress(blurProgress);


        sbBlur.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Debounces dragging: a task whose 100 ms delay has not yet passed is skipped when
                // a newer change arrives, but a blur already running is not stopped.
                if (blurTask != null)
                    blurTask.cancel();
                // BlurTask reads blurProgress when it runs rather than when it is scheduled, so it
                // always uses the latest slider value.
                blurProgress = (int) leftValue;
                blurTask = new BlurTask();
                scheduler.schedule(blurTask, 100, TimeUnit.MILLISECONDS);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });


        ViewGroup.LayoutParams layoutParams = rootContainer.getLayoutParams();
        // Integer math sizes the preview container to 60% of the screen, e.g. a reported height of
        // 1920 gives 1920 * 60 / 100 = 1152.
        layoutParams.height = TimeFormat.getScreenHeight(this) * 60 / 100;
        layoutParams.width = TimeFormat.getScreenWidth(this) * 60 / 100;

        // Runs after the stored blur value is loaded, so the first preview already uses the saved
        // blur.
        new DecodeTask().execute(wallpaperFile.getAbsolutePath());


    }

    private float alphaFromProgress(float progress) {
        // Inverts the slider so 0 is fully opaque: progress 0 gives 1.0, 51 gives 0.8, 255 gives
        // 0.0.
        float alpha = (255f - progress) / 255f;
        return alpha;
    }

    private float blurAmountFromProgress(float progress) {
        // Progress 0 keeps 0; 100 is special-cased to 0.1 instead of reaching 0; anything in
        // between gives (100 - progress) / 100 in float, e.g. 40 gives 0.6.
        float blurAmount = 0f;
        if (progress == 100)
            blurAmount = 0.1f;
        else if (progress > 0) {
            blurAmount = (100 - progress) / 100;
        }

        return blurAmount;
    }

    /**
     * Current slider values, loaded from preferences in initializeViews, updated by the listeners
     * and saved on accept.
     */
    int alphaProgress = 0;
    int blurProgress = 0;

    @OnClick(R.id.iv_bt_accept)
    public void btActionClick() {
        iv_bt_accept.setImageResource(R.drawable.ic_cancel_setting);
        FileOutputStream out = null;
        try {
            Bitmap bitmap;
            // With no transparency the blurred bitmap is written directly; otherwise it is redrawn
            // through a Paint so the alpha is baked into the PNG pixels.
            if (alphaProgress == 0)
                bitmap = blurredBitmap;
            else {
                bitmap = Bitmap.createBitmap(blurredBitmap.getWidth(), blurredBitmap.getHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                // Same inversion as alphaFromProgress on the 0..255 scale, e.g. alphaProgress 55
                // gives paint alpha 200.
                paint.setAlpha(255 - alphaProgress);
                canvas.drawBitmap(blurredBitmap, 0, 0, paint);
            }

            final String path = MusicUtils.getCustomThemePath(outFileName);
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            out = new FileOutputStream(path);
            // PNG keeps the alpha channel produced above; the quality value of 100 does not affect
            // PNG output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // When a new picture was chosen, it is moved into the original path so a later
            // edit-mode session can reload it. In edit mode that file already is the original and
            // is left in place.
            if (!editMode) {
                final String originalPath = MusicUtils.getCustomThemeOriginalPath(outFileName);
                final File originalFile = new File(originalPath);
                originalFile.delete();
                wallpaperFile.renameTo(originalFile);
            }
            PreferenceHelper.setCustomThemeAlpha(this, alphaProgress);
            PreferenceHelper.setCustomThemeBlur(this, blurProgress);
            ActivityCustomWallpaperEffect.this.setResult(Activity.RESULT_OK);
        } catch (Exception e) {
            Log.e("themeeffect", "could not save custom wallpaper", e);
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (Exception e) {
            }

        }
        finish();
    }

    @OnClick(R.id.changePic)
    public void changePicClick() {
        // Result code 1000 tells the caller to offer a new picture instead of saving.
        setResult(1000);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String inFileName = getIntent().getStringExtra("INPUT_FILE");
            // A valid launch needs either a non-blank INPUT_FILE or INPUT_FILE_EDIT equal to 1;
            // otherwise the activity finishes before any layout is set.
            if (inFileName == null || inFileName.trim().isEmpty()) {
                int mInt = getIntent().getIntExtra("INPUT_FILE_EDIT", 0);
                if (mInt != 1) {
                    finish();
                    return;
                } else {
                    editMode = true;
                }
            }
            outFileName = getIntent().getStringExtra("OUT_FILE_NAME");
            if (outFileName == null)
                outFileName = "custom_wallpaper";

            if (editMode) {
                // In edit mode inFileName is null, so the source comes only from the original path
                // derived from outFileName.
                wallpaperFile = new File(MusicUtils.getCustomThemeOriginalPath(outFileName));
            } else
                wallpaperFile = new File(inFileName);
            if (!wallpaperFile.exists()) {
                finish();
                return;
            }
        } catch (Exception e) {
            finish();
            return;
        }

        setContentView(R.layout.activity_custom_wallpaper);
        ButterKnife.bind(this);

        // Has to exist before initializeViews, because blur slider changes schedule their tasks on
        // it.
        scheduler = Executors.newScheduledThreadPool(1);

        initializeViews();


    }

    @Override
    protected void onDestroy() {
        // Marks a pending blur as cancelled and then stops the scheduler, so no queued blur posts
        // to a destroyed activity.
        if (blurTask != null) {
            blurTask.cancel();
            blurTask = null;
        }
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    private class DecodeTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            // Stored on the field so later BlurTask runs can re-blur from the full image.
            sourceBitmap = BitmapFactory.decodeFile(params[0]);
            if (sourceBitmap == null)
                return null;

            // Uses the blur value loaded from preferences, so the first preview shows the saved
            // effect.
            Bitmap temp = BitmapBlur.blur(sourceBitmap, blurAmountFromProgress(blurProgress), 15);
            return temp;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Skips UI work once isActivityGone reports true.
            if (isActivityGone())
                return;
            if (bitmap == null) {
                // A file that cannot be decoded closes the screen, since there would be nothing to
                // blur or save.
                finish();
                return;
            }
            blurredBitmap = bitmap;
            imgBg.setImageBitmap(blurredBitmap);
        }
    }

    private class BlurTask implements Runnable {

        /**
         * Checked only when run starts; cancel has no effect on a blur already in progress.
         */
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
            // Runs on the scheduler thread, so it uses sourceBitmap as set by DecodeTask; the
            // result is handed to the UI thread for display.
            Bitmap temp = BitmapBlur.blur(sourceBitmap, blurAmountFromProgress(blurProgress), 15);
            if (temp != null) {
                runOnUiThread(() -> applyBlurredBitmap(temp));
            }
        }

        private void applyBlurredBitmap(Bitmap temp) {
            // Replaces the bitmap that accept will save, so saving uses whatever blur last
            // finished.
            blurredBitmap = temp;
            imgBg.setImageBitmap(blurredBitmap);
        }
    }
}
