/*
 * Holds one process-wide GreenDAO session plus cached cover-photo and lyrics folder paths, and
 * separately copies ad and string settings into UCropActivity's static fields. Callers get the
 * instance from getInstance, then call init or getOrInitGreenDAOHelper with a Context before using
 * the helper or the paths. init opens the writable database "local-music-db", builds a DaoSession
 * over it and wraps that session in a GreenDAOHelper. release closes these objects, and
 * isInitialized reports whether init has run since the last release.
 */
package app.database;

import ads.AdUnitIds;
import ads.AdUtil;

import app.resources.AppConfig;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.search.music.R;
import com.search.music.data.local.dao.DatabaseUpgradeHelper;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.DaoMaster;
import com.search.music.data.models.DaoSession;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;

import org.greenrobot.greendao.database.Database;

public class DatabaseManager {

    public static final String TAG = AppConfig.isProBuild ? "CMusicPlayerPro" : "CBlueMusicPlayer";

    /**
     * Declared volatile so that the double-checked locking in getInstance never hands another
     * thread a partly built object.
     */
    private volatile static DatabaseManager instance;
    private GreenDAOHelper greenDAOHelper;
    private Context context;

    private DaoSession daoSession;

    private DatabaseUpgradeHelper upgradeHelper;
    private Database database;
    private StringBuilder coverPhotoPath = null;
    private StringBuilder lyricsPath = null;

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Static and independent of the instance state. An exception while reading settings or
     * resources is reported to Crashlytics and not thrown, so fields assigned before the failure
     * keep their new values.
     */
    public static void initConfig(Context context) {
        try {
            UCropActivity.banner_id = AdUnitIds.adUnitId1;
            UCropActivity.canShowAds = AdUtil.isAdEnabled(context);
            UCropActivity.testAds = AppConfig.testAds;
            UCropActivity.editTextTitle = context.getString(R.string.edit_song_details);
            UCropActivity.rotatetxt = context.getString(R.string.rotate_sticker_photo);
            UCropActivity.zoomtxt = context.getString(R.string.zoom_in_sticker_photo);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void release() {
        Log.i("ApplicationModule", " godestroy");
        // Acts only after init has run, so a second call, or a call before init, does nothing. The
        // cover and lyrics paths stay cached.
        if (this.context != null) {
            this.context = null;
            if (this.upgradeHelper != null) {
                this.upgradeHelper.close();
                this.upgradeHelper = null;
            }
            if (this.daoSession != null) {
                this.daoSession.clear();
                this.daoSession = null;
            }
            if (this.database != null) {
                this.database.close();
                this.database = null;
            }
            this.greenDAOHelper = null;
        }
    }

    public StringBuilder getCoverPhotoPath() {
        // Built lazily from context, so init must run first; while context is null this throws
        // NullPointerException. The same StringBuilder is returned on every call, so appending to
        // it changes the path that later callers get.
        if (this.coverPhotoPath == null) {
            this.coverPhotoPath = new StringBuilder();
            this.coverPhotoPath.append(this.context.getFilesDir().getAbsolutePath() + File.separator + "coverphoto");
        }
        return this.coverPhotoPath;
    }

    public StringBuilder getLyricsPath() {
        if (this.lyricsPath == null) {
            this.lyricsPath = new StringBuilder();
            this.lyricsPath.append(this.context.getFilesDir().getAbsolutePath() + File.separator + "lyrics");
        }
        return this.lyricsPath;
    }

    /**
     * Returns null before init and after release; getOrInitGreenDAOHelper opens the database on
     * demand instead.
     */
    public GreenDAOHelper getGreenDAOHelper() {
        return this.greenDAOHelper;
    }

    public GreenDAOHelper getOrInitGreenDAOHelper(Context context) {
        if (this.greenDAOHelper == null) {
            init(context);
        }
        return this.greenDAOHelper;
    }

    public void init(Context context) {
        // Closes whatever an earlier init opened before opening a new connection, so repeated
        // calls do not leave connections open.
        release();
        // Keeps the application context, so this long-lived singleton does not hold on to a
        // caller's Activity.
        this.context = context.getApplicationContext();
        this.upgradeHelper = new DatabaseUpgradeHelper(context.getApplicationContext(), "local-music-db");
        this.database = this.upgradeHelper.getWritableDb();
        this.daoSession = new DaoMaster(this.database).newSession();
        this.greenDAOHelper = new GreenDAOHelper(context.getApplicationContext(), this.daoSession);
        this.coverPhotoPath = new StringBuilder();
        this.coverPhotoPath.append(this.context.getFilesDir().getAbsolutePath() + File.separator + "coverphoto");
        this.lyricsPath = new StringBuilder();
        this.lyricsPath.append(this.context.getFilesDir().getAbsolutePath() + File.separator + "lyrics");
    }

    public boolean isInitialized() {
        return this.context != null;
    }
}
