/*
 * Holds one stream's bitrate, size, frame timing, type and codec (default 1); the copy constructor
 * copies all six fields.
 */
package com.tencent.qt.base.video;

/**
 * video meta data
 */
public class VideoMetaData {

    public int bitrate;
    public int width;
    public int height;
    public long avgTimerPerFrame;
    public int type;

    public int codec = 1;

    public VideoMetaData(){}

    public VideoMetaData(VideoMetaData src){
        this.bitrate = src.bitrate;
        this.width = src.width;
        this.height = src.height;
        this.avgTimerPerFrame = src.avgTimerPerFrame;
        this.type = src.type;
        this.codec = src.codec;
    }

    /**
     * Builds the copy through the copy constructor rather than Object.clone; any exception is
     * printed and null is returned.
     */
    @Override
    public VideoMetaData clone(){
        VideoMetaData copy = null;
        try {
            copy = new VideoMetaData(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return copy;
    }
}
