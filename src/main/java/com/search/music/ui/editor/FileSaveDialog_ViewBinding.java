/*
 * Connects FileSaveDialog's annotated fields and handlers to views inside a given source view. The
 * constructor looks up each required view, casts it and stores it in the dialog's fields. It then
 * attaches listeners that forward spinner selection, filename text changes and button clicks to
 * the dialog's methods. The listened views are kept so that unbind can detach every listener and
 * null the dialog's fields, and unbind may run only once.
 */
package com.search.music.ui.editor;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;

public class FileSaveDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private FileSaveDialog target;

  private View typeSpinnerView;

  /**
   * Kept because a TextWatcher can be removed only by passing the same instance back.
   */
  @Nullable
  private TextWatcher filenameTextWatcher;

  private View filenameView;

  private View clearButtonView;

  private View okButtonView;

  private View cancelButtonView;

  @UiThread
  public FileSaveDialog_ViewBinding(final FileSaveDialog target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method that need this view, for ButterKnife's
    // error message when the view is missing.
    view = Utils.findRequiredView(source, R.id.mTypeSpinner, "field 'mTypeSpinner' and method 'onItemSelected'");
    target.mTypeSpinner = Utils.castView(view, R.id.mTypeSpinner, "field 'mTypeSpinner'", Spinner.class);
    typeSpinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemSelected(p0, p1, p2, p3);
      }

      // Clearing the selection is not forwarded to the dialog.
      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = Utils.findRequiredView(source, R.id.mFilename, "field 'mFilename' and method 'onTextChanged'");
    target.mFilename = Utils.castView(view, R.id.mFilename, "field 'mFilename'", EditText.class);
    filenameView = view;
    // Only onTextChanged is forwarded; the before and after callbacks are empty.
    filenameTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(filenameTextWatcher);
    // btnClear and btn_ok both route to onSave, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.btnClear, "field 'btnClear' and method 'onSave'");
    target.btnClear = Utils.castView(view, R.id.btnClear, "field 'btnClear'", ImageButton.class);
    clearButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave(p0);
      }
    });
    // btn_ok and btn_cancel have no fields in the dialog, so only their views are stored, for
    // unbind.
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onSave'");
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancel'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FileSaveDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw instead of working on stale views.
    this.target = null;

    target.mTypeSpinner = null;
    target.mFilename = null;
    target.btnClear = null;

    ((AdapterView<?>) typeSpinnerView).setOnItemSelectedListener(null);
    typeSpinnerView = null;
    ((TextView) filenameView).removeTextChangedListener(filenameTextWatcher);
    filenameTextWatcher = null;
    filenameView = null;
    clearButtonView.setOnClickListener(null);
    clearButtonView = null;
    okButtonView.setOnClickListener(null);
    okButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
