/*
 * Zips log files and posts them as a multipart form to an HTTP upload endpoint, tagged with a task
 * id and the configured target id. init must run first, because every static entry point reads the
 * single instance it creates. enqueueZip and enqueueUpload post work to a Handler on the supplied
 * Looper, so zipping and request setup run one task at a time on that thread, while the HTTP call
 * finishes on OkHttp's callback thread. zipLogs walks the log directory, keeps only files modified
 * inside the task's time window, and passes the archive path to upload.
 */
package com.tencent.hy.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.HttpUrl;

public final class LogUploader {
    private static LogUploader instance;

    /**
     * Carries the log id and the exclusive lastModified window, in milliseconds, that is used when
     * zipping. upload fills in uuid when it is null.
     */
    static final class UploadTask {
        public long startTime;
        public long endTime;
        public String uuid;

        UploadTask(String logId) {
            // With no bounds given, the window 0..Long.MAX_VALUE admits every file whose timestamp
            // is positive.
            this(logId, 0, Long.MAX_VALUE);
        }

        UploadTask(String logId, long start, long end) {
            uuid = logId;
            startTime = start;
            endTime = end;
        }
    }

    public static void init(String private_logDir, String cacheDir, Looper looper) {
        instance = new LogUploader(private_logDir, cacheDir, looper);
    }

    public static void setTargetId(long targetId) {
        instance.targetId = targetId;
    }

    /**
     * The file at logPath is uploaded as it is, without zipping. A null path makes the posted task
     * do nothing.
     */
    public static void enqueueUpload(String uuid, String logPath) {
        LogUploader uploader = instance;
        UploadTask task = new UploadTask(uuid);
        uploader.handler.post(new Runnable() {
            @Override
            public void run() {
                if (logPath != null) {
                    uploader.upload(task, logPath);
                }
            }
        });
    }

    public static void enqueueZip(String uuid, long start, long end) {
        LogUploader uploader = instance;
        UploadTask task = new UploadTask(uuid, start, end);
        uploader.handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the handler thread. A null path means the log directory was missing or
                // the zip file could not be opened, and the upload is skipped.
                String path = uploader.zipLogs(task.startTime, task.endTime);
                if (path != null) {
                    uploader.upload(task, path);
                }
            }
        });
    }

    private void addFilesToZip(long start, long end, File file, String entryName, ZipOutputStream zipOut) {
        if (!file.exists()) {
            return;
        }
        // Both bounds are exclusive. A regular file outside the window falls through to listFiles,
        // which yields null for a non-directory, so the return below skips it.
        if (file.isFile() && file.lastModified() < end && file.lastModified() > start) {
            String zipEntryName = null;
            if (entryName.isEmpty()) {
                zipEntryName = file.getName();
            } else {
                zipEntryName = entryName + "/" + file.getName();
            }
            ZipEntry zipEntry = new ZipEntry(zipEntryName);
            try {
                zipOut.putNextEntry(zipEntry);
                try (FileInputStream fileInputStream = new FileInputStream(file)) {
                    byte[] bytes = new byte[4096];
                    // Copies in 4 KiB chunks. An IOException is only printed, so the archive may
                    // hold a partial entry while the walk continues.
                    for (int readBytes = fileInputStream.read(bytes); readBytes != -1; readBytes =  fileInputStream.read(bytes)) {
                        zipOut.write(bytes, 0, readBytes);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return;
        }

        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        // Subdirectories extend the entry path with their own name. Plain files recurse with the
        // same path and are handled by the regular-file branch above.
        for (File subFile : files) {
            if (subFile.isDirectory()) {
                addFilesToZip(start, end, subFile, entryName + "/" + subFile.getName(), zipOut);
            } else {
                addFilesToZip(start, end, subFile, entryName, zipOut);
            }
        }
    }

    public final String zipLogs(long start, long end) {
        File zipFile = null;
        ZipOutputStream zipOut = null;
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd-HH-mm"); //设置日期格式
        String dateStr = format.format(date);

        File owLogDir = new File(logDir);
        if (!owLogDir.exists()) {
            return null;
        }

        // The name has minute resolution, so two calls in the same minute write to the same path
        // and the later archive replaces the earlier one.
        zipFile = new File(outputDir + "/HyLog_" + dateStr + ".zip");
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(zipFile);
            zipOut = new ZipOutputStream(fileOutputStream);
        } catch (FileNotFoundException e) {
            Logger2.error("LogUploader","ZipFile create error at path: " + zipFile.getPath() + "error: " + e.toString());
            return null;
        }

        // Entries are written before close, which writes the zip central directory. The path is
        // returned even when no file matched the window.
        addFilesToZip(start, end, owLogDir, "", zipOut);

        try {
            zipOut.close();
        } catch (IOException e1) {
            Logger2.error("LogUploader","ZipFile write error " + e1.toString());
            zipOut.setComment("ZipFile write error " + e1.toString());

            try {
                ZipEntry zipEntry = new ZipEntry("empty");
                zipOut.putNextEntry(zipEntry);
                zipOut.close();
            } catch (IOException e2) {
                Logger2.error("LogUploader","ZipFile write error " + e2.toString());
                return null;
            }
        }
        return zipFile.getAbsolutePath();
    }

    public final void upload(UploadTask task, final String zipPath) {
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder().build();
        File file = new File(zipPath);
        if (null == task.uuid) {
            // A missing id is replaced by a fixed prefix plus a random UUID with its dashes
            // removed. It is stored back on the task so that the success log shows it.
            task.uuid = "qiqi" + UUID.randomUUID().toString().replace("-", "");
        }

        okhttp3.MediaType zipType = okhttp3.MediaType.parse("application/zip");
        // The file part's filename is the full local path, and the target and business ids are
        // sent as decimal strings.
        okhttp3.MultipartBody body = new okhttp3.MultipartBody.Builder()
                .setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("file", zipPath, okhttp3.RequestBody.create(zipType, file))
                .addFormDataPart("taskUuid", task.uuid)
                .addFormDataPart("taskType", "0")
                .addFormDataPart("taskBusinessType", "" + businessType)
                .addFormDataPart("taskTargetId", "" + targetId)
                .build();

        // 系统属性 http.access.base 设置时(测试与本地运行),日志传到它
        String url = System.getProperty("http.access.base", "http://upload.example") + "/cgi-bin/uploadfile";
        // HttpUrl.parse returns null for text that is not a valid http or https URL, for example a
        // property value without a scheme.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("unexpected url: " + url);
        }

        okhttp3.Request request = new okhttp3.Request.Builder().url(httpUrl).post(body).build();
        // enqueue returns at once, and success or failure is only logged. The response is closed
        // so OkHttp can release the connection.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e)  {
                Logger2.error("LogUploader", "Upload Logs failed! " + e.toString() );
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                if (response.isSuccessful()) {
                    Logger2.verbose("LogUploader", "Upload Logs success! uuid==" + task.uuid + " response " + response.toString());
                } else {
                    Logger2.error("LogUploader", "Upload Logs fail! response " + response.toString());
                }
                response.close();
            }
        });
    }

    private long targetId = 0;
    private long businessType = 0;
    private String logDir = null;
    private String outputDir = null;
    private Handler handler = null;

    private LogUploader(String private_logDir, String cacheDir, Looper looper) {
        targetId = 0;
        businessType = 0;
        logDir = private_logDir;
        handler = new Handler(looper);
        outputDir = cacheDir;
    }
}
