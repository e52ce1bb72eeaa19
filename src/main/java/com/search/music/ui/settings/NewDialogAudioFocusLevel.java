/*
 * An abstract class with no members, used as a binding target type.
 */
package com.search.music.ui.settings;

public abstract class NewDialogAudioFocusLevel
{
}
