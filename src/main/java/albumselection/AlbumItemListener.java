/*
 * Two callbacks: an album row was clicked, or its menu was.
 */
package albumselection;

import android.view.View;

import com.search.music.data.models.Album;

public interface AlbumItemListener {
	void onAlbumClick(View v, Album album, int position);

	void onAlbumMenuClick(Album album);
}
