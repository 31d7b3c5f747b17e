/*
 * Uploads image files one at a time through a static FIFO queue, so only the head task has a
 * request in flight. A task can finish with an empty path, a missing file, an HTTP failure, a
 * non-zero errCode, a malformed reply or success; each of these paths calls the callback, then
 * polls the head and starts the next task. Callbacks receive the server's fileId on success and
 * null otherwise. Because the queue is static, all callers share one upload order.
 */
package com.tencent.od.kernel.usermgr;

import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.tencent.od.base.device.AppEnvironment;
import com.tencent.od.common.ODFacade;
import com.tencent.od.core.AppConfig;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.login.LoginController;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedList;
import java.util.Queue;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

public final class PhotoUploader {
    /**
     * The head is the task currently uploading; it stays in the queue until its request completes.
     */
    static Queue<UploadTask> uploadQueue = new LinkedList<UploadTask>();

    /**
     * After offering, a size of 1 means the queue was empty and nothing is in flight, so this call
     * starts the upload; otherwise the running task's completion reaches the new one later.
     */
    public static void upload(String path, int type, UploadCallback callback) {
        final UploadTask task = new UploadTask(path, type, callback);
        uploadQueue.offer(task);
        // start uploading if first is added
        if (uploadQueue.size() == 1) {
            startUpload(uploadQueue.peek());
        }
    }

    /**
     * Expects task to be the queue head, since every exit polls the head rather than this task.
     */
    static void startUpload(UploadTask task) {
        final String path = task.path;
        final int type = task.type;
        final UploadCallback callback = task.callback;
        // No request is made for an empty path: the callback gets null and the queue advances at
        // once, recursing directly into the next task.
        if (TextUtils.isEmpty(path)) {
            if (callback != null) {
                callback.onUploaded(null);
            }
            uploadQueue.poll();
            if (uploadQueue.size() > 0) {
                startUpload(uploadQueue.peek());
            }
            return;
        }

        final com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        final RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("uid", ODCore.getUinString());
        params.put("appid", AppConfig.APP_ID_ALT);
        final LoginController controller = ODFacade.getPlugin(LoginController.class);
        // The form carries the upload type, the current uin, the app id and the server token from
        // LoginController, alongside the image file.
        params.put("user_sig", controller.getServerToken());

        try {
            // A file that cannot be found is treated like any other failure: null to the callback,
            // then the queue advances.
            params.put("image", new File(path));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            if (callback != null) {
                callback.onUploaded(null);
            }
            uploadQueue.poll();
            if (uploadQueue.size() > 0) {
                startUpload(uploadQueue.peek());
            }
            return;
        }
        if (AppEnvironment.isTestMode()) {
            params.put("isTest", 1);
        }

        // The base URL comes from the http.access.base system property, falling back to the
        // built-in host.
        client.post(System.getProperty("http.access.base", "https://photos.example") + "/cgi-bin/love/image", params,
                new com.loopj.android.http.AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.d("PhotoMgr", "uploadPhoto onSuccess statusCode = " + statusCode);
                        try {
                            final String response = new String(responseBody);
                            final JSONObject obj = new JSONObject(response);
                            // getInt throws when errCode is absent or not numeric, which lands in
                            // the JSONException branch and reports null.
                            final int errCode = obj.getInt("errCode");
                            final String errMsg = obj.optString("message");
                            if (errCode != 0) {
                                Log.d("PhotoMgr", "uploadPhoto error errCode = " + errCode);
                                if (null != callback) {
                                    callback.onUploaded(null);
                                }
                                uploadQueue.poll();
                                if (uploadQueue.size() > 0) {
                                    startUpload(uploadQueue.peek());
                                }
                                // Returning here skips the shared advance below, so the head is
                                // polled once per completion.
                                return;
                            }
                            // A zero errCode still needs data.fileId; if either is missing, the
                            // JSONException branch reports null instead.
                            final JSONObject data = obj.getJSONObject("data");
                            final String fileId = data.getString("fileId");
                            Log.d("PhotoMgr", "uploadPhoto onSuccess errCode = " + errCode + ", fileId = " + fileId);
                            if (callback != null) {
                                callback.onUploaded(fileId);
                            }
                        } catch (JSONException e) {
                            if (callback != null) {
                                callback.onUploaded(null);
                            }
                            Log.e("PhotoMgr", "JSONException", e);
                        }
                        // Reached after both the success path and the JSON error path.
                        uploadQueue.poll();
                        if (uploadQueue.size() > 0) {
                            startUpload(uploadQueue.peek());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        if (null != callback) {
                            callback.onUploaded(null);
                        }
                        if (error != null) {
                            Log.e("PhotoMgr", "onFailure", error);
                        }
                        Log.d("PhotoMgr", "uploadPhoto fail statusCode = " + statusCode);
                        uploadQueue.poll();
                        if (uploadQueue.size() > 0) {
                            startUpload(uploadQueue.peek());
                        }
                    }
                });

    }

    /**
     * Receives the server fileId, or null for any failure.
     */
    public static interface UploadCallback {
        public void onUploaded(String fileId);
    }

    /**
     * Holds one upload request; the callback may be null, and every completion path checks it.
     */
    private static final class UploadTask {
        public String path;
        public int type;
        public UploadCallback callback;

        public UploadTask(String path, int type, UploadCallback callback) {
            this.path = path;
            this.type = type;
            this.callback = callback;
        }
    }
}
