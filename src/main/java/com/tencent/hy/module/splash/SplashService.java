/*
 * Polls a server for splash screen data, caches it and its images locally, and answers which
 * splash image to show now. A repeating alarm set by scheduleAlarm starts onHandleIntent. That
 * method clears stale files in the splash cache directory and sends a query carrying the cached
 * version code over WNS. It then downloads images for the data already cached.
 * SplashResponseListener parses the reply, persists it through cacheInfo and downloads its images.
 * Each image is saved as a JPEG named by splitHash of its URL. The static cachedInfo is shared by
 * all these paths. getCurrentSplashScreen and decodeBitmap are the read side used to display a
 * screen.
 */
package com.tencent.hy.module.splash;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.hy.common.AppConfig;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.storage.SharedPrefs;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.FileUtils2;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.AnonymousWnsTask;
import com.tencent.hy.kernel.cs.wns.WnsErrorCallback;
import com.tencent.hy.kernel.cs.wns.WnsResponseCallback;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.mobileqq.utils.FileUtils;
import com.tencent.pb.ProtocolSplashScreen;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 闪屏图片服务，负责轮询服务器是否有新的数据
 * <p>
 * 轮询策略：默认每2个小时轮询一次，间隔可由服务器数据指定
 */
public class SplashService extends IntentService
{
	/**
	 * The command string also serves as the SharedPrefs key for the serialized SplashScreenInfo,
	 * so cacheInfo, loadCachedInfo and the removal in onResponse must all use this same value.
	 */
	private static final String CMD_GET_SPLASH = "huayang.commproxy.noauth.0x4023_0x1";
	/**
	 * Static so it outlives each IntentService instance in the process. It is filled from prefs by
	 * scheduleAlarm and getCurrentSplashScreen and replaced by cacheInfo on the long-time handler
	 * thread. onHandleIntent reads it to choose the version code and which images to keep.
	 */
	private static ProtocolSplashScreen.SplashScreenInfo cachedInfo;
	/**
	 * One instance serves as both the response and the error receiver of each WNS task.
	 */
	private SplashResponseListener listener = new SplashResponseListener();

	public SplashService() {
		super("SplashService");
	}

	/**
	 * 定时器会传一个command过来，action是com.tencent.huayang.screen
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		Logger2.info("SplashService", "onHandleIntent");
		if (intent == null) {
			return;
		}
		String command = intent.getStringExtra("screen_command");
		// Only the "cache_screen" extra that scheduleAlarm puts on its intent triggers work; any
		// other intent is only logged.
		if ("cache_screen".equals(command)) {
			Logger2.info("SplashService", "start command:" + command);
			// 删除所有的tmp文件
			deleteTempFiles();
			// 删除所有无效服务器url的图片文件
			deleteInvalidImages();
			// The two cleanups run before the request, so leftovers from interrupted saves and
			// images that no cached screen references are removed before new downloads begin.
			ProtocolSplashScreen.QuerySplashScreenReq req = new ProtocolSplashScreen.QuerySplashScreenReq();
			// With nothing cached, version 0 is sent. A non-zero result in the reply only gets
			// logged in onResponse.
			if (cachedInfo == null) {
				req.version_code.set(0L);
			} else {
				req.version_code.set(cachedInfo.version_code.get());
			}
			req.channel_id.set(AppConfig.getChannel());
			Logger2.info("SplashService", "version code:" + req.version_code.get() + " channel id:" + req.channel_id.get());
			AnonymousWnsTask task = new AnonymousWnsTask();
			task.cmd = CMD_GET_SPLASH;
			task.receiver = listener;
			task.wnsReceiver = listener;
			AnonymousWnsTask sentTask = task.send(req);
			sentTask.receiver = null;
			sentTask.wnsReceiver = null;
			sentTask.cmd = null;

			// 先下载已缓存数据中的图片
			downloadImages(cachedInfo);

		} else {
			Logger2.info("SplashService", "command wrong here");
		}
	}

	/**
	 * 删除所有以tmp结尾的图片文件
	 */
	private static void deleteTempFiles() {
		Logger2.info("SplashService", "delete the temp image file");
		// A name ending in .tmp is a partial write left by saveBitmap. listFiles returns null
		// while the directory does not yet exist, which the null check covers.
		File dir = getSplashDir();
		File[] files = dir.listFiles();
		if (files != null && files.length > 0) {
			for (File file : files) {
				if (file.getName().endsWith(".tmp")) {
					file.delete();
					Log.i("SplashService", "delete tmp file:" + file.getPath());
				}
			}
		}
	}

