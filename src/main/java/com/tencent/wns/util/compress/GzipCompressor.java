/*
 * Compresses to and decompresses from the GZIP format with java.util.zip streams over in-memory
 * buffers. Each call builds its own streams, and an IOException is printed and then leads to a
 * null return.
 */
package com.tencent.wns.util.compress;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP算法的压缩器实现
 */
public final class GzipCompressor implements Compressor {
	@Override
	public final byte[] compress(byte[] source) {
		ByteArrayOutputStream os = null;
		GZIPOutputStream gzipOs = null;

		try {
			os = new ByteArrayOutputStream();
			gzipOs = new GZIPOutputStream(new BufferedOutputStream(os));

			gzipOs.write(source);
			// 写出GZIP尾部并刷新缓冲，保证读取到完整数据
			gzipOs.finish();
			gzipOs.flush();
			return os.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (gzipOs != null) {
				try {
					// Closing after toByteArray has been taken leaves the returned bytes
					// unchanged.
					gzipOs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	@Override
	public final byte[] decompress(byte[] source) {
		ByteArrayOutputStream os = null;
		GZIPInputStream gzipIs = null;

		try {
			gzipIs = new GZIPInputStream(new BufferedInputStream(
					new ByteArrayInputStream(source)));
			os = new ByteArrayOutputStream(source.length);
			byte[] buffer = new byte[1024];

			int count;
			// read returns -1 at the end of the stream and, with a non-empty buffer, never 0
			// before that, so the loop stops only at the end.
			while ((count = gzipIs.read(buffer)) > 0) {
				os.write(buffer, 0, count);
			}

			return os.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (gzipIs != null) {
					gzipIs.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
