/*
 * Handles the reply to an anchor-to-room lookup. Event 0 with an OnlineAnchorsResult that lists
 * this anchor reports success and posts message 11 to the helper's UI handler. Every other case
 * takes the failure path: another event id, no arguments, another argument type, or the anchor not
 * listed. That path reports the event id, posts message 10 with code 5004 and the anchor-offline
 * string, and hands a caught exception to the crash reporter.
 */
package com.tencent.hy.module.liveroom.ui;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.huayang.R;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.notification.EventDispatcher;
import com.tencent.hy.common.report.ReportHelper;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.module.room.OnlineAnchorsResult;
import com.tencent.hy.module.room.RankInfo;

final class AnchorQueryListener implements EventDispatcher
{
    /**
     * The UI messages go through this helper's uiHandler; nothing is posted while that handler is
     * null.
     */
    final RoomJoinHelper helper;
    final int anchorUin;

    AnchorQueryListener(RoomJoinHelper helper,int anchorUin)
    {
        this.helper = helper;
        this.anchorUin = anchorUin;
    }

    @Override
    public final void dispatch(int eventId, Object... objects)
    {
        boolean handled = false;

        if (eventId == 0)
        {
            if (objects.length > 0)
            {
                Object obj = objects[0];
                if ((obj instanceof OnlineAnchorsResult))
                {
                    // The map is keyed by unsigned 32-bit values, so the signed int uin is masked
                    // before lookup; for example -1 becomes 4294967295L.
                    RankInfo rankInfo = ((OnlineAnchorsResult)obj).anchors.get(anchorUin & 0xFFFFFFFFL);
                    if (rankInfo != null)
                    {
                        new ReportHelper.ReportBuilder().setAction("queryroomid_anchor").addParam("result", 0).addParam("anchor", anchorUin).report();
                        Logger2.info("VideoLiveRoomActionHelper", "queryRoomidByAnchorUin,succ, roomid=" + rankInfo.mainRoomId);
                        if (helper.uiHandler != null) {
                            // arg1 and arg2 carry the main and sub room ids, each cast down to
                            // int.
                            helper.uiHandler.obtainMessage(11, (int)rankInfo.mainRoomId, (int)rankInfo.subRoomId, null).sendToTarget();
                        }
                        handled = true;
                    }
                }
            }
        }
        // handled is set only in the success branch, so every other outcome falls through to the
        // failure report below.
        if (handled) {
            return;
        }
        new ReportHelper.ReportBuilder().setAction("queryroomid_anchor").addParam("result", -1).addParam("res1", eventId).addParam("anchor", anchorUin).report();
        Logger2.info("VideoLiveRoomActionHelper", "queryRoomidByAnchorUin,fail.");

        final int errCode = 5004;
        final int basicErrCode = 0;
        final String errMsg3=AppUtils.getApplication().getApplicationContext().getString(R.string.anchor_offline);

        if (helper.uiHandler != null)
        {
            helper.uiHandler.obtainMessage(10, errCode, basicErrCode, errMsg3).sendToTarget();
        }

        final String errMsg2 = "queryRoomidByAnchorUin 错误:" + 5004;
        CrashReport.postCatchedException(new Exception(errMsg2));

    }
}
