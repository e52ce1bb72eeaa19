package home;

import android.content.Context;

import app.playlist2.PlaylistPresenter;

/**
 * The home tab's presenter. Its sections are the library's own playlists (most played, favorites,
 * last added ...), so every refresh the playlist events ask for reloads them in full.
 */
public class HomePresenter extends PlaylistPresenter {

    public HomePresenter(Context context) {
        super(context);
        markDestroyed();
    }

    public void loadData() {
        loadAll();
    }

    public void detachView() {
        clear();
    }
}
