/*
 * Turns a room authentication response into a fully populated RoomSession and reports it through
 * notifyGetRoomInfo. On result 0 it fills identity and session keys, room parameters, chat limits,
 * the local user's account state, the video and voice CDN entries and the live anchor's RankInfo.
 * Certain room models are then rejected with 5002. A nonzero server result reports a null room
 * with a combined error text. The adapter is removed from the service after notifying.
 */
package com.tencent.hy.module.events;

import com.tencent.hy.common.report.ReportSender;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.Gender;
import com.tencent.hy.kernel.cs.wns.WnsResponseCallback;
import com.tencent.hy.module.events.RoomActionService.RoomActionAdapter;
import com.tencent.hy.module.hummer.HummerMessage;
import com.tencent.hy.module.room.AccountState;
import com.tencent.hy.module.room.RankInfo;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.hy.module.room.StreamUrlInfo;
import com.tencent.hy.module.room.RoomUrlParams;
import com.tencent.hy.module.room.VideoInfo;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.pb.JoinRoomInfo;
import com.tencent.videostate.ProtocolVideoState;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public final class JoinRoomInfoCallback implements WnsResponseCallback {
    final RoomActionAdapter listener;
    final long mainRoomId;
    final RoomActionService roomService;
    final long startTimeMillis;

    public JoinRoomInfoCallback(RoomActionService service, long startTimeMillis, long mainRoomId, RoomActionAdapter adapter) {
        this.roomService = service;
        this.startTimeMillis = startTimeMillis;
        this.mainRoomId = mainRoomId;
        this.listener = adapter;
    }

    @Override
    public final void onResponse(String cmd, byte[] data) {
        // The logged value is the time elapsed since the startTimeMillis passed in by the caller.
        Logger2.info("RoomActionService", "queryJoinRoomInfo onRecv " + (System.currentTimeMillis() - this.startTimeMillis));
        JoinRoomInfo.RoomAuthenRsp rsq = new JoinRoomInfo.RoomAuthenRsp();
        String errMsg = null;
        // room stays null on any nonzero result, so listeners then get onRoomInfoFailed with no
        // session.
        RoomSession room = null;
        try {
            rsq.mergeFrom(data);
            int result = rsq.result.get();
            String errmsg = rsq.err_msg.get();
            Logger2.info("queryJoinRoomInfo", "receive result:" + result + " err_msg:" + errmsg);
            if (result != 0) {
                // The code is prefixed to the server text. For example, result 3 with err_msg
                // "busy" yields "3:busy".
                errMsg = result + ":" + errmsg;
            } else {
                errMsg = errmsg;
                JoinRoomInfo.RoomInfo roomInfo = rsq.room_info.get();
                // The session is keyed by the main and sub room ids. Every later field is copied
                // onto this object.
                room = new RoomSession(roomInfo.roomid.get(), roomInfo.subroomid.get());
                room.seq = rsq.set_id.get();
                room.stType = rsq.st_type.get();
                room.sigInfo = rsq.sig_info.get();
                room.loginKey = rsq.buff_login_key.get().toByteArray();
                room.params.logo = roomInfo.logo.get();
                room.params.name = roomInfo.name.get();
                room.params.roomType = roomInfo.room_type.get();
                room.params.roomSoundType = roomInfo.room_sound_type.get();
                room.params.roomModel = roomInfo.room_model.get();
                room.params.parentRoomId = roomInfo.parent_room_id.get();
                room.roomConfig.maxUserNum = roomInfo.max_user_num.get();
                // These flags arrive as integers, and any nonzero value is treated as true.
                room.roomConfig.forbidAllWordChat = roomInfo.forbid_all_word_chat.get() != 0;
                room.roomConfig.textLimit = roomInfo.text_limit.get();
                room.roomConfig.speakInterval = roomInfo.speak_interval.get();
                room.roomConfig.speakTimeAfterEnter = roomInfo.speak_time_after_enter.get();
                room.roomConfig.forbidGuestWord = roomInfo.forbid_guest_word.get() != 0;
                room.roomConfig.forbidLink = roomInfo.forbid_link.get() != 0;
                room.userInfo = rsq.self_info.get();
                room.accountState = new AccountState();
                room.accountState.loaded = true;
                // The uin comes from the local Account, not from the response. Gender, name, logo,
                // user type and privilege come from self_info.
                room.accountState.uin = Account.getUin();
                room.accountState.gender = Gender.valueOf(room.userInfo.sex.get());
                room.accountState.name = room.userInfo.name.get();
                room.accountState.headKey = room.userInfo.logo.get();
                room.accountState.userType = room.userInfo.user_type.get();
                room.accountState.userPrivilege = room.userInfo.user_prive.get();
                // room.streams is assigned only when at least one CDN entry exists. With none it
                // keeps the value RoomSession gives it, and room.menus behaves the same way below.
                int count = rsq.cdn_info.size();
                if (count > 0) {
                    room.streams = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        JoinRoomInfo.CdnUrl item = rsq.cdn_info.get(i);
                        StreamUrlInfo info = new StreamUrlInfo();
                        info.hostUrl = item.url_host.get();
                        info.paramWithoutVid = item.url_param.get();
                        room.streams.add(info);
                        Logger2.info("RoomActionService", "handleVideoInfo cdnurl %d: %s", Integer.valueOf(i), info.toString());
                    }
                }
                int voiceCount = rsq.voice_cdn_info.size();
                if (voiceCount > 0) {
                    room.menus = new ArrayList<>();
                    for (int i = 0; i < voiceCount; i++) {
                        JoinRoomInfo.VoiceCdnUrl voiceItem = rsq.voice_cdn_info.get(i);
                        RoomUrlParams menu = new RoomUrlParams();
                        menu.hostUrl = voiceItem.url.get();
                        menu.para = voiceItem.para.get();
                        room.menus.add(menu);
                        Logger2.info("RoomActionService", "handleVoiceInfo voicecdnurl %d: %s", Integer.valueOf(i), menu.toString());
                    }
                }
                ProtocolVideoState.VideoLiveInfo vinfo = rsq.live_info.get();
                // Masking with 4294967295L reads the 32-bit uin as unsigned, so -1 becomes
                // 4294967295. With a zero uin no RankInfo is built and setAnchor is not called.
                long uin = vinfo.Uin.get() & 4294967295L;
                if (uin != 0) {
                    RankInfo rank = new RankInfo();
                    rank.mainRoomId = roomInfo.roomid.get();
                    rank.subRoomId = roomInfo.subroomid.get();
                    rank.uin = uin;
                    rank.seq = room.seq;
                    rank.headTimestamp = vinfo.LogoTimeStamp.get() & 4294967295L;
                    // The nickname bytes go through HummerMessage.swapBytePairs before being
                    // decoded with the "utf-16" charset. If decoding throws, the title stays unset
                    // and parsing continues.
                    byte[] tmpTitle = vinfo.Nick.get().toByteArray();
                    HummerMessage.swapBytePairs(tmpTitle);
                    try {
                        rank.title = new String(tmpTitle, "utf-16");
                        Logger2.info("RoomActionService", "handleVideoInfo anchor uin: %d, name: %s", Long.valueOf(rank.uin), rank.title);
                    } catch (UnsupportedEncodingException e) {
                    }
                    rank.nowTime = vinfo.NowTime.get() & 4294967295L;
                    rank.gameId = vinfo.GameID.get();
                    // Each resolution entry becomes a VideoInfo added to the rank in response
                    // order. An empty list only logs a message, and the rank is still attached.
                    int videoCount = vinfo.VideoResList.size();
                    if (videoCount > 0) {
                        for (int i = 0; i < videoCount; i++) {
                            ProtocolVideoState.VideoResInfo videoResInfo = vinfo.VideoResList.get(i);
                            VideoInfo videoInfo = new VideoInfo();
                            videoInfo.videoId = videoResInfo.VideoID.get();
                            videoInfo.width = videoResInfo.Width.get();
                            videoInfo.height = videoResInfo.Height.get();
                            videoInfo.bitrate = videoResInfo.Bitrate.get();
                            rank.addItem(videoInfo);
                            Logger2.info("RoomActionService", "handleVideoInfo video %d: %s", Integer.valueOf(i), videoInfo.toString());
                        }
                    } else {
                        Logger2.info("RoomActionService", "no video playing info");
                    }
                    room.setAnchor(rank);
                }
                // Room model 4 also sends a "GameModeRoom" beacon event, but only when a
                // "beacon_report" service is registered.
                if (room.params.roomModel == 4) {
                    ReportSender reportSender = (ReportSender) ServiceLocator.getInstance().get("beacon_report");
                    if (reportSender != null) {
                        reportSender.reportEventWithFlag("GameModeRoom", true);
                    }
                }
                // Models above 4 other than 8 are rejected. For example, model 5 overwrites result
                // with 5002 and sets a fixed message, so listeners get onRoomInfoFailed even
                // though the room was built. Models 4 and 8 pass.
                if (room.params.roomModel != 8 && room.params.roomModel > 4) {
                    result = 5002;
                    errMsg = "手机花样暂时不支持此房间模式";
                }
            }
            // Listeners are notified before the adapter is removed, so the adapter still sees this
            // result.
            RoomActionService.notifyGetRoomInfo(this.roomService, this.mainRoomId, result, errMsg, room);
            this.roomService.remove(this.listener);
        } catch (InvalidProtocolBufferMicroException e) {
            // On a parse failure only the stack trace is printed: no listener is notified and the
            // adapter stays registered.
            e.printStackTrace();
        }
    }
}
