/*
 * Keeps a shared pool of frame buffers of width*height*4 bytes each, so video frames reuse memory
 * instead of allocating new arrays. createImagePool fixes the size and marks every allocated image
 * as available again. obtainSafely hands out an available image, waiting briefly or allocating new
 * images up to eight in total, and recycle returns an image and wakes any waiter. The static
 * mTotalVideoImageVector tracks every pooled image and mUnUsedVector the available ones; both are
 * guarded in places by sPoolLock.
 */
package com.tencent.qt.base.video;

import com.tencent.qt.base.util.LogFacade;

import java.util.Vector;

/**
 * 对象池
 */
public class VideoImage {
    private static final String TAG = "VideoImage";
    public int type;
    public int seq;
    public long timestamp;
    public byte[] content;
    public boolean deleteFlag = false;

    public static int width;
    public static int height;
    /**
     * Byte size of every pooled buffer, set by createImagePool; it is 0 until then, so images
     * created earlier get empty buffers.
     */
    public static int CONTENTLEN = 0;
    //video缓存帧个数
    private static final int MAX_POOL_SIZE = 8;
    private static final int MIN_POOL_SIZE = 3;
    private static final int MAX_UNUSED_TIMES = 3 * 50;
    private int mUnUsedCount = 0;

    protected VideoImage() {
        mIsFree = false;
        content = new byte[CONTENTLEN];
        clear();
    }

    /**
     * pool中的数据复用
     */
    public void clear() {
        mUnUsedCount = 0;
        type = 0;
        seq = 0;
        timestamp = 0L;
        deleteFlag = false;
    }

    public static void createImagePool(int width, int height) {
        VideoImage.width = width;
        VideoImage.height = height;
        // Four bytes per pixel, so 640x480 gives 1,228,800 bytes.
        int contentLen = (width * height) << 2;

        if (mUnUsedVector == null) {
            mUnUsedVector = new Vector<VideoImage>();
        }
        if (mTotalVideoImageVector == null) {
            mTotalVideoImageVector = new Vector<VideoImage>();
        }
        // A new size discards every existing image and its buffer; the first call, when CONTENTLEN
        // is 0, or an unchanged size keeps them.
        if (CONTENTLEN != 0 && CONTENTLEN != contentLen) {
            mUnUsedVector.clear();
            for (int iLoop = 0; iLoop < mTotalVideoImageVector.size(); iLoop++) {
                mTotalVideoImageVector.get(iLoop).content = null;
            }
            mTotalVideoImageVector.clear();
        }
        CONTENTLEN = contentLen;
        VideoImage.releasePool();
        LogFacade.info(TAG, "createImagePool over");
    }

    //外部调用回收和获取的时候应该同步
    private static Vector<VideoImage> mUnUsedVector;
    private static Vector<VideoImage> mTotalVideoImageVector;


    private static final Object sPoolLock = new Object();

    /**
     * Returns null when all eight images are out and none was recycled during the wait.
     */
    public static VideoImage obtainSafely() {

        if (mUnUsedVector == null) {
            mUnUsedVector = new Vector<VideoImage>();
        }
        if (mTotalVideoImageVector == null) {
            mTotalVideoImageVector = new Vector<VideoImage>();
        }

        if (mUnUsedVector.size() == 0) {
            synchronized (sPoolLock) {
                //如果没有可以使用缓存区，且分配超了,等待释放
                if (MIN_POOL_SIZE < mTotalVideoImageVector.size()){

                    // With more than three images already allocated, wait up to 40 ms for
                    // recycle's notifyAll before growing the pool.
                    try {
                        sPoolLock.wait(40);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            if (mUnUsedVector.size() == 0 && MAX_POOL_SIZE > mTotalVideoImageVector.size()) {
                LogFacade.info(TAG, "Has alloceted image size:" + mTotalVideoImageVector.size());
                VideoImage newImage = new VideoImage();
                mTotalVideoImageVector.add(newImage);
                mUnUsedVector.add(newImage);
            }
        }

        if (mUnUsedVector.size() > 0) {
            VideoImage retVal = mUnUsedVector.remove(mUnUsedVector.size() - 1);
            //判断大小是否一样
            if (retVal.content.length != CONTENTLEN) {
                //修改大图则删除重新请求
                mTotalVideoImageVector.remove(retVal);
                // An image created before a size change is replaced by a new one sized to the
                // current CONTENTLEN.
                retVal = new VideoImage();
                mTotalVideoImageVector.add(retVal);
            }
            retVal.mIsFree = false;
            return retVal;
        }
        return null;
    }

    static public void releasePool() {

        // Puts every pooled image back into the available list without setting mIsFree; the
        // vectors must already exist, created by createImagePool or obtainSafely.
        synchronized (sPoolLock) {
            mUnUsedVector.clear();
            for (int iLoop = 0; iLoop < mTotalVideoImageVector.size(); iLoop++) {
                VideoImage p = mTotalVideoImageVector.get(iLoop);
                mUnUsedVector.add(p);
            }
        }
    }

    public boolean mIsFree = false;

    public void recycle() {
        // An image with a stale buffer size leaves the pool instead of returning to it.
        if (content == null || content.length != CONTENTLEN) {
            LogFacade.error(TAG, ((null != content) ? content.length : "null") + "the image size is not equal the Queue:" + CONTENTLEN + "!:" +
                    mTotalVideoImageVector.size());

            mTotalVideoImageVector.removeElement(this);
            //置为null，回收内存
            content = null;

            return;
        }
        // mIsFree stops a second recycle of the same image from running again.
        if (mIsFree) {
            return;
        }

        clear();

        synchronized (sPoolLock) {

            mIsFree = true;
            if (!mUnUsedVector.contains(this)) {
                mUnUsedVector.add(this);
            }
            sPoolLock.notifyAll();
        }
    }


    // 作为获取pool剩余量的基准
    public static int getUnUsedSpaceNum() {

        // Counts only images whose mIsFree was set by recycle, so images made available by
        // releasePool count only after they are recycled.
        synchronized (sPoolLock) {
            int unUsedSapcenum = 0;

            for (int iLoop = 0; iLoop < mTotalVideoImageVector.size(); iLoop++) {
                VideoImage p = mTotalVideoImageVector.get(iLoop);
                if (p.mIsFree) {
                    unUsedSapcenum++;
                }
            }
            return unUsedSapcenum;
        }

    }

    private static int totalUnUsed;


}
