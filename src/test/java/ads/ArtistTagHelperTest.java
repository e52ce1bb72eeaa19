/*
 * Checks through Robolectric that ArtistTagHelper.changeCover starts EditImgCoverAct with a type
 * code for each kind of item (0 song, 1 album, 4 genre) and the item's id or parcelled object. It
 * also checks that changeCover starts nothing for other objects, and that openPlayingQueue starts
 * ActivityPlayingQueue.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.search.music.data.models.Album;
import com.search.music.data.models.Genre;
import com.search.music.data.models.Song;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.player.ActivityPlayingQueue;
import com.search.music.ui.settings.SettingsTabTest;
import com.search.music.ui.tageditor.EditImgCoverAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArtistTagHelperTest {

  @Test
  public void coverEditorIsToldWhatKindOfItemItEdits() {
    MainAct main = SettingsTabTest.startMainOnSettings();
    Song song = new Song(51, "Tune", 1, 2020, 200000, "/x.mp3", 1000L, 51, "Album", 51, "Artist");
    // The id 77 differs from every number passed to the constructor, so the LONG_SONG_ID_KEY check
    // shows the extra comes from setId.
    song.setId(77L);

    ArtistTagHelper.changeCover(main, song);
    Intent forSong = shadowOf(main).getNextStartedActivity();
    assertEquals(EditImgCoverAct.class.getName(), forSong.getComponent().getClassName());
    // A song's type is 0, the same value as the default passed here.
    assertEquals(0, forSong.getIntExtra("EDIT_COVER_TYPE_KEY", 0));
    assertEquals(77L, forSong.getLongExtra("LONG_SONG_ID_KEY", -1));

    ArtistTagHelper.changeCover(main, new Album(3, "Blue", "Amy", 2, null));
    Intent forAlbum = shadowOf(main).getNextStartedActivity();
    assertEquals(1, forAlbum.getIntExtra("EDIT_COVER_TYPE_KEY", 0));
    assertEquals("Blue", ((Album) forAlbum.getParcelableExtra("EDIT_COVER_OBJ")).getAlbumName());

    ArtistTagHelper.changeCover(main, new Genre(7, "Jazz", 1, 1, null));
    assertEquals(4, shadowOf(main).getNextStartedActivity().getIntExtra("EDIT_COVER_TYPE_KEY", 0));

    // anything else opens nothing
    ArtistTagHelper.changeCover(main, "not an item");
    // getNextStartedActivity consumes each started intent, so null here means changeCover started
    // nothing for the string.
    assertNull(shadowOf(main).getNextStartedActivity());

    ArtistTagHelper.openPlayingQueue(main);
    assertEquals(ActivityPlayingQueue.class.getName(),
        shadowOf(main).getNextStartedActivity().getComponent().getClassName());
  }
}
