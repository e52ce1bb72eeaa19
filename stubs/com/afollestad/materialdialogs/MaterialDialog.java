// Stand-in for material-dialogs 0.9.6.0's com.afollestad.materialdialogs.MaterialDialog (the
// served artifact needs the refused support library 27). A plain android.app.Dialog built by
// the same Builder calls: title, content, custom view, input field, single-choice items,
// progress bar, check-box prompt and up to three buttons, whose callbacks run as the library
// runs them (button callback, then the input or choice callback on positive, then dismiss when
// autoDismiss is on).
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class MaterialDialog extends Dialog implements View.OnClickListener {
  protected final Builder builder;
  private final LinearLayout root;
  private LinearLayout titleFrame;
  private TextView titleView;
  private TextView contentView;
  private EditText input;
  private ProgressBar progressBar;
  private CheckBox checkBoxPrompt;
  private RadioGroup choiceGroup;
  private final Map<DialogAction, Button> actionButtons = new EnumMap<>(DialogAction.class);
  private int selectedIndex;
  private DialogInterface.OnShowListener showListener;

  protected MaterialDialog(Builder builder) {
    super(builder.context);
    this.builder = builder;
    // As in the library, the dialog hears its own show and passes it on, so a listener set
    // after show() still runs.
    super.setOnShowListener(dialog -> {
      if (showListener != null) {
        showListener.onShow(dialog);
      }
    });
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    selectedIndex = builder.selectedIndex;
    root = buildView();
    setContentView(root);
    if (getWindow() != null) {
      GradientDrawable background = new GradientDrawable();
      background.setColor(builder.backgroundColor != 0 ? builder.backgroundColor
          : resolveColor(getContext(), android.R.attr.colorBackground, 0xFFFAFAFA));
      background.setCornerRadius(dp(8));
      getWindow().setBackgroundDrawable(background);
    }
    setCancelable(builder.cancelable);
    setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
    if (builder.showListener != null) {
      setOnShowListener(builder.showListener);
    }
    if (builder.dismissListener != null) {
      setOnDismissListener(builder.dismissListener);
    }
  }

  @Override
  public void setOnShowListener(DialogInterface.OnShowListener listener) {
    showListener = listener;
  }

  private int dp(float value) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
        getContext().getResources().getDisplayMetrics());
  }

  static int resolveColor(Context context, int attr, int fallback) {
    TypedArray a = context.getTheme().obtainStyledAttributes(new int[] {attr});
    try {
      return a.getColor(0, fallback);
    } finally {
      a.recycle();
    }
  }

  private int accentColor() {
    int accent = resolveColor(getContext(), androidx.appcompat.R.attr.colorAccent, 0);
    return accent != 0 ? accent : resolveColor(getContext(), android.R.attr.colorAccent, 0xFF009688);
  }

  /** The colour of the progress bar, input line, check box and radio buttons. */
  private ColorStateList widgetTint() {
    return ColorStateList.valueOf(builder.widgetColor != 0 ? builder.widgetColor : accentColor());
  }

  private LinearLayout buildView() {
    Context context = getContext();
    int pad = dp(24);
    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setPadding(0, pad, 0, dp(8));
    layout.setMinimumWidth(dp(280));

    titleFrame = new LinearLayout(context);
    titleFrame.setOrientation(LinearLayout.HORIZONTAL);
    titleFrame.setGravity(Gravity.CENTER_VERTICAL);
    titleFrame.setPadding(pad, 0, pad, dp(12));
    if (builder.iconRes != 0) {
      ImageView icon = new ImageView(context);
      icon.setImageResource(builder.iconRes);
      titleFrame.addView(icon, new LinearLayout.LayoutParams(dp(40), dp(40)));
    }
    titleView = new TextView(context);
    titleView.setText(builder.title);
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    titleView.setTypeface(Typeface.DEFAULT_BOLD);
    titleView.setTextColor(builder.titleColor != 0 ? builder.titleColor
        : resolveColor(context, android.R.attr.textColorPrimary, 0xDE000000));
    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    titleParams.leftMargin = builder.iconRes != 0 ? dp(16) : 0;
    titleFrame.addView(titleView, titleParams);
    titleFrame.setVisibility(builder.title == null && builder.iconRes == 0 ? View.GONE : View.VISIBLE);
    layout.addView(titleFrame);

    LinearLayout body = new LinearLayout(context);
    body.setOrientation(LinearLayout.VERTICAL);
    body.setPadding(pad, 0, pad, 0);

    contentView = new TextView(context);
    contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    contentView.setTextColor(builder.contentColor != 0 ? builder.contentColor
        : resolveColor(context, android.R.attr.textColorSecondary, 0x8A000000));
    contentView.setText(builder.content);
    contentView.setVisibility(builder.content == null ? View.GONE : View.VISIBLE);
    body.addView(contentView);

    if (builder.items != null && !builder.items.isEmpty()) {
      addItems(body);
    }

    if (builder.progressMax != null) {
      progressBar = new ProgressBar(context, null,
          builder.progressIndeterminate ? android.R.attr.progressBarStyle : android.R.attr.progressBarStyleHorizontal);
      progressBar.setIndeterminate(builder.progressIndeterminate);
      progressBar.setProgressTintList(widgetTint());
      progressBar.setIndeterminateTintList(widgetTint());
      if (!builder.progressIndeterminate) {
        progressBar.setMax(builder.progressMax);
      }
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.topMargin = dp(12);
      body.addView(progressBar, params);
    }

    if (builder.inputCallback != null) {
      input = new EditText(context);
      input.setHint(builder.inputHint);
      input.setBackgroundTintList(widgetTint());
      input.setText(builder.inputPrefill);
      if (builder.inputPrefill != null) {
        input.setSelection(input.getText().length());
      }
      if (builder.inputType != -1) {
        input.setInputType(builder.inputType);
      }
      body.addView(input, new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    if (builder.customView != null && !builder.wrapCustomViewInScroll) {
      if (body.getChildCount() > 1 || builder.content != null) {
        layout.addView(body);
      }
      if (builder.customView.getParent() instanceof ViewGroup) {
        ((ViewGroup) builder.customView.getParent()).removeView(builder.customView);
      }
      layout.addView(builder.customView, new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    } else {
      if (builder.customView != null) {
        if (builder.customView.getParent() instanceof ViewGroup) {
          ((ViewGroup) builder.customView.getParent()).removeView(builder.customView);
        }
        body.addView(builder.customView, new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      }
      ScrollView scroll = new ScrollView(context);
      scroll.addView(body);
      layout.addView(scroll, new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    if (builder.checkBoxPrompt != null) {
      checkBoxPrompt = new CheckBox(context);
      checkBoxPrompt.setText(builder.checkBoxPrompt);
      checkBoxPrompt.setButtonTintList(widgetTint());
      checkBoxPrompt.setChecked(builder.checkBoxPromptInitiallyChecked);
      checkBoxPrompt.setOnCheckedChangeListener(builder.checkBoxPromptListener);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.leftMargin = pad;
      params.rightMargin = pad;
      layout.addView(checkBoxPrompt, params);
    }

    if (builder.positiveText != null || builder.negativeText != null || builder.neutralText != null) {
      LinearLayout buttons = new LinearLayout(context);
      buttons.setOrientation(LinearLayout.HORIZONTAL);
      buttons.setGravity(Gravity.CENTER_VERTICAL);
      buttons.setPadding(dp(8), dp(8), dp(8), 0);
      addButton(buttons, DialogAction.NEUTRAL, builder.neutralText, builder.neutralColor);
      View spacer = new View(context);
      buttons.addView(spacer, new LinearLayout.LayoutParams(0, 0, 1f));
      addButton(buttons, DialogAction.NEGATIVE, builder.negativeText, builder.negativeColor);
      addButton(buttons, DialogAction.POSITIVE, builder.positiveText, builder.positiveColor);
      layout.addView(buttons, new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    return layout;
  }

  private void addItems(LinearLayout body) {
    Context context = getContext();
    if (builder.listCallbackSingleChoice != null) {
      choiceGroup = new RadioGroup(context);
      for (int i = 0; i < builder.items.size(); i++) {
        RadioButton button = new RadioButton(context);
        button.setId(View.generateViewId());
        button.setText(builder.items.get(i));
        button.setButtonTintList(widgetTint());
        button.setChecked(i == selectedIndex);
        final int index = i;
        button.setOnClickListener(v -> onChoiceClicked(v, index));
        choiceGroup.addView(button);
      }
      body.addView(choiceGroup);
    } else {
      for (int i = 0; i < builder.items.size(); i++) {
        TextView item = new TextView(context);
        item.setText(builder.items.get(i));
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setTextColor(resolveColor(context, android.R.attr.textColorPrimary, 0xDE000000));
        item.setPadding(0, dp(12), 0, dp(12));
        body.addView(item);
      }
    }
  }

  /** With a positive button the choice is sent when it is pressed; else at once. */
  private void onChoiceClicked(View view, int index) {
    selectedIndex = index;
    if (builder.positiveText == null) {
      boolean allow = builder.listCallbackSingleChoice.onSelection(this, view, index, builder.items.get(index));
      // In material-dialogs, with autoDismiss on and no positive button, the dialog is dismissed
      // before the callback runs, whatever the callback returns. In this stub it closes after the
      // callback, and only if the callback returns true. With autoDismiss off, this stub still
      // calls the callback, which the library skips unless told always to call it.
      if (builder.positiveText == null && allow && builder.autoDismiss) {
        dismiss();
      }
    }
  }

  private void addButton(LinearLayout bar, DialogAction action, CharSequence text, int color) {
    if (TextUtils.isEmpty(text)) {
      return;
    }
    Button button = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
    button.setText(text);
    button.setTextColor(color != 0 ? color : accentColor());
    button.setTag(action);
    button.setOnClickListener(this);
    actionButtons.put(action, button);
    bar.addView(button);
  }

  @Override
  public final void onClick(View view) {
    DialogAction action = (DialogAction) view.getTag();
    switch (action) {
      case POSITIVE:
        if (builder.onPositiveCallback != null) {
          builder.onPositiveCallback.onClick(this, action);
        }
        if (builder.listCallbackSingleChoice != null && selectedIndex >= 0 && selectedIndex < builder.items.size()) {
          builder.listCallbackSingleChoice.onSelection(this, view, selectedIndex, builder.items.get(selectedIndex));
        }
        if (builder.inputCallback != null && input != null) {
          builder.inputCallback.onInput(this, input.getText());
        }
        break;
      case NEGATIVE:
        if (builder.onNegativeCallback != null) {
          builder.onNegativeCallback.onClick(this, action);
        }
        break;
      case NEUTRAL:
        if (builder.onNeutralCallback != null) {
          builder.onNeutralCallback.onClick(this, action);
        }
        break;
    }
    if (builder.autoDismiss) {
      dismiss();
    }
  }

  public final View getView() {
    return root;
  }

  public final TextView getTitleView() {
    return titleView;
  }

  public final TextView getContentView() {
    return contentView;
  }

  public final EditText getInputEditText() {
    return input;
  }

  public final Button getActionButton(DialogAction action) {
    return actionButtons.get(action);
  }

  public int getSelectedIndex() {
    return builder.listCallbackSingleChoice != null ? selectedIndex : -1;
  }

  public boolean isPromptCheckBoxChecked() {
    return checkBoxPrompt != null && checkBoxPrompt.isChecked();
  }

  @Override
  public void setTitle(CharSequence newTitle) {
    titleView.setText(newTitle);
    titleFrame.setVisibility(TextUtils.isEmpty(newTitle) && builder.iconRes == 0 ? View.GONE : View.VISIBLE);
  }

  public final void setContent(CharSequence newContent) {
    contentView.setText(newContent);
    contentView.setVisibility(TextUtils.isEmpty(newContent) ? View.GONE : View.VISIBLE);
  }

  public final void setProgress(int progress) {
    if (progressBar != null) {
      progressBar.setProgress(progress);
    }
  }

  public final void setMaxProgress(int max) {
    if (progressBar != null) {
      progressBar.setMax(max);
    }
  }

  public interface SingleButtonCallback {
    void onClick(MaterialDialog dialog, DialogAction which);
  }

  public interface InputCallback {
    void onInput(MaterialDialog dialog, CharSequence input);
  }

  public interface ListCallbackSingleChoice {
    boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
  }

  public static class Builder {
    protected final Context context;
    CharSequence title;
    int titleColor;
    int iconRes;
    CharSequence content;
    int contentColor;
    List<CharSequence> items;
    int selectedIndex = -1;
    ListCallbackSingleChoice listCallbackSingleChoice;
    CharSequence positiveText;
    CharSequence negativeText;
    CharSequence neutralText;
    int positiveColor;
    int negativeColor;
    int neutralColor;
    int widgetColor;
    int backgroundColor;
    View customView;
    boolean wrapCustomViewInScroll;
    Integer progressMax;
    boolean progressIndeterminate;
    CharSequence inputHint;
    CharSequence inputPrefill;
    int inputType = -1;
    InputCallback inputCallback;
    CharSequence checkBoxPrompt;
    boolean checkBoxPromptInitiallyChecked;
    CompoundButton.OnCheckedChangeListener checkBoxPromptListener;
    SingleButtonCallback onPositiveCallback;
    SingleButtonCallback onNegativeCallback;
    SingleButtonCallback onNeutralCallback;
    boolean cancelable = true;
    boolean canceledOnTouchOutside = true;
    boolean autoDismiss = true;
    DialogInterface.OnShowListener showListener;
    DialogInterface.OnDismissListener dismissListener;

    public Builder(Context context) {
      this.context = context;
    }

    public final Context getContext() {
      return context;
    }

    public Builder title(int titleRes) {
      return title(context.getText(titleRes));
    }

    public Builder title(CharSequence title) {
      this.title = title;
      return this;
    }

    public Builder titleColor(int color) {
      this.titleColor = color;
      return this;
    }

    public Builder titleColorAttr(int colorAttr) {
      return titleColor(resolveColor(context, colorAttr, 0));
    }

    public Builder iconRes(int iconRes) {
      this.iconRes = iconRes;
      return this;
    }

    public Builder content(int contentRes) {
      return content(context.getText(contentRes));
    }

    public Builder content(CharSequence content) {
      this.content = content;
      return this;
    }

    public Builder contentColor(int color) {
      this.contentColor = color;
      return this;
    }

    public Builder contentColorAttr(int colorAttr) {
      return contentColor(resolveColor(context, colorAttr, 0));
    }

    public Builder items(Collection collection) {
      List<CharSequence> list = new ArrayList<>();
      for (Object item : collection) {
        list.add(String.valueOf(item));
      }
      this.items = list;
      return this;
    }

    public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
      this.selectedIndex = selectedIndex;
      this.listCallbackSingleChoice = callback;
      return this;
    }

    public Builder positiveText(int positiveRes) {
      return positiveText(context.getText(positiveRes));
    }

    public Builder positiveText(CharSequence message) {
      this.positiveText = message;
      return this;
    }

    public Builder positiveColor(int color) {
      this.positiveColor = color;
      return this;
    }

    public Builder negativeText(int negativeRes) {
      return negativeText(context.getText(negativeRes));
    }

    public Builder negativeText(CharSequence message) {
      this.negativeText = message;
      return this;
    }

    public Builder negativeColor(int color) {
      this.negativeColor = color;
      return this;
    }

    public Builder negativeColorRes(int colorRes) {
      return negativeColor(context.getResources().getColor(colorRes, context.getTheme()));
    }

    public Builder negativeColorAttr(int colorAttr) {
      return negativeColor(resolveColor(context, colorAttr, 0));
    }

    public Builder neutralText(int neutralRes) {
      return neutralText(context.getText(neutralRes));
    }

    public Builder neutralText(CharSequence message) {
      this.neutralText = message;
      return this;
    }

    public Builder neutralColor(int color) {
      this.neutralColor = color;
      return this;
    }

    public Builder neutralColorRes(int colorRes) {
      return neutralColor(context.getResources().getColor(colorRes, context.getTheme()));
    }

    public Builder widgetColor(int color) {
      this.widgetColor = color;
      return this;
    }

    public Builder backgroundColor(int color) {
      this.backgroundColor = color;
      return this;
    }

    /**
     * material-dialogs throws IllegalStateException from customView() when content, items, input
     * or progress is already set, and from those setters once a custom view is set. This stub
     * accepts both, and buildView lays them out together.
     */
    public Builder customView(View view, boolean wrapInScrollView) {
      this.customView = view;
      this.wrapCustomViewInScroll = wrapInScrollView;
      return this;
    }

    public Builder progress(boolean indeterminate, int max) {
      this.progressIndeterminate = indeterminate;
      this.progressMax = max;
      return this;
    }

    public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
      this.inputHint = hint;
      this.inputPrefill = prefill;
      this.inputCallback = callback;
      return this;
    }

    public Builder inputType(int type) {
      this.inputType = type;
      return this;
    }

    public Builder checkBoxPrompt(CharSequence prompt, boolean initiallyChecked,
        CompoundButton.OnCheckedChangeListener checkListener) {
      this.checkBoxPrompt = prompt;
      this.checkBoxPromptInitiallyChecked = initiallyChecked;
      this.checkBoxPromptListener = checkListener;
      return this;
    }

    public Builder onPositive(SingleButtonCallback callback) {
      this.onPositiveCallback = callback;
      return this;
    }

    public Builder onNegative(SingleButtonCallback callback) {
      this.onNegativeCallback = callback;
      return this;
    }

    public Builder onNeutral(SingleButtonCallback callback) {
      this.onNeutralCallback = callback;
      return this;
    }

    public Builder cancelable(boolean cancelable) {
      this.cancelable = cancelable;
      this.canceledOnTouchOutside = cancelable;
      return this;
    }

    public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
      this.canceledOnTouchOutside = canceledOnTouchOutside;
      return this;
    }

    public Builder autoDismiss(boolean dismiss) {
      this.autoDismiss = dismiss;
      return this;
    }

    public Builder showListener(DialogInterface.OnShowListener listener) {
      this.showListener = listener;
      return this;
    }

    public Builder dismissListener(DialogInterface.OnDismissListener listener) {
      this.dismissListener = listener;
      return this;
    }

    public MaterialDialog build() {
      return new MaterialDialog(this);
    }

    public MaterialDialog show() {
      MaterialDialog dialog = build();
      dialog.show();
      return dialog;
    }
  }
}
