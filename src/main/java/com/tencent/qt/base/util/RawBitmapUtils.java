package com.tencent.qt.base.util;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * 图片相关操作
 */
public final class RawBitmapUtils
{
    /**
     * 由原始像素数据创建图片
     * @param data 像素数据
     * @param width 图片宽度
     * @param height 图片高度
     * @param config 图片格式
     * @return 填充了像素数据的bitmap图片
     */
    public static Bitmap decodeBitmap(byte[] data, int width, int height,
            Bitmap.Config config)
    {
        // data must hold at least width * height * bytes-per-pixel of config. copyPixelsFromBuffer
        // throws when the buffer is too small.
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        ByteBuffer pixels = ByteBuffer.wrap(data);
        bitmap.copyPixelsFromBuffer(pixels);
        return bitmap;
    }
}
