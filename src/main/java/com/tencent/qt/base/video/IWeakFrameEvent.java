/*
 * Package-private pair of callbacks signalling that a weak-frame condition started or ended.
 */
package com.tencent.qt.base.video;

interface IWeakFrameEvent {
	void onWeakFrameClose();
	void onWeakFrameHappend();
}
