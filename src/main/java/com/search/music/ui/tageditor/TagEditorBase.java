/*
 * Empty abstract base type with no fields or methods.
 */
package com.search.music.ui.tageditor;

public abstract class TagEditorBase {
}
