/*
 * Decodes images with Universal Image Loader's base decoder, with logging turned off by
 * super(false). When the image key starts with a fixed gift resource URL prefix, the decoded
 * bitmap is replaced by a blurred-shadow copy from BlurBitmapUtils. Any other key gets the decoded
 * bitmap back unchanged.
 */
package com.tencent.hy.common.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.utils.BlurBitmapUtils;
import com.tencent.hy.common.utils.Logger2;

import java.io.IOException;

public final class ImageDecoder extends BaseImageDecoder {
    public ImageDecoder() {
        super(false);
    }

    public final Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException {
        Bitmap bitmap = super.decode(imageDecodingInfo);
        if (!imageDecodingInfo.getImageKey().startsWith("http://res.example/gift/resource/")) {
            return bitmap;
        }
        Logger2.info("gift_logo", "url: " + imageDecodingInfo.getImageKey());
        return BlurBitmapUtils.createBlurShadow(AppUtils.getApplication(), bitmap);
    }
}
