/*
 * Loads image files into memory-bounded bitmaps and converts drawables to bitmaps. readImageSize
 * reads only the header dimensions. decodeSampledFile uses them to pick a power-of-two sample size
 * and decodes at that reduced size. decodeRotatedFile builds on the sampled decode and applies the
 * file's EXIF orientation. Failures are printed and returned as null rather than thrown.
 */
package com.tencent.od.app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class OdBitmapUtils {
  /**
   * Returns null for an empty path, a non-positive target size, a failed decode or an unreadable
   * EXIF block.
   */
  public static Bitmap decodeRotatedFile(final String filePath, final int width, final int height) {
    // 解析图片旋转信息
    if (TextUtils.isEmpty(filePath) || width <= 0 || height <= 0) {
      return null;
    }
    final Bitmap bitmap = decodeSampledFile(filePath, width, height);
    if (bitmap == null) {
      return null;
    }
    try {
      final ExifInterface exif = new ExifInterface(filePath);
      final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
          ExifInterface.ORIENTATION_NORMAL);
      // Only the four listed orientations change anything; normal, transpose, transverse and
      // unknown values leave the identity transform.
      int rotate = 0, scaleX = 1, scaleY = 1;
      switch (orientation) {
        case ExifInterface.ORIENTATION_FLIP_VERTICAL:
          scaleY = -1;
          break;
        case ExifInterface.ORIENTATION_ROTATE_90:
          rotate = 90;
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          rotate = 180;
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          rotate = 270;
          break;
        case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
          scaleX = -1;
          break;
        default:
          break;
      }
      // Rotation is applied first, then the mirror scale. With 90 or 270 the result has width and
      // height swapped compared with the decoded bitmap.
      final Matrix m = new Matrix();
      m.postRotate(rotate);
      m.postScale(scaleX, scaleY);
      final Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
          m, true);
      return rotateBitmap;
    } catch (final IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * 按指定尺寸采样解码图片
   */
  public static Bitmap decodeSampledFile(final String file, final int width, final int height) {
    if (TextUtils.isEmpty(file) || width <= 0 || height <= 0) {
      return null;
    }
    final Point outSize = readImageSize(file);
    if (outSize == null) {
      return null;
    }
    // 根据图片尺寸和期望尺寸，算出采样大小
    int inSample = 1;
    // The sample size doubles while halving the image once more still covers the target, and stops
    // after reaching 64. Example: a 4000x3000 file with target 1000x750 goes 1 to 2 to 4, then
    // stops because 4000/4/2=500 is below 1000, so it decodes at 1000x750.
    while (true) {
      final int realWidth = outSize.x / inSample / 2;
      final int realHeight = outSize.y / inSample / 2;
      if (realWidth < width || realHeight < height) {
        break;
      }
      inSample <<= 1;
      if (inSample > Math.pow(2, 5)) {
        break;
      }
    }
    final BitmapFactory.Options opts = new BitmapFactory.Options();
    opts.inSampleSize = inSample;
    InputStream in = null;
    try {
      in = new FileInputStream(file);
      // An OutOfMemoryError during decoding is caught and turned into a null result; the stream is
      // closed in finally in every case.
      return BitmapFactory.decodeStream(in, null, opts);
    } catch (final FileNotFoundException e) {
      e.printStackTrace();
      return null;
    } catch (final OutOfMemoryError e) {
      e.printStackTrace();
      return null;
    } finally {
      try {
        if (in != null) {
          in.close();
        }
      } catch (final IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 读取图像的宽度和高度
   *
   * @param file 图像文件
   * @return x.width, y.height
   */
  public static Point readImageSize(final String file) {
    // inJustDecodeBounds makes BitmapFactory fill outWidth and outHeight without allocating pixel
    // memory, so this stays cheap even for very large images.
    BitmapFactory.Options opts = new BitmapFactory.Options();
    opts.inJustDecodeBounds = true;
    InputStream in = null;
    try {
      in = new FileInputStream(file);
      BitmapFactory.decodeStream(in, null, opts);
    } catch (final FileNotFoundException e) {
      e.printStackTrace();
      return null;
    } catch (final OutOfMemoryError e) {
      e.printStackTrace();
      return null;
    } finally {
      try {
        if (in != null) {
          in.close();
        }
      } catch (final IOException e) {
        e.printStackTrace();
      }
    }
    final Point point = new Point();
    point.x = opts.outWidth;
    point.y = opts.outHeight;
    return point;
  }

  /**
   * Draws the drawable at its intrinsic size. Non-opaque drawables get ARGB_8888 to keep alpha,
   * while opaque ones use RGB_565, which takes half the bytes per pixel.
   */
  public static Bitmap drawableToBitmap(final Drawable drawable) {
    int w = drawable.getIntrinsicWidth();
    int h = drawable.getIntrinsicHeight();
    final Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
        : Bitmap.Config.RGB_565;
    final Bitmap bitmap = Bitmap.createBitmap(w, h, config);
    final Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, w, h);
    drawable.draw(canvas);
    return bitmap;
  }

  public static String unknownPrefix = "unknown_";
}
