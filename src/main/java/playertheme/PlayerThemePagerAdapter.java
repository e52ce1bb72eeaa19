/*
 * Makes one preview fragment per PlayerTheme. The values array is read once, so getCount and the
 * position passed to getItem both follow the same order.
 */
package playertheme;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.search.music.data.models.PlayerTheme;
import com.search.music.ui.player.player_theme_manager.ExamplePlayingLayoutFragt;

/**
 * One preview page for each player layout, in the order of PlayerTheme.values().
 */
public class PlayerThemePagerAdapter extends FragmentPagerAdapter {
  private final PlayerTheme[] themes = PlayerTheme.values();

  public PlayerThemePagerAdapter(FragmentManager fm) {
    super(fm);
  }

  @NonNull
  @Override
  public Fragment getItem(int position) {
    // Builds a new preview for themes[position]; the pager only asks for positions below getCount.
    return ExamplePlayingLayoutFragt.newInstance(themes[position]);
  }

  @Override
  public int getCount() {
    return themes.length;
  }
}
