/*
 * Holds the file tracer's settings and the naming rules for its files: one directory per day under
 * dir, named yyyy-MM-dd, holding numbered files such as 1.log and 2.log.
 */
package com.tencent.base.trace;

import com.tencent.base.util.DateFormats;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;

public final class TracerConfig {
	String tag = "Tracer.File";
	File dir;
	int maxFileSize = Integer.MAX_VALUE;
	int maxFileCount = Integer.MAX_VALUE;
	int bufferSize = 4096;
	long flushIntervalMillis = 1000 * 10; // 10s
	int maxDays = 10;
	String extension = ".log";
	long maxAgeMillis = Long.MAX_VALUE; // max milliseconds to keep logs

	/**
	 * maxLogDays is stored as maxFileCount, the number of files FileTracer keeps in one day's
	 * directory; file size is fixed at 256 KiB and the buffer at 8192 chars.
	 */
	public TracerConfig(File dir, int maxLogDays, String nameSpace, String extension, long aliveTime) {
		this.dir = dir;
		this.maxFileCount = maxLogDays;
		this.maxFileSize = 256 * 1024;

		this.bufferSize = 8 * 1024;
		this.tag = nameSpace;
		this.flushIntervalMillis = 10000;
		this.maxDays = 10;
		this.extension = extension;
		this.maxAgeMillis = aliveTime;
	}

	/**
	 * Creates the day directory if it is missing, whereas hasFileFor only checks for it.
	 */
	public final File getFileFor(long time) {
		File result = fileForTime(time);
		if (!result.exists()) result.mkdirs();
		return result;
	}

	public final boolean hasFileFor(long time) {
		return fileForTime(time).exists();
	}

	private File fileForTime(long time) {
		return new File(dir, DateFormats.getFormat("yyyy-MM-dd").format(time));
	}

	static FileFilter directoryFilter = new FileFilter() {
		@Override
		public boolean accept(File path) {
			if (!path.isDirectory()) return false;
			// 文件名是时间，多加一重验证避免清除其它非日志目录导致意外删除
			long time = parseFileTime(path);
			return time > 0;
		}
	};

	private FileFilter logFileFilter = new FileFilter() {
		@Override
		public boolean accept(File file) {
			// Accepts names that end in extension and whose part before the first dot is an
			// integer.
			if (!file.getName().endsWith(extension)) return false;
			return parseIndex(file) != -1;
		}
	};

	private Comparator<? super File> fileOrder = new Comparator<File>() {

		@Override
		public int compare(File lhs, File rhs) {
			int lhsIndex = parseIndex(lhs);
			int rhsIndex = parseIndex(rhs);
			// Numeric order, so 10.log sorts after 9.log rather than after 1.log.
			return lhsIndex - rhsIndex;
		}
	};

	public final File[] listLogFiles(File dir) {
		return dir.listFiles(logFileFilter);
	}

	public final File[] sortFiles(File[] files) {
		Arrays.sort(files, fileOrder);
		return files;
	}

	public static int parseIndex(File file) {
		try {
			String name = file.getName();
			// Example: 12.log gives 12, while a name without a dot or with a non-numeric prefix
			// gives -1.
			return Integer.parseInt(name.substring(0, name.indexOf('.')));
		} catch (Exception e) {
			return -1;
		}
	}

	public static long parseFileTime(File file) {
		try {
			// Returns -1 when the name cannot be parsed as a date.
			return DateFormats.getFormat("yyyy-MM-dd").parse(file.getName()).getTime();
		} catch (Exception e) {
			return -1;
		}
	}
}
