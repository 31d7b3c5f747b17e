/*
 * Holds the fixed list of selectable mood emotions, sends a chosen one to the server at most once
 * every five seconds, and turns incoming mood pushes into events and seat notifications. init
 * fills the list and registers the push listener, and destroy unregisters it. The listener decodes
 * push 4031 bodies, posts an EmotionMessage under its STORE_KEY, then finds the room and the
 * sender's seat and passes the emotion id to that seat. sendEmotion builds its request from
 * roomId, which callers set directly.
 */
package com.tencent.od.app.fragment.vipseats.emotion;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.jungle.love.proto.nano.MoodFacePush;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.module.Module;
import com.tencent.od.core.PushDispatcher;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.room.Room;
import com.tencent.od.kernel.room.Seat;
import com.tencent.huayang.R;

import java.util.ArrayList;

/**
 * 表情管理器
 */
public class EmotionManager extends Module {

    private MoodFaceProtocol moodFaceProtocol;

    /**
     * Public so callers can set it; it is narrowed to int when passed to sendMoodFace.
     */
    public long roomId = 0;

    /**
     * Time in milliseconds of the last request actually sent; 0 means none yet, which lets the
     * first call through.
     */
    private long lastSendTime = 0;

    /**
     * Pairs a number and a caption with two drawable resources for one selectable emotion.
     */
    public final class EmotionItem {

        EmotionItem(int index, String label, int iconRes, int previewRes) {
            this.index = index;
            this.label = label;
            this.iconRes = iconRes;
            this.previewRes = previewRes;
        }

        public int index;
        public String label;
        public int iconRes;
        public int previewRes;
    }

    public ArrayList<EmotionItem> emotions = new ArrayList<EmotionItem>();

    private EmotionManager() {
        moodFaceProtocol = new MoodFaceProtocol();
    }

    @Override
    public final void init() {
        // Each call appends all nine items, so calling init twice lists every emotion twice.
        emotions.add(new EmotionItem(1, "爱你哟", R.drawable.ai108, R.drawable.magic_emotion_preview_ainiyo));
        emotions.add(new EmotionItem(2, "带我灰", R.drawable.fei108, R.drawable.magic_emotion_preview_daiwofei));
        emotions.add(new EmotionItem(3, "汗", R.drawable.han108, R.drawable.magic_emotion_preview_han));
        emotions.add(new EmotionItem(4, "好帅", R.drawable.shuai108, R.drawable.magic_emotion_preview_haoshuai));
        emotions.add(new EmotionItem(5, "女神", R.drawable.nvshen108, R.drawable.magic_emotion_preview_nvshen));
        emotions.add(new EmotionItem(6, "求礼物", R.drawable.liwu108, R.drawable.magic_emotion_preview_qiuliwu));
        emotions.add(new EmotionItem(7, "色迷迷", R.drawable.semimi108, R.drawable.magic_emotion_preview_semimi));
        emotions.add(new EmotionItem(8, "我要发言", R.drawable.fayan108, R.drawable.magic_emotion_preview_woyaofayan));
        emotions.add(new EmotionItem(9, "无语", R.drawable.wuyu108, R.drawable.magic_emotion_preview_wuyu));
        // The listener field is assigned when the object is created, so it is ready before init
        // registers it.
        ODFacade.registerEventWithId("event_svr_push", 1,
                listener);
    }

    @Override
    public final void destroy() {
        ODFacade.unregisterEvent("event_svr_push", listener);
    }

    private PushDispatcher.PushListener listener = new PushDispatcher.PushListener() {

        @Override
        public final void onPush(byte[] body, int pushId) {
            // This listener ignores every other push id.
            if (pushId == 4031) {
                if (body == null) {
                    return;
                }

                MoodFacePush login = null;
                try {
                    // A malformed body is logged and dropped before any event is posted.
                    login = com.google.protobuf.nano.MessageNano.mergeFrom(new MoodFacePush(), body, 0, body.length);
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                    return;
                }
                EmotionMessage msg = new EmotionMessage();
                // The push's roomId is stored in seatIndex, and that value is then used as the
                // room key for the lookup below.
                msg.seatIndex = login.roomId;
                msg.userId = login.userId;
                msg.emotionType = login.emotionId;
                msg.text = login.text;
                // The event is posted before the room and seat lookups, so listeners get it even
                // when no matching seat exists.
                ODFacade.postEvent(EmotionMessage.STORE_KEY, msg);

                Room room = KernelUtil.getRoom(msg.seatIndex);
                if (null == room)
                {
                    return;
                }

                Seat seat = KernelUtil.findSeat(room.getDatingList(), msg.userId);
                if (null == seat)
                {
                    return;
                }
                seat.notifyStatusChanged(msg.emotionType);

            }
        }
    };

    public final long sendEmotion(int emotionId, long seat, String remark) {
        long leftTime = 0;

        long curTime = System.currentTimeMillis();
        // Example: 1200 ms after a send, 3800 ms remain, which gives 3800/1000+1 = 4 seconds; the
        // +1 keeps the result at least 1 while the caller must wait.
        if (lastSendTime != 0 && curTime - lastSendTime < 5000) {
            leftTime = (5000 - (curTime - lastSendTime)) / 1000 + 1;
        } else {
            // Only a request that is actually sent resets the window; throttled calls do not
            // extend it.
            lastSendTime = curTime;
            moodFaceProtocol.sendMoodFace((int) roomId, emotionId, seat, remark);
        }

        // 0 means the request went out; a positive value is the number of seconds left to wait.
        return leftTime;
    }

}
