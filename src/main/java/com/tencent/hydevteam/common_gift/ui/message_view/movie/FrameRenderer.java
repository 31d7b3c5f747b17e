/*
 * Receives decoded frames to display and can blank its output.
 */
package com.tencent.hydevteam.common_gift.ui.message_view.movie;

import android.graphics.Bitmap;

public interface FrameRenderer {
    void clear();

    void drawFrame(Bitmap bitmap);
}
