/*
 * Hands out byte buffers from a fixed ring of slots, each with an in-use flag kept in its own last
 * byte, so a buffer and its state travel together. getAVideoPictureBuff moves to the next slot
 * only when that slot is free; otherwise it returns the current slot again. Either way it marks
 * the returned slot as used. resetBuffFreed marks every slot free at once.
 */
package com.tencent.qt.base.video;

import com.tencent.qt.base.util.LogFacade;

public class VideoPictureQueue {
    public static final byte VIDEO_PIC_BUFF_FREED = 0;
    public static final byte VIDEO_PIC_BUFF_USED = 1;
    private QueueItemVP[] mVideoPicQueue = null;
    private int mCurIndex = -1;
    private int mCapcity = 0;

    public VideoPictureQueue(int bufferSize, int capcity) {
        mCapcity = capcity;
        mVideoPicQueue = new QueueItemVP[capcity];
        for (int i = 0; i < capcity; i++) {
            // The extra byte holds the flag, so a caller writing more than bufferSize bytes
            // overwrites it.
            mVideoPicQueue[i] = new QueueItemVP(bufferSize + 1);
        }
    }

    public byte[] getAVideoPictureBuff() {
        // A capacity of zero or less yields null.
        if (mCapcity <= 0) {
            return null;
        }
        // mCurIndex starts at -1, so the first call picks slot 0. With capacity 3, once slots 0, 1
        // and 2 are in use the next call checks slot 0, and if that slot is still used, slot 2 is
        // returned again.
        int nextIndex = (mCurIndex + 1) % mCapcity;
        if (nextIndex >= 0 && nextIndex < mVideoPicQueue.length) {
            boolean unUsed = mVideoPicQueue[nextIndex].checkCouldGetBuff();
            if (unUsed) {
                mCurIndex = nextIndex;
                LogFacade.error("pictag1", "NEW FRAME index:" + mCurIndex);
            } else {
                LogFacade.error("pictag1", "OLD FRAME INDEX:" + mCurIndex);
            }
            return mVideoPicQueue[mCurIndex].getBuff();
        } else {
            LogFacade.error("pictag1", "ERROR!!!!!!VideoPicture index:" + mCurIndex);
        }
        return null;
    }

    public void resetBuffFreed() {
        for (int i = 0; i < mCapcity; i++) {
            mVideoPicQueue[i].setFreed();
        }
    }

    class QueueItemVP {
        private byte content[];// last byte is the flag, 1: in using; 0: In freed.

        public QueueItemVP(int size) {
            content = new byte[size];
            content[content.length - 1] = VIDEO_PIC_BUFF_FREED;
            LogFacade.error("pictag", "Init flag:"
                    + content[content.length - 1]);
        }

        public boolean checkCouldGetBuff() {
            return (content[content.length - 1] == VIDEO_PIC_BUFF_FREED);
        }

        public byte[] getBuff() {
            content[content.length - 1] = VIDEO_PIC_BUFF_USED;
            return content;
        }

        void setFreed() {
            content[content.length - 1] = VIDEO_PIC_BUFF_FREED;
        }
    }
}
