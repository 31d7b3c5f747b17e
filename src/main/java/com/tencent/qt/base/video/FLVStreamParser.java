/*
 * Buffers raw FLV stream bytes and splits them into metadata and video frames using a native
 * library. accept appends incoming bytes after the unread span that starts at mStreamPos and runs
 * mStreamBytes long, moving that span to index 0 when the tail lacks room. parse handles one item
 * from the front of the span per call. It asks the native side for the item's type, fills mMeta or
 * a new VideoFrame, passes the result to the DecodeListener and then advances past the bytes
 * consumed. parse returns 0 after consuming something and returns a native or local negative code
 * when it cannot; clear and prepare discard the unread bytes.
 */
package com.tencent.qt.base.video;

import com.tencent.qt.base.util.LogFacade;
import com.tencent.qt.base.common.DecodeListener;
import com.tencent.qt.base.common.StreamSource;
import com.tencent.qt.framework.util.IOUtils;
import com.tencent.qt.framework.util.StringUtils;

public class FLVStreamParser implements StreamSource {

  private static final String AVTAG = "AVTRACE";
  private static final String TAG = "FLVStreamParser";
  
  /**
   * 204800 bytes, which caps both the unread data and any single frame's declared length.
   */
  private static final int MAX_STREAM_BUFFER_SIZE = 200 * 1024;
  
  private static final int TYPE_META = 1;
  private static final int TYPE_FRAME = 2;
  boolean bfirstRecv=true;
  boolean brecvFirstFrame=true;
  
  byte[] mStreamBuffer;
  volatile int mStreamPos;
  volatile int mStreamBytes;

  /**
   * One instance is refilled on each metadata item, so the listener receives the same object every
   * time.
   */
  VideoMetaData mMeta;
  
  public FLVStreamParser() {
    super();
    
    try {
      mStreamBuffer = new byte[MAX_STREAM_BUFFER_SIZE];
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    }
    
    mStreamPos = 0;
    mStreamBytes = 0;
    
    mMeta = new VideoMetaData();
  }
  
  @Override
  public boolean prepare() {
    clear();
    
    return true;
  }

  /**
   * Moves the unread bytes to index 0 so that all free space sits at the tail.
   */
  private void shift() {
    if (mStreamPos > 0) {
      System.arraycopy(mStreamBuffer, mStreamPos, mStreamBuffer, 0, mStreamBytes);
      mStreamPos = 0;
    }
  }
  
  private void expand() {
    
  }
  
  @Override
  public int accept(byte[] streamData, int off, int bytes) {
    if (bytes == 0) return 0;
    
    if (mStreamBuffer == null) {
      LogFacade.error(AVTAG, "[video]:accept.mStreamBuffer is null");
      // When the buffer could not be allocated, this returns the unread count instead of taking
      // data.
      return mStreamBytes;
    }
    
    // Example: pos 150000, unread 40000, incoming 20000 overflows the tail (210000 > 204800), but
    // 60000 fits, so the span is shifted and the new bytes are copied at 40000. If pos is already
    // 0 or the total exceeds the cap, -4 is returned and nothing is taken.
    if (mStreamPos + mStreamBytes + bytes > MAX_STREAM_BUFFER_SIZE) {
      if (mStreamPos == 0 || mStreamBytes + bytes > MAX_STREAM_BUFFER_SIZE) {
        VLog.w(TAG, "stream buffer too small! max: %d, bytes: %d, buf: %d", MAX_STREAM_BUFFER_SIZE, bytes, mStreamBytes);
        return -4;
      } else {
        shift();
        System.arraycopy(streamData, off, mStreamBuffer, mStreamBytes, bytes);
        mStreamBytes += bytes;
      }
    } else {
      System.arraycopy(streamData, off, mStreamBuffer, mStreamPos + mStreamBytes, bytes);
      mStreamBytes += bytes;
    }
    
    return bytes;
  }

  @Override
  public int parse(DecodeListener listener) {
	  if(bfirstRecv)
	  {
		  bfirstRecv=false;
		  LogFacade.debug("EnterRoom","recv first data");
	  }
    // The native call returns a type code, -2 or -3, or another value that the code below treats
    // as a byte count to skip.
    int cmd = native_parse_flv_type(mStreamBuffer, mStreamPos, mStreamBytes);
    // -2: not enough data yet
    if (cmd == -2) {
      return cmd;
    }
    
    // -3: bad header
    if (cmd == -3) {
      if (listener != null) listener.onParseError(true, 1);
      LogFacade.error(AVTAG, "[video]:unknown header, buf: %s", StringUtils.bytesToHexes(mStreamBuffer, mStreamPos, mStreamBytes));
      return cmd;
    }
    
    if (cmd == TYPE_META) {
      // Returns the number of bytes consumed, and zero or less on failure, in which case the
      // buffer position is left unchanged.
      int s = native_parse_flv_meta(mStreamBuffer, mStreamPos, mMeta);
      if (s <= 0) {
        LogFacade.error(AVTAG, "[video]:native_parse_flv_meta failed");
        if (listener != null) listener.onParseError(true, 2);
        return s;
      }
      mStreamPos += s;
      mStreamBytes -= s;
      
      if (listener != null) listener.onMetaExtracted(mMeta);
      
      return 0;
    }
    
    if (cmd == TYPE_FRAME) {
      // Reads a 4-byte number at the front as the frame length and rejects values outside
      // 0..204800 before the frame is allocated with that size.
      long frameLengthValue = IOUtils.parseNumber(mStreamBuffer, mStreamPos, 4, false);
      if (frameLengthValue < 0 || frameLengthValue > MAX_STREAM_BUFFER_SIZE) {
        if (listener != null) listener.onParseError(true, 3);
        LogFacade.error(AVTAG, "[video]:invalid frame length: " + frameLengthValue);
        return -3;
      }
      int frameLength = (int) frameLengthValue;
      VideoFrame frame = new VideoFrame(frameLength);
      int s = native_parse_flv_frame(mStreamBuffer, mStreamPos, frame);
      if (s <= 0) {
        if (listener != null) listener.onParseError(true, 3);
        LogFacade.error(AVTAG, "[video]:native_parse_flv_frame failed");
        return s;
      }
      if(brecvFirstFrame)
      {
    	  brecvFirstFrame=false;
    	  LogFacade.debug("EnterRoom","RecvFirstFrame");
      }
      
      mStreamPos += s;
      mStreamBytes -= s;
      
      VLog.i(TAG, "frame type: %d, timestamp: %d, seq: %d", frame.type, frame.timestamp, frame.seq);
      if (listener != null) listener.onFrameExracted(frame);
      return 0;
    }
    
    // unknown data type
    LogFacade.error(AVTAG, "[video]:unknown data type, maybe skip bytes...");
    // Any other code is taken as the number of bytes to skip over.
    mStreamPos += cmd;
    mStreamBytes -= cmd;
    
    return 0;
  }

  @Override
  public void clear() {
    mStreamPos = 0;
    mStreamBytes = 0;    
  }
  
  public static native int native_parse_flv_type(byte[] buf, int off, int bytes);
  public static native int native_parse_flv_meta(byte[] buf, int off, VideoMetaData meta);
  public static native int native_parse_flv_frame(byte[] buf, int off, VideoFrame frame);
  
  static {
    // Loads the parser library when the class is initialized; if it is missing,
    // UnsatisfiedLinkError is thrown on first use.
    System.loadLibrary("flvparser");
  } 
}