	/**
	 * 这个函数，是删除 所有在缓存的服务器拉取下来的文件中都没有的文件
	 */
	private static void deleteInvalidImages() {
		// Without cached screens there is no list of valid names, so nothing is deleted.
		if (cachedInfo == null || cachedInfo.screens == null || cachedInfo.screens.size() <= 0) {
			return;
		}

		File dir = getSplashDir();
		File[] files = dir.listFiles();
		// Cleanup only runs once at least six files exist. For example, four stale images stay
		// until two more files appear.
		if (files == null || files.length <= 5) {// 不足6个文件时不做清理
			return;
		}
		// Keys use the same splitHash names that getImageFile uses for files, so a file survives
		// only if some cached screen's img_url maps to its name.
		Map<String, ProtocolSplashScreen.SplashScreen> imageMap = new HashMap<String, ProtocolSplashScreen.SplashScreen>();
		for (ProtocolSplashScreen.SplashScreen screen : cachedInfo.screens.get()) {
			imageMap.put(FileUtils2.splitHash(screen.img_url.get()), screen);
		}

		// 开始删除
		for (File file : files) {
			// Every non-matching file is deleted, including any .tmp leftovers.
			if (!imageMap.containsKey(file.getName())) {
				// 并不包含这个图片，删除
				file.delete();
				Log.i("SplashService", "delete invalid image:" + file.getPath());
			}
		}
	}

