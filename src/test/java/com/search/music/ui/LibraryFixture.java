package com.search.music.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ads.MusicUtils;

import butterknife.internal.DebouncingOnClickListener;

import com.search.music.R;
import com.search.music.data.FakeMediaStore;

import com.search.music.ui.main.MainAct;
import com.search.music.utils.bottommenu.ui.CommonBottomMenuDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.ToIntFunction;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ui.MainPagerAdapter;

/** Songs in a MediaStore provider, then the app started from its launcher activity. */
public final class LibraryFixture {

  private LibraryFixture() {}

  /** An audio row with a small file under the app's files dir (folder dir). */
  public static File addSong(int id, String title, String album, String artist, String dir) throws IOException {
    File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), dir);
    folder.mkdirs();
    File file = new File(folder, title + ".mp3");
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(new byte[1024]);
    }
    FakeMediaStore.add(id, title, 1, 2020, 180000L, file.getPath(), 100L + id,
        (long) album.hashCode(), album, artist.hashCode(), artist, 100L + id);
    return file;
  }

  /** Starts MainAct as the launcher does, with storage granted; waits for the scan to fill the tabs. */
  public static MainAct startMainAct() {
    resetClickGuards();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_AUDIO);
    Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class, intent).setup();
    FakeMediaStore.clear();
    return controller.get();
  }

  /**
   * Tap guards keep static state (a last-tap time, a flag re-armed by a posted task) that the
   * previous test in this JVM may have left behind under its own clock; a new app start has none.
   */
  private static void resetClickGuards() {
    try {
      Field lastClick = MusicUtils.class.getDeclaredField("lastClickTime");
      lastClick.setAccessible(true);
      lastClick.setLong(null, -1_000_000L);
      Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
      enabled.setAccessible(true);
      enabled.setBoolean(null, true);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** Selects a tab as its strip does; returns the tab's fragment once its list shows. */
  public static <T extends Fragment> T openTab(MainAct act, ToIntFunction<MainPagerAdapter> index, Class<T> type) {
    ViewPager pager = act.findViewById(R.id.id_vp_main);
    pager.setCurrentItem(index.applyAsInt((MainPagerAdapter) pager.getAdapter()), false);
    shadowOf(Looper.getMainLooper()).idle();
    return fragment(act.getSupportFragmentManager(), type);
  }

  /** The tab's list once it holds count items, laid out. */
  public static RecyclerView list(Fragment tab, int id, int count) {
    RecyclerView list = tab.getView().findViewById(id);
    waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    layout(list);
    return list;
  }

  /** Taps a row and returns the details fragment it opens, once its texts show the expected one. */
  public static <T extends Fragment> List<String> tapAndShow(MainAct act, View row, Class<T> type, String expected) {
    // A user taps a while after the list shows (rows ignore taps within 500 ms of time zero).
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    row.performClick();
    FragmentManager manager = act.getSupportFragmentManager();
    waitFor(() -> fragment(manager, type) != null
        && texts(layout(fragment(manager, type).getView())).contains(expected));
    return texts(fragment(manager, type).getView());
  }

  /**
   * The bottom menu sheet's window, once it shows: the clock moves a second on first, so a sheet
   * that is closing is gone (a picker sheet shows 150 ms after a worker's result).
   */
  public static View sheet(AppCompatActivity act) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    waitFor(() -> fragment(act.getSupportFragmentManager(), CommonBottomMenuDialog.class) != null);
    return fragment(act.getSupportFragmentManager(), CommonBottomMenuDialog.class).getDialog().getWindow().getDecorView();
  }

  /** Runs the main looper, its clock 10 ms a step, until the condition holds (bounded). */
  public static void waitFor(BooleanSupplier condition) {
    // Bounded by wall time, not by steps: the app's own threads run slower on a loaded machine.
    long deadline = System.currentTimeMillis() + 60_000;
    while (System.currentTimeMillis() < deadline && !condition.getAsBoolean()) {
      // The clock moves on too, so work the app posts with a delay after a worker's result runs.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue("condition not reached", condition.getAsBoolean());
  }

  @SuppressWarnings("unchecked")
  public static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
    for (Fragment fragment : manager.getFragments()) {
      if (type.isInstance(fragment)) {
        return (T) fragment;
      }
      T child = fragment.isAdded() ? fragment(fragment.getChildFragmentManager(), type) : null;
      if (child != null) {
        return child;
      }
    }
    return null;
  }

  /** Lays the view out at a phone's size, so lists bind their rows. */
  public static View layout(View view) {
    view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 1080, 1920);
    return view;
  }

  /** The texts shown by the visible text views under root. */
  public static List<String> texts(View root) {
    List<String> texts = new ArrayList<>();
    collect(root, texts);
    return texts;
  }

  /** Taps the nearest clickable view holding the text under root; false when none shows it. */
  public static boolean clickText(View root, String text) {
    for (View view : views(layout(root))) {
      if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
        View target = view;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
          target = (View) target.getParent();
        }
        return target.performClick();
      }
    }
    return false;
  }

  /** The visible views under root, root first. */
  public static List<View> views(View root) {
    List<View> views = new ArrayList<>();
    if (root.getVisibility() == View.VISIBLE) {
      views.add(root);
      if (root instanceof ViewGroup) {
        for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
          views.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
      }
    }
    return views;
  }

  private static void collect(View view, List<String> texts) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      texts.add(((TextView) view).getText().toString());
    } else if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        collect(group.getChildAt(i), texts);
      }
    }
  }
}
