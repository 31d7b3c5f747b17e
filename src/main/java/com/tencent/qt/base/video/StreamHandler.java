package com.tencent.qt.base.video;

/**
 * Takes the bytes of a downloaded stream: onPrepared before the first chunk, onReceive per chunk
 * (a negative result stops the transfer), onCompleted at the end.
 */
public interface StreamHandler {
	boolean onPrepared(int what);

	int onReceive(byte[] buf, int offset, int count);

	void onCompleted(int what);

	void onFlush();
}
