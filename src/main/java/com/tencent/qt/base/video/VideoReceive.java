/*
 * Connects a VideoDownloadOfCDN to one VideoReceiveListener. The constructor installs a
 * DecodeListener on the downloader that forwards extracted meta data and frames to whichever
 * listener is current at that moment. The other setters pass their listeners straight to the
 * downloader. watch stops any running download, configures a request from the key's url and uin,
 * tells the holder it is preparing and then starts the download.
 */
package com.tencent.qt.base.video;

import com.tencent.qt.base.common.DecodeListener;
import com.tencent.qt.base.common.NetworkListener;
import com.tencent.qt.base.common.RangeRequest;
import com.tencent.qt.base.common.StreamStatusListener;
import com.tencent.qt.base.common.VideoReceiveListener;
import com.tencent.qt.base.listener.CdnUrlListener;
import com.tencent.qt.base.listener.ParseStreamListener;
import com.tencent.qt.base.util.LogFacade;

/**
 * video receiver: downloads the stream of one anchor and hands its meta data and frames to the
 * receive listener; the holder set by watch() is the screen they end up on.
 */
public final class VideoReceive {
	private final String tag = "AVTrace|VideoReceive";
	private final VideoDownloadOfCDN downloader;
	/**
	 * Read once into a local in each callback, so clearing it from another thread between the null
	 * check and the call cannot throw.
	 */
	private volatile VideoReceiveListener receiveListener = null;
	/**
	 * Set by watch even when Configure then fails; getHolder returns it either way.
	 */
	private volatile VideoViewHolder holder = null;

	public VideoReceive(VideoDownloadOfCDN downloader) {
		this.downloader = downloader;
		downloader.setOnVideoFrameListener(new DecodeListener() {
			@Override
			public boolean onMetaExtracted(VideoMetaData meta) {
				VideoReceiveListener l = receiveListener;
				if (l != null) {
					l.onMetaExtracted(meta);
				}
				// Accepts the meta data whether or not a listener is set.
				return true;
			}

			@Override
			public void onFrameExracted(VideoFrame frame) {
				VideoReceiveListener l = receiveListener;
				if (l != null) {
					l.onFrameExracted(frame);
				}
			}

			@Override
			public void onParseError(boolean eos, int error) {
				// Parse errors are only logged here, and the eos flag is ignored.
				LogFacade.error(tag, "parse error:" + error);
			}

			@Override
			public void onStat() {
			}

			@Override
			public void flush() {
			}
		});
	}

	/** Starts the stream of key's url for key's anchor; frames go to holder. */
	public void watch(RequestKey key, VideoViewHolder holder) {
		this.holder = holder;
		// A running download is stopped before the downloader is configured for the new key.
		downloader.stop();
		if (!downloader.Configure(new RangeRequest(key.getUrl(), key.getUin(), 0))) {
			// After a failed Configure the holder gets no onPreparing and no download starts.
			return;
		}
		if (holder != null) {
			holder.onPreparing();
		}
		downloader.download();
	}

	public void stop() {
		downloader.stop();
	}

	public VideoViewHolder getHolder() {
		return holder;
	}

	public void setReceiveListener(VideoReceiveListener listener) {
		receiveListener = listener;
	}

	public void setVideoDownloaderListener(NetworkListener listener) {
		// This setter and the three below hand the listener to the downloader without keeping it
		// here.
		downloader.setNetSenserListener(listener);
	}

	public void setOnMediaStreamStatusListenr(StreamStatusListener listener) {
		downloader.setOnMediaStreamStatusListener(listener);
	}

	public void setParseStreamReport(ParseStreamListener listener) {
		downloader.setParseErrorListener(listener);
	}

	public void setConfigureParamReport(CdnUrlListener listener) {
		downloader.setConfigureParamListener(listener);
	}
}
