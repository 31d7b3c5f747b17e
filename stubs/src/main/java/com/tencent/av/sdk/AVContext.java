package com.tencent.av.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the audio/video SDK's context. There is no media device or AV server here: it
 * accepts the calls and reports success through the callbacks the caller registers, on the main
 * thread; the calls that need a started context or a room fail with the codes below.
 */
public class AVContext {
    static final int ERR_NOT_STARTED = 1101;
    static final int ERR_NO_ROOM = 1003;

    public static class StartParam {
        public int sdkAppId;
        public String accountType;
        public String appIdAt3rd;
        public String identifier;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final AVAudioCtrl audioCtrl = new AVAudioCtrl();
    private StartParam started;
    private AVRoomMulti room;

    public static AVContext createInstance(Context context) {
        return new AVContext();
    }

    public void start(final StartParam param, final AVCallback callback) {
        main.post(new Runnable() {
            public void run() {
                started = param;
                callback.onComplete(0, "");
            }
        });
    }

    public int stop() {
        started = null;
        room = null;
        return 0;
    }

    public void destroy() {
        stop();
    }

    public int enterRoom(final AVRoomMulti.EventListener listener, final AVRoomMulti.EnterParam param) {
        if (started == null) {
            return ERR_NOT_STARTED;
        }
        main.post(new Runnable() {
            public void run() {
                room = new AVRoomMulti(param.roomId);
                listener.onEnterRoomComplete(0, "");
                room.endpoints.put(started.identifier, new AVEndpoint(started.identifier, audioCtrl.isMicOn(), false));
                listener.onEndpointsUpdateInfo(1, new String[] {started.identifier});
            }
        });
        exitListener = listener;
        return 0;
    }

    private AVRoomMulti.EventListener exitListener;

    public int exitRoom() {
        if (room == null) {
            return ERR_NO_ROOM;
        }
        room = null;
        final AVRoomMulti.EventListener listener = exitListener;
        main.post(new Runnable() {
            public void run() {
                listener.onExitRoomComplete();
            }
        });
        return 0;
    }

    public AVRoomMulti getRoom() {
        return room;
    }

    public AVAudioCtrl getAudioCtrl() {
        return started == null ? null : audioCtrl;
    }
}
