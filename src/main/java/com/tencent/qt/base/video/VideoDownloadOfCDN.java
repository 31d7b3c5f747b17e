/*
 * Downloads a video stream over HTTP and turns the bytes into frames for listeners. Configure must
 * run first and keep a RangeRequest, whose label is the URL that download hands to videoChannel.
 * Received chunks flow through mContentEvent into StreamFrameExtractor, which calls back into
 * mFrameExratorEvent. That relay passes metadata, frames, flushes and stats to the video
 * DecodeListener, and passes frames and parse errors to the ParseStreamListener. Connection events
 * from the channel go to the NetworkListener and StreamStatusListener, and most of them reset the
 * chunk counter that drives the stream-received signal.
 */
package com.tencent.qt.base.video;

import com.tencent.qt.base.util.LogFacade;
import com.tencent.qt.base.common.DecodeListener;
import com.tencent.qt.base.common.HttpChannel;
import com.tencent.qt.base.common.MediaDownloader;
import com.tencent.qt.base.common.NetworkListener;
import com.tencent.qt.base.common.RangeRequest;
import com.tencent.qt.base.common.RequestParameter;
import com.tencent.qt.base.common.StreamStatusListener;
import com.tencent.qt.base.listener.CdnUrlListener;
import com.tencent.qt.base.listener.ParseStreamListener;
import com.tencent.qt.base.voice.AudioFrameListener;
import com.tencent.qt.framework.network.ContentHandler;

public class VideoDownloadOfCDN implements MediaDownloader {
	private String strName = "AVTrace|VideoDownloadOfCDN";

	private RangeRequest mCdnParam;
	private HttpChannel videoChannel = new HttpChannel("Video");

	private StreamFrameExtractor mStreamFrameExtractor = new StreamFrameExtractor();
	private StreamHandler mStreamHandler = null;
	private ContentHandler mContentEvent = null;
	private DecodeListener mFrameExratorEvent = null;
	private NetworkListener mNetsenserDeleget = null;
	private DecodeListener mVideoFrameDeleget = null;
	private AudioFrameListener mVoiceFrameDeleget = null;
	private StreamStatusListener mMediaStreamStatusDeleget = null;
	private ParseStreamListener mParseStreamReport = null;
	private CdnUrlListener mConfigureParamReport = null;

	public void setParseErrorListener(ParseStreamListener streamReport) {
		mParseStreamReport = streamReport;
	}

	public void setConfigureParamListener(CdnUrlListener configParam) {
		mConfigureParamReport = configParam;
	}

	/**
	 * Chunks handled since the last reset; download and every channel event except onConnected set
	 * it back to 0.
	 */
	private int receivePacketNumbers = 0;
	private final int RECEDATATIMETHROLD = 30;

