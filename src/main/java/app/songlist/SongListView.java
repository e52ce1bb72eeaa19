package app.songlist;

import app.browser.base.LoadableView;
import com.search.music.data.models.Song;
import app.songmenu.SongItemListener;

import java.util.List;

public interface SongListView extends LoadableView, SongItemListener {
    void showGenreSongs(List<Song> list);

    void onBannerAdsLoaded();

    void onBannerAdsFailed();

    /**
     * This receives the refresh result, and an empty list when that refresh fails.
     */
    void showFallbackSongs(List<Song> list);
}
