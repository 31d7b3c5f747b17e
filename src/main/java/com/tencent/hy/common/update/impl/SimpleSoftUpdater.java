/*
 * Starts at most one update run at a time on a background thread. setForceStop refuses while the
 * downloader is already fetching the task's url or another run is marked active. Otherwise
 * UpdateThread asks the task to query, checks that it allows a background download, optionally
 * waits for the listener's approval, and downloads the url to apkPath. setUpdateTask must be
 * called first.
 */
package com.tencent.hy.common.update.impl;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.hy.common.download.Downloader;
import com.tencent.hy.common.update.UpdateController;
import com.tencent.hy.common.utils.UIUtil;

import java.io.File;

/**
 * A simple implementation of {@link UpdateController}
 *
 */
public final class SimpleSoftUpdater implements UpdateController {
	
	public Downloader downloader;
	private UpdateTask detector;
	private UpdateConfirmListener listener;
	/**
	 * Static, so it blocks a second run across every instance; it is set before the thread starts
	 * and cleared in the thread's finally block.
	 */
	private static boolean updating;
	
	public static final String apkPath = Environment.getExternalStorageDirectory().getPath()+"/huayang/download/huayang.apk";
	
	public SimpleSoftUpdater() {
		downloader = Downloader.DownloaderFactory.getDownloader();
	}
	
	@Override
	public void setUpdateTask(UpdateTask detector) {
		this.detector = detector;
	}

	@Override
	public UpdateTask getUpdateTask() {
		return detector;
	}
	
	@Override
	public void setConfirmListener(UpdateConfirmListener listener) {
		this.listener = listener;
	}
	@Override
	public void setForceStop(boolean confirmFirst) {
		if ( detector == null){
			throw new IllegalStateException("detector OR downloader should not null !");
		} else if (downloader != null && downloader.isDownloading(detector.getName())) {
			UIUtil.showToast("新版本下载中...", false);
			return;
		}
		if ( updating ) {
			Log.w("SimpleSoftUpdater", "CMD update ignored !");
			return;
		}
		
		updating = true;
		Log.i("SimpleSoftUpdater", "start update");
		new UpdateThread(confirmFirst).start();
	}
	
	private final class UpdateThread extends Thread {
		/** 是否需要用户确认,默认需要用户确认更新
		 */
		public boolean confirmFirst = true;
		
		public UpdateThread(Boolean confirmFirst) {
			this.confirmFirst = confirmFirst;
		}
		
		@Override
		public void run() {
			try {
				boolean isOk = detector.isDownloadReady();
				if (isOk && detector.isBackgroundOk()) {
					String url = detector.getName();
					if (!TextUtils.isEmpty(url)) {
						// With confirmFirst false the download starts at once; otherwise it needs
						// a listener that returns true.
						if (!confirmFirst || (listener != null && listener.onConfirm(detector))) {
							downloader.download(url, new File(apkPath));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				updating = false;
			}
		}
	}
}
