/*
 * Lazily builds a SongScanner for an AudioSettingSubView from three things it reads off that view:
 * its context, its CompositeDisposable, and the view itself as the scanner's listener. When
 * invoked, a null context is reported through Kotlin's Intrinsics as an uninitialized "mContext"
 * property instead of being passed on.
 */
package com.search.music.ui.settings.subView;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;

import com.search.music.helper.SongScanner;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

final class AudioSettingSubViewProvider extends Lambda implements Function0 {
   final AudioSettingSubView view;

   @Override
   public final SongScanner invoke() {
      Context viewContext = AudioSettingSubView.getContext(this.view);
      Context context = viewContext;
      // Intrinsics.throwUninitializedPropertyAccessException throws, so the assignment after it is
      // never reached and the scanner is never built with a null context.
      if (viewContext == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mContext");
         context = null;
      }

      CompositeDisposable disposables = AudioSettingSubView.getDisposables(this.view);
      AudioSettingSubView listener = this.view;
      return new SongScanner(context, disposables, listener);
   }

   AudioSettingSubViewProvider(AudioSettingSubView view) {
      super(0);
      this.view = view;
   }
}
