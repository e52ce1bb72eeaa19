/*
 * Backs the main view pager with one page per visible tab from preferences. It creates and caches
 * one fragment per tab type and remembers the page position of each type. Tab ids 0 to 8 and 30 to
 * 38 map to the same page types, and matching reduces ids modulo 30. reloadTabs rebuilds the tab
 * list and forgets cached positions; createFragment records positions as pages are built, and the
 * index getters fall back to searching the list. restoreFragments rebinds cached fields to
 * fragments the manager already holds, and getItemPosition tells the pager where an existing
 * fragment now belongs.
 */
package ui;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.ui.album.list.ListAlbumFragt;
import com.search.music.ui.artist.list.ListArtistFragt;
import com.search.music.ui.audiobook.AudioBookFragt2;
import com.search.music.ui.folder.list.ListFolderFragt2;
import com.search.music.ui.genre.list.ListGenreFragt;
import com.search.music.ui.home.FreatureFragt;
import com.search.music.ui.playlist.list.ListPlaylistFragt;
import com.search.music.ui.settings.SettingsFragment2;
import com.search.music.ui.songs.ListSongsFragt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Each fragment field caches the single instance for one tab type: createFragment fills it on
     * first use and returns it afterwards, restoreFragments rebinds it after recreation, and
     * getItemPosition clears it when the type leaves the tab list.
     */
    private AudioBookFragt2 audioBookFragment;
    private ListSongsFragt songsFragment;
    private ListAlbumFragt albumFragment;
    private ListArtistFragt artistFragment;
    /**
     * Localized tab titles read from a resource array; only restoreFragments reads them, at fixed
     * positions 2, 3, 6 and 7.
     */
    private final String[] titles;
    private ListPlaylistFragt playlistFragment;
    private ListFolderFragt2 folderFragment;
    private SettingsFragment2 settingsFragment;
    private FragmentManager fragmentManager;
    /**
     * Visible tabs in pager order, so a list position is a page position; it holds TabItem objects
     * despite the raw type.
     */
    public List tabs = new ArrayList<>();
    /**
     * Each index field is -1 when not yet resolved, -9999 once a lookup found no matching tab, and
     * otherwise the page position of that tab type.
     */
    private int artistIndex = -1;
    private int folderIndex = -1;
    private int settingsIndex = -1;
    private int songsIndex = -1;
    private int featureIndex = -1;
    private int genreIndex = -1;
    private int playlistIndex = -1;
    private ListGenreFragt genreFragment;
    private FreatureFragt featureFragment;
    private int albumIndex = -1;

    public MainPagerAdapter(FragmentManager fragmentManager, Context context) {
        // Behavior 1 is the FragmentStatePagerAdapter mode that resumes only the current page's
        // fragment and keeps the others started.
        super(fragmentManager, 1);
        this.fragmentManager = fragmentManager;
        this.titles = context.getResources().getStringArray(R.array.main_tab_titles);
        // Tabs are loaded here, so getCount is already correct when the pager first asks.
        reloadTabs(context);
    }

    /**
     * Returns the position of the first tab whose id modulo 30 equals tabId, or -9999 when none
     * does; a tab with id 37 at position 2 matches tabId 7 and gives 2.
     */
    private int findTabIndex(int tabId) {
        for (int i = 0; i < this.tabs.size(); ++i) {
            if (((TabItem) this.tabs.get(i)).id % 30 == tabId) return i;
        }
        return -9999;
    }

    /**
     * Searches only while the cached value is -1; a -9999 result is cached as well, so a missing
     * tab is not searched again until reloadTabs resets the field.
     */
    public int getAlbumIndex() {
        if (this.albumIndex == -1)
            this.albumIndex = findTabIndex(1);
        return this.albumIndex;
    }

    public int getArtistIndex() {
        if (this.artistIndex == -1)
            this.artistIndex = findTabIndex(2);
        return this.artistIndex;
    }

    public int getFolderIndex() {
        if (this.folderIndex == -1)
            this.folderIndex = findTabIndex(5);
        return this.folderIndex;
    }

    public int getGenreIndex() {
        if (this.genreIndex == -1)
            this.genreIndex = findTabIndex(7);
        return this.genreIndex;
    }

    public int getPlaylistIndex() {
        if (this.playlistIndex == -1)
            this.playlistIndex = findTabIndex(3);
        return this.playlistIndex;
    }

    public int getSettingsIndex() {
        if (this.settingsIndex == -1)
            this.settingsIndex = findTabIndex(6);
        return this.settingsIndex;
    }

    public int getSongsIndex() {
        if (this.songsIndex == -1)
            this.songsIndex = findTabIndex(0);
        return this.songsIndex;
    }

    /**
     * True when no visible tab has this type, judged by the getter's -9999 sentinel.
     */
    public boolean isAlbumMissing() {
        return this.getAlbumIndex() == -9999;
    }

    public boolean isArtistMissing() {
        return this.getArtistIndex() == -9999;
    }

    public boolean isFolderMissing() {
        return this.getFolderIndex() == -9999;
    }

    public boolean isGenreMissing() {
        return this.getGenreIndex() == -9999;
    }

    public boolean isPlaylistMissing() {
        return this.getPlaylistIndex() == -9999;
    }

    public boolean isSongsMissing() {
        return this.getSongsIndex() == -9999;
    }

    /**
     * Rebinds the cached fields to fragments the manager already holds, such as after the activity
     * is recreated, so createFragment returns them instead of building duplicates; if the manager
     * holds two of one type, the later one in its list wins.
     */
    public void restoreFragments() {
        Fragment fragment1;
        List list = this.fragmentManager.getFragments();
        Iterator<Fragment> iterator = list.iterator();
        while (iterator.hasNext()) {
            fragment1 = (Fragment) iterator.next();
            if (fragment1 instanceof FreatureFragt) {
                this.featureFragment = (FreatureFragt) fragment1;
                continue;
            }
            if (fragment1 instanceof ListSongsFragt) {
                this.songsFragment = (ListSongsFragt) fragment1;
                continue;
            }
            if (fragment1 instanceof ListAlbumFragt) {
                this.albumFragment = (ListAlbumFragt) fragment1;
                continue;
            }
            if (fragment1 instanceof ListArtistFragt) {
                this.artistFragment = (ListArtistFragt) fragment1;
                continue;
            }
            if (fragment1 instanceof ListGenreFragt) {
                this.genreFragment = (ListGenreFragt) fragment1;
                continue;
            }
            if (fragment1 instanceof ListPlaylistFragt) {
                this.playlistFragment = (ListPlaylistFragt) fragment1;
                continue;
            }
            if (fragment1 instanceof AudioBookFragt2) {
                this.audioBookFragment = (AudioBookFragt2) fragment1;
                continue;
            }
            if (fragment1 instanceof ListFolderFragt2) {
                this.folderFragment = (ListFolderFragt2) fragment1;
                continue;
            }
            if (!(fragment1 instanceof SettingsFragment2))
                continue;
            this.settingsFragment = (SettingsFragment2) fragment1;
        }
        // Only the album, artist, folder and settings positions are recovered here, by matching
        // each tab title against fixed slots of the title array; the other cached positions keep
        // their current values.
        for (int i = 0; i < this.tabs.size(); ++i) {
            if (((TabItem) this.tabs.get((int) i)).getTitle().equals(this.titles[2])) {
                this.albumIndex = i;
                continue;
            }
            if (((TabItem) this.tabs.get((int) i)).getTitle().equals(this.titles[3])) {
                this.artistIndex = i;
                continue;
            }
            if (((TabItem) this.tabs.get((int) i)).getTitle().equals(this.titles[6])) {
                this.folderIndex = i;
                continue;
            }
            if (!((TabItem) this.tabs.get((int) i)).getTitle().equals(this.titles[7]))
                continue;
            this.settingsIndex = i;
        }
    }

    public void reloadTabs(Context context) {
        // Every cached position is reset to -1 so the getters search the new list instead of
        // returning positions from the old one.
        this.tabs.clear();
        this.artistIndex = -1;
        this.folderIndex = -1;
        this.settingsIndex = -1;
        this.songsIndex = -1;
        this.featureIndex = -1;
        this.genreIndex = -1;
        this.playlistIndex = -1;
        this.albumIndex = -1;
        // Tabs keep the order preferences return them in; hidden tabs are dropped, so positions
        // count visible tabs only.
        List<TabItem> tabList = PreferenceHelper.getTabs(context);
        for (int i = 0; i < tabList.size(); ++i) {
            TabItem tab = tabList.get(i);
            if (!tab.isVisible())
                continue;
            this.tabs.add(tab);
        }
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int n, Object object) {
        // Replaces the base implementation: the fragment is removed from the manager at once,
        // while its cached field still points to it unless getItemPosition cleared it, so a later
        // getItem returns the same instance for instantiateItem to add back.
        this.fragmentManager.beginTransaction().remove((Fragment) ((Fragment) object)).commitNow();
    }

    @Override
    public int getCount() {
        return this.tabs.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, which makes the pager destroy the item and build a new
        // one.
        if (!(object instanceof Fragment)) {
            return -2;
        }
        // Maps the fragment class to the tab type code createFragment uses; settings is 6 and the
        // feature page is 8.
        int n = -2;
        if (object instanceof ListSongsFragt) {
            n = 0;
        } else if (object instanceof ListAlbumFragt) {
            n = 1;
        } else if (object instanceof ListArtistFragt) {
            n = 2;
        } else if (object instanceof ListPlaylistFragt) {
            n = 3;
        } else if (object instanceof AudioBookFragt2) {
            n = 4;
        } else if (object instanceof ListFolderFragt2) {
            n = 5;
        } else if (object instanceof ListGenreFragt) {
            n = 7;
        } else if (object instanceof FreatureFragt) {
            n = 8;
        } else if (object instanceof SettingsFragment2) {
            n = 6;
        }
        if (n < 0) {
            return -2;
        }
        // Returns the first visible tab whose id modulo 30 equals the code, so a genre fragment
        // whose tab has id 37 at position 2 stays at position 2.
        for (int i = 0; i < this.tabs.size(); ++i) {
            if (((TabItem) this.tabs.get(i)).id % 30 != n)
                continue;
            return i;
        }
        // The type is no longer visible, so its cached fragment is dropped and the tab gets a
        // fresh instance if shown again; settings has no case here and keeps its instance.
        switch (n) {
            case 0:
                this.songsFragment = null;
                break;
            case 1:
                this.albumFragment = null;
                break;
            case 2:
                this.artistFragment = null;
                break;
            case 3:
                this.playlistFragment = null;
                break;
            case 4:
                this.audioBookFragment = null;
                break;
            case 5:
                this.folderFragment = null;
                break;
            case 7:
                this.genreFragment = null;
                break;
            case 8:
                this.featureFragment = null;
                break;
        }
        return -2;
    }

    @Override
    public CharSequence getPageTitle(int n) {
        // The position must lie within tabs, since getCount reports its size.
        return ((TabItem) this.tabs.get((int) n)).getTitle();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int n) {
        // getItem also records this page's position in the matching index field.
        Fragment fragment = this.getItem(n);
        // If a fragment of the same class is in the manager and the cached instance is itself
        // added, it is returned without a transaction; otherwise, including when no such fragment
        // exists, it is added into the pager container below.
        Iterator<Fragment> iterator = this.fragmentManager.getFragments().iterator();
        Class clazz = fragment.getClass();
        while (iterator.hasNext()) {
            Fragment fragment2 = (Fragment) iterator.next();
            if (!clazz.isInstance(fragment2)) continue;
            if (fragment.isAdded()) return fragment;
            break;
        }
        // Committed at once: finishUpdate then caps the primary page's lifecycle, which needs the
        // fragment to be active in the manager already.
        this.fragmentManager.beginTransaction().add(viewGroup.getId(), fragment).commitNowAllowingStateLoss();
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup viewGroup, int n, Object object) {
        // Defers entirely to the base class to make this fragment the primary page.
        super.setPrimaryItem((ViewGroup) viewGroup, (int) n, (Object) object);
    }

    @Override
    public Fragment getItem(int n) {
        // Passes the raw tab id, not reduced modulo 30, together with the page position that
        // createFragment records.
        return this.createFragment(((TabItem) this.tabs.get((int) n)).id, n);
    }

    /**
     * Ids 0 to 8 and 30 to 38 select the same page types with one shared instance per type, so two
     * tabs of one type both receive the same fragment; every case records n2 as that type's
     * position except the audio book cases 4 and 34.
     */
    public Fragment createFragment(int i, int n2) {
        switch (i) {
            case 0: {
                if (this.songsFragment == null) {
                    this.songsFragment = ListSongsFragt.newInstance();
                }
                this.songsIndex = n2;
                return this.songsFragment;
            }
            case 1: {
                if (this.albumFragment == null) {
                    this.albumFragment = ListAlbumFragt.newInstance();
                }
                this.albumIndex = n2;
                return this.albumFragment;
            }
            case 2: {
                if (this.artistFragment == null) {
                    this.artistFragment = ListArtistFragt.newInstance();
                }
                this.artistIndex = n2;
                return this.artistFragment;
            }
            case 3: {
                if (this.playlistFragment == null) {
                    this.playlistFragment = ListPlaylistFragt.newInstance();
                }
                this.playlistIndex = n2;
                return this.playlistFragment;
            }
            case 4: {
                if (this.audioBookFragment == null) {
                    this.audioBookFragment = AudioBookFragt2.newInstance();
                }
                return this.audioBookFragment;
            }
            case 5: {
                if (this.folderFragment == null) {
                    this.folderFragment = ListFolderFragt2.newInstance();
                }
                this.folderIndex = n2;
                return this.folderFragment;
            }
            case 6:
            case 36: {
                if (this.settingsFragment == null) {
                    this.settingsFragment = SettingsFragment2.newInstance();
                }
                this.settingsIndex = n2;
                return this.settingsFragment;
            }
            case 7:
            case 37: {
                if (this.genreFragment == null) {
                    this.genreFragment = ListGenreFragt.newInstance();
                }
                this.genreIndex = n2;
                return this.genreFragment;
            }
            case 8:
            case 38: {
                if (this.featureFragment == null) {
                    this.featureFragment = FreatureFragt.newInstance();
                }
                this.featureIndex = n2;
                return this.featureFragment;
            }
            case 30: {
                if (this.songsFragment == null) {
                    this.songsFragment = ListSongsFragt.newInstance();
                }
                this.songsIndex = n2;
                return this.songsFragment;
            }
            case 31: {
                if (this.albumFragment == null) {
                    this.albumFragment = ListAlbumFragt.newInstance();
                }
                this.albumIndex = n2;
                return this.albumFragment;
            }
            case 32: {
                if (this.artistFragment == null) {
                    this.artistFragment = ListArtistFragt.newInstance();
                }
                this.artistIndex = n2;
                return this.artistFragment;
            }
            case 33: {
                if (this.playlistFragment == null) {
                    this.playlistFragment = ListPlaylistFragt.newInstance();
                }
                this.playlistIndex = n2;
                return this.playlistFragment;
            }
            case 34: {
                if (this.audioBookFragment == null) {
                    this.audioBookFragment = AudioBookFragt2.newInstance();
                }
                return this.audioBookFragment;
            }
            // Id 35 breaks out of the switch to the folder code after it, so it yields the folder
            // fragment and sets folderIndex, the same as id 5.
            case 35:
                break;
            default: {
                // Unknown tab types fall back to the settings page without recording an index
                if (this.settingsFragment == null) {
                    this.settingsFragment = SettingsFragment2.newInstance();
                }
                return this.settingsFragment;
            }
        }
        // Reached only from case 35.
        if (this.folderFragment == null) {
            this.folderFragment = ListFolderFragt2.newInstance();
        }
        this.folderIndex = n2;
        return this.folderFragment;
    }
}
