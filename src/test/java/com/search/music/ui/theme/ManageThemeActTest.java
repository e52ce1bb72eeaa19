/*
 * Tests the theme manager screen: picking a preset and accepting it, and the song preview's artist
 * colour. The first test opens the screen from the settings page through the intent it fires. It
 * picks the last preset tile, then checks ThemeManager's current theme and the CHANGE_THEME event
 * on the default EventBus. The second test loads one library song and compares the colour span on
 * the preview artist text with the style's secondary text colour.
 */
package com.search.music.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ads.MusicUtils;

import app.theme.PresetTheme;
import app.theme.ThemeManager;

import com.search.music.R;
import com.search.music.ui.LibraryFixture;
import com.search.music.ui.theme.adapter.ViewHolders$ThemeVH;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.settings.SettingsTabTest;
import com.search.music.ui.songs.ListSongsFragt;

import events.EventType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManageThemeActTest {

  /**
   * Collects every EventType posted while it is registered. EventBus needs the subscriber method
   * to be public to find it.
   */
  public static class Events {
    final List<Object> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(EventType type) {
      posted.add(type);
    }
  }

  @Test
  public void acceptedPresetIsSavedAndAnnounced() {
    MainAct main = SettingsTabTest.startMainOnSettings();
    // A tap on a settings-page view makes the main activity start the theme screen; the shadow
    // captures that intent.
    main.findViewById(2131362672).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Intent intent = shadowOf(main).getNextStartedActivity();
    ManageThemeAct themes = Robolectric.buildActivity(ManageThemeAct.class, intent).setup().get();
    String before = ((PresetTheme) ThemeManager.getInstance().getCurrentTheme()).name;

    RecyclerView images = themes.findViewById(R.id.rv_images);
    // Scrolls to the end so the preset tiles are laid out and can be found among the children.
    images.scrollToPosition(images.getAdapter().getItemCount() - 1);
    shadowOf(Looper.getMainLooper()).idle();
    View preset = null;
    // Keeps the last laid-out child whose holder is a preset tile; if none exist, the click below
    // throws.
    for (int i = 0; i < images.getChildCount(); i++) {
      View child = images.getChildAt(i);
      if (images.getChildViewHolder(child) instanceof ViewHolders$ThemeVH) {
        preset = child;
      }
    }
    preset.performClick();
    String chosen = ((PresetTheme) themes.getSelected()).name;
    // The preset must differ from the current theme, or the check after accept would prove
    // nothing.
    assertNotEquals(before, chosen);

    Events events = new Events();
    // Registered only around the accept click, so only events posted by that click are counted.
    EventBus.getDefault().register(events);
    themes.findViewById(R.id.iv_bt_accept).performClick();
    EventBus.getDefault().unregister(events);

    assertEquals(chosen, ((PresetTheme) ThemeManager.getInstance().getCurrentTheme()).name);
    assertTrue(events.posted.contains(EventType.CHANGE_THEME));
    assertTrue(themes.isFinishing());
  }

  @Test
  public void previewSongArtistTakesTheStylesSecondaryTextColour() throws Exception {
    // A library song is needed so the preview list has a row to show.
    LibraryFixture.addSong(11, "First", "Blue", "Amy", "Music");
    MainAct main = LibraryFixture.startMainAct();
    ListSongsFragt songs = LibraryFixture.openTab(main, pages -> pages.getSongsIndex(), ListSongsFragt.class);
    LibraryFixture.list(songs, R.id.recyclerView, 1);
    ManageThemeAct themes = Robolectric.buildActivity(ManageThemeAct.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();

    Resources.Theme style = themes.getResources().newTheme();
    // Builds a Theme from the selected style, so the expected colour is resolved the same way the
    // screen resolves it.
    style.applyStyle(ThemeManager.getInstance().getSelectedStyle().titleRes, true);
    RecyclerView preview = themes.findViewById(R.id.rv_prev_list_song);
    CharSequence subtitle = ((TextView) preview.getChildAt(0).findViewById(R.id.tv_item_song_artist)).getText();
    // Finds where "Amy" starts in the subtitle; the span lookup covers those three characters.
    int artist = subtitle.toString().indexOf("Amy");
    ForegroundColorSpan[] colours = ((Spanned) subtitle).getSpans(artist, artist + 3, ForegroundColorSpan.class);
    assertEquals(MusicUtils.resolveThemeColor(style, R.attr.text_color_secondary), colours[0].getForegroundColor());
  }
}
