/*
 * Sends IM backend requests as HTTPS POSTs. Each request runs on one thread pool and its result
 * reaches the caller's callback from a second pool. request() numbers the call and submits an
 * HttpsPostTask, which maps a dotted command such as "a.b" to a versioned endpoint path followed
 * by the shared query string. It also submits a CallbackTask that blocks on that task's Future.
 * close() shuts down both pools, after which the executors reject new submissions.
 */
package com.tencent.od.app.newloginprocess.core.cschannel;

import com.tencent.TIMMessageListener;
import com.tencent.TIMValueCallBack;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;

/**
 * 通过HTTPS向IM后台发送请求的cschannel实现.
 */
public final class HttpsCsChannel implements CsChannel {
    /**
     * Built once and appended to every request URL, so every request from one channel carries the
     * same account and signature.
     */
    final String queryString;
    private final ThreadPoolRequester requester = new ThreadPoolRequester();

    public HttpsCsChannel(int sdk_app_id, int account_type, String app_id_at_3rd, long identifier, String user_sig) {
        // Values are concatenated exactly as given. For example, sdk_app_id 1400 and identifier 42
        // yield "?SdkAppId=1400...&Identifier=42...", followed by the fixed Apn and ContentType
        // parameters.
        this.queryString = "?SdkAppId=" + sdk_app_id + "&AccountType=" + account_type + "&AppIdAt3rd=" + app_id_at_3rd + "&Identifier=" + identifier + "&UserSig=" + user_sig + "&Apn=0&ContentType=binary";
    }

    /**
     * 获取用于请求发送的Requester.
     *
     * @return 一个Requester
     */
    @Override
    public final Requester getRequester() {
        return this.requester;
    }

    /**
     * 关闭Channel并释放资源.
     */
    @Override
    public final void close() {
        // shutdown lets queued posts and callbacks finish but accepts no new work.
        this.requester.requestPool.shutdown();
        this.requester.callbackPool.shutdown();
    }

    final class ThreadPoolRequester implements Requester {
        final AtomicInteger requestSeq = new AtomicInteger(0);
        final AtomicInteger completedCount = new AtomicInteger(0);
        final int poolSize = 10;
        final ExecutorService requestPool = Executors.newFixedThreadPool(10);
        /**
         * Each callback task holds a callback thread until its post finishes. With ten callback
         * threads, at most ten results are awaited at once, and further waiters queue behind them.
         */
        final ExecutorService callbackPool = Executors.newFixedThreadPool(10);

        public ThreadPoolRequester() {
        }

        /**
         * 等待请求结果并交给回调.
         */
        final class CallbackTask implements Runnable {
            final TIMValueCallBack callback;
            final Future pendingResult;

            CallbackTask(Future future, TIMValueCallBack callback) {
                this.pendingResult = future;
                this.callback = callback;
            }

            @Override
            public final void run() {
                Future future = this.pendingResult;
                TIMValueCallBack callback = this.callback;
                // A request submitted with a null callback fails here, inside the callback pool,
                // rather than in the caller of request().
                if (callback == null) {
                    throw new RuntimeException("请求任务和回调任务不成对.");
                }
                try {
                    // Blocks until the matching post finishes. The post runs in the other pool, so
                    // this wait never depends on its own pool's threads.
                    byte[] reply = (byte[]) future.get();
                    ThreadPoolRequester.this.completedCount.incrementAndGet();
                    callback.onSuccess(reply);
                } catch (InterruptedException e) {
                    ThreadPoolRequester.this.completedCount.incrementAndGet();
                    callback.onError(-1, "InterruptedException");
                } catch (ExecutionException e) {
                    ThreadPoolRequester.this.completedCount.incrementAndGet();
                    // Failures from post arrive wrapped, and the wrapped cause's message is
                    // reported with code -2. For example, a 500 reply reports the message that
                    // contains that status code.
                    callback.onError(-2, e.getCause().getMessage());
                }
            }
        }

