/*
 * Collects log records from any thread and writes them to per-day, size-rotated files in the
 * background. write() pools each record into a LogEntry and offers it to a bounded queue; a
 * dedicated worker thread formats entries and appends the text to the active StringQueue. A
 * HandlerThread receives message 1024 every flushIntervalMillis, or sooner when the active buffer
 * reaches bufferSize characters. It then swaps the two buffers under the object lock and copies
 * the swapped-out one into the current file through a fixed char buffer. openWriter picks that
 * file, rolls over oversized files and deletes surplus old ones.
 */
package com.tencent.base.trace;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tencent.base.Global;
import com.tencent.base.bytes.StringQueue;
import com.tencent.base.os.SystemUtil;
import com.tencent.base.util.FileUtils;
import com.tencent.base.util.Pools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class FileTracer extends Tracer implements Handler.Callback {
	public HandlerThread handlerThread;
	private Handler handler;

	public Thread workerThread;

	/**
	 * Capacity 100000 caps the memory held by unformatted records; producers block in enqueue
	 * while it is full.
	 */
	private final LinkedBlockingQueue<LogEntry> pendingEntries = new LinkedBlockingQueue<LogEntry>(100000);
	/**
	 * Staging array of config.bufferSize chars, used only by flushToDisk on the handler thread.
	 */
	private char[] charBuffer;

	/* 双缓冲：工作线程向 activeBuffer 追加日志，Handler 线程把 flushingBuffer 写入文件 */
	private volatile StringQueue bufferA;
	private volatile StringQueue bufferB;

	/**
	 * The worker appends and handleMessage swaps while holding the FileTracer monitor, so each
	 * append lands wholly in one buffer.
	 */
	private volatile StringQueue activeBuffer;
	private volatile StringQueue flushingBuffer;

	TracerConfig config;
	FileChannel channel;

	private FileTracer(LogFormatter formatter, TracerConfig config) {
		super(formatter);
		this.config = config;
		bufferA = new StringQueue();
		bufferB = new StringQueue();
		activeBuffer = bufferA;
		flushingBuffer = bufferB;

		charBuffer = new char[config.bufferSize];

		handlerThread = new HandlerThread("Tencent_" + config.tag, android.os.Process.THREAD_PRIORITY_BACKGROUND);
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper(), this);
		// Starts the periodic flush chain; handleMessage reposts it after every flush message.
		scheduleFlush();

		// Fifteen seconds after startup, deletes each date-named directory under config.dir whose
		// parsed day is more than maxAgeMillis old.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				TracerConfig config = FileTracer.this.config;
				if (config.dir != null) {
					File[] dirs = config.dir.listFiles(TracerConfig.directoryFilter);
					if (dirs != null) {
						for (File d : dirs) {
							long fileTime = TracerConfig.parseFileTime(d);
							if (System.currentTimeMillis() - fileTime > config.maxAgeMillis) {
								FileUtils.deleteRecursively(d);
							}
						}
					}
				}
			}
		}, 15000);
		// Runs SystemUtil.init on the handler thread rather than on the constructing thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				SystemUtil.init();
			}
		});

		// Single consumer that takes entries in arrival order, formats them and appends them to
		// the active buffer; the loop never exits, and an error loses only the current entry.
		workerThread = new Thread(new Runnable() {

			@Override
			public void run() {
				while (true) {
					LogEntry entry = null;
					try {
						entry = pendingEntries.take();
						int level = entry.level;
						Thread thread = entry.thread;
						long time = entry.time;
						String tag = entry.tag;
						String message = entry.message;
						Throwable throwable = entry.throwable;

						try {
							final String log = formatter.format(level, thread, time, tag, message, throwable);
							synchronized (FileTracer.this) {
								StringQueue buffer = activeBuffer;
								int length = log.length();
								buffer.queue.add(log);
								buffer.counter.addAndGet(length);
							}
							// Once the active buffer holds at least bufferSize chars, a flush is
							// requested instead of waiting for the timer.
							if (activeBuffer.counter.get() >= config.bufferSize) requestFlush();
						} catch (OutOfMemoryError ignored) {
						} catch (Throwable th) {
							th.printStackTrace();
						}

					} catch (Throwable t) {
						t.printStackTrace();
					} finally {
						if (entry != null) {
							// Returns the entry to the pool whether formatting succeeded or not.
							entry.recycle();
						}
					}
				}
			}
		}, "Tencent_fileTracer-worker");
		workerThread.start();
	}

	public FileTracer(TracerConfig config) {
		this(new LogFormatter(), config);
	}

	public final void requestFlush() {
		// Removing queued 1024 messages, including the delayed periodic one, keeps at most one
		// flush pending; the periodic chain resumes when handleMessage reposts.
		if (handler.hasMessages(1024)) handler.removeMessages(1024);
		Message msg = handler.obtainMessage(1024);
		handler.sendMessage(msg);
	}

	@Override
	protected final void write(int level, Thread thread, long time, String tag, String message, Throwable throwable) {
		final long ts = System.currentTimeMillis();
		enqueue(level, thread, time, tag, message, throwable);
		final long cost = System.currentTimeMillis() - ts;
		// An enqueue slower than 100 ms means the queue was full; the warning goes to logcat and
		// also into the file stream as its own record.
		if (cost > 100) {
			LogcatTracer.INSTANCE.log(Tracer.WARN, Thread.currentThread(), time, "FileTracer", "too-much-logs , cost = " + cost + " ms", null);
			enqueue(level, thread, System.currentTimeMillis(), tag, "too-much-logs , cost = " + cost + " ms", null);
		}
	}

	private void enqueue(int level, Thread thread, long time, String tag, String message, Throwable throwable) {
		LogEntry entry = LogEntry.obtain(level, thread, time, tag, message, throwable);
		// Null when the pool is empty and memory is low, so the record is dropped.
		if (entry == null) {
			return;
		}
		try {
			/* 队列已满时最多等待 2 秒，仍无法放入则丢弃该日志。 */
			this.pendingEntries.offer(entry, 2, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (IllegalMonitorStateException ime) {
			ime.printStackTrace();
		}
	}

	private volatile boolean writing = false;

	@Override
	public final boolean handleMessage(Message msg) {

		if (msg.what == 1024) {
			// A call from any other thread, or one made while a flush is in progress, skips the
			// write and only reschedules.
			if (Thread.currentThread() == this.handlerThread && !writing) {
				writing = true;

				/* 切换缓冲区 */
				synchronized (this) {
					if (activeBuffer == bufferA) {
						activeBuffer = bufferB;
						flushingBuffer = bufferA;
					} else {
						activeBuffer = bufferA;
						flushingBuffer = bufferB;
					}
				}

				FileLock locks = null;

				try {
					Writer fileWriter = openWriter();
					if (fileWriter != null && channel != null) {
						// Blocks until an exclusive lock on the whole file is held, so processes
						// that also lock the file do not interleave with this write.
						locks = channel.lock();
					}
					StringQueue buffer = flushingBuffer;
					flushToDisk(fileWriter, buffer, charBuffer);

				} catch (Exception ignored) {
				} finally {
					try {
						if (locks != null) locks.release();
					} catch (Exception ignored) {
					}

					// Cleared even when opening or writing failed, so undelivered lines are
					// discarded rather than accumulating.
					flushingBuffer.clear();
				}
				writing = false;
			}

			scheduleFlush();
		}

		return true;
	}

	private void scheduleFlush() {
		handler.sendEmptyMessageDelayed(1024, config.flushIntervalMillis);
	}

	private File currentFile;
	private OutputStreamWriter writer;

	private Writer openWriter() {
		File target = null;
		// Directory named for today's date, created if absent.
		File dir = config.getFileFor(System.currentTimeMillis());

		File[] files = config.listLogFiles(dir);
		if (files == null || files.length == 0) {
			// An empty day starts with index 1, for example 1.log when extension is .log.
			target = new File(dir, 1 + config.extension);
		} else {
			files = config.sortFiles(files);

			/* 1. 命中最后一个日志文件 */
			target = files[files.length - 1];

			/* 考虑调试模式，这里无限制 */
			int limit = files.length - (Global.isDebug() ? Integer.MAX_VALUE : config.maxFileCount);
			// Example: with maxFileCount 3 and files 1 to 5, limit is 2 and files 1 and 2 are
			// deleted; if file 5 exceeds maxFileSize, writing moves to 6 and limit becomes 3, so
			// only 4, 5 and 6 remain. In debug builds limit is negative and nothing is deleted.
			if ((int)target.length() > config.maxFileSize) {
				int index = TracerConfig.parseIndex(target);
				target = new File(dir, (index + 1) + config.extension);
				++limit;
			}

			for (int i = 0 ; i < limit ; ++i) {
				files[i].delete();
			}
		}

		// Reopens when no writer exists, when the open file vanished or became unwritable, or when
		// the target changed through a new day or a rollover.
		boolean recreate = currentFile != null && (!currentFile.exists() || !currentFile.canWrite());
		if (writer == null || recreate || target != null && !target.equals(currentFile)) {
			currentFile = target;
			closeWriter();

			try {
				// Appends to existing content; the channel from this same stream is the one
				// handleMessage locks.
				FileOutputStream fos = new FileOutputStream(currentFile, true /*append*/);
				channel = fos.getChannel();
				writer = new OutputStreamWriter(new BufferedOutputStream(fos));
			} catch (IOException e) {
				// Returning null makes the flush skip writing, though the buffer is still cleared.
				return null;
			}
		}
		return writer;
	}

	public final void closeWriter() {
		// Flushes, closes and resets writer so the next openWriter call opens a fresh stream;
		// errors are only printed.
		try {
			if (writer != null) {
				channel = null;
				writer.flush();
				writer.close();
				writer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the queued strings into buffer, writes it each time it fills, then writes the
	 * remainder and flushes. Example with an 8-char buffer and strings abcde and fghij: after the
	 * first, offset is 5; fgh fills the last 3 slots and all 8 chars are written; then ij is
	 * staged and written as a final 2-char write. A string that exactly fills the remaining space
	 * also triggers a full write.
	 */
	private static void flushToDisk(Writer writer, StringQueue sequence, char[] buffer) {
		if (writer == null || buffer == null || buffer.length == 0) return;
		int size = buffer.length;
		try {
			int available = size;
			int offset = 0;
			for (Iterator<String> iterator = sequence.iterator() ; iterator.hasNext() ;) {
				String ss = iterator.next();
				int length = ss.length();
				int start = 0;
				while (length > 0) {
					if (available > length) {
						ss.getChars(start, start + length, buffer, offset);
						available -= length;
						offset += length;
						break;
					}
					ss.getChars(start, start + available, buffer, offset);
					start += available;
					length -= available;
					writer.write(buffer, 0, size);
					available = size;
					offset = 0;
				}
			}

			if (offset > 0) {
				writer.write(buffer, 0, offset);
			}
			writer.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pooled record of one write() call, reused so each log line does not allocate.
	 */
	static final class LogEntry {
		private static final Pools.SynchronizedPool<LogEntry> pool = new Pools.SynchronizedPool<LogEntry>();
		int level = 0;
		Thread thread = null;
		long time = 0;
		String tag = null;
		String message = null;
		Throwable throwable = null;

		private LogEntry () {}

		private LogEntry(int level, Thread thread, long time, String tag, String message, Throwable throwable) {
			this.level = level;
			this.thread = thread;
			this.time = time;
			this.tag = tag;
			this.message = message;
			this.throwable = throwable;
		}

		/**
		 * 通过对象池获取一个对象
		 */
		public static LogEntry obtain(int level, Thread thread, long time, String tag, String message, Throwable throwable) {
			// Refills a pooled instance when one is available; otherwise allocates only if memory
			// is not low.
			LogEntry instance = pool.acquire();
			if (instance != null) {
				instance.level = level;
				instance.thread = thread;
				instance.time = time;
				instance.tag = tag;
				instance.message = message;
				instance.throwable = throwable;
			} else if (!SystemUtil.isLowMemory()) {
				/* 对象池为空，构造一个新的。 */
				instance = new LogEntry(level, thread, time, tag, message, throwable);
			}
			/* 系统低内存，通过对象池同样无法获取实例，因此只能丢弃此日志 */
			return instance;
		}

		/**
		 * 将当前对象回收回对象池
		 */
		public void recycle() {
			// Clears references so pooled entries keep no thread, message or throwable alive.
			thread = null;
			level = 0;
			time = 0;
			tag = null;
			message = null;
			throwable = null;
			pool.release(this);
		}

		static {
			// Pre-fills the pool with 100 instances when the class loads.
			for (int i = 0; i < 100; ++i) {
				new LogEntry().recycle();
			}
		}
	}
}
