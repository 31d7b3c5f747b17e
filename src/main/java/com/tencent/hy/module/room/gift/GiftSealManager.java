/*
 * Turns a gift event into a JSON "replace" command for the seals engine and submits it as bytes
 * through SealsManager's JNI bridge. The command names a full-screen slot and animation url, a
 * computed priority, a lifetime, and text-replace tags for icon, gift count, combo count and two
 * truncated user names. addGiftAnimation returns true once the command is handed off, and false if
 * JSON building fails or SealsManager is unavailable.
 */
package com.tencent.hy.module.room.gift;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.module.seals.SealsManager;
import com.tencent.hydevteam.common_gift.ui.message_view.GiftEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GiftSealManager {

    public static boolean addGiftAnimation(final GiftEvent giftMessage, final String url) {
        // Built before the try block. buildReplaceTags catches its own JSONException, so a failure
        // there yields a shorter tag array and does not abort the command. The event's giftSetId
        // fills the gift-count tag.
        final JSONArray textRepArray = buildReplaceTags(url, giftMessage.giftSetId, giftMessage.comboCount, giftMessage.senderName, giftMessage.receiverName);
        try {
            final JSONObject obj = new JSONObject();
            obj.put("version", 0.905);
            obj.put("slot", "full_slot_a");
            obj.put("mode", "lineup");
            final JSONObject task = new JSONObject();
            task.put("cmd", "replace");
            final long timestampInMs = giftMessage.createTime;
            final long giftId = giftMessage.giftId;
            final int comboCount = giftMessage.comboCount;
            // Compares against Account.getUin(), which decides which priority formula applies
            // below.
            final boolean sentByMe = giftMessage.senderId == Account.getUin();
            final long base = 2100000000L;
            final long priority;
            // 自己赠送的礼物使用固定基数，其余按礼物、时间和连击数计算
            if (sentByMe) {
                // For own gifts the priority is 2100000000 + giftId; giftId 5 gives 2100000005.
                priority = base + giftId;
            } else {
                final int de = 1530681728;
                // Timestamps above the constant are offset by subtraction; smaller ones are
                // divided by 1000 instead.
                final long deducedTime = timestampInMs > de ? timestampInMs - de : timestampInMs / 1000L;
                // Grows slowly with giftId and falls with later time and higher combo. For giftId
                // 5, ln(ln 7 + 2) ≈ 1.3727, so the value is at most about 1372700000 before the
                // time and combo terms are subtracted, well below the 2100000005 an own gift of id
                // 5 gets.
                priority = (long) (Math.log(Math.log(giftId + 2) + 2) * 1e9 - deducedTime * 100 - comboCount);
            }
            task.put("priority", priority);
            final JSONObject lifetime = new JSONObject();
            lifetime.put("timeout", 15000);
            task.put("lifetime", lifetime);

            final JSONObject seal = new JSONObject();
            seal.put("container", "hy_full");
            final JSONArray controls = new JSONArray();
            final JSONObject control = new JSONObject();
            control.put("type", "ani");
            final JSONObject data = new JSONObject();
            data.put("url", url);
            final JSONObject cjson = new JSONObject();
            cjson.put("text_replace", textRepArray);
            // customjson is stored as a serialized string, not as a nested object.
            data.put("customjson", cjson.toString());
            control.put("data", data);
            controls.put(control);
            seal.put("controls", controls);
            task.put("seal", seal);
            obj.put("task", task);
            // getBytes() with no argument encodes with the platform default charset.
            SealsManager.getInstance().getJni().addCommand(obj.toString().getBytes());
            return true;
        } catch (JSONException e) {
            Logger2.error("GiftSealManager", "addGiftAnimationForSeal 构造海豹json失败.", e);
            return false;
        } catch (SealsManager.NotAvailableException e) {
            Logger2.error("GiftSealManager", "addGiftAnimationForSeal 构造海豹json时SealsManager不可用.", e);
            return false;
        }
    }

    private static JSONArray buildReplaceTags(String url, int giftCnt, int comboCnt, String nickname, String peer) {
        JSONArray ret = new JSONArray();
        try {
            JSONObject tag;
            tag = new JSONObject();
            tag.put("key", "REPLACE_TAG_GIFT_ICON");
            tag.put("value", url); // 礼物图标
            ret.put(tag);
            tag = new JSONObject();
            tag.put("key", "REPLACE_TAG_GIFT_COUNT");
            tag.put("value", giftCnt);
            ret.put(tag);
            tag = new JSONObject();
            tag.put("key", "REPLACE_TAG_COMBO_COUNT");
            tag.put("value", comboCnt);
            ret.put(tag);
            tag = new JSONObject();
            tag.put("key", "REPLACE_TAG_1_USER_NAME");
            tag.put("value", truncateName(nickname));
            ret.put(tag);
            tag = new JSONObject();
            tag.put("key", "REPLACE_TAG_2_USER_NAME");
            tag.put("value", truncateName(peer));
            ret.put(tag);
        } catch (JSONException e) {
            Logger2.error("GiftSealManager", e.toString());
        }
        return ret;
    }

    private static String truncateName(String s) {
        if (s != null && s.length() > 8) {
            // Names longer than 8 characters keep their first 7 and gain "..", so "abcdefghi"
            // becomes "abcdefg..". Names of 8 characters or fewer, and null, pass through
            // unchanged.
            return s.substring(0, 7) + "..";
        }
        return s;
    }
}