        @Override
        public final void request(String cmd, byte[] data, TIMValueCallBack<byte[]> callback) {
            // Sequence numbers start at 1 and increase atomically across caller threads.
            int reqId = this.requestSeq.incrementAndGet();
            Callable<byte[]> postTask = new HttpsPostTask(reqId, cmd, data);
            Future<byte[]> pendingResult = this.requestPool.submit(postTask);
            // The waiter is submitted with this request's own Future, so each callback stays
            // paired with its request. Callbacks for different requests can still run in any
            // order.
            this.callbackPool.submit(new CallbackTask(pendingResult, callback));
        }

        final class HttpsPostTask implements Callable<byte[]> {
            final byte[] body;
            final String cmd;
            final int seq;

            public HttpsPostTask(int reqId, String cmd, byte[] body) {
                this.seq = reqId;
                this.cmd = cmd;
                this.body = body;
            }

            /**
             * Writes the body, then reads the whole reply into memory. Any status other than 200
             * becomes an Exception whose message carries the code.
             */
            private static byte[] post(URL url, byte[] body) throws Exception {
                URLConnection connection;
                try {
                    connection = url.openConnection();
                } catch (IOException e) {
                    throw new Exception("打开连接出错", e);
                }
                    // Only HTTPS connections are accepted. A plain http address ends in
                    // IllegalStateException, which reaches the callback as error -2.
                    if (connection instanceof HttpsURLConnection) {
                        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) connection;
                        httpsURLConnection.setRequestMethod("POST");
                        httpsURLConnection.setDoOutput(true);
                        try {
                            DataOutputStream outputStream = new DataOutputStream(httpsURLConnection.getOutputStream());
                            try {
                                outputStream.write(body);
                                outputStream.flush();
                            } finally {
                                outputStream.close();
                            }
                        } catch (IOException e) {
                            httpsURLConnection.disconnect();
                            throw e;
                        }

                        byte[] ret;
                        try {
                            httpsURLConnection.setSSLSocketFactory(SSLContext.getDefault().getSocketFactory());
                            int responseCode = httpsURLConnection.getResponseCode();
                            if (responseCode != 200) {
                                throw new Exception("请求服务器端失败, HTTP返回码:" + responseCode);
                            }

                            InputStream is = httpsURLConnection.getInputStream();
                            BufferedInputStream bis = new BufferedInputStream(is);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);

                            int b;
                            // Reads one byte per call; the BufferedInputStream keeps most of these
                            // reads out of the network stream.
                            while((b = bis.read()) != -1) {
                                baos.write(b);
                            }

                            ret = baos.toByteArray();
                            bis.close();
                            baos.close();
                        } catch (NoSuchAlgorithmException e) {
                            throw new Exception("SSLContext算法设置错误", e);
                        } catch (KeyManagementException e) {
                            throw new Exception("KeyManagementException", e);
                        } catch (IOException e) {
                            throw new Exception("IOException", e);
                        } catch (JSONException e) {
                            throw new Exception("解析服务器返回Json发生错误", e);
                        } finally {
                            // Runs both on success and on every failure in this block, so the
                            // connection is always released.
                            httpsURLConnection.disconnect();
                        }

                        return ret;
                    } else {
                        throw new IllegalStateException("URL不是Https协议的或彻底不正确.");
                    }
            }

            @Override
            public final byte[] call() throws Exception {
                // cmd must contain a dot. For example, "v1.query" gives ver "v1" and service
                // "query". Without a dot, index 1 is out of bounds, and the callback receives
                // error -2.
                String ver = cmd.split("\\.")[0];
                String service = cmd.split("\\.")[1];
                // The URL is the fixed host, then ver and service as path segments, then the
                // shared query string.
                URL url = new URL("https://yun.tim.qq.com/ver/" + ver + "/" + service + HttpsCsChannel.this.queryString);
                return post(url, body);
            }
        }
    }

    @Override
    public void addMessageListener2(TIMMessageListener listener) {

    }

    @Override
    public void removeMessageListener2(TIMMessageListener listener) {

    }
}
