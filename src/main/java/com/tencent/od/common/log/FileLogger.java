/*
 * Sends each log call to logcat and buffers a timestamped line, which flush later appends to an
 * hourly file under logDir; it also zips and uploads log files, either on demand or for tasks
 * fetched from a server. Two HandlerThreads split the work: fileHandler runs the five-minute task
 * polling and buffers throwable logs, while subHandler runs file writes, directory pruning,
 * zipping and upload one at a time. The line buffer is shared across threads and is emptied by
 * flush, which bufferLog starts once the buffer holds 100 lines. init must run before any flush or
 * upload, because it creates the threads and handlers those paths post to.
 */
package com.tencent.od.common.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import com.tencent.od.common.ThreadHelper;
import com.tencent.od.common.file.OdFileUtils;
import com.tencent.od.common.log.ODLog.LogReportStrategy;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志记录类
 * 
 */
public class FileLogger extends AbstractLogger {
  /**
   * Line count at which bufferLog starts a flush.
   */
  private final int maxBufferSize = 100;
  /**
   * Cap in bytes (10 * 1024 * 1024 = 10485760) on the whole log directory, not on one file; it is
   * checked only after a new hourly file is created.
   */
  private final long maxFileSize = 10 * 1024 * 1024;
  private String logDir; // 记录日志文件的文件夹
  /**
   * Maps level numbers 0 to 5 to their letters; it is filled in init, so lines buffered before
   * init show null as the level.
   */
  private final Map<Integer, String> levelNames = new ConcurrentHashMap<Integer, String>();
  /**
   * Several threads call bufferLog, so every use is synchronized on this instance, because
   * SimpleDateFormat is not thread-safe.
   */
  private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
  /**
   * Hour resolution, so all lines flushed within one hour go to the same file, named with the
   * prefix followed by ten digits.
   */
  private final SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMddHH");
  private final List<String> buffer = Collections.synchronizedList(new ArrayList<String>());
  private HandlerThread fileThread = null;
  private HandlerThread subThread = null;
  private Handler fileHandler = null;
  private Handler subHandler = null; // 在此handler里写日志文件、上传日志等耗时操作
  private Long targetId;
  private String namePrefix; // 文件名称前缀
  private String filePrefix; // 存储文件名前缀 log_ or namePrefix + "_"
  private int businessType; // 日志上传的业务类型

  private String taskUuid; // 日志上传任务的唯一标记
  private Map<String, Integer> reportDirs = new HashMap<String, Integer>(); // 需要上传的日志目录,根据LogReportStrategy判断上传策略
  /**
   * Both bounds are yyyyMMddHHmmss numbers; filterLogFiles selects nothing when either one is
   * zero.
   */
  private long startTime = 0; // 文件上报选择时间范围内的文件
  private long endTime = 0;
  public boolean taskMode = false; // true表示直接上报指定时间段内的文件，false表示上报从后台查询到的任务时间段内的文件

  /**
   * Registers logSubFolder itself as a report directory, filtered by the hour stamp in file names;
   * a null or empty prefix falls back to log_.
   */
  public FileLogger(String logFilePre, String logSubFolder) {
    this.logDir = logSubFolder;
    namePrefix = logFilePre;
    businessType = 1;
    if (!TextUtils.isEmpty(namePrefix)) {
      filePrefix = namePrefix + "_";
    } else {
      filePrefix = "log_";
    }
    addReportDirectory(this.logDir, LogReportStrategy.STRATEGY_SELECTFILE_BY_TIME_INNAME); // 默认上传logdir下面拼接时间的文件
  }

  /**
   * Keyed by directory, so registering the same directory again replaces its strategy;
   * filterLogFiles compares the stored ordinal.
   */
  public void addReportDirectory(String directory, LogReportStrategy strategy) {
    reportDirs.put(directory, strategy.ordinal());
  }

