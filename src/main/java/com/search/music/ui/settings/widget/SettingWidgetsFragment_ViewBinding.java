/*
 * Binds the widget settings fragment's RecyclerView, Toolbar and ad container on top of the
 * bindings made by RootFrg_ViewBinding. unbind clears these three fields before delegating to the
 * parent, and a second call throws.
 */
package com.search.music.ui.settings.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;

public class SettingWidgetsFragment_ViewBinding extends RootFrg_ViewBinding {
   private SettingWidgetsFragment target;

   /**
    * The parent binding runs first; each lookup here throws if its view is missing or of the wrong
    * type.
    */
   public SettingWidgetsFragment_ViewBinding(SettingWidgetsFragment target, View source) {
      super(target, source);
      this.target = target;
      target.recyclerView = Utils.findRequiredViewAsType(source, 2131362990, "field 'recyclerView'", RecyclerView.class);
      target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.frBottomNativeAd = Utils.findRequiredViewAsType(source, 2131362229, "field 'frBottomNativeAd'", ViewGroup.class);
   }

   /**
    * Clears this class's fields before calling super.unbind; once target is null, a repeated call
    * throws instead.
    */
   @Override
   public void unbind() {
      SettingWidgetsFragment target = this.target;
      if (target != null) {
         this.target = null;
         target.recyclerView = null;
         target.toolbar = null;
         target.frBottomNativeAd = null;
         super.unbind();
      } else {
         throw new IllegalStateException("Bindings already cleared.");
      }
   }
}
