// Stand-in for the uCrop library's com.yalantis.ucrop.UCrop (the maker's fork), which is not
// served. Builds the intent for the crop screen (UCropActivity) and reads its result: on
// RESULT_OK the cropped image's Uri, on RESULT_ERROR the Throwable.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;

import com.yalantis.ucrop.model.AspectRatio;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The library's UCrop.Options also sets the output format and quality, the colours, the gestures
 * and the largest bitmap size. Here Options carries only the ratio list, and there are no getters
 * for the crop's ratio, size or offsets in the result.
 */
public class UCrop {
  public static final int REQUEST_CROP = 69;
  public static final int RESULT_ERROR = 96;

  private static final String EXTRA_PREFIX = "com.yalantis.ucrop";
  static final String EXTRA_INPUT_URI = EXTRA_PREFIX + ".InputUri";
  static final String EXTRA_OUTPUT_URI = EXTRA_PREFIX + ".OutputUri";
  static final String EXTRA_ERROR = EXTRA_PREFIX + ".Error";
  static final String EXTRA_ASPECT_RATIO_X = EXTRA_PREFIX + ".AspectRatioX";
  static final String EXTRA_ASPECT_RATIO_Y = EXTRA_PREFIX + ".AspectRatioY";
  static final String EXTRA_MAX_SIZE_X = EXTRA_PREFIX + ".MaxSizeX";
  static final String EXTRA_MAX_SIZE_Y = EXTRA_PREFIX + ".MaxSizeY";
  static final String EXTRA_ASPECT_RATIO_SELECTED_BY_DEFAULT = EXTRA_PREFIX + ".AspectRatioSelectedByDefault";
  static final String EXTRA_ASPECT_RATIO_OPTIONS = EXTRA_PREFIX + ".AspectRatioOptions";

  private final Intent cropIntent = new Intent();
  private final Bundle cropOptionsBundle = new Bundle();

  private UCrop(Uri source, Uri destination) {
    cropOptionsBundle.putParcelable(EXTRA_INPUT_URI, source);
    cropOptionsBundle.putParcelable(EXTRA_OUTPUT_URI, destination);
  }

  public static UCrop of(Uri source, Uri destination) {
    return new UCrop(source, destination);
  }

  /** A fixed crop ratio of x:y. */
  public UCrop withAspectRatio(float x, float y) {
    cropOptionsBundle.putFloat(EXTRA_ASPECT_RATIO_X, x);
    cropOptionsBundle.putFloat(EXTRA_ASPECT_RATIO_Y, y);
    return this;
  }

  /** The cropped image is scaled down to fit within width x height pixels. */
  public UCrop withMaxResultSize(int width, int height) {
    cropOptionsBundle.putInt(EXTRA_MAX_SIZE_X, width);
    cropOptionsBundle.putInt(EXTRA_MAX_SIZE_Y, height);
    return this;
  }

  public UCrop withOptions(Options options) {
    cropOptionsBundle.putAll(options.getOptionBundle());
    return this;
  }

  public Intent getIntent(Context context) {
    cropIntent.setClass(context, UCropActivity.class);
    cropIntent.putExtras(cropOptionsBundle);
    return cropIntent;
  }

  public void start(Activity activity) {
    activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
  }

  public void start(Activity activity, ActivityResultLauncher<Intent> launcher) {
    launcher.launch(getIntent(activity));
  }

  public static Uri getOutput(Intent intent) {
    return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
  }

  public static Throwable getError(Intent result) {
    return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
  }

  public static class Options {
    private final Bundle optionBundle = new Bundle();

    Bundle getOptionBundle() {
      return optionBundle;
    }

    /** The ratios offered on the crop screen; the one at selectedByDefault is chosen first. */
    public void setAspectRatioOptions(int selectedByDefault, AspectRatio... aspectRatio) {
      if (selectedByDefault >= aspectRatio.length) {
        throw new IllegalArgumentException("selectedByDefault " + selectedByDefault
            + " is not below the number of ratios, " + aspectRatio.length);
      }
      optionBundle.putInt(EXTRA_ASPECT_RATIO_SELECTED_BY_DEFAULT, selectedByDefault);
      optionBundle.putParcelableArrayList(EXTRA_ASPECT_RATIO_OPTIONS, new ArrayList<>(Arrays.asList(aspectRatio)));
    }
  }
}