  /**
   * Threads and handlers are created only once, under the class lock, so later calls only refresh
   * the time zones, level names and targetId; the first task query runs five seconds after the
   * first call.
   */
  public void init(long targetId) {
    synchronized (FileLogger.class) {
      timeFormat.setTimeZone(TimeZone.getDefault());
      fileNameFormat.setTimeZone(TimeZone.getDefault());

      // 日志级别 0~5 依次对应 V/D/I/W/E/WTF
      levelNames.put(0, "V");
      levelNames.put(1, "D");
      levelNames.put(2, "I");
      levelNames.put(3, "W");
      levelNames.put(4, "E");
      levelNames.put(5, "WTF");

      if (fileThread == null) {
        fileThread = new HandlerThread("OD_LOG_FILE_THREAD");
        fileThread.start();
      }

      if (subThread == null) {
        subThread = new HandlerThread("OD_LOG_SUB_THREAD");
        subThread.start();
      }

      if (fileHandler == null) {
        fileHandler = new Handler(fileThread.getLooper());
        fileHandler.postDelayed(new Runnable() {
          public void run() {
            queryUploadTask(); // 查询上传任务
          }
        }, 5000);
      }

      if (subHandler == null) {
        subHandler = new Handler(subThread.getLooper());
      }
    }

    this.targetId = targetId;
  }

  /**
   * Schedules its next run five minutes ahead before doing any work, so polling goes on even when
   * this request fails; each task in the reply overwrites taskUuid, startTime and endTime and
   * starts a server-task upload with them.
   */
  @SuppressWarnings("unused")
  final public void queryUploadTask() {
    fileHandler.postDelayed(new Runnable() {
      public void run() {
        queryUploadTask(); // 查询上传任务
      }
    }, 5 * 60 * 1000);

    final AsyncHttpClient client = new AsyncHttpClient();

    // The placeholder replacements apply only to the query-string literal, because the method
    // calls bind to it before it is joined to the base from the http.access.base system property.
    final String url =
        System.getProperty("http.access.base", "http://upload.example") + "/cgi-bin/querytask?targetId=$TARGET_ID&taskType=$TASK_TYPE&businessType=$BUSINESS_TYPE"
            .replace("$TARGET_ID", String.valueOf(targetId)).replace("$TASK_TYPE", "0").replace("$BUSINESS_TYPE", String.valueOf(businessType));
    ODLog.info("ODCommon|ODLogImpl", "开始查询上报任务，url = !" + url);
    JsonHttpResponseHandler httpResponseHandler =
        new JsonHttpResponseHandler() {

          @Override
          public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
            ODLog.error("ODCommon|ODLogImpl", "query task faid!");
          }

          @Override
          public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            ODLog.info("ODCommon|ODLogImpl", "开始查询上报任务成功,开始解析json");
            if (response == null)
              return;

            // In org.json a missing key throws JSONException, which abandons the current task and
            // every task after it.
            try {
              JSONObject result = response.getJSONObject("result");
              JSONArray tasks = null;
              if (result != null) {
                tasks = result.getJSONArray("tasks");
              }

              if (tasks != null && tasks.length() > 0) {
                // Tasks run in order; startUpload copies the fields when it is called, so each
                // queued upload keeps its own uuid and range even though the next task overwrites
                // them.
                for (int i = 0; i < tasks.length(); i++) {
                  JSONObject task = tasks.getJSONObject(i);
                  if (task != null) {
                    taskUuid = task.getString("taskUuid");
                    JSONObject data = task.getJSONObject("data");
                    if (data != null) {
                      String startDate = data.getString("startDate"); // 起始时间
                      String endDate = data.getString("endDate");
                      startTime = Long.parseLong(startDate);
                      endTime = Long.parseLong(endDate);
                      ODLog.info("ODCommon|ODLogImpl", "解析json完成, taskuuid = " + taskUuid + " 起始时间 = " + startTime + " 结束时间 = "
                          + endTime);
                      startUpload(false);
                    }
                  }
                }
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }

        };

    client.get(url, httpResponseHandler);
  }

