/*
 * Upgrades the greenDAO database schema when the stored version is older than the current one.
 * onUpgrade runs cumulative blocks keyed on the old version. Each block whose threshold is at or
 * above from runs, in order, so a database several versions behind gets every later change. For
 * example, with from 9 and to 15, the blocks for 10, 11, 12, 13, 14 and 15 run and the earlier
 * ones are skipped. getMigrations builds a separate list of Migration objects sorted by version.
 */
package com.search.music.data.local.dao;

import ads.MusicUtils;

import android.content.Context;

import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.AudioBookDao;
import com.search.music.data.models.DaoMaster;
import com.search.music.data.models.HistoryDao;
import com.search.music.data.models.LyricDao;
import com.search.music.data.models.PlayedPositionDao;
import com.search.music.data.models.ScanDao;
import com.search.music.ui.browser.models.BookmarkDao;
import com.search.music.ui.browser.models.HistoryBrowserDao;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DatabaseUpgradeHelper extends DaoMaster.OpenHelper {
  /**
   * Kept for the PreferenceHelper calls made during the upgrade.
   */
  Context mContext;

  public DatabaseUpgradeHelper(Context context, String name) {
    super(context, name);
    mContext = context;
  }

  private List<Migration> getMigrations() {
    List<Migration> migrations = new ArrayList<>();
    migrations.add(new MigrationV2());
    Collections.sort(migrations, new Comparator<Migration>() {
      @Override
      public int compare(Migration migration1, Migration migration2) {
        // Integer.compareTo orders the list by ascending version.
        return migration1.getVersion().compareTo(migration2.getVersion());
      }
    });
    return migrations;
  }

  @Override
  public void onUpgrade(Database db, int from, int to) {
    if (from <= 2) {
      // true makes the create conditional, so the block does not fail if the table is already
      // there.
      AudioBookDao.createTable(db, true);
    }
    if (from <= 3) {
      db.execSQL("ALTER TABLE JOIN_SONG_WITH_PLAY_LIST ADD POS INTEGER DEFAULT 0");
      // Seeds each existing row's new POS value from its _id, so rows get distinct positions
      // rather than all 0.
      db.execSQL("UPDATE JOIN_SONG_WITH_PLAY_LIST SET POS=_id");
      db.execSQL("ALTER TABLE PLAYLIST ADD SORT_TYPE INTEGER DEFAULT 0");
      db.execSQL("ALTER TABLE PLAYLIST ADD IS_SORT_ASC INTEGER DEFAULT 1");
    }
    if (from <= 4) {
      db.execSQL("ALTER TABLE SONG ADD CPHOTO INTEGER DEFAULT 0");
    }
    if (from <= 5) {
      db.execSQL("ALTER TABLE SONG ADD STATUS INTEGER DEFAULT 0");
      db.execSQL("ALTER TABLE SONG ADD LAST_UD_STATUS INTEGER DEFAULT 0");
    }
    if (from <= 6) {
      db.execSQL("ALTER TABLE SONG ADD GENRE_ID INTEGER DEFAULT 0");
      db.execSQL("ALTER TABLE SONG ADD GENRE_NAME TEXT");
      db.execSQL("ALTER TABLE SONG ADD TRASH INTEGER DEFAULT 0");
      db.execSQL("ALTER TABLE SONG ADD TIME_GO_TRASH INTEGER DEFAULT 0");
      db.execSQL("ALTER TABLE SONG ADD DATE_ADDED INTEGER DEFAULT 0");
      db.execSQL("ALTER TABLE SONG ADD IS_OUT_STORE INTEGER DEFAULT 0");
      db.execSQL("ALTER TABLE FOLDER ADD IS_OUT_STORE INTEGER DEFAULT 0");
      ScanDao.createTable(db, true);
    }
    if (from <= 7) {
      db.execSQL("ALTER TABLE HISTORY ADD PLAY_COUNT INTEGER DEFAULT 0");
    }
    if (from <= 8) {
      db.execSQL("ALTER TABLE SONG ADD PHOTO_NAME TEXT");
      // Any exception from this ALTER is ignored, so a failure such as a column already present
      // doesn't stop the remaining steps.
      try {
        db.execSQL("ALTER TABLE PLAYLIST ADD CPHOTO INTEGER DEFAULT 0");
      } catch (Exception e) {
      }
      // The column default is the value of MusicUtils.maxTrackNumber at upgrade time. The flag
      // below records that title numbers need updating.
      db.execSQL("ALTER TABLE SONG ADD TITLE_NUM INTEGER DEFAULT " + MusicUtils.maxTrackNumber);
      PreferenceHelper.setUpdateTitleNum(mContext, true);
    }
    if (from <= 10) {
      // Guarded for the same reason as the PLAYLIST CPHOTO column above.
      try {
        db.execSQL("ALTER TABLE PLAYLIST ADD POS INTEGER DEFAULT 0");
      } catch (Exception e) {
      }
    }
    if (from <= 11) {
      BookmarkDao.createTable(db, true);
      HistoryBrowserDao.createTable(db, true);
    }
    if (from <= 12) {
      LyricDao.createTable(db, true);
    }
    // These later blocks also require to to reach their version, so an upgrade that stops short
    // skips them.
    if (from < 13 && to >= 13) {
      db.execSQL("ALTER TABLE SONG ADD CUSTOM_PHOTO_LAST_MODIFIED LONG DEFAULT 0");
    }
    if (from < 14 && to >= 14) {
      // Adds one to every existing play count, once, when crossing version 14.
      db.execSQL("UPDATE HISTORY SET PLAY_COUNT = PLAY_COUNT + 1");
    }
    if (from < 15 && to >= 15) {
      db.execSQL("ALTER TABLE SONG ADD FNC INT DEFAULT 0");
    }

    // Set to true after every upgrade, whatever the versions.
    if (!PreferenceHelper.isPlaylistGotSongEvent(mContext)) {
      PreferenceHelper.setPlaylistGotSongEvent(mContext, true);
    }
  }

  // define migration
  private interface Migration {
    /**
     * The version that getMigrations sorts by.
     */
    Integer getVersion();

    void runMigration(Database db);
  }

  private static class MigrationV2 implements Migration {

    @Override
    public Integer getVersion() {
      return 2;
    }

    @Override
    public void runMigration(Database db) {
      // create history and played position tables if not exists
      HistoryDao.createTable(db, false);
      PlayedPositionDao.createTable(db, false);
    }
  }
}
