/*
 * Maps each METHOD value to one compressor instance created at class load, so every caller gets
 * the same shared object for a given method. SNAPPY maps to NullCompressor, whose methods return
 * null.
 */
package com.tencent.wns.util.compress;

/**
 * 压缩方法工厂
 */
public class CompressionFactory {
	/** 日志标记 */
	private static final String TAG = "com.tencent.wns.util.compress.CompressionFactory";

	/**
	 * 压缩器类型
	 */
	public static enum METHOD {
		NONE, ZIP, SNAPPY, GZIP
	};

	/** 压缩器单例对象列表 */
	private static DeflateCompressor zipCompressor = new DeflateCompressor();
	private static NullCompressor snappyCompressor = new NullCompressor();
	private static RawCompressor noneCompressor = new RawCompressor();
	private static GzipCompressor gzipCompressor = new GzipCompressor();

	/**
	 * 根据压缩方法获取压缩器
	 */

	public static Compressor getCompressor(METHOD method) {
		// A null method makes the switch throw NullPointerException; none of the four current
		// constants reaches the default branch.
		switch (method) {
		case ZIP: {
			return zipCompressor;
		}
		case SNAPPY: {
			return snappyCompressor;
		}
		case NONE: {
			return noneCompressor;
		}
		case GZIP: {
			return gzipCompressor;
		}
		default: {
			return noneCompressor;
		}
		}
	}
}