  /**
   * Manual report for the given yyyyMMddHHmmss range; it passes true, so uploadFile makes its own
   * task uuid instead of using one from the server.
   */
  @Override
  public void startReport(final Long startTime, final long endTime) {
    ODLog.info("ODCommon|ODLogImpl", "开始上报log，startTime = " + startTime + " endTime = " + endTime);
    this.startTime = startTime;
    this.endTime = endTime;
    startUpload(true);
  }

  public void startUpload(boolean bPost) {
    // The fields are captured now because another task can change them before the posted runnable
    // runs on subHandler.
    taskMode = bPost;
    final boolean mode = bPost;
    final long start = startTime;
    final long end = endTime;
    final String uuid = taskUuid;
    // flush posts the pending buffer write to subHandler ahead of the collection runnable, so
    // lines logged so far reach the current hour file before it is zipped.
    flush();

    // 收集各上报目录中需要上传的文件，压缩后上传
    subHandler.post(new Runnable() {
      @Override
      public void run() {
        List<File> filesList = new ArrayList<File>();
        // 遍历reportDirs获取各自目录中需要上传的文件
        Iterator<Entry<String, Integer>> iter = reportDirs.entrySet().iterator();
        // Each registered directory is scanned with its own strategy; missing directories are
        // skipped, and a null result adds nothing.
        while (iter.hasNext()) {
          Entry<String, Integer> entry = iter.next();
          String directory = entry.getKey();
          int value = entry.getValue();//当前上传的文件选择策略
          if (!TextUtils.isEmpty(directory)) {
            ODLog.info("ODCommon|ODLogImpl", "开始扫描上报目录：" + directory);
            File userLogDir = new File(directory);
            if (!userLogDir.exists()) {
              continue;
            }
            List<File> files = filterLogFiles(directory, value, start, end);
            if (files != null) {
              ODLog.info("ODCommon|ODLogImpl", "该目录下有" + files.size() + "个文件需要上传：");
              filesList.addAll(files);
            } else {
              ODLog.info("ODCommon|ODLogImpl", "该目录下有没有文件需要上传");
            }
          }
        }
        // 打成zip包
        String zipPath = logDir + "logs.zip"; // 压缩包存放在目录logdir下
        // 生成zip file
        File[] files = new File[filesList.size()];
        filesList.toArray(files);
        // logDir is joined by plain concatenation, here and in flush, so it must end with a path
        // separator for the archive to land inside it.
        try {
          OdFileUtils.zipFiles(files, zipPath);
        } catch (IOException e) {
          e.printStackTrace();
        }

        // 文件上传
        taskMode = mode;
        // Restores the captured mode and uuid, because uploadFile reads the shared fields and
        // another startUpload may have changed them in the meantime.
        taskUuid = uuid;
        uploadFile(zipPath);
      }
    });
  }

