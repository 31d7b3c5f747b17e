/*
 * Lifecycle interface with start and release operations.
 */
package com.tencent.qt.base.common;

public interface MediaControl
{
	void start();
	void release();
}
