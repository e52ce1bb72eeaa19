package playertheme;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.PlayerTheme;

/**
 * The player layout picked on the layout screen, shared by the screen and its preview pages.
 */
public class PlayerThemeViewModel extends ViewModel {
  public final MutableLiveData<PlayerTheme> currentTheme = new MutableLiveData<>();

  public void setTheme(PlayerTheme theme) {
    currentTheme.setValue(theme);
  }

  public void saveTheme(Context context, PlayerTheme theme) {
    PreferenceHelper.setPlayerTheme(context, theme);
  }
}
