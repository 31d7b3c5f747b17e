/*
 * Static helpers for room seats and user avatars. A seat lookup goes from a room id through
 * KernelUtil to that room's DatingList, then scans the list's seats for a user id. The
 * current-user variants feed KernelUtil.getCurrentUser into the same scan. Default avatar
 * drawables are loaded lazily and cached in static fields. buildAvatarUrl formats an avatar URL
 * from a path, a uid and a size type.
 */
package com.tencent.od.app;

import com.tencent.huayang.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tencent.constants.BoolConstants;
import com.tencent.od.base.device.AppEnvironment;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.room.DatingList;
import com.tencent.od.kernel.room.Room;
import com.tencent.od.kernel.room.Seat;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.od.kernel.usermgr.UserEditor;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumb Helper
 * 该类承载对用户头像图标处理的方法
 */
public final class ThumbHelper {
    /**
     * Cached for the process after the first call with a non-null context loads them; later
     * contexts get the same instance.
     */
    private static Drawable femaleThumb;
    private static Drawable maleThumb;
    private static Drawable emptyThumb;
    /**
     * Set from AppEnvironment.isTestMode on the first buildAvatarUrl call with a non-empty path,
     * guarded by urlInitialized.
     */
    private static boolean useSecureUrl;
    private static boolean urlInitialized;

    // ////////////////////////////////////////////////////////////////////////////////////////////////////
    // 房间信息处理相关
    // ////////////////////////////////////////////////////////////////////////////////////////////////////


    /**
     * 获取房间信息
     */
    private static DatingList getRoomInfo(long roomId) {
        // A room unknown to KernelUtil yields null, and each caller passes that on to a lookup
        // that then returns null or false.
        Room room = KernelUtil.getRoom(roomId);
        if (room == null) {
            return null;
        }
        return room.getDatingList();
    }

    /**
     * 搜索指定用户的座位号
     */
    private static Seat findSeatOfUser(DatingList datingList, IODUser user) {
        if ((datingList == null) || (user == null)) {
            return null;
        }
        // Looks up the seat by the user's uid as a long.
        return findSeatOfUserId(datingList, user.getUid().longValue());
    }


    /**
     * 搜索指定用户的座位号
     */
    public static Seat findSeatOfUserId(DatingList datingList, long UserId) {
        if (datingList == null) {
            return null;
        }

        // Seats of kind 2 are collected before those of kind 1, so a user matching in both lists
        // gets the kind 2 seat.
        List<Seat> list = new ArrayList<Seat>();
        if (datingList != null) {
            List<Seat> femaleList = datingList.getSeats(2); //女性座位
            List<Seat> maleList = datingList.getSeats(1); //男性座位
            if (femaleList != null && !femaleList.isEmpty()) {
                list.addAll(femaleList);
            }
            if (maleList != null && !maleList.isEmpty()) {
                list.addAll(maleList);
            }
        }

        for (Seat seaNet : list) {
            if (seaNet != null && seaNet.getUser() != null) {
                // Empty seats and seats without a user are skipped, and the first match wins.
                if (seaNet.getUser().matches(Long.valueOf(UserId))) {
                    return seaNet;
                }
            }
        }

        return null;
    }


    /**
     * 搜索指定房间中指定用户的座位号
     */
    public static Seat findSeatOfUserInRoom(long RoomId, long UserId) {
        return findSeatOfUserId(getRoomInfo(RoomId), UserId);
    }

    /**
     * 判断指定房间中上麦情况
     */
    public static boolean hasSeatInRoom(long roomId, long userId) {
        return findSeatOfUserId(getRoomInfo(roomId), userId) != null;
    }


    /**
     * 搜索自己的座位号
     */
    public static Seat findCurrentUserSeat(DatingList datingList) {
        return findSeatOfUser(datingList, KernelUtil.getCurrentUser());
    }

