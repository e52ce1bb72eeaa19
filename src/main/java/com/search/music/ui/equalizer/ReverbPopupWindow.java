/*
 * Abstract popup type that extends EventName and adds no members of its own.
 */
package com.search.music.ui.equalizer;

import popup.EventName;

public abstract class ReverbPopupWindow extends EventName {
}
