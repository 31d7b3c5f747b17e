/*
 * Fixed camera capture settings of 640×480 at 25 frames per second, plus a byte buffer sized for
 * one I420 frame at that resolution. The buffer is created lazily and reused on every getStream
 * call.
 */
package com.tencent.qt.base.video;

class defCameraParameter
{
    final public int nCameraMirrorSwicthOpen = 1;
    final public int nCameraMirrorSwicthClose = 0;
    final public int nCameraRotateDegree270 = 270;
    final public int nCameraRotateDegree90 = 90;
    
    final public int nCameraCaptureWidth = 640;
    final public int nCameraCaptureHeight = 480;
    final public int nCameraCaptureFrameRate = 25;
    final public int mCameraCaptureFrameFormart = 17;
    
    //cache byte stream
    private byte[] mYuvStream = null;
    
    byte[] getStream()
    {
        if(mYuvStream == null)
        {
            // Allocated on the first call only; later calls return the same array, so all callers
            // share one buffer.
            mYuvStream = new byte[getI420Size()];
        }
        
        return mYuvStream;
    }
    
    int getCaptureWidth()
    {
        return nCameraCaptureWidth;
    }
    
    int getCaptureHeight()
    {
        return nCameraCaptureHeight;
    }
    
    int getCaptureFrameRate()
    {
        return nCameraCaptureFrameRate;
    }
    
    int getCaptureFrameFormart()
    {
        return mCameraCaptureFrameFormart;
    }
    
    int getI420Size()
    {
        // A full-size Y plane plus two quarter-size chroma planes: 640*480 = 307200, and *3/2
        // gives 460800 bytes.
        return getCaptureWidth() * getCaptureHeight() * 3 / 2;
    }
}
