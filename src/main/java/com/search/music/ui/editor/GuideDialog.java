/*
 * Abstract Dialog base whose constructor hands Dialog a null Context.
 */
package com.search.music.ui.editor;

import android.app.Dialog;

public abstract class GuideDialog extends Dialog
{
  protected GuideDialog()
  {
    super(null);
  }
}
