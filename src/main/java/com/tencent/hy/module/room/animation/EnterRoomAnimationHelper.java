/*
 * Turns a car-entry notification into a full-screen animation request. It reads the notification's
 * JSON parameters into a CarEntryInfo, then builds a nested "show" command and hands it to the
 * seals engine as bytes. The method returns false only when parsing fails or a car or nameplate
 * URL is empty. Once parsing succeeds it returns true, even if the command could not be built or
 * the engine is unavailable.
 */
package com.tencent.hy.module.room.animation;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.hy.common.utils.ResourceUrls;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.module.anim.AnimManager;
import com.tencent.hy.module.mainpage.globalnotify.NotifyInfo;
import com.tencent.hy.module.seals.SealsManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进房动效（豪车）
 */
public final class EnterRoomAnimationHelper {

  private static String TAG = "EnterRoomAnimationHelper";

  /**
   * Any missing key makes getString throw JSONException, so the method reports the error and
   * returns false before any command is built.
   */
  public static boolean showEnterAnimation(NotifyInfo notifyInfo) {
    CarEntryInfo entryInfo;
    try {
      JSONObject jsonObject = new JSONObject(notifyInfo.getParas());

      String carUrl = jsonObject.getString("mb_car_url");
      String nameplateUrl = jsonObject.getString("mb_nameplate_url");
      String userName = jsonObject.getString("nick_name");
      String describe = "开着" + jsonObject.getString("car_name") + "来了";
      String avatarUrl = ResourceUrls.getAvatarUrl(jsonObject.getString("header"),
          80, 0L);

      // This runs after every getString has succeeded, so a missing key goes to the catch block,
      // while a present but empty URL returns false quietly.
      if (carUrl.isEmpty() || nameplateUrl.isEmpty()) {
        return false;
      }
      entryInfo = new CarEntryInfo(carUrl, nameplateUrl, userName, describe, avatarUrl);
    } catch (JSONException e) {
      CrashReport.postCatchedException(new Exception("Notification error："
          + "JSONException" + notifyInfo.getParas()));
      Logger2
          .error(TAG, "failed to process json :" + notifyInfo
              .getParas() + e.getMessage());
      return false;
    }

    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("serial_number", System.currentTimeMillis());
      jsonObject.put("version", 0.905);
      jsonObject.put("slot", "full_slot_a");
      jsonObject.put("mode", "lineup");

      JSONObject taskJson = new JSONObject();
      taskJson.put("cmd", "show");

      JSONObject lifetimeJson = new JSONObject();
      // The lifetime timeout is in milliseconds, so 15000 keeps the effect for 15 seconds.
      int CAR_EFFECT_SHOW_TIME = 15000;
      lifetimeJson.put("timeout", CAR_EFFECT_SHOW_TIME); // 动画持续时间
      taskJson.put("lifetime", lifetimeJson);
      taskJson.put("priority", 1000000);

      JSONObject sealJson = new JSONObject();
      sealJson.put("container", "hy_full");

      JSONArray controlsArrayJson = new JSONArray();

      JSONObject underlayJson = new JSONObject();
      underlayJson.put("type", "ani");

      JSONObject dataJson = new JSONObject();
      // The animation resource URL is derived from both the car URL and the nameplate URL.
      String url = AnimManager.getAnimUrl(entryInfo.carUrl, entryInfo.nameplateUrl);
      dataJson.put("url", url);

      JSONObject customJson = new JSONObject();
      // Each text_replace entry pairs a placeholder key with its value. For example,
      // REPLACE_TAG_DESCRIBE gets "开着" + car_name + "来了".
      JSONArray textRealJsonArray = new JSONArray();

      JSONObject avatarJson = new JSONObject();
      avatarJson.put("key", "REPLACE_TAG_AVATAR");
      avatarJson.put("value", entryInfo.avatar);
      textRealJsonArray.put(avatarJson);

      JSONObject nameJson = new JSONObject();
      nameJson.put("key", "REPLACE_TAG_USER_NAME");
      nameJson.put("value", entryInfo.nickName);
      textRealJsonArray.put(nameJson);

      JSONObject describeJson = new JSONObject();
      describeJson.put("key", "REPLACE_TAG_DESCRIBE");
      describeJson.put("value", entryInfo.describe);
      textRealJsonArray.put(describeJson);

      customJson.put("text_replace", textRealJsonArray);
      // customjson is stored as a serialized string, not as a nested JSON object.
      dataJson.put("customjson", customJson.toString());
      underlayJson.put("data", dataJson);

      controlsArrayJson.put(underlayJson);

      sealJson.put("controls", controlsArrayJson);
      taskJson.put("seal", sealJson);
      jsonObject.put("task", taskJson);

      try {
        // String.getBytes() encodes the command with the platform default charset.
        SealsManager.getInstance().getJni().addCommand(jsonObject.toString().getBytes());
      } catch (SealsManager.NotAvailableException e) {
        // 动效不可用时不展示
      }
    } catch (JSONException e) {
      // 构造失败时不展示
    }

    // Reached even when building the command threw JSONException or the engine was unavailable.
    return true;
  }

  /**
   * Immutable-by-use holder for the five parsed values, filled once after the empty-URL check.
   */
  static private final class CarEntryInfo {
    String carUrl;
    String nameplateUrl;
    String nickName;
    String describe;
    String avatar;

    CarEntryInfo(String carUrl, String nameplateUrl, String nickName, String describe,
        String avatar) {
      this.carUrl = carUrl;
      this.nameplateUrl = nameplateUrl;
      this.nickName = nickName;
      this.describe = describe;
      this.avatar = avatar;
    }
  }
}
