/*
 * Looks up a required RadioGroup in the given view for a NewDialogAudioFocusLevel target through
 * ButterKnife's Utils, which throws if the view is missing or has another type.
 */
package com.search.music.ui.settings;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NewDialogAudioFocusLevel_ViewBinding implements Unbinder {
   public NewDialogAudioFocusLevel_ViewBinding(NewDialogAudioFocusLevel target, View viewById) {
      RadioGroup viewById2 = Utils.findRequiredViewAsType(viewById, 2131362873, "field 'radioGroup'", RadioGroup.class);
      throw null;
   }

   @Override
   public void unbind() {
      throw new IllegalStateException("Bindings already cleared.");
   }
}
