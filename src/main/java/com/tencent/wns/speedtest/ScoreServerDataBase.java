/*
 * Keeps a map from key strings to ScoreServerDataList objects and stores it with Java
 * serialization in the app's private file storage. The constructor reads the file back through
 * load, which replaces the empty map it starts with. save first removes entries whose timestamp is
 * more than 90 days old and then writes the whole map. Both methods need the global application
 * context and return false without touching storage when it is null.
 */
package com.tencent.wns.speedtest;

import android.content.Context;

import com.tencent.base.Global;
import com.tencent.wns.client.WnsLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * key ---> ScoreServerDataList 的哈希表, 保存在文件中并从文件中恢复.
 */

public final class ScoreServerDataBase {
	// 存放哈希表的文件
	private String fileName = "scoremap";
	// 哈希表对象
	public HashMap<String, ScoreServerDataList> scoreMap;

	public ScoreServerDataBase() {
		scoreMap = new HashMap<String, ScoreServerDataList>();
		// On any load failure the empty map from the line above is kept; if the file yields null,
		// a fresh empty map is used.
		load();
	}

	// 按照key来取,得到ScoreServerDataList
	public final ScoreServerDataList getDataList(String serverIP) {
		// Returns null when the key is absent.
		return scoreMap.get(serverIP);
	}


	/*
	 * 存储哈希表
	 */
	public final boolean save() {
		WnsLogger.info("ScoreServerDataBase", "saveHashMap");
		// 去掉过期(超过90天)的
		ArrayList<String> expireKeyList = new ArrayList<String>();
		// Expired keys are collected first and removed in a second loop, because removing from the
		// map while iterating its key set would throw ConcurrentModificationException.
		for (String key : scoreMap.keySet()) {
			ScoreServerDataList value = scoreMap.get(key);

			if (value != null) {
				long current = System.currentTimeMillis();
				long time = value.getTimeStamp();
				// 86400L × 90 × 1000 = 7,776,000,000 ms, which is 90 days; the long literal keeps
				// the product from overflowing int. A list whose timestamp was never set (0)
				// counts as expired.
				if (current - time > 86400L * 90 * 1000) {
					expireKeyList.add(key);
				}
			}
		}

		for (String key : expireKeyList) {
			ScoreServerDataList value = scoreMap.remove(key);
			WnsLogger.info("ScoreServerDataBase",
					"removeExpireData key = " + key + ",value = " + value);
		}
		expireKeyList.clear();

		ObjectOutputStream oos = null;
		FileOutputStream fos = null; // 存放哈希表的文件输出流
		Context context = Global.getApplicationContext();
		if (context == null) {
			WnsLogger.error("ScoreServerDataBase",
					"saveHashMap() Global.getApplicationContext() == null");
			return false;
		}
		try {
			// 将哈希表对象写入文件，方便下次继续使用
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(new BufferedOutputStream(fos));
			// MODE_PRIVATE replaces any earlier file; write exceptions are only logged, and the
			// method still returns true once a context exists.
			oos.writeObject(scoreMap);
		} catch (Exception e) {
			WnsLogger.infoWithThrowable("ScoreServerDataBase", "writeObject Exception", e);
		}

		if (oos != null) {
			try {
				// Closing the object stream flushes the buffered bytes to the file and closes the
				// file stream beneath it.
				oos.close();
			} catch (Exception e) {
				WnsLogger.infoWithThrowable("ScoreServerDataBase", "closeObject Exception", e);
			}
		}
		return true;
	}

	/*
	 * 取HashMap对象
	 */
	private boolean load() {
		WnsLogger.info("ScoreServerDataBase", "loadHashMap");

		FileInputStream fis = null; // 存放哈希表的文件输入流
		ObjectInputStream ois = null; // 恢复对象流
		Context context = Global.getApplicationContext();
		if (context == null) {
			WnsLogger.error("ScoreServerDataBase",
					"loadHashMap() Global.getApplicationContext() == null");
			return false;
		}
		try {
			// 读入保存哈希表的文件，恢复到保存以前的哈希表中，以便延续使用
			fis = context.openFileInput(fileName);
			ois = new ObjectInputStream(new BufferedInputStream(fis, 8192));
			// Unchecked cast: the file is expected to hold the map written by save.
			scoreMap = (HashMap<String, ScoreServerDataList>) ois.readObject();
			if (scoreMap == null) {
				scoreMap = new HashMap<String, ScoreServerDataList>();
				if (ois != null) {
					try {
						ois.close();
					} catch (Exception e) {
						WnsLogger.infoWithThrowable("ScoreServerDataBase", "closeObject Exception",
								e);
					}
				}
				return false;
			}
		} catch (FileNotFoundException e) {
			// A missing file is the first-run case: the empty map stays and nothing is deleted.
			WnsLogger.infoWithThrowable("ScoreServerDataBase", "loadHashMap() FileNotFoundException", e);
			return false;
		} catch (Exception e) {
			WnsLogger.infoWithThrowable("ScoreServerDataBase", "loadHashMap() readObject Exception", e);
			// Any other read failure, such as a corrupt or incompatible file, deletes the file so
			// later loads start fresh.
			context.deleteFile(fileName);
			// Closes the outermost stream that was opened; closing ois also closes fis.
			if (ois != null) {
				try {
					ois.close();
				} catch (Exception e1) {
					WnsLogger.infoWithThrowable("ScoreServerDataBase", "closeObject Exception", e1);
				}
			} else if (fis != null) {
				try {
					fis.close();
				} catch (Exception e1) {
					WnsLogger.infoWithThrowable("ScoreServerDataBase", "closeObject Exception", e1);
				}
			}
			return false;
		}

		if (ois != null) {
			try {
				ois.close();
			} catch (Exception e) {
				WnsLogger.infoWithThrowable("ScoreServerDataBase", "closeObject Exception", e);
			}
		}
		return true;
	}
}
