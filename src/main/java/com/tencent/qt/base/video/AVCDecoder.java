/*
 * Wraps one platform H.264 decoder used in synchronous mode. create configures and starts it, each
 * decode call feeds one compressed frame and pulls at most one picture, and release stops and
 * frees it. When a Surface was given to create, pictures go to that surface while render is set.
 * Otherwise the codec is asked for flexible YUV 420 and each picture is converted into the RGBA
 * bytes of the VideoImage. Both waits in decode are bounded at 10 ms.
 */
package com.tencent.qt.base.video;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.tencent.qt.base.util.LogFacade;

import java.nio.ByteBuffer;

/**
 * H.264 decoder on the platform codec. Without a surface each picture is converted to RGBA into
 * the VideoImage. decode returns 0 for a filled image, -2 while no picture is ready (or the
 * picture went to the surface), -1 on a codec failure.
 */
public class AVCDecoder implements VideoDecoder {
	/**
	 * Null before create succeeds and after release; decode answers -1 while it is null.
	 */
	MediaCodec codec;
	Surface surface;
	/**
	 * Read only when a surface is set; AVCHardwareDecoder clears it to decode without drawing.
	 */
	boolean render = true;

	@Override
	public boolean create(int width, int height, Object target) {
		// Frees any codec left by an earlier create, so a second call does not hold two decoders.
		release();
		// Any target that is not a Surface, including null, selects the RGBA path.
		surface = target instanceof Surface ? (Surface) target : null;
		try {
			MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
			// Flexible YUV 420 is requested only for the RGBA path, where getOutputImage reads the
			// planes; a surface decoder keeps the codec's own format.
			if (surface == null) {
				format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
			}
			codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
			codec.configure(format, surface, null, 0);
			codec.start();
			return true;
		} catch (Exception e) {
			LogFacade.error("AVCDecoder", "create failed: " + e);
			// A codec created before the failing configure or start is freed here, leaving codec
			// null so later decode calls return -1.
			release();
			return false;
		}
	}

	@Override
	public int decode(VideoFrame frameIn, VideoImage frameOut) {
		if (codec == null || frameIn == null || frameIn.content == null) {
			return -1;
		}
		try {
			// Waits up to 10 ms (the timeout is in microseconds); with no free input slot the
			// frame is not queued and -2 is returned.
			int in = codec.dequeueInputBuffer(10000L);
			if (in < 0) {
				return -2;
			}
			ByteBuffer input = codec.getInputBuffer(in);
			input.clear();
			input.put(frameIn.content, 0, frameIn.contentLength);
			// contentLength bytes are taken from the start of content, and the timestamp is
			// multiplied by 1000 into the codec's microsecond presentation time, so it is read as
			// milliseconds.
			codec.queueInputBuffer(in, 0, frameIn.contentLength, frameIn.timestamp * 1000L, 0);
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			int out = codec.dequeueOutputBuffer(info, 10000L);
			// A format change is reported before the first picture and after a resolution change;
			// one more dequeue is tried so that picture is not held back a whole call.
			if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				out = codec.dequeueOutputBuffer(info, 10000L);
			}
			if (out < 0) {
				return -2;
			}
			// Stays false on the surface path, so a picture sent to the surface still answers -2.
			boolean filled = false;
			if (surface == null && frameOut != null) {
				Image image = codec.getOutputImage(out);
				if (image != null) {
					toRgba(image, frameOut.content);
					image.close();
					// seq and timestamp are copied from the frame passed to this call.
					frameOut.seq = frameIn.seq;
					frameOut.timestamp = frameIn.timestamp;
					filled = true;
				}
			}
			// Each dequeued buffer is handed back, drawn only when a surface exists and render is
			// true; buffers that are not handed back would leave the codec without output slots.
			codec.releaseOutputBuffer(out, surface != null && render);
			return filled ? 0 : -2;
		} catch (Exception e) {
			LogFacade.error("AVCDecoder", "decode failed: " + e);
			// -1 here, and -5 in AVCHardwareDecoder through failureCode.
			return failureCode();
		}
	}

	/**
	 * Hook for the failure code of decode's catch block; subclasses override it.
	 */
	int failureCode() {
		return -1;
	}

	/** BT.601 YUV to RGBA, limited to what fits in out. */
	private static void toRgba(Image image, byte[] out) {
		// Reads plane 0 as full-size luma and planes 1 and 2 as chroma at half width and half
		// height, indexing plane 2 with plane 1's row and pixel stride.
		int width = image.getWidth();
		int height = image.getHeight();
		Image.Plane[] planes = image.getPlanes();
		ByteBuffer y = planes[0].getBuffer();
		ByteBuffer u = planes[1].getBuffer();
		ByteBuffer v = planes[2].getBuffer();
		int yRow = planes[0].getRowStride();
		int uvRow = planes[1].getRowStride();
		int uvPixel = planes[1].getPixelStride();
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				// 4 bytes per pixel in R, G, B, A order; for example row 5, col 7 of a 640-wide
				// image starts at (5*640+7)*4 = 12828.
				int pos = (row * width + col) << 2;
				// Stops at the first pixel whose 4 bytes do not fit, so a short out array gets
				// only the top rows.
				if (pos + 3 >= out.length) {
					return;
				}
				// One chroma sample covers 2x2 pixels; with uvRow 640 and uvPixel 2, row 5 col 7
				// reads index 2*640 + 3*2 = 1286.
				int uv = (row >> 1) * uvRow + (col >> 1) * uvPixel;
				// Luma rows step by yRow, while columns step by one byte.
				int luma = (y.get(row * yRow + col) & 0xFF) - 16;
				int cb = (u.get(uv) & 0xFF) - 128;
				int cr = (v.get(uv) & 0xFF) - 128;
				// Integer BT.601 with 8 fractional bits, luma below 16 counted as 0: Y 235 and Cb
				// = Cr = 128 give luma 219, c 65262, and each channel (65262+128)>>8 = 255, which
				// is white.
				int c = 298 * Math.max(luma, 0);
				out[pos] = clamp((c + 409 * cr + 128) >> 8);
				out[pos + 1] = clamp((c - 100 * cb - 208 * cr + 128) >> 8);
				out[pos + 2] = clamp((c + 516 * cb + 128) >> 8);
				out[pos + 3] = (byte) 0xFF;
			}
		}
	}

	/**
	 * Values outside 0..255 go to the nearest end before the byte cast, so values above 127 become
	 * negative bytes holding the same bits.
	 */
	private static byte clamp(int value) {
		return (byte) (value < 0 ? 0 : (value > 255 ? 255 : value));
	}

	@Override
	public void release() {
		if (codec != null) {
			try {
				// stop can throw when the codec never started, for example after a failed
				// configure; the throw is ignored so release and the nulling still run.
				codec.stop();
			} catch (Exception e) {
			}
			codec.release();
			codec = null;
		}
	}

	@Override
	public void stopDecode() {
		if (codec != null) {
			// Drops all queued input and pending output while the codec stays started for later
			// decode calls.
			codec.flush();
		}
	}
}
