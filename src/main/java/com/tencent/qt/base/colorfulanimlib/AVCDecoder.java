/*
 * Loads the qtavcanim native library when constructed and declares native entry points to create a
 * decoder, decode a data slice into a FrameBuffer, and destroy it. A failed library load is only
 * logged, so construction still succeeds.
 */
package com.tencent.qt.base.colorfulanimlib;

import android.graphics.Bitmap;

import java.io.RandomAccessFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AVCDecoder {
	private static final Logger logger = LoggerFactory.getLogger(AVCDecoder.class);
	protected volatile boolean released = false;
	private Bitmap.Config pixelFormat = Bitmap.Config.ARGB_8888;
  public RandomAccessFile inputFile = null;
	public AVCDecoder() {
		try {
			if(logger.isInfoEnabled())
				logger.info("load lib qtavcanim");
			System.loadLibrary("qtavcanim");
		}catch(Throwable e) {
			if(logger.isErrorEnabled())
				logger.error("load lib error qtavcanim",e);
		}
	}
	public native int native_create(int videoBufferSize,int decodeDelayMs,Object decoder);
	public native int native_decode(byte[] data,int len,int offset,FrameBuffer buffer);
	public native void native_destroy();
}
