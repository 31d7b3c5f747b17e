/*
 * Callbacks for stream data arriving, being interrupted, or never arriving.
 */
package com.tencent.qt.base.common;

public interface StreamStatusListener {
	void onStreamReceive();
	void onStreamInterrup();
	void onNothingReceive(String sGlobalID);
}