    /**
     * 搜索指定房间中自己的座位号
     */
    public static Seat findCurrentUserSeatInRoom(long RoomId) {
        UserEditor user = KernelUtil.getCurrentUser();
        return findSeatOfUser(getRoomInfo(RoomId), user);
    }

    /**
     * 判断当前用户是否在聊天室中
     */
    public static boolean hasCurrentUserSeat(DatingList datingList) {
        return findSeatOfUser(datingList, KernelUtil.getCurrentUser()) != null;
    }

    /**
     * 判断当前用户是否在指定房间的聊天室中
     */
    public static boolean hasCurrentUserSeatInRoom(long RoomId) {
        return hasCurrentUserSeat(getRoomInfo(RoomId));
    }

    /**
     * 判断用户的性别与座位是否一致
     */
    public static boolean isSameGenderSeat(IODUser user, Seat seat) {
        if ((user == null) || (seat == null)) {
            return false;
        }
        // True only for kind 2 users on status 2 seats or kind 1 users on status 1 seats. For
        // example, kind 1 with status 2 gives false, as does any other kind.
        return ((user.getKind() == 2) &&
                (seat.getStatus() == 2))
                ||
                ((user.getKind() == 1) &&
                        (seat.getStatus() == 1));
    }


    // ////////////////////////////////////////////////////////////////////////////////////////////////////
    // 基本功能方法
    // ////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 获取女性头像
     */
    public static Drawable getFemaleThumb(Context context) {
        if (context == null) {
            return null;
        }
        // Loaded once; a null context returns null without touching the cache.
        if (femaleThumb == null) {
            femaleThumb = context.getResources().getDrawable(R.drawable.od_default_thumb_female);
        }
        return femaleThumb;
    }


    /**
     * 获取男性头像
     */
    public static Drawable getMaleThumb(Context context) {
        if (context == null) {
            return null;
        }
        if (maleThumb == null) {
            maleThumb = context.getResources().getDrawable(R.drawable.od_default_thumb_male);
        }
        return maleThumb;
    }


    /**
     * 获取空头像
     */
    public static Drawable getEmptyThumb(Context context) {
        if (context == null) {
            return null;
        }
        if (emptyThumb == null) {
            emptyThumb = context.getResources().getDrawable(R.drawable.od_default_thumb_empty);
        }
        return emptyThumb;
    }

    /**
     * 获取用户的头像（不判断可用性）
     */
    public static Drawable getUserThumb(Context context, IODUser user) {
        if (context == null) {
            return null;
        }
        if (user == null) {
            return getEmptyThumb(context);
        }
        // Kinds other than 1 and 2 fall back to the male thumb, whereas getThumbByGender falls
        // back to the empty thumb.
        switch (user.getKind()) {
            case 1:
                return getMaleThumb(context);
            case 2:
                return getFemaleThumb(context);
            default:
                return getMaleThumb(context);
        }
    }

    /**
     * 获取指定性别的头像(不判断可用性)
     */
    public static Drawable getThumbByGender(Context context, int gender) {
        if (context == null) {
            return null;
        }
        switch (gender) {
            case 1:
                return getMaleThumb(context);
            case 2:
                return getFemaleThumb(context);
            default:
                return getEmptyThumb(context);
        }
    }


    /**
     * 生成头像url
     *
     * @param path 不能为空
     * @param uid
     * @param type 头像尺寸
     * @return path为空时返回null
     */
    public static String buildAvatarUrl(String path, String uid, int type) {
        // An empty or null path returns null before any static state changes.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (!urlInitialized) {
            urlInitialized = true;
            useSecureUrl = AppEnvironment.isTestMode();
        }
        // The uid, a fixed 0, the path and the type appear as successive path segments after the
        // host.
        return String.format("http://%s/%s/0/%s/%d", "images.example", uid, path, Integer.valueOf(type));
    }

    /**
     * True when BoolConstants.DEBUG is false.
     */
    public static boolean isDebugDisabled() {
        return !BoolConstants.DEBUG;
    }
}
