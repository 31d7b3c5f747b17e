package com.tencent.qt.base.common;

/**
 * Callbacks through which the audio/video sync control hands its statistics to the reporter.
 */
public final class AVInfoListeners {
	private AVInfoListeners() {
	}

	public interface VideoAudioSyncDataListener {
		void onVideoAudioSyncData(avinterData data);
	}

	public interface VideoAudioInfoListener {
		void onVideoAudioInfo(avinfo data);
	}
}
