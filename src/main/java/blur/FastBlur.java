/*
 * Blurs a bitmap with the stack blur method and returns the result as a new ARGB_8888 copy. A
 * horizontal pass reads packed pixels from pix and writes blurred values per channel into red,
 * green, blue and alpha. A vertical pass reads those four arrays and writes packed pixels back
 * into pix, which is then stored into the copy. Both passes keep a ring buffer of 2r+1 entries and
 * three running sums per channel, so each pixel step costs the same whatever the radius.
 */
package blur;

import android.graphics.Bitmap;

/**
 * Stack blur on the CPU: each pixel becomes a weighted average of its neighbours within the
 * radius, done as one horizontal and one vertical pass.
 */
public abstract class FastBlur {

  /**
   * Returns a blurred copy; the given bitmap is left as it is. A radius below 1 gives an unblurred
   * copy.
   */
  public static Bitmap stackBlur(Bitmap source, float radius) {
    Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
    // The radius is truncated, so 2.7 blurs like 2.
    int r = (int) radius;
    if (r < 1) {
      return bitmap;
    }
    int w = bitmap.getWidth();
    int h = bitmap.getHeight();
    int[] pix = new int[w * h];
    bitmap.getPixels(pix, 0, w, 0, 0, w, h);

    int wm = w - 1;
    int hm = h - 1;
    int wh = w * h;
    // div is the window width. With r = 2 it is 5, and the tent weights 1, 2, 3, 2, 1 sum to 9,
    // which is divsum below.
    int div = r + r + 1;
    int[] red = new int[wh];
    int[] green = new int[wh];
    int[] blue = new int[wh];
    int[] alpha = new int[wh];
    int[] vmin = new int[Math.max(w, h)];
    // ((div + 1) / 2) squared equals (r + 1) squared, the total weight, so dividing a weighted sum
    // by it gives an average.
    int divsum = (div + 1) >> 1;
    divsum *= divsum;
    // A lookup table replaces the division. A weighted sum is at most 255 times divsum, so every
    // sum indexes inside 256 * divsum entries.
    int[] dv = new int[256 * divsum];
    for (int i = 0; i < 256 * divsum; i++) {
      dv[i] = i / divsum;
    }
    // Ring buffer holding the channel values of the current window, one entry per position.
    int[][] stack = new int[div][4];
    int r1 = r + 1;
    int yi = 0;
    int yw = 0;

    for (int y = 0; y < h; y++) {
      int rinsum = 0, ginsum = 0, binsum = 0, ainsum = 0;
      int routsum = 0, goutsum = 0, boutsum = 0, aoutsum = 0;
      int rsum = 0, gsum = 0, bsum = 0, asum = 0;
      // Fill the window around the first pixel of the row. Positions left of column 0 or past the
      // last column repeat the edge pixel.
      for (int i = -r; i <= r; i++) {
        int p = pix[yi + Math.min(wm, Math.max(i, 0))];
        int[] sir = stack[i + r];
        sir[0] = (p >> 16) & 0xff;
        sir[1] = (p >> 8) & 0xff;
        sir[2] = p & 0xff;
        // The unsigned shift keeps alpha in 0..255 instead of going negative.
        sir[3] = (p >>> 24);
        int rbs = r1 - Math.abs(i);
        rsum += sir[0] * rbs;
        gsum += sir[1] * rbs;
        bsum += sir[2] * rbs;
        asum += sir[3] * rbs;
        // outsum holds the centre and the left half, and insum holds the right half. The weighted
        // sum drops by outsum and gains insum at each step right.
        if (i > 0) {
          rinsum += sir[0]; ginsum += sir[1]; binsum += sir[2]; ainsum += sir[3];
        } else {
          routsum += sir[0]; goutsum += sir[1]; boutsum += sir[2]; aoutsum += sir[3];
        }
      }
      int stackpointer = r;
      for (int x = 0; x < w; x++) {
        red[yi] = dv[rsum];
        green[yi] = dv[gsum];
        blue[yi] = dv[bsum];
        alpha[yi] = dv[asum];
        // Slide the window one pixel. Drop the leftmost entry, read the pixel r + 1 to the right
        // (clamped to the last column) into its slot, then move the new centre entry from the
        // incoming half to the outgoing half.
        rsum -= routsum; gsum -= goutsum; bsum -= boutsum; asum -= aoutsum;
        int stackstart = stackpointer - r + div;
        int[] sir = stack[stackstart % div];
        routsum -= sir[0]; goutsum -= sir[1]; boutsum -= sir[2]; aoutsum -= sir[3];
        // The clamped column offsets are the same for every row, so they are computed on the first
        // row only.
        if (y == 0) {
          vmin[x] = Math.min(x + r + 1, wm);
        }
        int p = pix[yw + vmin[x]];
        sir[0] = (p >> 16) & 0xff;
        sir[1] = (p >> 8) & 0xff;
        sir[2] = p & 0xff;
        sir[3] = (p >>> 24);
        rinsum += sir[0]; ginsum += sir[1]; binsum += sir[2]; ainsum += sir[3];
        rsum += rinsum; gsum += ginsum; bsum += binsum; asum += ainsum;
        stackpointer = (stackpointer + 1) % div;
        sir = stack[stackpointer % div];
        routsum += sir[0]; goutsum += sir[1]; boutsum += sir[2]; aoutsum += sir[3];
        rinsum -= sir[0]; ginsum -= sir[1]; binsum -= sir[2]; ainsum -= sir[3];
        yi++;
      }
      yw += w;
    }

    for (int x = 0; x < w; x++) {
      int rinsum = 0, ginsum = 0, binsum = 0, ainsum = 0;
      int routsum = 0, goutsum = 0, boutsum = 0, aoutsum = 0;
      int rsum = 0, gsum = 0, bsum = 0, asum = 0;
      // yp starts r rows above the top, and max(0, yp) clamps those rows to row 0. The hm check
      // stops yp at the last row when the image is shorter than the window.
      int yp = -r * w;
      for (int i = -r; i <= r; i++) {
        yi = Math.max(0, yp) + x;
        int[] sir = stack[i + r];
        sir[0] = red[yi];
        sir[1] = green[yi];
        sir[2] = blue[yi];
        sir[3] = alpha[yi];
        int rbs = r1 - Math.abs(i);
        rsum += red[yi] * rbs;
        gsum += green[yi] * rbs;
        bsum += blue[yi] * rbs;
        asum += alpha[yi] * rbs;
        if (i > 0) {
          rinsum += sir[0]; ginsum += sir[1]; binsum += sir[2]; ainsum += sir[3];
        } else {
          routsum += sir[0]; goutsum += sir[1]; boutsum += sir[2]; aoutsum += sir[3];
        }
        if (i < hm) {
          yp += w;
        }
      }
      yi = x;
      int stackpointer = r;
      for (int y = 0; y < h; y++) {
        // Repack the four channel averages into one ARGB int.
        pix[yi] = (dv[asum] << 24) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];
        rsum -= routsum; gsum -= goutsum; bsum -= boutsum; asum -= aoutsum;
        int stackstart = stackpointer - r + div;
        int[] sir = stack[stackstart % div];
        routsum -= sir[0]; goutsum -= sir[1]; boutsum -= sir[2]; aoutsum -= sir[3];
        if (x == 0) {
          // Stored as row offsets (row times width), and again computed on the first column only.
          vmin[y] = Math.min(y + r1, hm) * w;
        }
        int p = x + vmin[y];
        sir[0] = red[p];
        sir[1] = green[p];
        sir[2] = blue[p];
        sir[3] = alpha[p];
        rinsum += sir[0]; ginsum += sir[1]; binsum += sir[2]; ainsum += sir[3];
        rsum += rinsum; gsum += ginsum; bsum += binsum; asum += ainsum;
        stackpointer = (stackpointer + 1) % div;
        sir = stack[stackpointer];
        routsum += sir[0]; goutsum += sir[1]; boutsum += sir[2]; aoutsum += sir[3];
        rinsum -= sir[0]; ginsum -= sir[1]; binsum -= sir[2]; ainsum -= sir[3];
        yi += w;
      }
    }

    bitmap.setPixels(pix, 0, w, 0, 0, w, h);
    return bitmap;
  }
}
