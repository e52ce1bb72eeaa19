/*
 * Looks up each annotated view of a SleepTimerView in the inflated layout and assigns it to the
 * matching field, requiring every view to be present and of the declared type. unbind clears those
 * fields and the target reference, so a second unbind throws. The constructor runs when
 * ButterKnife.bind is called in SleepTimerView's constructor.
 */
package com.search.music.ui.settings.timer;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.player.HasMinSeekBar;

public class SleepTimerView_ViewBinding implements Unbinder {
   private SleepTimerView target;

   /**
    * Utils.findRequiredViewAsType throws when the id is missing from the layout or the view has
    * the wrong type, so the target's fields are never left null after binding succeeds.
    */
   public SleepTimerView_ViewBinding(SleepTimerView target, View source) {
      this.target = target;
      target.mRgTimer = Utils.findRequiredViewAsType(source, R.id.m_rg_timer, "field 'mRgTimer'", RadioGroup.class);
      target.mRgAfterEnd = Utils.findRequiredViewAsType(source, R.id.m_rg_after_end, "field 'mRgAfterEnd'", RadioGroup.class);
      target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
      target.mMinSeekBar = Utils.findRequiredViewAsType(source, R.id.m_min_seek_bar, "field 'mMinSeekBar'", HasMinSeekBar.class);
      target.mRbCustom = Utils.findRequiredViewAsType(source, R.id.m_rb_custom, "field 'mRbCustom'", AppCompatRadioButton.class);
      target.mRb15 = Utils.findRequiredViewAsType(source, R.id.m_rb15, "field 'mRb15'", AppCompatRadioButton.class);
      target.mRb30 = Utils.findRequiredViewAsType(source, R.id.m_rb30, "field 'mRb30'", AppCompatRadioButton.class);
      target.mRb45 = Utils.findRequiredViewAsType(source, R.id.m_rb45, "field 'mRb45'", AppCompatRadioButton.class);
      target.mRb60 = Utils.findRequiredViewAsType(source, R.id.m_rb60, "field 'mRb60'", AppCompatRadioButton.class);
      target.rlCustom = Utils.findRequiredView(source, R.id.rl_custom, "field 'rlCustom'");
   }

   /**
    * Nulling this.target first is what makes a repeated call reach the IllegalStateException
    * branch.
    */
   @Override
   public void unbind() {
      SleepTimerView target = this.target;
      if (target != null) {
         this.target = null;
         target.mRgTimer = null;
         target.mRgAfterEnd = null;
         target.tvDuration = null;
         target.mMinSeekBar = null;
         target.mRbCustom = null;
         target.mRb15 = null;
         target.mRb30 = null;
         target.mRb45 = null;
         target.mRb60 = null;
         target.rlCustom = null;
      } else {
         throw new IllegalStateException("Bindings already cleared.");
      }
   }
}
