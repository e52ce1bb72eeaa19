// Stand-in for the uCrop library's crop screen com.yalantis.ucrop.UCropActivity (the maker's
// fork, with its static settings fields), which is not served. Shows the input image with a
// crop frame of the chosen ratio that the user moves (drag) and sizes (pinch), can rotate the
// image, and on Done writes the cropped image (scaled to the max result size, if one is set)
// to the output Uri and returns it as UCrop's result; failures return RESULT_ERROR with the
// Throwable. The fork's ad fields are kept but no ad is shown (the ads SDK is not served).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yalantis.ucrop.model.AspectRatio;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * In the library's crop screen, a fixed frame sits over an image that the user pans, zooms and
 * turns by any angle. Here the image stays still, drag and pinch move and size the frame, and the
 * image turns only in 90-degree steps.
 */
public class UCropActivity extends Activity {
  /** Largest side of the image kept in memory while cropping. */
  private static final int MAX_DECODE_SIZE = 2048;

  public static String banner_id;
  public static boolean canShowAds;
  public static boolean testAds;
  public static String editTextTitle;
  public static String rotatetxt;
  public static String zoomtxt;

  private Uri outputUri;
  private int maxSizeX;
  private int maxSizeY;
  private Bitmap bitmap;
  private CropView cropView;
  private final List<Button> ratioButtons = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    Uri inputUri = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
    outputUri = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
    maxSizeX = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
    maxSizeY = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
    if (inputUri == null || outputUri == null) {
      finishWithError(new NullPointerException("Both input and output Uri must be specified"));
      return;
    }
    try {
      bitmap = loadBitmap(inputUri);
    } catch (Exception | OutOfMemoryError e) {
      finishWithError(e);
      return;
    }
    setContentView(buildLayout(intent));
  }

  private int dp(float value) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
  }

  private View buildLayout(Intent intent) {
    LinearLayout root = new LinearLayout(this);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setBackgroundColor(Color.BLACK);

    if (editTextTitle != null) {
      TextView title = new TextView(this);
      title.setText(editTextTitle);
      title.setTextColor(Color.WHITE);
      title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
      title.setPadding(dp(16), dp(12), dp(16), dp(12));
      root.addView(title);
    }

    cropView = new CropView(this);
    cropView.setBitmap(bitmap);
    root.addView(cropView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

    if (zoomtxt != null) {
      TextView hint = new TextView(this);
      hint.setText(zoomtxt);
      hint.setTextColor(Color.LTGRAY);
      hint.setGravity(Gravity.CENTER);
      hint.setPadding(dp(8), dp(4), dp(8), dp(4));
      root.addView(hint);
    }

    ArrayList<AspectRatio> ratios = intent.getParcelableArrayListExtra(UCrop.EXTRA_ASPECT_RATIO_OPTIONS);
    float x = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f);
    float y = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
    if (x > 0 && y > 0) {
      cropView.setAspectRatio(x / y);
    } else if (ratios != null && !ratios.isEmpty()) {
      int selected = intent.getIntExtra(UCrop.EXTRA_ASPECT_RATIO_SELECTED_BY_DEFAULT, 0);
      LinearLayout row = new LinearLayout(this);
      row.setOrientation(LinearLayout.HORIZONTAL);
      for (int i = 0; i < ratios.size(); i++) {
        AspectRatio ratio = ratios.get(i);
        Button button = new Button(this);
        button.setText(ratio.getAspectRatioTitle());
        final int index = i;
        button.setOnClickListener(v -> selectRatio(ratios, index));
        ratioButtons.add(button);
        row.addView(button);
      }
      HorizontalScrollView scroll = new HorizontalScrollView(this);
      scroll.addView(row);
      root.addView(scroll);
      selectRatio(ratios, Math.max(0, Math.min(selected, ratios.size() - 1)));
    } else {
      // With neither a fixed ratio nor a list, the frame is locked to the image's own ratio and no
      // ratio buttons appear. The library instead offers its default list of ratios, with the
      // original ratio chosen.
      cropView.setAspectRatio((float) bitmap.getWidth() / bitmap.getHeight());
    }

    LinearLayout actions = new LinearLayout(this);
    actions.setOrientation(LinearLayout.HORIZONTAL);
    Button cancel = new Button(this);
    cancel.setText(android.R.string.cancel);
    cancel.setOnClickListener(v -> {
      setResult(RESULT_CANCELED);
      finish();
    });
    Button rotate = new Button(this);
    rotate.setText(rotatetxt != null ? rotatetxt : "\u21bb");
    rotate.setOnClickListener(v -> rotate());
    Button done = new Button(this);
    done.setText(android.R.string.ok);
    done.setOnClickListener(v -> cropAndSave());
    LinearLayout.LayoutParams weight = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    actions.addView(cancel, weight);
    actions.addView(rotate, new LinearLayout.LayoutParams(weight));
    actions.addView(done, new LinearLayout.LayoutParams(weight));
    root.addView(actions);
    return root;
  }

  private void selectRatio(List<AspectRatio> ratios, int index) {
    AspectRatio ratio = ratios.get(index);
    if (ratio.getAspectRatioX() > 0 && ratio.getAspectRatioY() > 0) {
      cropView.setAspectRatio(ratio.getAspectRatioX() / ratio.getAspectRatioY());
    } else {
      cropView.setAspectRatio((float) bitmap.getWidth() / bitmap.getHeight());
    }
    for (int i = 0; i < ratioButtons.size(); i++) {
      ratioButtons.get(i).setSelected(i == index);
      ratioButtons.get(i).setTextColor(i == index ? Color.rgb(0x21, 0x96, 0xF3) : Color.BLACK);
    }
  }

  /** Decodes the image at most MAX_DECODE_SIZE on its longer side, turned upright by its EXIF. */
  private Bitmap loadBitmap(Uri uri) throws IOException {
    BitmapFactory.Options bounds = new BitmapFactory.Options();
    bounds.inJustDecodeBounds = true;
    try (InputStream in = openInput(uri)) {
      BitmapFactory.decodeStream(in, null, bounds);
    }
    if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
      throw new IOException("Cannot decode image: " + uri);
    }
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = 1;
    // The library works out its decode limit from the display size and the largest texture the
    // device can draw, unless Options sets one. This stub always halves down to the fixed
    // MAX_DECODE_SIZE.
    while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_DECODE_SIZE) {
      options.inSampleSize *= 2;
    }
    Bitmap decoded;
    try (InputStream in = openInput(uri)) {
      decoded = BitmapFactory.decodeStream(in, null, options);
    }
    if (decoded == null) {
      throw new IOException("Cannot decode image: " + uri);
    }
    // Only the three rotation values of the EXIF orientation are applied. The library also undoes
    // the mirrored orientations, which here come out unflipped.
    int degrees = 0;
    try (InputStream in = openInput(uri)) {
      int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
          ExifInterface.ORIENTATION_NORMAL);
      if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
        degrees = 90;
      } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
        degrees = 180;
      } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
        degrees = 270;
      }
    } catch (IOException | RuntimeException e) {
      degrees = 0;
    }
    return degrees == 0 ? decoded : rotated(decoded, degrees);
  }

  private InputStream openInput(Uri uri) throws IOException {
    if ("file".equals(uri.getScheme())) {
      return new FileInputStream(uri.getPath());
    }
    InputStream in = getContentResolver().openInputStream(uri);
    if (in == null) {
      throw new IOException("Cannot open " + uri);
    }
    return in;
  }

  private static Bitmap rotated(Bitmap source, int degrees) {
    Matrix matrix = new Matrix();
    matrix.postRotate(degrees);
    return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
  }

  private void rotate() {
    bitmap = rotated(bitmap, 90);
    float ratio = cropView.aspectRatio;
    cropView.setBitmap(bitmap);
    cropView.setAspectRatio(ratio);
  }

  private void cropAndSave() {
    try {
      Rect area = cropView.getCropArea();
      Bitmap result = Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height());
      if (maxSizeX > 0 && maxSizeY > 0 && (result.getWidth() > maxSizeX || result.getHeight() > maxSizeY)) {
        float scale = Math.min((float) maxSizeX / result.getWidth(), (float) maxSizeY / result.getHeight());
        result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(result.getWidth() * scale)),
            Math.max(1, Math.round(result.getHeight() * scale)), true);
      }
      String path = outputUri.getPath();
      // The library takes the format and quality from UCrop.Options, JPEG at 90 by default, and
      // ignores the file name. Here a path ending in .png gives PNG and any other gives JPEG,
      // always at quality 90.
      Bitmap.CompressFormat format = path != null && path.toLowerCase().endsWith(".png")
          ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
      try (OutputStream out = "file".equals(outputUri.getScheme())
          ? new FileOutputStream(path) : getContentResolver().openOutputStream(outputUri)) {
        if (out == null || !result.compress(format, 90, out)) {
          throw new IOException("Cannot write " + outputUri);
        }
      }
      // The library's result also carries the crop ratio, the output width and height, and the
      // crop offsets. Here only the output Uri is returned.
      setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, outputUri));
      finish();
    } catch (Exception | OutOfMemoryError e) {
      finishWithError(e);
    }
  }

  private void finishWithError(Throwable throwable) {
    setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, throwable));
    finish();
  }

  /** The image fitted into the view, with a crop frame of a fixed ratio over it. */
  private static class CropView extends View {
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix drawMatrix = new Matrix();
    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final float minCropSize;
    private Bitmap bitmap;
    private float aspectRatio = 1f;
    private float lastX;
    private float lastY;

    CropView(Context context) {
      super(context);
      float density = getResources().getDisplayMetrics().density;
      minCropSize = 48 * density;
      dimPaint.setColor(0x99000000);
      framePaint.setColor(Color.WHITE);
      framePaint.setStyle(Paint.Style.STROKE);
      framePaint.setStrokeWidth(2 * density);
      gridPaint.setColor(0x88FFFFFF);
      gridPaint.setStrokeWidth(density);
      scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
          scaleCrop(detector.getScaleFactor());
          return true;
        }
      });
    }

    void setBitmap(Bitmap bitmap) {
      this.bitmap = bitmap;
      layoutImage();
    }

    void setAspectRatio(float ratio) {
      aspectRatio = ratio > 0 ? ratio : 1f;
      resetCrop();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      layoutImage();
    }

    private void layoutImage() {
      if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
        return;
      }
      float pad = minCropSize / 3;
      RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
      RectF dst = new RectF(pad, pad, getWidth() - pad, getHeight() - pad);
      drawMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
      drawMatrix.mapRect(imageRect, src);
      resetCrop();
    }

    /** The largest frame of the ratio that fits the image, centred. */
    private void resetCrop() {
      if (imageRect.isEmpty()) {
        return;
      }
      float width = imageRect.width();
      float height = width / aspectRatio;
      if (height > imageRect.height()) {
        height = imageRect.height();
        width = height * aspectRatio;
      }
      cropRect.set(imageRect.centerX() - width / 2, imageRect.centerY() - height / 2,
          imageRect.centerX() + width / 2, imageRect.centerY() + height / 2);
      invalidate();
    }

    private void scaleCrop(float factor) {
      float width = cropRect.width() * factor;
      float height = width / aspectRatio;
      float maxScale = Math.min(imageRect.width() / width, imageRect.height() / height);
      if (maxScale < 1f) {
        width *= maxScale;
        height *= maxScale;
      }
      if (Math.min(width, height) < minCropSize) {
        return;
      }
      float cx = cropRect.centerX();
      float cy = cropRect.centerY();
      cropRect.set(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
      moveCrop(0, 0);
    }

    /** Moves the frame by dx, dy, keeping it inside the image. */
    private void moveCrop(float dx, float dy) {
      dx = Math.max(imageRect.left - cropRect.left, Math.min(dx, imageRect.right - cropRect.right));
      dy = Math.max(imageRect.top - cropRect.top, Math.min(dy, imageRect.bottom - cropRect.bottom));
      cropRect.offset(dx, dy);
      invalidate();
    }

    /** The frame in the bitmap's pixels. */
    Rect getCropArea() {
      if (cropRect.isEmpty()) {
        return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
      }
      Matrix inverse = new Matrix();
      drawMatrix.invert(inverse);
      RectF area = new RectF();
      inverse.mapRect(area, cropRect);
      Rect rect = new Rect(Math.round(area.left), Math.round(area.top), Math.round(area.right), Math.round(area.bottom));
      if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || rect.isEmpty()) {
        return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
      }
      return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      scaleDetector.onTouchEvent(event);
      switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
          lastX = event.getX();
          lastY = event.getY();
          return true;
        case MotionEvent.ACTION_MOVE:
          if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
            moveCrop(event.getX() - lastX, event.getY() - lastY);
          }
          lastX = event.getX();
          lastY = event.getY();
          return true;
        default:
          return true;
      }
    }

    @Override
    protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      if (bitmap == null) {
        return;
      }
      canvas.drawBitmap(bitmap, drawMatrix, bitmapPaint);
      canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, dimPaint);
      canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, dimPaint);
      canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
      canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, dimPaint);
      for (int i = 1; i < 3; i++) {
        float x = cropRect.left + cropRect.width() * i / 3;
        float y = cropRect.top + cropRect.height() * i / 3;
        canvas.drawLine(x, cropRect.top, x, cropRect.bottom, gridPaint);
        canvas.drawLine(cropRect.left, y, cropRect.right, y, gridPaint);
      }
      canvas.drawRect(cropRect, framePaint);
    }
  }
}
