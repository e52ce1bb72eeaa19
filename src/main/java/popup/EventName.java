package popup;

import android.widget.PopupWindow;

/**
 * Base of the app's popup windows (the reverb picker of the equalizer).
 */
public abstract class EventName extends PopupWindow {
}