	/**
	 * 服务器没有闪屏数据时的清理，直接删除所有的缓存的图片
	 */
	private static void deleteCachedImages() {
		Logger2.info("SplashService", "delete cached image file");
		// Removes every file in the splash directory without filtering; the directory itself
		// remains.
		File dir = getSplashDir();
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/**
	 * 缓存闪屏数据至本地
	 */
	private static void cacheInfo(final ProtocolSplashScreen.SplashScreenInfo info) {
		// The prefs write and the cachedInfo update run later on the long-time handler thread.
		// Until then, readers of cachedInfo or of prefs still see the previous data.
		ThreadManager.getInstance().getLongTimeHandler().post(new Runnable() {
			@Override
			public final void run() {

				SharedPrefs.writeBytes(CMD_GET_SPLASH, info.toByteArray());
				SplashService.cachedInfo = info;
				Logger2.info("SplashService", "do cache,version:" + info.version_code.get());
			}
		});
	}

	/**
	 * 读取本地缓存的闪屏数据
	 */
	private static ProtocolSplashScreen.SplashScreenInfo loadCachedInfo() {
		// Returns null when the read throws, yields null, or the bytes fail to parse; callers
		// treat null as nothing cached.
		byte[] data = null;
		try {
			data = SharedPrefs.readBytes(CMD_GET_SPLASH);
		} catch (Exception e) {
			Logger2.info("SplashService", "no data in local");
		}
		if (data == null) {
			return null;
		}
		ProtocolSplashScreen.SplashScreenInfo info = new ProtocolSplashScreen.SplashScreenInfo();
		try {
			info.mergeFrom(data);
		} catch (InvalidProtocolBufferMicroException e) {
			Logger2.info("SplashService", "error when merge from byte data");
			return null;
		}
		return info;
	}

	/**
	 * 下载闪屏图片
	 */
	private void downloadImages(ProtocolSplashScreen.SplashScreenInfo info) {
		// A null info, for example nothing cached yet on the first run, simply skips downloading.
		if (info == null || info.screens.get().size() <= 0) {
			Logger2.info("SplashService", "none image need to download");
			return;
		}
		for (final ProtocolSplashScreen.SplashScreen screen : info.screens.get()) {

			final String imageUrl = screen.img_url.get();// 图片路径

			/**
			 * 1：如果原本缓存里面已经有这个文件了，就不需要重新下载了
			 */
			File file = getImageFile(imageUrl);
			// An existing file counts as downloaded whatever its content, so an image is fetched
			// again only when its URL maps to a new name.
			final boolean hasExistLocalImage = file.exists();
			if (hasExistLocalImage) {
				Logger2.info("SplashService", "image :" + imageUrl + " has exist, no need to download");
			}

			// 图片不存在，下载图片，前提是图片还在展示期内，才去下载，否则没有意义
			// 其余的也跳过，以免浪费流量，浪费不必要的操作
			if (!hasExistLocalImage && screen.end_time.get() > System.currentTimeMillis()) {
				Log.i("SplashService", "download img tasks:" + screen.img_url.get());
				String uri = imageUrl;
				final File imageFile = file;
				if (uri != null && !"".equals(uri)) {
					ImageLoader imageLoader = ImageLoader.getInstance();
					DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
					// Loader caching is off, so the only persistent copy is the file that
					// saveBitmap writes.
					builder.cacheInMemory(false);
					builder.cacheOnDisk(false);
					builder.considerExifParams(false);
					DisplayImageOptions options = builder.build();
					// loadImage is asynchronous; the file is written in the completion callback,
					// not in this loop.
					imageLoader.loadImage(uri, options, new ImageLoadingListener() {

						@Override
						public final void onLoadingStarted(String s, View view) {
							Logger2.info("SplashService", "start to download image:" + imageUrl);
						}

						@Override
						public final void onLoadingFailed(String s, View view, FailReason reason) {
							Logger2.warn("SplashService", "Get splash image failed: " + reason.toString());
						}

						@Override
						public final void onLoadingComplete(String uri, View view, Bitmap bitmap) {
							Logger2.info("SplashService", "start to download image success");
							// The decoded bitmap is re-encoded by saveBitmap rather than the
							// downloaded bytes being stored.
							saveBitmap(bitmap, imageFile);
						}

						@Override
						public final void onLoadingCancelled(String s, View view) {

						}
					});

				} else {
					Logger2.info("SplashService", "no image url");
				}
				Logger2.info("SplashService", "show time,start:" + screen.start_time.get() + ",end:" + screen.end_time.get()
						+ ",interval;" + screen.interval_hour.get());
			} else {
				// Both skip cases, an image already present and an expired screen, land here with
				// the same log text.
				Logger2.info("SplashService", "invalid url, passed" + screen.img_url.get());
			}

		}
	}

	/**
	 * 存储图片到文件中
	 */
	static boolean saveBitmap(Bitmap bm, File imageFile) {
		// Returns false for a null bitmap or any exception, and true only after the rename is
		// attempted.
		if (bm == null) {
			return false;
		}
		// Writing to a sibling .tmp file first means imageFile only appears once the whole JPEG is
		// written; deleteTempFiles removes a .tmp left by a crash.
		File ftmp = new File(imageFile.getPath() + ".tmp");
		try {
			File parent = ftmp.getParentFile();
			if (!parent.exists())
				parent.mkdirs();
			// If createNewFile reports an existing temp file from an earlier attempt, that file is
			// deleted and created again.
			if (!ftmp.createNewFile()) {
				ftmp.delete();
				ftmp.createNewFile();
			}

			OutputStream stream = new BufferedOutputStream(new FileOutputStream(ftmp), 8192);
			try {
				// Encoded as JPEG at quality 80 through an 8192-byte buffer.
				bm.compress(Bitmap.CompressFormat.JPEG, 80, stream);
				stream.flush();
			} finally {
				stream.close();
			}
			if (ftmp.exists()) {
				// 图片完整下载成功后，在把tmp文件重命名
				FileUtils.rename(ftmp.getPath(), imageFile.getPath());
				Logger2.info("SplashService", "save image to local path:" + imageFile.getPath());
				return true;
			}

		} catch (Exception e) {
			Logger2.error("SplashService", "save image to loacal cache expection:" + e.toString());
		}
		return false;

	}

	/**
	 * 根据url取得图片路径
	 */
	private static File getImageFile(String url) {
		// The file name comes only from splitHash of the URL; deleteInvalidImages relies on the
		// same mapping to decide which files to keep.
		return new File(getSplashDir(), FileUtils2.splitHash(url));
	}

	/**
	 * 取得图片目录
	 */
	private static File getSplashDir() {
		// Resolves to the "splashscreen" folder under the app cache directory without creating it;
		// saveBitmap makes the folder on demand.
		File dir = AppUtils.getApplication().getCacheDir();
		dir = new File(dir, "splashscreen");
		return dir;
	}

	/**
	 * 设置定时器
	 */
	public static void scheduleAlarm(Context context) {
		// 先注销原有的定时器
		AlarmManager mmgrwaitingtiemr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// This intent has the same component, action and request code 0 as the one registered
		// below, so its PendingIntent matches and cancel removes any earlier alarm before a new
		// one is set.
		Intent mintwaitingtime = new Intent(context, SplashService.class);
		mintwaitingtime.setAction("com.tencent.huayang.screen");
		mintwaitingtime.putExtra("screen_command", "cache_screen");
		PendingIntent winwaitintent = PendingIntent.getService(context, 0, mintwaitingtime,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mmgrwaitingtiemr.cancel(winwaitintent);
		// 注册闪屏
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent cacheIntent = new Intent(context, SplashService.class);
		cacheIntent.setAction("com.tencent.huayang.screen");
		cacheIntent.putExtra("screen_command", "cache_screen");
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, cacheIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// 首次立即拉取服务器数据
		long triggerTime = SystemClock.elapsedRealtime();
		// The default is 7,200,000 ms, which is two hours.
		long interval = 2 * 60 * 60 * 1000;// 默认2个小时更新一次
		// Loading here also fills cachedInfo before the first alarm fires, so the first query
		// already carries the cached version code.
		cachedInfo = loadCachedInfo();
		// The server interval is used only above 100 seconds. For example, 3600 gives 3,600,000
		// ms, while 60 keeps the two-hour default.
		if (cachedInfo != null && cachedInfo.interval_second.get() > 100L) {
			interval = cachedInfo.interval_second.get() * 1000L;
		}
		// ELAPSED_REALTIME with a trigger of now runs the first poll immediately. This alarm type
		// does not wake the device, so while it sleeps, runs are delayed until it wakes.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerTime, interval, pendingIntent);
	}

	/**
	 * 返回当前应该显示的一张闪屏图
	 */
	public static ProtocolSplashScreen.SplashScreen getCurrentSplashScreen() {
		// This start time is used only for the duration log at the end.
		long time = System.currentTimeMillis();
		cachedInfo = loadCachedInfo();
		if (cachedInfo == null || cachedInfo.screens == null || cachedInfo.screens.size() <= 0) {
			Logger2.info("SplashService", "no valid image need show here");
			return null;
		}
		long now = System.currentTimeMillis();
		int interval = 0;
		// Picks the first screen in list order whose start_time to end_time window contains now;
		// later matches are ignored.
		for (int i = 0; i < cachedInfo.screens.size(); i++) {
			ProtocolSplashScreen.SplashScreen screen = cachedInfo.screens.get(i);
			interval = screen.interval_hour.get();
			if (now >= screen.start_time.get() && now <= screen.end_time.get()) {
				Logger2.info("SplashService", "display interval time:" + interval);
				// For an interval of 1 to 23 hours, start_time moves to now plus that many hours,
				// so the screen is not chosen again until then. For example, 3 hours at time T
				// gives T + 10,800,000; even 23 hours, 82,800,000, fits the int arithmetic.
				if (interval > 0 && interval > 0 && interval < 24) {
					screen.start_time.set(System.currentTimeMillis() + (interval * 1000 * 60 * 60));// 转换成毫秒
					cachedInfo.screens.get(i).set(screen);
				}
				// The save is asynchronous and happens even when start_time is unchanged; the
				// returned screen already carries the new start_time.
				cacheInfo(cachedInfo);
				Logger2.info("SplashService", "getCurrentSplashScreen:" + (System.currentTimeMillis() - time));
				return screen;
			}else{
				Logger2.info("SplashService", "expired splash screen info");
			}
		}
		// Null when no window contains now, for example when every screen has expired or none has
		// started.
		return null;
	}

	/**
	 * An inner (non-static) class, so it can call the instance method downloadImages.
	 */
	public final class SplashResponseListener implements WnsErrorCallback, WnsResponseCallback
	{
		@Override
		public final void onResponse(String cmd, byte[] data) {
			Logger2.info("SplashService", "wns data arrived\uff1a" + cmd);
			Logger2.info("SplashService", "handle response cmd:" + cmd);
			// Replies for any other command are only logged.
			if (CMD_GET_SPLASH.equals(cmd)) {
				ProtocolSplashScreen.QuerySplashScreenRsp rsp = new ProtocolSplashScreen.QuerySplashScreenRsp();
				try {
					rsp.mergeFrom(data);
					// Only result 0 carries data; any other result leaves the local cache
					// untouched.
					if (rsp.result.get() == 0) {
						ProtocolSplashScreen.SplashScreenInfo info = rsp.splash_screen;
						Logger2.info("SplashService", "polled splash info success from server");
						Logger2.info("SplashService", "splash screen size:" + info.screens.size());
						Logger2.info("SplashService", "cache splash info version:" + info.version_code.get());
						// A reply with no screens deletes all images and the prefs entry, but the
						// static cachedInfo keeps its old value until it is next loaded.
						if (info != null && info.screens.get() != null && info.screens.size() > 0) {
							// 缓存闪屏数据
							cacheInfo(info);
							// Downloads start at once from the new info while the cacheInfo write
							// may still be pending.
							downloadImages(info);
						} else {
							// 没有任何闪屏数据，把之前的缓存都删除
							Logger2.info("SplashService", "no splash screen need to display , delete all native cache data");
							deleteCachedImages();
							// 把缓存的服务器数据也删除
							Logger2.info("SplashService", "delete cached splash info");
							SharedPrefs.remove(CMD_GET_SPLASH);

						}
					} else {
						Logger2.info("SplashService", "no new data in server (same version code)");
					}
				} catch (InvalidProtocolBufferMicroException e) {
					Logger2.info("SplashService", "error when merge from byte data");
				}

			} else {
				Logger2.warn("SplashService", "unkonwn cmd:" + cmd);
			}

		}

		@Override
		public final void onError(int error) {
			// Errors are only logged; the next poll happens at the next alarm.
			Logger2.info("SplashService", "polling splash info errors:" + error);

		}
	}

	/**
	 * The key is an image URL, mapped to its cached file through getImageFile. Returns null if the
	 * file is missing, decoding fails, or memory runs out; the image is decoded at full size.
	 */
	public static Bitmap decodeBitmap(String key) {
		long time = System.currentTimeMillis();
		Bitmap bitmap = null;
		FileInputStream is = null;
		BufferedInputStream bis = null;
		File file = getImageFile(key);
		Logger2.info("SplashService", "decode file into bitmap from path:" + file.getPath());

		try {

			is = new FileInputStream(file);
			// 8 << 10 is an 8192-byte buffer.
			bis = new BufferedInputStream(is, 8 << 10);
			bitmap = BitmapFactory.decodeStream(bis);
		}  catch(OutOfMemoryError err){
			Logger2.warn("SplashService","some thing wrong with decoding screen bitmap leak of meemory");
		}catch(Exception exception){
			Logger2.warn("SplashService", "bitmap file may be deleted");
		} finally {

			// Closing bis also closes is; is is closed on its own for the case where the buffered
			// wrapper was never created.
			if(bis!=null){
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(is!=null){
				try {
					is.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}

		}
		Logger2.info("SplashService", "get bitmap time:" + (System.currentTimeMillis() - time));
		return bitmap;

	}
}
