package com.tencent.od.core;

/**
 * Callback
 */
public interface CoreCallback
{

	/**
	 * Called on completion.
	 */
	public void onComplete();
}
