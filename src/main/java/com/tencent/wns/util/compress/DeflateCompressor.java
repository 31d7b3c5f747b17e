/*
 * Compresses and decompresses byte arrays in the zlib format through java.util.zip Deflater and
 * Inflater, making a new one on each call so the shared instance keeps no state between calls.
 * Output is gathered in 1 KB chunks, and any exception or OutOfMemoryError is logged and reported
 * as a null result.
 */
package com.tencent.wns.util.compress;

import com.tencent.wns.client.WnsLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Deflate(ZIP)压缩算法实现
 */
public class DeflateCompressor implements Compressor {
	/** 日志标记 */
	private static final String TAG = "com.tencent.wns.util.compress.e";

	@Override
	public final byte[] compress(byte[] source) {
		if (source == null) {
			return null;
		}

		byte[] result = null;
		Deflater deflater = new Deflater();
		deflater.reset();
		deflater.setInput(source);
		// finish() marks the input as complete; without it finished() would never turn true and
		// the loop below would not end.
		deflater.finish();
		// The input length is only the starting capacity; the buffer grows if the output is
		// larger.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(source.length);
		try {
			byte[] buf = new byte[1024];
			while (!deflater.finished()) {
				int byteCount = deflater.deflate(buf);
				bos.write(buf, 0, byteCount);
			}
			result = bos.toByteArray();
		} catch (Exception e) {
			WnsLogger.errorWithThrowable(TAG, "compress fail", e);
		} catch (OutOfMemoryError e) {
			WnsLogger.errorWithThrowable(TAG, "compress out of memory", e);
		} finally {
			try {
				bos.close();
			} catch (IOException e) {
				WnsLogger.errorWithThrowable(TAG, "close fail", e);
			}
		}
		// end() frees the native memory the Deflater holds.
		deflater.end();
		return result;
	}

	@Override
	public final byte[] decompress(byte[] source) {
		if (source == null) {
			return null;
		}

		byte[] result = null;
		Inflater inflater = new Inflater();
		inflater.reset();
		inflater.setInput(source);
		ByteArrayOutputStream bos = new ByteArrayOutputStream(source.length);
		try {
			byte[] buf = new byte[1024];
			while (!inflater.finished()) {
				int byteCount = inflater.inflate(buf);
				// Zero bytes produced while more input or a preset dictionary is needed means the
				// stream stopped before its end marker, for example truncated data. Without this
				// check the loop would spin forever; throwing makes the call return null.
				if (byteCount == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					throw new IOException("incomplete deflate data");
				}
				bos.write(buf, 0, byteCount);
			}
			result = bos.toByteArray();
		} catch (Exception e) {
			WnsLogger.errorWithThrowable(TAG, "decompress fail", e);
		} catch (OutOfMemoryError e) {
			WnsLogger.errorWithThrowable(TAG, "decompress out of memory", e);
		} finally {
			try {
				bos.close();
			} catch (IOException e) {
				WnsLogger.errorWithThrowable(TAG, "close fail", e);
			}
		}
		inflater.end();
		return result;
	}
}
