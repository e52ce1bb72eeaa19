package querydialog;

import android.content.Context;
import android.text.TextUtils;

import app.dialog2.DialogUtils;

import com.search.music.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Dialog with one text field to change the phrase of the online cover search. The callback gets
 * the new phrase when the user confirms a non-empty text.
 */
public final class EditQueryDialog {
  public static final Companion Companion = new Companion();

  private EditQueryDialog() {
  }

  public static final class Companion {
    private Companion() {
    }

    public void show(Context context, String query, Function1<String, Unit> onQueryChanged) {
      DialogUtils.createBaseBuilder(context)
          .title(R.string.edit_search_phrase)
          .input(null, query, (dialog, input) -> {
            String newQuery = input.toString().trim();
            if (!TextUtils.isEmpty(newQuery)) {
              onQueryChanged.invoke(newQuery);
            }
          })
          .positiveText(R.string.ok)
          .negativeText(R.string.cancel)
          .show();
    }
  }
}
