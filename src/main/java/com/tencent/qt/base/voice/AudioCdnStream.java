/*
 * Streams audio over HTTP and turns it into per-frame callbacks. configure stores the request, and
 * start downloads its url through audioChannel into contentHandler. contentHandler counts the
 * chunks and passes their bytes to streamReader (held as source). streamReader hands each
 * extracted frame to frameHandler, which strips an 8-byte id and gives the data to the voice and
 * player listeners. Connection events from audioChannel go on to the network listener and reset
 * the chunk count. The listeners are plain fields that may stay null, and each is checked before
 * use except cdnListener.
 */
package com.tencent.qt.base.voice;

import com.tencent.qt.base.common.DecodeListener;
import com.tencent.qt.base.common.HttpChannel;
import com.tencent.qt.base.common.MediaEngine;
import com.tencent.qt.base.common.NetworkListener;
import com.tencent.qt.base.common.RequestParameter;
import com.tencent.qt.base.common.StreamStatusListener;
import com.tencent.qt.base.common.UrlRequest;
import com.tencent.qt.base.util.LogFacade;
import com.tencent.qt.base.listener.CdnUrlListener;
import com.tencent.qt.base.listener.ParseStreamListener;
import com.tencent.qt.base.video.StreamFrameExtractor;
import com.tencent.qt.base.video.StreamHandler;
import com.tencent.qt.base.video.VideoFrame;
import com.tencent.qt.base.video.VideoMetaData;
import com.tencent.qt.framework.network.ContentHandler;

/**
 * Pulls an audio stream over HTTP, feeds the bytes to a StreamFrameExtractor for decoding, and passes
 * each decoded frame and each network event on to whichever listeners are set.
 */
public final class AudioCdnStream implements MediaEngine {
    private HttpChannel audioChannel = new HttpChannel("Audio");
    private StreamFrameExtractor streamReader = new StreamFrameExtractor();
    StreamHandler source = null;
    private UrlRequest audioInfo = null;
    private ContentHandler contentHandler = null;
    private DecodeListener frameHandler = null;
    NetworkListener listener = null;
    AudioFrameListener frameCallback = null;
    StreamStatusListener streamCallback = null;
    private String logTag = "AVTrace|VoiceDownloadOfCDN";
    ParseStreamListener extraListener = null;
    private CdnUrlListener cdnListener = null;
    /**
     * Counts chunks received since the last reset; start and every channel event except
     * onConnected set it back to 0.
     */
    int packetCount = 0;
    private final int streamThreshold = 30;

