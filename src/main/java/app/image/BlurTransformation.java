/*
 * Defines a Glide bitmap transformation that shrinks the source by a sampling factor and then
 * blurs it. It blurs with RenderScript's intrinsic blur and falls back to a Java stack blur if
 * RenderScript throws. Instances come from the nested Builder, which copies its context, radius
 * and sampling into the transformation.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import graphics.BitmapUtils;

import blur.FastBlur;

public class BlurTransformation extends BitmapTransformation {
  private Context context;
  private float radius;
  private int sampling;

  /**
   * Both constructors share copyFrom(); this one lets the base class obtain its bitmap pool from
   * the context.
   */
  private BlurTransformation(Builder builder) {
    super(builder.context);

    copyFrom(builder);
  }

  private BlurTransformation(Builder builder, BitmapPool bitmapPool) {
    super(bitmapPool);

    copyFrom(builder);
  }

  private void copyFrom(Builder builder) {
    this.context = builder.context;
    this.radius = builder.radius;
    this.sampling = builder.sampling;
  }

  @Override protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
    // A sampling of 0 means the factor is computed from the source size, with 100 passed as the
    // third argument.
    int _sampling = sampling == 0 ? BitmapUtils.calculateSampleSize(toTransform.getWidth(), toTransform.getHeight(), 100) : sampling;
    int width = toTransform.getWidth();
    int height = toTransform.getHeight();
    // Integer division, so a 1000x800 source with sampling 4 becomes a 250x200 bitmap.
    int scaledWidth = width / _sampling;
    int scaledHeight = height / _sampling;
    // Reuses a pooled bitmap of that size when one is available, to avoid a new allocation.
    Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
    if (bitmap == null) {
      bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
    }
    Canvas canvas = new Canvas(bitmap);
    // Scaling the canvas by 1/sampling draws the full source into the smaller bitmap, and the
    // filter flag smooths the downscale.
    canvas.scale(1 / (float) _sampling, 1 / (float) _sampling);
    Paint paint = new Paint();
    paint.setFlags(Paint.FILTER_BITMAP_FLAG);
    canvas.drawBitmap(toTransform, 0, 0, paint);

    try {
      // The application context is used so the RenderScript instance does not hold the caller's
      // context.
      RenderScript rs = RenderScript.create(context.getApplicationContext());
      Allocation tmpIn = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
      Allocation tmpOut = Allocation.createTyped(rs, tmpIn.getType());
      ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
      scriptIntrinsicBlur.setRadius(radius);
      scriptIntrinsicBlur.setInput(tmpIn);
      scriptIntrinsicBlur.forEach(tmpOut);
      // Copies the blurred pixels back over the scaled bitmap, which becomes the result.
      tmpOut.copyTo(bitmap);
      rs.destroy();

      return bitmap;
    } catch (RSRuntimeException e) {
      // Falls back to FastBlur on the same scaled bitmap when RenderScript raises a runtime error.
      return FastBlur.stackBlur(bitmap, radius);
    }
  }

  /**
   * Glide uses this string as part of its cache key, so any transformation with a different radius
   * or sampling is cached separately.
   */
  @Override public String getId() {
    return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
  }

  public static class Builder {
    private Context context;
    private BitmapPool pool;
    /**
     * Default blur radius when none is configured.
     */
    private float radius = 5;
    private int sampling;

    public Builder(Context context) {
      this.context = context;
    }

    /**
     * Uses the pool constructor only when a pool was supplied; otherwise the context constructor
     * is used.
     */
    public BlurTransformation build() {
      if (pool != null) {
        return new BlurTransformation(this, pool);
      }

      return new BlurTransformation(this);
    }
  }
}