  /**
   * Runs on subHandler and sends nothing when the archive is missing or empty; once the server
   * replies, the archive is deleted whether the upload worked or failed.
   */
  @SuppressWarnings("unused")
  private void uploadFile(String file) {
    final File saveFile = new File(file);
    if (!saveFile.exists() || saveFile.length() <= 0) {
      return;
    }

    final String url = System.getProperty("http.access.base", "http://upload.example") + "/cgi-bin/uploadfile";
    final AsyncHttpClient client = new AsyncHttpClient();// 压缩包

    RequestParams params = new RequestParams();
    try {
      params.put("file", saveFile);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }

    // Builds 30 characters drawn from the 36-symbol alphabet; they are used only in manual report
    // mode.
    Random random = new Random();
    String s = "abcdefghijklmnopqrstuvwxyz0123456789";
    StringBuffer sb = new StringBuffer();
    int length = 30;
    for (int i = 0; i < length; i++) {
      sb.append(s.charAt(random.nextInt(s.length())));
    }
    if (taskMode) { // 任务模式下随机生成taskUuid，并附带任务信息
      taskUuid = "qiqi" + sb.toString();
      params.put("taskType", 0);
      params.put("taskBusinessType", businessType);
      params.put("taskTargetId", targetId);
    }
    params.put("taskUuid", taskUuid);

    ODLog.info("ODCommon|ODLogImpl", "开始上传压缩包 uuid = " + taskUuid + ",param:" + params.toString());
    client.post(url, params, new JsonHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        ODLog.info("ODCommon|ODLogImpl", "上传日志文件成功");
        saveFile.delete();
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
        ODLog.error("ODCommon|ODLogImpl", "upload log file failed!!");
        saveFile.delete();
      }
    });
  }

  // 过滤需要上传的文件
  private static List<File> filterLogFiles(String directory, int stragegy, long startTime, long endTime) {
    // Returns null, which startUpload treats as nothing to upload, when either bound is zero, the
    // range is empty or inverted, or the directory is missing or empty; otherwise it returns the
    // matching files, which may be none.
    if (startTime == 0 || endTime == 0 || startTime >= endTime) {
      return null;
    }

    List<File> list = new ArrayList<File>();
    File userLogDir = new File(directory);

    if (!userLogDir.exists()) {
      return null;
    }

    File[] files = userLogDir.listFiles();
    if (files == null || files.length == 0) {
      return null;
    }

    for (int i = 0; i < files.length; i++) {
      File f = files[i];
      try {
        // Takes the text after the last underscore as the hour stamp; a name with no underscore is
        // parsed whole, and a non-numeric name such as logs.zip throws NumberFormatException and
        // is skipped.
        if (stragegy == LogReportStrategy.STRATEGY_SELECTFILE_BY_TIME_INNAME.ordinal()) {
          String name = f.getName();
          long timeCurFile = 0;
          int nPos = name.lastIndexOf("_");
          name = name.substring(nPos + 1, name.length());
          timeCurFile = Long.parseLong(name);
          ODLog.info("ODCommon|ODLogImpl", "timeCurFile = " + timeCurFile);
          // The bounds are yyyyMMddHHmmss, so dividing by 10000 drops minutes and seconds to match
          // the ten-digit hour stamp, e.g. 12345678901234 / 10000 = 1234567890; a file from any
          // hour the bounds touch is kept.
          if (timeCurFile < startTime / 10000 || timeCurFile > endTime / 10000) {
            continue; // 过滤掉
          }
          ODLog.info("ODCommon|ODLogImpl", "待上传文件：" + f.getAbsolutePath());
          list.add(f);
        } else if (stragegy == LogReportStrategy.STRATEGY_SELECTFILE_BY_MODIFYTIME.ordinal()) {
          long time = f.lastModified();
          // Formats the modification time in the default zone as a fourteen-digit number that
          // compares directly with the bounds; a strategy matching neither branch selects no file.
          SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMddHHmmss");
          long timeCurFile = Long.parseLong(fileNameFormat.format(time));
          ODLog.info("ODCommon|ODLogImpl", "timeCurFile = " + timeCurFile);
          if (timeCurFile < startTime || timeCurFile > endTime) {
            continue; // 过滤掉
          }
          ODLog.info("ODCommon|ODLogImpl", "待上传文件：" + f.getAbsolutePath());
          list.add(f);
        }
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
    }

    return list;
  }

  /**
   * Returns the logcat result; a level outside 0 to 5 skips logcat and returns 0 but is still
   * buffered, through ThreadHelper.postToUi, and a failure there only prints a stack trace.
   */
  protected int writeLog(final String tag, final String msg, final int level) {
    int res = 0;
    // 输出到logcat
    switch (level) {
      case 0:
        res = Log.v(tag, msg);
        break;

      case 1:
        res = Log.d(tag, msg);
        break;

      case 2:
        res = Log.i(tag, msg);
        break;

      case 3:
        res = Log.w(tag, msg);
        break;

      case 4:
        res = Log.e(tag, msg);
        break;

      case 5:
        res = Log.wtf(tag, msg);
        break;
    }

    try {
      ThreadHelper.postToUi(new Runnable() {
        @Override
        public void run() {
          bufferLog(tag, msg, level);
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }

    return res;
  }

  /**
   * Copies and empties the buffer in one locked step so lines added meanwhile are neither lost nor
   * written twice, then writes them on subHandler; with no mounted SD card or no usable directory,
   * the copied lines are dropped.
   */
  @Override
  public void flush() {
    final List<String> lines = new ArrayList<String>();
    synchronized (buffer) {
      lines.addAll(buffer);
      buffer.clear();
    }

    subHandler.post(new Runnable() {
      @Override
      public void run() {
        if (lines == null || lines.isEmpty()) {
          return;
        }

        if (!OdFileUtils.isSdCardMounted()) {
          return;
        }

        if (TextUtils.isEmpty(logDir)) {
          return;
        }

        File file = new File(logDir);
        if (!file.exists()) {
          file.mkdirs();
        }

        if (!file.exists() || !file.isDirectory()) {
          return;
        }

        boolean fileCreatedFlag = false;

        try {
          // The name changes every hour, so the first flush of a new hour creates a file and
          // starts pruning.
          File logFile = new File(logDir + filePrefix + fileNameFormat.format(new Date()));
          if (!logFile.exists()) {
            logFile.createNewFile();
            fileCreatedFlag = true;
          }

          if (!logFile.exists()) {
            return;
          }

          // Opened in append mode so earlier flushes in the same hour are kept.
          PrintWriter out =
              new PrintWriter(new BufferedWriter(new FileWriter(logFile, true)), true);
          for (String line : lines) {
            out.println(line);
          }
          ODLog.info("ODCommon|ODLogImpl", "writeLogToSdCard");
          out.close();

          if (fileCreatedFlag) {
            // 本次添加了新的文件需要按照最大限制清理超额文件
            long dirSize = OdFileUtils.getDirSize(file); // 获取目录大小
            int fileCount = OdFileUtils.getFileCount(file);

            // Deletes the oldest file until the directory fits the cap or one file is left, e.g.
            // 11 MB spread over three files loses its oldest file first; a failed deletion ends
            // the loop instead of spinning.
            while (dirSize > maxFileSize && fileCount > 1) {
              File lastFile = OdFileUtils.findOldestFile(file); // 最后修改的最老文件
              if (lastFile == null || !lastFile.exists() || !lastFile.delete()) {
                return;
              }

              dirSize = OdFileUtils.getDirSize(file); // 获取目录大小
              fileCount = OdFileUtils.getFileCount(file);
            }
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Unlike writeLog, the stack trace text is added to the message and buffered from fileHandler,
   * so init must have run first.
   */
  @Override
  protected int writeLogWithThrowable(final String tag, final String msg, final Throwable tr,
      final int level) {
    int res = 0;
    // 输出到logcat
    switch (level) {
      case 0:
        res = Log.v(tag, msg, tr);
        break;

      case 1:
        res = Log.d(tag, msg, tr);
        break;

      case 2:
        res = Log.i(tag, msg, tr);
        break;

      case 3:
        res = Log.w(tag, msg, tr);
        break;

      case 4:
        res = Log.e(tag, msg, tr);
        break;

      case 5:
        res = Log.wtf(tag, msg, tr);
        break;

      default:
        break;
    }

    // 异步写入日志缓冲
    fileHandler.post(new Runnable() {
      @Override
      public void run() {
        bufferLog(tag, msg + "\n" + Log.getStackTraceString(tr), level);
      }
    });

    return res;
  }

  /**
   * Produces time, level letter, tag and message, e.g. a level 2 line reads "time I/tag: msg";
   * reaching 100 lines starts a flush on the calling thread.
   */
  @Override
  final void bufferLog(final String tag, final String msg, final int level) {
    String time;
    synchronized (timeFormat) {
      time = timeFormat.format(new Date());
    }
    String line =
        String.format("%s %s/%s: %s", time, levelNames.get(level), tag,
            msg);
    buffer.add(line);
    if (buffer.size() >= maxBufferSize) {
      flush();
    }
  }

}
