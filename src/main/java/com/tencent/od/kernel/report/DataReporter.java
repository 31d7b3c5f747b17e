/*
 * Sends analytics records by two routes. report and reportDeviceInfo serialize the builder's
 * ExtendedInfo with protobuf nano and send it on command 5001 through ODCSChannel, and only while
 * ODCore reports AV active. reportJson and reportSimpleEvent copy fields into a JSONObject, add
 * shared device and BootStats fields in fillAndSend, and post the result form-encoded over HTTP.
 * The HTTP posts run one after another on a single lazily started HandlerThread, which is the only
 * state this module keeps.
 */
package com.tencent.od.kernel.report;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.ExtendedInfo;
import com.tencent.od.app.fragment.stats.BootStats;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.base.device.DeviceInfo;
import com.tencent.od.common.module.Module;
import com.tencent.od.common.threadpool.StackTracer;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.KernelUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DataReporter extends Module {
    /**
     * Created at most once, under the lock in postAsync; destroy does not stop it.
     */
    private HandlerThread handlerThread = null;
    /**
     * volatile so the unlocked null check in postAsync sees a handler that another thread has
     * already published.
     */
    private volatile Handler handler;

    @Override
    public final void init() {
    }

    @Override
    public final void destroy() {
    }

    private DataReporter() { }

    /**
     * Returns false when AV is inactive or builder is null. Otherwise it logs and sends
     * builder.report and returns true even if that throws, since the exception is only printed;
     * the send is asynchronous, so true does not mean the server received it.
     */
    public final boolean report(ReportBuilder builder) {
        if (!ODCore.isAvActive()) {
            return false;
        }
        if (builder == null) {
            return false;
        }
        final String action = builder.report.code;
        try {
            // The log labels give the field mapping: roomid is status, timeconsume is endTime,
            // int1 to int5 are viewCount, likeCount, shareCount, commentCount and followCount,
            // str1 is region and str2 is device.
            Log.i("kernel|ODDataReportMgr", "数据上报,Action = " + builder.report.code +
                    " roomid = " + builder.report.status + " timeconsume = " + builder.report.endTime +
                    " int1 = " + builder.report.viewCount + " int2 = " + builder.report.likeCount +
                    " int3 = " + builder.report.shareCount + " int4 = " + builder.report.commentCount +
                    " int5 = " + builder.report.followCount + " str1 = " + builder.report.region +
                    " str2 = " + builder.report.device);
            reportProto(builder.report);
        } catch (Exception e) {
            e.printStackTrace();
            StackTracer.printStackTrace();
            e.setStackTrace(StackTracer.getFullStackTrace(e));
            action.equals("enterroom");
        }
        return true;
    }

    /**
     * The callbacks get the sent request bytes back and parse them again only to put the action
     * code into the log line.
     */
    public final void reportProto(ExtendedInfo info) {
        byte[] payload = MessageNano.toByteArray(info);
        ODCSChannel.sendRequest(payload, 5001, new ODCSChannel.ResponseCallback() {

            @Override
            public final boolean onRawResponse(byte[] request, int code) {
                String str = null;
                try {
                    str = ExtendedInfo.parseFrom(request).code;
                } catch (InvalidProtocolBufferNanoException e) {
                    // the action stays null when the request can't be parsed
                }
                // This callback logs the report as timed out and returns false, while onResult
                // logs success and returns true.
                Log.i("kernel|ODDataReportMgr", "数据上报超时！action==" + str);
                return false;
            }

            @Override
            public final boolean onResult(byte[] response, byte[] request, int resultCode, int subCode, String message) {
                String action = null;
                try {
                    action = ExtendedInfo.parseFrom(request).code;
                } catch (InvalidProtocolBufferNanoException e) {
                    // the action stays null when the request can't be parsed
                }
                Log.i("kernel|ODDataReportMgr", "数据上报成功！action==" + action);
                return true;
            }
        });
    }

    /**
     * int2 is fixed at 0 and no room or time field is sent; true is returned once the fields are
     * put, whatever the later post does.
     */
    public final boolean reportSimpleEvent(String action, int int1, String str1, String str2) {
        JSONObject data = new JSONObject();
        try {
            data.put("action", action);
            data.put("int1", int1);
            data.put("int2", 0);
            data.put("str1", str1);
            data.put("str2", str2);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        fillAndSend(data);
        return true;
    }

    /**
     * Uses the same int and str names as the log in report, plus str3 from platform and str4 from
     * channel; status and followCount are not sent on this route.
     */
    public final boolean reportJson(ReportBuilder builder) {
        JSONObject data = new JSONObject();
        try {
            data.put("action", builder.report.code);
            data.put("timeconsume", builder.report.endTime);
            data.put("int1", builder.report.viewCount);
            data.put("int2", builder.report.likeCount);
            data.put("int3", builder.report.shareCount);
            data.put("int4", builder.report.commentCount);
            data.put("str1", builder.report.region);
            data.put("str2", builder.report.device);
            data.put("str3", builder.report.platform);
            data.put("str4", builder.report.channel);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        fillAndSend(data);
        return true;
    }

    private void fillAndSend(JSONObject data) {
        try {
            // A JSONException here is printed, but the object is still posted with whatever fields
            // were added before it.
            data.put("platform", 2);
            data.put("channelid", BootStats.bootTotal);
            data.put("shellversion", BootStats.bootElapsed);
            data.put("qiqiversion", BootStats.bootTag);
            data.put("fromid", BootStats.bootCount);
            data.put("qquin", BootStats.bootStamp);
            data.put("sysversion", Build.VERSION.RELEASE);
            data.put("macversion", Build.MODEL);
            data.put("sdkversion", "2.21.0.232");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postAsync(data.toString());
    }

    /**
     * The fast path skips the lock once handler is set; inside the lock handlerThread is
     * re-checked so two racing first callers start only one thread. Posted runnables run in order
     * on that thread.
     */
    private boolean postAsync(final String json) {
        if (handler == null)
            synchronized (this) {
                if (handlerThread == null) {
                    handlerThread = new HandlerThread("ODSDK_REPORT");
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                }
            }
        if (handler == null)
            return false;
        handler.post(new Runnable() {
            @Override
            public final void run() {
                postJsonSync(json);
            }
        });
        return true;
    }

    /**
     * Blocks the calling thread. Each call uses a fresh DefaultHttpClient whose connection manager
     * is shut down in finally, and the JSON goes out form-encoded as the single parameter
     * jsonString.
     */
    public static boolean postJsonSync(String json) {
        Log.i("kernel|ODDataReportMgr", "数据上报开始,上报json为：" + json);
        HttpClient client = new DefaultHttpClient();
        // 系统属性 http.access.base 设置时(测试与本地运行),上报发往它
        HttpPost post = new HttpPost(System.getProperty("http.access.base", "http://datareport.example") + "/cgi-bin/love/report?type=1");
        List params = new ArrayList();
        try {
            params.add(new BasicNameValuePair("jsonString", json));
            StringEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
            post.setEntity(entity);
            int errCode = 0;
            // Set on the request itself, so this form-urlencoded header is the one sent, not the
            // JSON type named on the entity above.
            post.setHeader("Content-Type", "application/x-www-form-urlencoded");
            try {
                HttpResponse response = client.execute(post);
                int statusCode = response.getStatusLine().getStatusCode();
                // A 200 with a JSON body gives true whether errCode is 0 or not; a 200 body that
                // isn't JSON or lacks errCode gives false; any other status gives true; an
                // IOException or any other exception gives false.
                if (statusCode == 200) {
                    StringBuilder builder = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                    while (true) {
                        String line = reader.readLine();
                        if (line == null)
                            break;
                        builder.append(line);
                    }
                    try {
                        JSONObject result = new JSONObject(builder.toString());
                        errCode = result.getInt("errCode");
                        if (errCode == 0) {
                            Log.i("kernel|ODDataReportMgr", "数据上报成功,上报json为：" + json);
                            return true;
                        } else {
                            Log.i("kernel|ODDataReportMgr", "数据上报失败,上报json为：" + json + "statusCode = 200" + "result =" + errCode);
                            return true;
                        }
                    } catch (JSONException e) {
                        Log.i("kernel|ODDataReportMgr", "数据上报处理回包，json解析异常");
                        e.printStackTrace();
                        return false;
                    }
                } else {
                    Log.i("kernel|ODDataReportMgr", "数据上报失败" + "statusCode = " + response.getStatusLine().getStatusCode());
                    return true;
                }
            } catch (IOException e) {
                Log.i("kernel|ODDataReportMgr", "数据上报发生IOException");
                e.printStackTrace();
                return false;
            }
        } catch (Exception e) {
            Log.i("kernel|ODDataReportMgr", "数据上报发生Exception");
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        return false;
    }

    /**
     * Fills the message fields directly instead of through ReportBuilder setters: core count goes
     * in viewCount, CPU info text in region, the min, max and current frequencies in likeCount,
     * shareCount and commentCount, total storage bytes in followCount and the memory class as text
     * in device. It goes through submitReport, so it is dropped while AV is inactive.
     */
    public static void reportDeviceInfo() {
        int cpuCoreNum = DeviceInfo.getCpuCoreCount();
        String cpuFreqInfo = DeviceInfo.getCpuInfoValue();
        int cpuFreqMin = DeviceInfo.getCpuMinFreq();
        int cpuFreqMax = DeviceInfo.getCpuMaxFreq();
        int cpuFreqCurrent = DeviceInfo.getCpuCurFreq();
        long phoneMemory = DeviceInfo.getTotalStorageBytes();
        int phoneType = DeviceInfo.getMemoryClassMb();
        ExtendedInfo extendedInfo = new ExtendedInfo();
        extendedInfo.code = "device_info";
        extendedInfo.viewCount = cpuCoreNum;
        extendedInfo.region = cpuFreqInfo;
        extendedInfo.likeCount = cpuFreqMin;
        extendedInfo.shareCount = cpuFreqMax;
        extendedInfo.commentCount = cpuFreqCurrent;
        extendedInfo.followCount = phoneMemory;
        extendedInfo.device = Integer.toString(phoneType);
        ReportBuilder builder = new ReportBuilder();
        builder.report = extendedInfo;
        KernelUtil.submitReport(builder);
    }
}
