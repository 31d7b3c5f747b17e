package com.tencent.odtooldemo.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Environment switches kept as empty files at the root of external storage (the files
 * TestHelperFlags reads): a flag is on while its file exists.
 */
public final class EnvFlags {

	public static boolean hasFlag(String name) {
		return new File(Environment.getExternalStorageDirectory(), name).exists();
	}

	public static void createFlag(String name) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		if (!file.exists() && !file.createNewFile()) {
			throw new IOException("cannot create " + file);
		}
	}

	public static void removeFlag(String name) {
		new File(Environment.getExternalStorageDirectory(), name).delete();
	}
}