	public VideoDownloadOfCDN() {
		mContentEvent = new ContentHandler() {

			@Override
			public boolean prepare(long beign, long end) {
				// The extractor is always prepared with 0, whatever begin and end offsets the
				// channel reports.
				return mStreamHandler.onPrepared(0);
			}

			@Override
			public boolean handle(byte[] buffer, int off, int size) {
				// This is a post-increment compare, so onStreamReceive fires once, on the 31st
				// chunk after a reset (the counter was 30 before the increment), and not again
				// until the counter returns to 0.
				if (receivePacketNumbers++ == RECEDATATIMETHROLD) {
					if (mMediaStreamStatusDeleget != null) {
						mMediaStreamStatusDeleget.onStreamReceive();
					}
				}
				if (mStreamHandler != null) {
					mStreamHandler.onReceive(buffer, off, size);
					return true;
				}
				return false;
			}

			@Override
			public void complete(int code, int subCode) {
				if (mStreamHandler != null) {
					mStreamHandler.onCompleted(code);
				}
			}

		};

		this.mFrameExratorEvent = new DecodeListener() {
			@Override
			public boolean onMetaExtracted(VideoMetaData meta) {
				if (mVideoFrameDeleget != null) {
					return mVideoFrameDeleget.onMetaExtracted(meta);
				}
				return true;
			}

			@Override
			public void onFrameExracted(VideoFrame frame) {
				if (mVideoFrameDeleget != null) {
					mVideoFrameDeleget.onFrameExracted(frame);
				}
				if (mParseStreamReport != null) {
					// Each frame goes to the video listener first, and then its raw content and
					// length go to the parse listener.
					mParseStreamReport.onExtraFrameCalled(frame.content, frame.contentLength);
				}
			}

			@Override
			public void flush() {
				if (mVideoFrameDeleget != null) {
					mVideoFrameDeleget.flush();
				}
			}

			@Override
			public void onParseError(boolean isTrackInfoError, int errorCode) {
				if (mParseStreamReport != null) {
					mParseStreamReport.onParseStreamError(isTrackInfoError, errorCode);
				}
			}

			@Override
			public void onStat() {
				if (mVideoFrameDeleget != null) {
					mVideoFrameDeleget.onStat();
				}
			}
		};
		// The extractor is both the byte sink for mContentEvent and, through this delegate, the
		// source of frame callbacks.
		mStreamHandler = mStreamFrameExtractor;
		mStreamFrameExtractor.setFrameExtratorDelegate(mFrameExratorEvent);
		videoChannel.listener = new NetworkListener() {

			@Override
			public void onTimeout(String msg, String detail) {
				receivePacketNumbers = 0;
				if (mNetsenserDeleget != null) {
					mNetsenserDeleget.onTimeout(msg, detail);
				}

				if (mMediaStreamStatusDeleget != null) {
					mMediaStreamStatusDeleget.onNothingReceive(msg);
				}
			}

			@Override
			public void onPrepareConnect(long uin) {
				receivePacketNumbers = 0;
				if (mNetsenserDeleget != null) {
					// The uin from the channel is not forwarded; the configured request's length
					// is passed instead, so a request must be stored before the channel connects.
					mNetsenserDeleget.onPrepareConnect(mCdnParam.length);
					LogFacade.debug(strName, "onPrepareConnect->VideoCDNUin:" + mCdnParam.length);
				}
			}

			@Override
			public void onPrepareDisconnect() {
				receivePacketNumbers = 0;
				if (mNetsenserDeleget != null) {
					mNetsenserDeleget.onPrepareDisconnect();
				}
			}

			@Override
			public void onError(int code, int subcode, String msg) {
				receivePacketNumbers = 0;
				if (mNetsenserDeleget != null) {
					mNetsenserDeleget.onError(code, subcode, msg);
				}
			}

			@Override
			public void onConnected(long uin, String ip, long port) {
				if (mNetsenserDeleget != null) {
					mNetsenserDeleget.onConnected(mCdnParam.length, ip, port);
					LogFacade.debug(strName, "onConnected->VideoCDNUin:" + mCdnParam.length);
				}
			}

			@Override
			public void onDisconnect(String ip, long port, String cause) {
				receivePacketNumbers = 0;
				if (mNetsenserDeleget != null) {
					mNetsenserDeleget.onDisconnect(ip, port, cause);
				}
			}
		};

	}

	private String getName() {
		return strName;
	}

	/**
	 * Notifies the CDN listener with the label and length on every check, before validation, and
	 * then rejects a null or empty label.
	 */
	private boolean isVaildParameter(RangeRequest param) {

		if (mConfigureParamReport != null) {
			mConfigureParamReport.onCDNUrlInvalid("Video", param.label, param.length);
		}

		if (param.label == null || param.label.isEmpty()) {
			LogFacade.error(getName(), "the audio's url is empty");
			return false;
		}

		return true;
	}

	@Override
	public boolean Configure(RequestParameter req) {
		if (req == null) {
			LogFacade.error(getName(), "RequestParameter is null error");
			return false;
		}

		if (req instanceof RangeRequest) {
			mCdnParam = (RangeRequest) req;

			if (!isVaildParameter(mCdnParam)) {
				LogFacade.error(getName(), "RequestParameter is Invalidate error");
				return false;
			}
		} else {
			LogFacade.error(getName(), "RequestParameter error");
			return false;
		}
		return true;
	}

	public boolean start() {
		return true;
	}

	@Override
	public void download() {
		receivePacketNumbers = 0;
		videoChannel.download(mCdnParam.label, mContentEvent);
	}

	@Override
	public void stop() {
		videoChannel.stop();
	}

	public void pause() {
	}

	@Override
	public void setNetSenserListener(NetworkListener listener) {
		mNetsenserDeleget = listener;
	}

	@Override
	public void setOnMediaStreamStatusListener(StreamStatusListener listener) {
		mMediaStreamStatusDeleget = listener;
	}

	@Override
	public void setOnVideoFrameListener(DecodeListener listener) {
		mVideoFrameDeleget = listener;
	}

}
