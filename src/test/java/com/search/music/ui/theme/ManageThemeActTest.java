package com.search.music.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.theme.PresetTheme;
import app.theme.ThemeManager;

import com.search.music.R;
import com.search.music.ui.theme.adapter.ViewHolders$ThemeVH;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.settings.SettingsTabTest;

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
    main.findViewById(2131362672).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Intent intent = shadowOf(main).getNextStartedActivity();
    ManageThemeAct themes = Robolectric.buildActivity(ManageThemeAct.class, intent).setup().get();
    String before = ((PresetTheme) ThemeManager.getInstance().getCurrentTheme()).name;

    RecyclerView images = themes.findViewById(R.id.rv_images);
    images.scrollToPosition(images.getAdapter().getItemCount() - 1);
    shadowOf(Looper.getMainLooper()).idle();
    View preset = null;
    for (int i = 0; i < images.getChildCount(); i++) {
      View child = images.getChildAt(i);
      if (images.getChildViewHolder(child) instanceof ViewHolders$ThemeVH) {
        preset = child;
      }
    }
    preset.performClick();
    String chosen = ((PresetTheme) themes.getSelected()).name;
    assertNotEquals(before, chosen);

    Events events = new Events();
    EventBus.getDefault().register(events);
    themes.findViewById(R.id.iv_bt_accept).performClick();
    EventBus.getDefault().unregister(events);

    assertEquals(chosen, ((PresetTheme) ThemeManager.getInstance().getCurrentTheme()).name);
    assertTrue(events.posted.contains(EventType.CHANGE_THEME));
    assertTrue(themes.isFinishing());
  }
}
