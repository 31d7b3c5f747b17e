package com.tencent.hydevteam.colorfulanimlib;

import android.graphics.Bitmap;

/**
 * Maps json image asset references to a Bitmap to display.
 */
public interface ImageAssetDelegate {
  /**
   * Receives the requested image's size, id and file location; the result goes to Lottie
   * unchanged.
   */
  Bitmap loadBitmap(ImageAssetInfo info);
}
