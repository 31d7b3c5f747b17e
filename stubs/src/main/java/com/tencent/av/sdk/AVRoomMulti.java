package com.tencent.av.sdk;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Stand-in for the audio/video SDK's multi-member room: the members in it and the audio streams asked for. */
public class AVRoomMulti {
    public interface EventListener {
        void onEnterRoomComplete(int result, String errorInfo);

        void onExitRoomComplete();

        void onRoomDisconnect(int result, String errorInfo);

        void onSwitchRoomComplete(int result, String errorInfo);

        void onEndpointsUpdateInfo(int eventId, String[] endpointIds);

        void onPrivilegeDiffNotify(int privilege);

        void onSemiAutoRecvCameraVideo(String[] ids);

        void onSemiAutoRecvScreenVideo(String[] ids);

        void onSemiAutoRecvMediaFileVideo(String[] ids);

        void onCameraSettingNotify(int cameraMode, int faceBeautyLevel, int bigEyeLevel);

        void onRoomEvent(int resultCode, int eventType, Object info);

        void onDisableAudioIssue();

        void onHwStateChangeNotify(boolean micOn, boolean cameraOn, boolean screenOn, String info);
    }

    public static class EnterParam {
        final int roomId;
        long authBits;
        byte[] authBuffer;
        String controlRole;
        boolean enableSpeaker;
        int audioCategory;

        EnterParam(int roomId) {
            this.roomId = roomId;
        }

        public static class Builder {
            private final EnterParam param;

            public Builder(int roomId) {
                param = new EnterParam(roomId);
            }

            public Builder auth(long bits, byte[] buffer) {
                param.authBits = bits;
                param.authBuffer = buffer;
                return this;
            }

            public Builder avControlRole(String role) {
                param.controlRole = role;
                return this;
            }

            public Builder isEnableSpeaker(boolean enable) {
                param.enableSpeaker = enable;
                return this;
            }

            public Builder audioCategory(int category) {
                param.audioCategory = category;
                return this;
            }

            public EnterParam build() {
                return param;
            }
        }
    }

    final int roomId;
    final Map<String, AVEndpoint> endpoints = new HashMap<String, AVEndpoint>();
    private final Set<String> audioRequested = new HashSet<String>();

    AVRoomMulti(int roomId) {
        this.roomId = roomId;
    }

    public AVEndpoint getEndpointById(String id) {
        return endpoints.get(id);
    }

    public int requestAudioList(String[] ids) {
        audioRequested.clear();
        for (String id : ids) {
            audioRequested.add(id);
        }
        return 0;
    }

    public int cancelAudioList() {
        audioRequested.clear();
        return 0;
    }
}
