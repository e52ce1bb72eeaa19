package pager;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.search.music.ui.player.SongLyricFragt;
import com.search.music.ui.player.fragments.player.PlayingPlayerFragtCreative;
import com.search.music.ui.player.fragments.queue.QueueListFragment;

/**
 * The three pages of the player screen, in the order of its tabs: queue (0), song (1), lyrics (2).
 * Each page is made once and kept, so getItem hands back the page the pager shows, also after the
 * fragment manager restored it.
 */
public class PlayerPagerAdapter extends FragmentPagerAdapter {
  private final Fragment[] pages = new Fragment[3];
  private Fragment currentFragment;

  public PlayerPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override
  public int getCount() {
    return pages.length;
  }

  @NonNull
  @Override
  public Fragment getItem(int position) {
    if (pages[position] == null) {
      if (position == 0) {
        pages[position] = QueueListFragment.newInstance();
      } else if (position == 1) {
        pages[position] = PlayingPlayerFragtCreative.newInstance();
      } else {
        pages[position] = SongLyricFragt.newInstance();
      }
    }
    return pages[position];
  }

  // A page restored by the fragment manager replaces the one made here.
  @NonNull
  @Override
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    Fragment fragment = (Fragment) super.instantiateItem(container, position);
    pages[position] = fragment;
    return fragment;
  }

  @Override
  public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    super.setPrimaryItem(container, position, object);
    currentFragment = (Fragment) object;
  }

  public Fragment getCurrentFragment() {
    return currentFragment;
  }

  public void refresh() {
    notifyDataSetChanged();
  }
}
