/*
 * Holds the list of promo activities fetched from the server in memory and refetches it every
 * 300000 ms, which is five minutes. init creates a main-looper handler and sends the first
 * request. Whichever callback ends a request clears the loading flag and posts the next fetch, and
 * that is the only way the cycle keeps going. A parsed reply swaps activityMap for a new map and
 * posts the Keys.TAG event. destroy cancels pending fetches and empties the map. init has to run
 * before reload or destroy, because handler is created there.
 */
package com.tencent.od.app.qixiactivity;

import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.EmptyRequest;
import com.tencent.jungle.love.proto.nano.ActivityInfoRsp;
import com.tencent.jungle.love.proto.nano.TruthActExtraInfo;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.module.Module;
import com.tencent.od.common.log.ODLog;

import java.util.LinkedHashMap;

public class ActivityInfoManager extends Module
{
    private static final String TAG = "c";
    /**
     * Entries keep the order the server sent them in. If two entries share a type, the later one
     * replaces the value but keeps the first one's position.
     */
    LinkedHashMap<Integer, PromoActivityInfo> activityMap;
    private Handler handler;
    /**
     * Set before a request is sent and cleared by whichever callback ends it, so two requests
     * never overlap.
     */
    private boolean loading;

    /**
     * Does nothing while a request is in flight. Otherwise it removes the pending delayed fetch so
     * that one does not fire again after this fetch.
     */
    final void reload()
    {
        if(this.loading)
            return;
        this.handler.removeCallbacksAndMessages(null);
        fetchActivityInfo();
    }

    final void fetchActivityInfo()
    {
        if(loading)
            return;
        // Set before sending so a call to reload or fetchActivityInfo during the round trip
        // returns early.
        loading = true;
        ODLog.debug(TAG, "开始从服务器获取活动数据...");
        EmptyRequest request = new EmptyRequest();
        byte[] requestData = MessageNano.toByteArray(request);
        ODCSChannel.sendRequest(requestData, 8012, new ODCSChannel.ResponseCallback() {
            @Override
            public boolean onRawResponse(byte[] buffer, int code) {
                // No data is parsed here. The raw response only ends the request, releasing the
                // flag and scheduling the next fetch.
                ODLog.debug(TAG, "updateActivityInfoFromServer timeout!");
                if (loading)
                {
                    loading = false;
                    // The retry is posted only while loading is still true, so a reply that
                    // arrives after destroy has cleared the flag does not restart the cycle.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            fetchActivityInfo();
                        }
                    }, 300000L);
                }
                return true;
            }

           @Override
           public boolean onResult(byte[] respBuffer, byte[] cookies, int result, int errorCode, String errorMsg) {

                ODLog.debug(TAG, "updateActivityInfoFromServer get reply : errCode = " + errorCode + ", errMsg = " + errorMsg);
                if (errorCode == 0) {
                    try {
                        // Parses the entire buffer. On malformed bytes the catch below runs, the
                        // old map is kept and no event is posted.
                        ActivityInfoRsp response = MessageNano.mergeFrom(new ActivityInfoRsp(), respBuffer, 0, respBuffer.length);
                        TruthActExtraInfo[] infos = response.infos;
                        if ((infos != null) && (infos.length != 0)) {
                            // A null entry in the array is skipped rather than stored.
                            LinkedHashMap<Integer, PromoActivityInfo> map = new LinkedHashMap<>(infos.length);
                            for (TruthActExtraInfo actExtraInfo : infos) {
                                if (actExtraInfo != null) {
                                    map.put(actExtraInfo.type, new PromoActivityInfo(actExtraInfo));
                                }
                            }
                            // The field is pointed at the new map first, then the old map is
                            // emptied, so code that still holds the old reference sees it empty
                            // instead of out of date.
                            LinkedHashMap<Integer, PromoActivityInfo> lastMap = activityMap;
                            activityMap = map;
                            if (lastMap != null) {
                                lastMap.clear();
                            }
                            ODFacade.postEventWithArgs(Keys.TAG, (Object[]) null);
                        } else {
                            // A missing or empty list clears the current map in place and still
                            // posts the event, so listeners see that there are no activities.
                            if (activityMap != null) {
                                activityMap.clear();
                            }
                            ODFacade.postEventWithArgs(Keys.TAG, (Object[]) null);
                        }
                    } catch (InvalidProtocolBufferNanoException ex) {
                        ODLog.error(TAG, ex.toString());
                    }
                }
                // Runs after every reply, including non-zero error codes, so failures are retried
                // after the same 300000 ms as successes.
                if (loading)
                {
                    loading = false;
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            fetchActivityInfo();
                        }
                    }, 300000L);
                }
                return true;
           }
       });
    }

    @Override
    public final void init()
    {
        // Because the handler uses the main looper, every scheduled refetch runs on the main
        // thread.
        this.handler = new Handler(Looper.getMainLooper());
        fetchActivityInfo();
    }

    @Override
    public final void destroy()
    {
        // Drops any scheduled fetch and clears the flag, so a reply still in flight afterwards
        // schedules nothing.
        this.handler.removeCallbacksAndMessages(null);
        this.loading = false;
        if (this.activityMap != null)
        {
            this.activityMap.clear();
        }
    }

    /**
     * Holds the event key posted after each reply that parses.
     */
    public static class Keys
    {
        public static final String TAG = "c$a";

        Keys() {}
    }
}
