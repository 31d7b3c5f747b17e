/*
 * Scans the regular codec list, skips encoders and answers true at the first decoder that lists
 * the video/avc type.
 */
package com.tencent.qt.base.video;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Tells whether the device has an H.264 (video/avc) decoder.
 */
final class AVCDecoderHelper {
	private AVCDecoderHelper() {
	}

	static boolean isSupportAVCCodec() {
		for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
			if (info.isEncoder()) {
				continue;
			}
			for (String type : info.getSupportedTypes()) {
				// The MIME match ignores case.
				if ("video/avc".equalsIgnoreCase(type)) {
					return true;
				}
			}
		}
		return false;
	}
}
