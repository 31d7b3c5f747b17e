package com.tencent.qt.base.listener;

/**
 * Told of every frame a stream parser extracts and of every parse error.
 */
public interface ParseStreamListener {
	void onParseStreamError(boolean isFatal, int errorCode);

	void onExtraFrameCalled(byte[] frame, int size);
}
