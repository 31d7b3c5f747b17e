/*
 * Packs a mood emotion into a MoodFaceReq and sends it over ODCSChannel as request type 3108,
 * returning before any reply arrives. The callback only logs the error code or a timeout and
 * reports a boolean back to the channel.
 */
package com.tencent.od.app.fragment.vipseats.emotion;

import android.util.Log;

import com.tencent.jungle.love.proto.nano.MoodFaceReq;
import com.tencent.jungle.love.proto.nano.EmptyResponse;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;

/**
 * 表情动作协议
 *
 */
public final class MoodFaceProtocol {
    private static String LOG_TAG = "ODMoodFaceProtocol";

    public interface ResponseCallback {

    }

    public MoodFaceProtocol() {

    }

    /**
     * 发送心情表情请求
     *
     * @return 请求打包失败时返回 false
     */
    public final boolean sendMoodFace(int roomId, int emoId, long seatId, String remark)
    {
        byte[] reqBytes = null;
        try {

            MoodFaceReq req = new MoodFaceReq();
            req.roomId = roomId;
            req.emotionId = emoId;
            req.seatId = seatId;
            req.remark = remark;
            // Serialization happens before sending, so if the exception caught below is thrown,
            // the method returns false and nothing is sent.
            reqBytes = com.google.protobuf.nano.MessageNano.toByteArray(req);

        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
        ODCSChannel.sendRequest(reqBytes, 3108, new ODCSChannel.ResponseCallback() {
            @Override
            public final boolean onResult(byte[] requestData,byte[] responseData,int responseType, int nErrorCode, String strErrorMsg) {
                Log.i(LOG_TAG, "sendMoodFace nErrorCode:"+nErrorCode);
                if (null == LOG_TAG) {
                    return false;
                }

                // A non-zero error code is logged above and still reported to the channel as
                // handled.
                if (nErrorCode != 0) {
                    return true;
                }

                try {
                    com.google.protobuf.nano.MessageNano.mergeFrom(new EmptyResponse(), requestData, 0, requestData.length);
                } catch (Exception e) {
                    return false;
                }

                return true;
            }

            @Override
            public final boolean onRawResponse(byte[] responseData, int responseType) {

                // The channel calls this with only the response type, and it is logged as a
                // timeout.
                Log.e(LOG_TAG, "sendMoodFace:"+responseType+" timeout");
                return true;
            }
        });
        // true only means the request was handed to the channel, not that the server accepted it.
        return true;
    }
}
