/*
 * Allocates a pixel byte array sized from width, height and bitmap format, and wraps it in a
 * ByteBuffer that shares the same storage.
 */
package com.tencent.qt.base.colorfulanimlib;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public final class FrameBuffer {
public byte[] pixels;
public ByteBuffer pixelBuffer;
public Bitmap.Config config;
public int frameIndex;
public FrameBuffer(int width, int height,Bitmap.Config config) {
    this.config = config;
    // Formats other than the three listed keep 2 bytes per pixel. For example, 100x50 in ARGB_8888
    // gives 100*50*4 = 20000 bytes.
    int bytesPerPixel = 2;
    if (config.equals(Bitmap.Config.RGB_565) || config.equals(Bitmap.Config.ARGB_4444)) {
        bytesPerPixel = 2;
    } else if (config.equals(Bitmap.Config.ARGB_8888)) {
        bytesPerPixel = 4;
    }
    int bufferSize = width * height * bytesPerPixel;
    pixels = new byte[bufferSize];
    pixelBuffer = ByteBuffer.wrap(pixels,0,pixels.length);
    frameIndex = 0;
}
}
