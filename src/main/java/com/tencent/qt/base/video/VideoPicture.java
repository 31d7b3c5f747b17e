/*
 * Allocates a pixel array sized for a bitmap format and wraps it in a ByteBuffer, with got set to
 * 1 while a picture is waiting to be displayed.
 */
package com.tencent.qt.base.video;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class VideoPicture {
    public byte[] pixels;
    public ByteBuffer picture = null;
    public int got;
    public Bitmap.Config pixelFormat;

    public VideoPicture(int width, int height, Bitmap.Config pixelFormat) {
        this.pixelFormat = pixelFormat;
        int bytes_per_pixels;
        // ARGB_8888 takes 4 bytes per pixel and every other config 2, so 320x240 in ARGB_8888
        // needs 307,200 bytes.
        if (pixelFormat.equals(Bitmap.Config.RGB_565)
                || pixelFormat.equals(Bitmap.Config.ARGB_4444)) {
            bytes_per_pixels = 2;
        } else if (pixelFormat.equals(Bitmap.Config.ARGB_8888)) {
            bytes_per_pixels = 4;
        } else {
            bytes_per_pixels = 2;
        }
        int nbytes = width * height * bytes_per_pixels;
        pixels = new byte[nbytes];
        // The buffer shares the pixels array, so a write through either one shows in the other.
        picture = ByteBuffer.wrap(pixels, 0, nbytes);
        got = 0;
    }

    public void clear() {
        if (got == 1) { //current status is want to display
            got = 0;
            // Rewinding moves the position back to 0 so the next frame fills from the start; a
            // partly read buffer keeps its position.
            if (picture.remaining() == 0) { //in case native not fetched data
                ((Buffer) picture).rewind();
            }
        }
    }
}
