/*
 * Keeps a map of string keys to objects and persists it as one Java-serialized object at a path.
 * The path constructor loads the file, the typed getters parse each value's toString with a
 * fallback default, the put methods chain, and save overwrites the whole file. A failed load
 * leaves an empty map, while a corrupted stream also deletes the file and marks persist-type as
 * "bundle" for SafeModeManager to detect.
 */
package com.tencent.safemode;

import android.text.TextUtils;

import com.tencent.base.util.FileUtils;
import com.tencent.base.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.HashMap;
import java.util.Map;

public final class SafeModeMapFile {

	private static final String TAG = "SafeModeMapFile";

	/**
	 * data is non-null once this returns, even when loading throws or finds no file.
	 */
	public SafeModeMapFile(String path) {
		this.path = path;
		try {
			loadFile();
		}
		catch (Exception e) {
			SafeModeLog.log(16, TAG, "load file failed , path="
			                                + path, e);
		}
		finally {
			if (data == null) {
				data = new HashMap<String, Object>();
			}

		}
	}

	/**
	 * Has no path, so save only logs a failure.
	 */
	public SafeModeMapFile() {
		data = new HashMap<String, Object>();
	}

	public String getString(String key, String defaultValue) {
		Object value = data.get(key);
		if (value == null) {
			return defaultValue;
		}
		else {
			return value.toString();
		}
	}

	public SafeModeMapFile putString(String key, String value) {
		data.put(key, value);
		return this;
	}

	/**
	 * Parses toString, so a stored Long, Integer or numeric String all work; "abc" or a missing
	 * key gives defaultValue.
	 */
	public long getLong(String key, long defaultValue) {
		Object value = data.get(key);
		if (value != null) {
			try {
				return Long.parseLong(value.toString());
			}
			catch (NumberFormatException e) {
			}
		}
		return defaultValue;

	}

	public SafeModeMapFile putLong(String key, long value) {
		data.put(key, value);
		return this;
	}

	/**
	 * Only a value whose text is "true", ignoring case, yields true; anything else, or no value,
	 * yields false.
	 */
	public boolean getBoolean(String key) {
		Object value = data.get(key);
		if (value != null)
			return Boolean.parseBoolean(value.toString());
		else return false;
	}

	public int getInt(String key, int defaultValue) {
		Object value = data.get(key);
		if (value != null) {
			try {
				return Integer.parseInt(value.toString());
			}
			catch (NumberFormatException e) {
			}
		}
		return defaultValue;
	}

	public SafeModeMapFile clear() {
		data.clear();
		return this;
	}

	/**
	 * Errors are logged, not thrown, so callers cannot tell whether the write happened.
	 */
	public void save() {
		try {
			writeFile();
		}
		catch (Exception e) {
			SafeModeLog.log(16, TAG, "save file failed , path="
			                                + path, e);
		}
	}

    /**
     * The early returns leave data null, and the constructor then substitutes an empty map.
     * Locking on this instance keeps a load and a write from overlapping.
     */
    private synchronized void loadFile() throws Exception {
        if (TextUtils.isEmpty(path)) {
			SafeModeLog.log(16, TAG,
			                "load file failed, path is null , path="
					+ path, null);
            return;
        }

		File file = new File(path);

		if (!(file.exists())) {
			SafeModeLog.log(2, TAG,
			                "load file failed, file is not exist , path="
					+ path, null);
            return;
        }

		if (!(file.canRead())) {
			SafeModeLog.log(2, TAG,
			                "load file failed, file is not readable , path="
					+ path, null);
            return;
        }

        FileInputStream fileIn = null;
        ObjectInputStream in = null;

        try {
			fileIn = new FileInputStream(file);
			in = new ObjectInputStream(fileIn);
			// A stored object that is not a Map throws ClassCastException here, which the
			// constructor logs before falling back to an empty map.
			data = (Map<String, Object>) in.readObject();
		}
		catch (StreamCorruptedException ex) {

			// An unreadable stream is replaced by a map holding only the "bundle" marker, and the
			// bad file is deleted so the next save starts fresh.
			data = new HashMap<String, Object>();
			data.put("persist-type", "bundle");
			IoUtils.closeQuietly(in);
			IoUtils.closeQuietly(fileIn);
			FileUtils.deleteRecursively(file);
        }
        finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(fileIn);
        }

		SafeModeLog.log(4, TAG, "load file succ , path=" + path, null);

    }

	/**
	 * Creates the file when missing, then overwrites it entirely with the current map; an
	 * unwritable file is skipped with a log entry.
	 */
	private synchronized void writeFile() throws Exception {

		if (path == null) {
			SafeModeLog.log(16, TAG,
			                "save file failed, path is null , path=" + path, null);
			return;
		}

		File file = new File(path);

		if (!(file.exists())) {
			SafeModeLog.log(2, TAG,
			                "  file is not exist create one , path=" + path, null);

			file.createNewFile();
		}

		if (!(file.canWrite())) {
			SafeModeLog.log(2, TAG,
			                "save file failed, file is not writeable , path="
					+ path, null);
			return;
		}

		ObjectOutputStream outputStream = null;
		try {
			outputStream = new ObjectOutputStream(new FileOutputStream(file));

			outputStream.writeObject(data);
		}
		finally {
			IoUtils.closeQuietly(outputStream);
		}

		SafeModeLog.log(4, TAG, "save file succ , path=" + path, null);

	}

	private String path;
	/**
	 * Package-private, so SafeModeManager reads and puts entries directly.
	 */
	Map<String, Object> data;

}
