/*
 * Describes a dialog's title, cancelable flag, optional custom view and buttons, assembled through
 * Builder. The view reference is cleared by itself when the view detaches from its window. release
 * clears the view and the buttons by hand.
 */
package app.dialog2;

import android.view.View;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class DialogSpec implements Serializable {
  private DialogButton[] buttons;
  private @Nullable View view;
  private final String title;
  private final boolean cancelable;

  private DialogButton button;

  public DialogSpec(Builder builder) {
    this.title = builder.title;
    this.buttons = builder.buttons;
    this.view = builder.view;
    // The listener removes itself on the first detach and nulls the field, so a spec kept
    // afterwards no longer holds the view.
    if (builder.view != null) {
      builder.view.addOnAttachStateChangeListener(
              new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {}

                @Override
                public void onViewDetachedFromWindow(View view) {
                  if (view != null) view.removeOnAttachStateChangeListener(this);
                  DialogSpec.this.view = null;
                }
              });
    }
    // Builder has no setter for button, so this copies its default null.
    this.button = builder.button;
    cancelable = builder.cancelable;
  }

  public void release() {
    view = null;
    button = null;
    buttons = null;
  }

  public DialogButton getButton() {
    return button;
  }

  public View getView() {
    return view;
  }

  public DialogButton[] getButtons() {
    return buttons;
  }

  public String getTitle() {
    return title;
  }

  public boolean isCancelable() {
    return cancelable;
  }

  public static class Builder {
    private DialogButton[] buttons;
    private @Nullable View view;
    private String title;
    /**
     * Dialogs are cancelable unless setCancelable(false) is called.
     */
    private boolean cancelable = true;

    private DialogButton button;

    public Builder setButtons(DialogButton... buttons) {
      this.buttons = buttons;
      return this;
    }

    public DialogSpec build() {
      return new DialogSpec(this);
    }

    public Builder setView(View view) {
      this.view = view;
      return this;
    }

    public Builder setCancelable(boolean cancelable) {
      this.cancelable = cancelable;
      return this;
    }

    public Builder setTitleRes(int title) {
      // Resolves the string at once through the app context. setTitleRes and setTitle write the
      // same field, so the last call wins.
      this.title = com.blankj.utilcode.util.Utils.getApp().getString(title);
      return this;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

  }

  /** The same builder under the name some callers use. */
  public static class DialogSpecBuilder extends Builder {
  }
}
