/*
 * Lazily creates one shared HandlerThread named VIDEO_DECODE and hands out a Handler on its
 * looper, using double-checked locking on sObject with a volatile handler field; quit stops that
 * looper under the same lock.
 */
package com.tencent.qt.base.video;

import android.os.Handler;
import android.os.HandlerThread;

public class VideoDecodeThreadMgr{
	
	private volatile static Handler mVideoDecodeHandler = null;
	private static HandlerThread mVideoDecodeThread = null;
	private static Object sObject = new Object();
	
	public static Handler getVideoDecodeHandler(){
		if(mVideoDecodeHandler == null){
			synchronized(sObject){
				if(mVideoDecodeHandler == null){
					mVideoDecodeThread = new HandlerThread("VIDEO_DECODE");
					mVideoDecodeThread.start();
					mVideoDecodeHandler = new Handler(mVideoDecodeThread.getLooper());
				}
			}
		}
		
		return mVideoDecodeHandler;
	}
	
	public static void quit(){
		synchronized(sObject){
			if(mVideoDecodeHandler != null){
				mVideoDecodeHandler.getLooper().quit();
				mVideoDecodeThread.quit();
			}
		}
	}

}
