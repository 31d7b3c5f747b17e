/*
 * Probes whether the current Wi-Fi network intercepts plain HTTP by fetching a fixed PNG image and
 * checking whether the request ended on another host, failed, or produced a decodable image.
 * needWifiAuth repeats checkDownload while it reports a redirect and sends the final non-zero
 * outcome to ReportManager; checkImageAccess is a simpler probe with its own 0/1/2 codes.
 * Alongside sit static helpers shared by callers: a counter handing out ids, tables turning
 * server-type and source codes into names, and a one-shot report gate closed by tryAcquireReport
 * and reopened by resetReport.
 */
package com.tencent.wns.session;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.report.ReportManager;
import com.tencent.wns.report.ReportParams;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class WifiAuthChecker {
    /**
     * Gate state for tryAcquireReport; volatile so the write in resetReport is seen by other
     * threads.
     */
    private static volatile boolean reportEnabled = true;
    /**
     * Counts reports sent by needWifiAuth and is included in each report's detail.
     */
    private static volatile int reportCount = 0;
    private static AtomicInteger idCounter = new AtomicInteger(1);

    private static SparseArray<String> serverTypeNames = new SparseArray<>();
    private static SparseArray<String> sourceNames = new SparseArray<>();

    static {
        serverTypeNames.put(0, "none");
        serverTypeNames.put(1, "tcp");
        serverTypeNames.put(2, "http");

        sourceNames.put(1, "opt");
        sourceNames.put(2, "redirect");
        sourceNames.put(3, "recently");
        sourceNames.put(4, "dns");
        sourceNames.put(5, "bak");
        sourceNames.put(6, "cdn");
        sourceNames.put(7, "test");
        sourceNames.put(9, "free");
    }

    /**
     * Ids start at 1 and are handed out atomically, so concurrent callers never share one.
     */
    public static int nextId() {
        return idCounter.getAndIncrement();
    }

    public static String getServerTypeName(int type) {
        // Codes without a mapping, such as 3, give null.
        return serverTypeNames.get(type);
    }

    public static String getSourceName(int from) {
        // Codes without a mapping, such as 8, give null.
        return sourceNames.get(from);
    }

    /**
     * Filled by the static block at the end of the class; checkDownload treats a type as an image
     * only if it is in this set.
     */
    private static final Set<String> imageMimeTypes = new HashSet<String>();

    /**
     * 检测失败返回1、重定向返回2、检测成功返回0
     * 
     * @throws IOException
     * @return 0：正常、1：疑似不可用、2：疑似被重定向
     * 
     */
    public static int checkImageAccess() throws IOException {
        URL url = new URL("http://images.example/zljk/one.png");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("User-Agent", "MSIE");
            connection.setDoInput(true);
            connection.connect();
            // Reading the headers forces the response, including any redirect HttpURLConnection
            // follows on its own, so getURL below shows where the request actually ended.
            connection.getHeaderFields();

            // A final host different from the requested one is reported as 2 before the status
            // code is checked.
            if(!url.getHost().equals(connection.getURL().getHost())){
                WnsLogger.warn("SessionConst","redirect url = "+connection.getURL());
                return 2;
            }

            int responseCode = connection.getResponseCode();
            WnsLogger.warn("SessionConst","The canDownloadPic response is: "+responseCode);
            if(responseCode != HttpURLConnection.HTTP_OK) {
                return 1;
            }

            is = connection.getInputStream();
            if (((bitmap = BitmapFactory.decodeStream(is))) != null) {
                // decode success
                return 0;
            }

            // A 200 response whose body does not decode as a bitmap counts as unavailable, as does
            // any exception thrown above.
            return 1;

        } catch (Throwable t) {
            return 1;
        } finally {
            // Cleanup runs on every return path; close may still throw IOException to the caller.
            if (bitmap != null)
                bitmap.recycle();

            if (is != null)
                is.close();

            try {
                connection.disconnect();
            } catch (Throwable thr) {
            }
        }
    }

    public static void resetReport() {
        reportEnabled = true;
    }

    public static synchronized boolean tryAcquireReport() {
        // Only the first caller after a reset gets true; synchronized so two threads cannot both
        // see the gate open.
        if (!reportEnabled) {
            return false;
        } else {
            reportEnabled = false;
            return true;
        }
    }

    /**
     * 判断当前设备是否需要进行WIFI认证
     * 
     * @param times
     *            最多探测的次数
     * @param detectType
     *            当前进行探测的类型
     * @param ssid
     * @param bssid
     * @return 每次探测都被重定向时返回true
     */
    public static boolean needWifiAuth(int times, String detectType, String ssid, String bssid) {

        long startTime = System.currentTimeMillis();
        int result = 0;
        boolean isOk = false;
        // Each pass uses one attempt, and only a redirect result (574) loops again. With times=3
        // and three redirects, the fourth pass finds the budget spent and sets isOk; any other
        // result, or an IOException, stops the loop with isOk false. With times 0 or less no probe
        // runs and true is returned.
        while (true) {
            if (times-- <= 0) {
                isOk = true;
                break;
            }

            try {
                result = checkDownload();
                WnsLogger.info("SessionConst", "needWifiAuth times=" + times + ", download result=" + result);
                if (result == 574) {// 重定向是指认证失败
                    continue;
                }
            } catch (IOException e) {
                // result keeps its value from the previous attempt, 0 on the first, so an
                // exception on the first attempt produces no report.
                WnsLogger.errorWithThrowable("SessionConst", "download pic fail", e);
            }
            break;
        }

        // Any non-zero final result is reported together with network identifiers, a running
        // report count and the elapsed milliseconds.
        if (result != 0) {
            long endTime = System.currentTimeMillis();
            String detail = "";
            detail += "|ssid=" + ssid;
            detail += "|bssid=" + bssid;
            detail += "|times=" + (++reportCount);
            detail += "|timecost=" + (endTime - startTime);

            WnsLogger.info("SessionConst", "wifi auth detect report detail=" + detail);
            ReportParams params = ReportManager.getInstance().newParams();
            params.setValue(10, "wns.wifi.auth");
            params.setValue(9, detectType);
            params.setValue(11, result);
            params.setValue(17, detail);
            ReportManager.getInstance().report(params);
        }

        return isOk;
    }

    /**
     * 下载检测图片并判断结果
     * 
     * @throws IOException
     * @return 0：图片解码成功、573：请求失败、574：疑似被重定向、575：内容是图片但解码失败
     * 
     */
    private static int checkDownload() throws IOException {
        URL url = new URL("http://images.example/zljk/one.png");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("User-Agent", "MSIE");
            connection.setDoInput(true);
            connection.connect();
            connection.getHeaderFields();

            if(!url.getHost().equals(connection.getURL().getHost())){
                WnsLogger.warn("SessionConst","redirect url = "+connection.getURL());
                return 574;
            }

            int responseCode = connection.getResponseCode();
            WnsLogger.warn("SessionConst","The canDownloadPic response is: "+responseCode);
            if(responseCode != HttpURLConnection.HTTP_OK) {
                return 573;
            }

            is = connection.getInputStream();

            String contentType = null;
            // Buffering guarantees mark/reset support, so the leading bytes can be peeked without
            // being lost to the decoder.
            if(!(is.markSupported())) {
                is = new BufferedInputStream(is);
            }
            if(is.markSupported()) {
                // guess the MIME type from the leading bytes
                is.mark(12);
                // The mark limit of 12 covers the eleven reads, keeping reset valid; past the end
                // of a short body read returns -1, which matches no signature and leaves
                // contentType null.
                int byte1 = is.read();
                int byte2 = is.read();
                int byte3 = is.read();
                int byte4 = is.read();
                int byte5 = is.read();
                int byte6 = is.read();
                int byte7 = is.read();
                int byte8 = is.read();
                int byte9 = is.read();
                int byte10 = is.read();
                int byte11 = is.read();
                is.reset();

                if (byte1 == 0xCA && byte2 == 0xFE && byte3 == 0xBA && byte4 == 0xBE) {
                    //.class
                    contentType = "application/java-vm";

                } else if (byte1 == 0xAC && byte2 == 0xED) {
                    //.ser
                    contentType = "application/x-java-serialized-object";

                } else if (byte1 == 0x3C
                        && ((byte2 == 0x21
                        || byte2 == 0x68 && (byte3 == 0x74 && byte4 == 0x6D && byte5 == 0x6C || byte3 == 0x65
                        && byte4 == 0x61 && byte5 == 0x64)
                        || byte2 == 0x62 && byte3 == 0x6F && byte4 == 0x64 && byte5 == 0x79
                        || byte2 == 0x48 && (byte3 == 0x54 && byte4 == 0x4D && byte5 == 0x4C || byte3 == 0x45
                        && byte4 == 0x41 && byte5 == 0x44) || byte2 == 0x42 && byte3 == 0x4F
                        && byte4 == 0x44 && byte5 == 0x59))) {
                    contentType = "text/html";

                } else if (byte1 == 0x3C && byte2 == 0x3F && byte3 == 0x78 && byte4 == 0x6D && byte5 == 0x6C
                        && byte6 == 0x20) {
                    contentType = "application/xml";

                } else if (byte1 == 0xFE && byte2 == 0xFF && byte3 == 0 && byte4 == 0x3C && byte5 == 0x0
                        && byte6 == 0x3F && byte7 == 0x0 && byte8 == 0x78) {
                    contentType = "application/xml";
                } else if (byte1 == 0xFF && byte2 == 0xFE && byte3 == 0x3C && byte4 == 0x0 && byte5 == 0x3F
                        && byte6 == 0x0 && byte7 == 0x78 && byte8 == 0x0) {
                    contentType = "application/xml";

                } else if (byte1 == 0x47 && byte2 == 0x49 && byte3 == 0x46 && byte4 == 0x38) {
                    contentType = "image/gif";

                } else if (byte1 == 0x23 && byte2 == 0x64 && byte3 == 0x65 && byte4 == 0x66) {
                    contentType = "image/x-bitmap";

                } else if (byte1 == 0x21 && byte2 == 0x20 && byte3 == 0x58 && byte4 == 0x50 && byte5 == 0x4D
                        && byte6 == 0x32) {
                    contentType = "image/x-pixmap";

                } else if (byte1 == 0x89 && byte2 == 0x50 && byte3 == 0x4E && byte4 == 0x47 && byte5 == 0xD
                        && byte6 == 0xA && byte7 == 0x1A && byte8 == 0xA) {
                    contentType = "image/png";

                } else if (byte1 == 0xFF && byte2 == 0xD8 && byte3 == 0xFF) {
                    if (byte4 == 0xE0) {
                        contentType = "image/jpeg";

                    } else if (byte4 == 0xE1 && byte7 == 0x45 && byte8 == 0x78 && byte9 == 0x69 && byte10 == 0x66
                            && byte11 == 0) {
                        contentType = "image/jpeg";

                    } else if (byte4 == 0xEE) {
                        contentType = "image/jpg";

                    }
                }

            }

            // Decoding starts from the reset stream, so the peeked bytes are included.
            bitmap = BitmapFactory.decodeStream(is);
            if ((bitmap) != null) {
                // decode success
                return 0;
            }

            String realContentType = connection.getContentType();
            WnsLogger.info("SessionConst", "guessMimeType=" + contentType + ",content-type=" + realContentType);

            // A body that failed to decode, yet is PNG both by its leading bytes and by the
            // server's header, gives 575; the header must match exactly, so a value carrying
            // parameters does not count.
            if(!TextUtils.isEmpty(contentType)
                    && !TextUtils.isEmpty(realContentType)
                    && imageMimeTypes.contains(contentType)
                    && imageMimeTypes.contains(realContentType)) {
                return 575;
            }

        } catch (IOException e) {
            // Any IOException or other Throwable while connecting or reading, including from
            // getInputStream, gives 573.
            WnsLogger.errorWithThrowable("SessionConst", "", e);
            return 573;
        } catch (Throwable t) {
            WnsLogger.errorWithThrowable("SessionConst", "", t);
            return 573;
        } finally {
            if (bitmap != null) bitmap.recycle();

            if (is != null) is.close();

            connection.disconnect();
        }

        // Anything else that reached here, such as a 200 page from the same host that is neither a
        // bitmap nor a PNG by both checks, is classed as a redirect.
        return 574;
    }


    static {
        // Static blocks run in textual order, so this fills the set after its declaration has
        // created it.
        imageMimeTypes.add("image/png");
        imageMimeTypes.add("application/x-png");
    }
}
