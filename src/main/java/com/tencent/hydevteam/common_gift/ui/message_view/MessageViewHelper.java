/*
 * Holds one level's movie playback state, background drawable and loop count.
 */
package com.tencent.hydevteam.common_gift.ui.message_view;

import com.tencent.hydevteam.common_gift.ui.message_view.movie.PlaybackState;

public final class MessageViewHelper {
    public PlaybackState playback;
    public int backgroundRes;
    public int loopCount;
}
