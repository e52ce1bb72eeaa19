// Stand-in for the AutoLinkTextView library's com.auto.link.textview.AutoLinkTextView, which is
// not served. A TextView that colours every match of its custom regex (in MODE_CUSTOM) in the
// text it is given, whether the regex is set before or after the text. The app uses it to
// highlight the search query (matched regardless of case, as the app's search is).
package com.auto.link.textview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class AutoLinkTextView extends AppCompatTextView {
  private Set<AutoLinkMode> autoLinkModes;
  private String customRegex;
  private int customRegexMinLength;
  private int customModeColor = Color.BLUE;
  /** The text as last set, without link spans. */
  private CharSequence rawText;
  private boolean applying;

  public AutoLinkTextView(Context context) {
    super(context);
  }

  public AutoLinkTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AutoLinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setAutoLinkModes(AutoLinkMode... modes) {
    autoLinkModes = modes == null || modes.length == 0
        ? EnumSet.noneOf(AutoLinkMode.class) : EnumSet.copyOf(Arrays.asList(modes));
    applyLinks();
  }

  public void setCustomRegex(String regex) {
    customRegex = regex;
    applyLinks();
  }

  public void setCustomRegexMinLength(int minLength) {
    customRegexMinLength = minLength;
    applyLinks();
  }

  public void setCustomModeColor(int color) {
    customModeColor = color;
    applyLinks();
  }

  /** Drops the custom regex and the coloured matches: the text shows plain. */
  public void resetAutoLink() {
    customRegex = null;
    applyLinks();
  }

  /** Called once after setText (privacy dialog): applies the links to the text as it is now. */
  public void w() {
    applyLinks();
  }

  @Override
  public void setText(CharSequence text, BufferType type) {
    if (applying) {
      super.setText(text, type);
      return;
    }
    rawText = text;
    super.setText(linkify(text), type);
  }

  private void applyLinks() {
    applying = true;
    try {
      setText(linkify(rawText));
    } finally {
      applying = false;
    }
  }

  private CharSequence linkify(CharSequence text) {
    if (TextUtils.isEmpty(text) || autoLinkModes == null
        || !autoLinkModes.contains(AutoLinkMode.MODE_CUSTOM) || TextUtils.isEmpty(customRegex)) {
      return text;
    }
    Pattern pattern;
    try {
      pattern = Pattern.compile(customRegex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    } catch (PatternSyntaxException e) {
      return text;
    }
    SpannableString spannable = new SpannableString(text);
    Matcher matcher = pattern.matcher(text);
    while (matcher.find()) {
      if (matcher.end() - matcher.start() >= Math.max(1, customRegexMinLength)) {
        spannable.setSpan(new ForegroundColorSpan(customModeColor), matcher.start(), matcher.end(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
    return spannable;
  }
}
