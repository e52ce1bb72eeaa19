package app.search;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.search.music.R;
import com.search.music.ui.main.Launch;
import com.search.music.ui.main.MainAct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

  private ActivityController<MainAct> controller;

  @After
  public void finish() {
    Launch.finish(controller);
  }

  @Test
  public void searchFromTheSongsTabShowsMatchingSongs() throws Exception {
    Launch.grantStorage();
    Launch.song(11, "Morning Walk", "Ann Lee");
    Launch.song(12, "Night Drive", "Bob Ray");
    controller = Launch.mainAct();
    View decor = controller.get().getWindow().getDecorView();
    assertTrue(Launch.waitForText(decor, "Night Drive"));

    decor.findViewById(R.id.iv_search).performClick();
    assertTrue(Launch.await(() -> decor.findViewById(R.id.crp_et_search) != null));
    EditText query = decor.findViewById(R.id.crp_et_search);
    query.setText("  night ");
    View results = decor.findViewById(R.id.crp_rv_items);
    assertTrue(Launch.waitForText(results, "Night Drive"));
    assertNull(Launch.findText(results, "Morning Walk"));
  }
}
