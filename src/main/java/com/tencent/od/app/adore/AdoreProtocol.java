/*
 * Builds adore requests as nano protobufs and sends them through ODCSChannel.sendRequest, each
 * under its own command number. The outcome always comes back asynchronously through a callback
 * interface. The list request is answered by an anonymous callback written inline here. Add-adore
 * and info requests are answered by AddAdoreHandler and PermissionCheckHandler, which receive this
 * instance for its tag. Server errors are passed through as their codes, a reply that fails to
 * parse gives -1, and a raw response gives 60012.
 */
package com.tencent.od.app.adore;

import android.util.Log;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.AdoreListReply;
import com.tencent.jungle.love.proto.nano.AdoreListRequest;
import com.tencent.jungle.love.proto.nano.AdoreRequest;
import com.tencent.jungle.love.proto.nano.RoomUserInfo;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;

import java.util.ArrayList;
import java.util.List;

public class AdoreProtocol {
    /**
     * Package-private so that the two handler classes log under this class's name.
     */
    final String tag = AdoreProtocol.class.getName();
    private static boolean sEnabled;

    public enum adoreType {
        adoreType_free,
        adoreType_charge
    }

    enum adoreListType {
        adoreListType_myAdored,
        adoreListType_adoredMe
    }

    /**
     * Returns false and sends nothing when callback is null. Otherwise it returns true as soon as
     * the request is queued, before any reply arrives. i is the offset of one page of 20, so i=40
     * asks for entries from offset 40 onward.
     */
    public final boolean getUserAdoreList(int i, adoreListType adoreListType, AdoreListCallback callback) {
        if (callback == null) {
            return false;
        }

        AdoreListRequest adoreListRequest = new AdoreListRequest();
        // adoreListType must not be null, since a switch on a null enum throws a
        // NullPointerException. listType is 1 for myAdored and 2 for adoredMe.
        switch (adoreListType) {
            case adoreListType_myAdored:
                adoreListRequest.listType = 1;
                break;

            case adoreListType_adoredMe:
                adoreListRequest.listType = 2;
                break;
            default:
                break;
        }
        adoreListRequest.offset = i;
        adoreListRequest.count = 20;

        ODCSChannel.sendRequest(MessageNano.toByteArray(adoreListRequest), 3205, new ODCSChannel.ResponseCallback() {
            @Override
            public final boolean onResult(byte[] data, byte[] extraData, int i, int errorCode, String errmsg) {
                AdoreListReply reply;

                Log.i(tag, "getUserAdoreListReqBuf nErrorCode:" + errorCode + ", msg:" + errmsg);
                if (errorCode != 0) {
                    callback.onAdoreListLoaded(errorCode, 0, null);
                    return true;
                }

                try {
                    // A parse failure reports -1 and makes onResult return false, the only false
                    // return on this path.
                    reply = MessageNano.mergeFrom(new AdoreListReply(), data, 0, data.length);
                    int total = reply.total;

                    // When total is zero or users is null, success is still reported, with count 0
                    // and a null list. The count passed on success is reply.total, not
                    // users.length. For example, total 57 with 20 users gives count 57 and a list
                    // of 20.
                    if (total != 0 && reply.users != null) {
                        List<AdoreEntry> adores = new ArrayList<>();
                        for (int j = 0; j < reply.users.length; j++) {
                            RoomUserInfo roomUserInfo = reply.users[j];
                            AdoreEntry adore = new AdoreEntry();
                            adore.userId = roomUserInfo.userId;
                            adore.nickName =  roomUserInfo.name;
                            // Some fields are renamed: isFollowed comes from online, and charm
                            // comes from score.
                            adore.isFollowed = roomUserInfo.online;
                            adore.level = roomUserInfo.level;
                            adore.charm = roomUserInfo.score;
                            adore.rank = roomUserInfo.rank;
                            adore.avatarUrl = roomUserInfo.avatarUrl;
                            // Without extra, signature stays null, score and coins stay 0, and
                            // isVip stays false.
                            if (roomUserInfo.extra != null) {
                                adore.signature = roomUserInfo.extra.signature;
                                adore.score = roomUserInfo.extra.score;
                                adore.coins = roomUserInfo.extra.coins;
                                adore.isVip = roomUserInfo.extra.score != 0;
                            }
                            adores.add(adore);
                        }
                        callback.onAdoreListLoaded(0, total, adores);
                    }
                    else {
                        callback.onAdoreListLoaded(0, 0, null);
                    }
                }
                catch (InvalidProtocolBufferNanoException e) {
                    Log.i(tag, "getUserAdoreListReqBuf parse reply Buffer Failed ");
                    callback.onAdoreListLoaded(-1, 0, null);
                    return false;
                }

                return true;
            }

            @Override
            public final boolean onRawResponse(byte[] data, int i) {
                Log.e(tag, "getUserAdoreListReqBuf timeout");
                callback.onAdoreListLoaded(60012, 0, null);
                return true;
            }
        });

        return true;
    }

    /**
     * Adores receiverUin for free or charged; AddAdoreHandler turns the reply into the result.
     */
    public final void addAdore(adoreType type, long receiverUin, AddAdoreCallback callback) {
        AdoreRequest request = new AdoreRequest();
        request.uin = receiverUin;
        // Anything other than adoreType_free, including null, sends type 2.
        request.type = type == adoreType.adoreType_free ? 1 : 2;
        ODCSChannel.sendRequest(MessageNano.toByteArray(request), 3250, new AddAdoreHandler(this, callback));
    }

    /**
     * Asks how many adores the current user has left towards userUid.
     */
    public final void getUserAdoreInfo(long userUid, PermissionCallback callback) {
        AdoreRequest request = new AdoreRequest();
        request.uin = userUid;
        // callback must not be null: PermissionCheckHandler calls it without checking.
        ODCSChannel.sendRequest(MessageNano.toByteArray(request), 3251, new PermissionCheckHandler(this, callback));
    }

    public interface AdoreListCallback {
        /**
         * On errorCode 0, adores may still be null and count is the server total. On any error,
         * count is 0 and adores is null.
         */
        void onAdoreListLoaded(int errorCode, int count, List<AdoreEntry> adores);
    }

    public enum addAdoreResult {
        addAdoreResult_succeeded,
        addAdoreResult_outof_free,
        addAdoreResult_outof_chare,
        addAdoreResult_not_enough_balance,
        addAdoreResult_failed,
        addAdoreResult_timeout
    }

    public interface AddAdoreCallback {
        void onAddAdoreResult(addAdoreResult result);
    }

    public interface PermissionCallback {
        /**
         * @param errorCode 0：成功； error：错误
         */
        void onPermissionChecked(int errorCode, AdoreInfo info);
    }
}
