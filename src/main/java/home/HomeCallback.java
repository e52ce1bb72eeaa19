package home;

import java.util.List;

/**
 * The home tab's side of its adapter: ad slot, playlists and section clicks.
 */
public interface HomeCallback {
    boolean isInflated();

    void loadAd();

    void destroyAd();

    void updatePlaylists(List playlists);

    void onSectionClicked(int index);
}