    public AudioCdnStream() {
        this.contentHandler = new ContentHandler() {
            @Override
            public final boolean prepare(long contentLength, long contentOffset) {
                // Both arguments are ignored; the source is always told offset 0.
                return source.onPrepared(0);
            }

            @Override
            public final void complete(int errorCode, int errorSubCode) {
                if (source != null) {
                    source.onCompleted(errorCode);
                }
            }

            @Override
            public final boolean handle(byte[] buffer, int readIndex, int readLen) {
                // The post-increment compares the old value, so onStreamReceive fires on the 31st
                // chunk (old count 30) and not again until the count is reset. The count grows
                // even when no status listener is set.
                if (packetCount++ == streamThreshold && streamCallback != null) {
                    streamCallback.onStreamReceive();
                }

                if (source != null) {
                    // streamReader parses these bytes and calls frameHandler back for each frame
                    // it extracts.
                    source.onReceive(buffer, readIndex, readLen);
                    return true;
                }
                return false;
            }
        };

        this.frameHandler = new DecodeListener() {
            @Override
            public final void onFrameExracted(VideoFrame frame) {
                // the first 8 bytes hold a little-endian id, the audio data follows
                long id = 0;
                // Walking from index 7 down puts byte 0 in the lowest bits: bytes 01 00 00 00 00
                // 00 00 00 give id 1.
                for (int i = 7; i >= 0; i--) {
                    id = id << 8 | frame.content[i] & 0xFF;
                }
                int dataLen = frame.content.length - 8;
                // Shifts the payload to the front in place; the array keeps its length, so the
                // last 8 bytes are stale and receivers must honour dataLen. Frames need at least 8
                // bytes, or dataLen goes negative and arraycopy throws.
                System.arraycopy(frame.content, 8, frame.content, 0, dataLen);
                if (frameCallback != null) {
                    frameCallback.onFrame(frame.content, dataLen, (short) frame.seq, id, 0);
                }
                if (extraListener != null) {
                    extraListener.onExtraFrameCalled(frame.content, dataLen);
                }
            }

            @Override
            public final void onParseError(boolean isFatal, int errorCode) {
                if (extraListener != null) {
                	extraListener.onParseStreamError(isFatal, errorCode);
                }
            }

            @Override
            public final void flush() {}
            
            @Override
            public final void onStat() {}

            @Override
            public final boolean onMetaExtracted(VideoMetaData meta) {
                return false;
            }
        };

        // source and streamReader are the same object; setting the delegate is what links parsed
        // frames to frameHandler.
        this.source = this.streamReader;
        this.streamReader.setFrameExtratorDelegate(this.frameHandler);
        // Events from the channel are passed on to the outer listener; resetting packetCount lets
        // the 30-chunk threshold count again after each connection change.
        this.audioChannel.listener = new NetworkListener() {
            @Override
            public final void onConnected(long uin, String ip, long port) {
                if (listener != null) {
                    listener.onConnected(uin, ip, port);
                }
            }

            @Override
            public final void onDisconnect(String ip, long port, String cause) {
                packetCount = 0;
                if (listener != null) {
                    listener.onDisconnect(ip, port, cause);
                }
            }

            @Override
            public final void onError(int code, int subcode, String msg) {
                packetCount = 0;
                if (listener != null) {
                    listener.onError(code, subcode, msg);
                }
            }

            @Override
            public final void onPrepareConnect(long uin) {
                packetCount = 0;
                if (listener != null) {
                    listener.onPrepareConnect(uin);
                }
            }

            @Override
            public final void onPrepareDisconnect() {
                packetCount = 0;
                if (listener != null) {
                    listener.onPrepareDisconnect();
                }
            }

            @Override
            public final void onTimeout(String msg, String detail) {
                packetCount = 0;
                if (listener != null) {
                    listener.onTimeout(msg, detail);
                }
                // A timeout also tells the status listener that nothing arrived.
                if (streamCallback != null) {
                    streamCallback.onNothingReceive(msg);
                }
            }
        };
    }

    @Override
    public void setPlayerListener(ParseStreamListener listener){
    	this.extraListener = listener;
    }
    
    @Override
    public void setAudioListener(CdnUrlListener listener) {
        this.cdnListener = listener;
    }

    @Override
    public boolean configure(RequestParameter param) {
        // Any other RequestParameter type throws ClassCastException here.
        UrlRequest request = (UrlRequest) param;
        boolean isParamValid = false;
        // Runs on every call, before validation, and has no null check, so setAudioListener must
        // come before configure.
        this.cdnListener.onCDNUrlInvalid("Audio", request.url, request.startOffset);
        if ((request.url == null) || (request.url.isEmpty())) {
            LogFacade.error(this.logTag, "the audio's url is empty");
            isParamValid = false;
        } else {
            isParamValid = true;
        }
        if (!isParamValid) {
            return false;
        }
        // Reached only for a non-empty url; a rejected request leaves the previous audioInfo in
        // place.
        this.audioInfo = request;

        return true;
    }

    @Override
    public void start() {
        // Needs an earlier successful configure, since audioInfo.url is read; the count reset lets
        // onStreamReceive fire again for this download.
        this.packetCount = 0;
        this.audioChannel.download(this.audioInfo.url, this.contentHandler);
    }

    @Override
    public void stop() {
        this.audioChannel.stop();
    }

    @Override
    public void setStreamStatusListener(StreamStatusListener listener) {
        this.streamCallback = listener;
    }

    @Override
    public void setNetworkListener(NetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVoiceListener(AudioFrameListener listener) {
        this.frameCallback = listener;
    }
}
