/*
 * Declares the callbacks for opening a genre and for its more-options button.
 */
package app.genre;

import android.view.View;

import com.search.music.data.models.Genre;

public interface GenreClickListener {
  void onGenreOpened(Genre genre);
  void onGenreMoreClick(View view, Genre genre, int position);
}
