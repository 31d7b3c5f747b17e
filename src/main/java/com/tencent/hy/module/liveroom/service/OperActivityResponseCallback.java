/*
 * Decodes the reply to an activity query and reports it to the listener stored on the
 * LiveRoomService. The protobuf reply must carry a non-empty resources string. That string is
 * parsed as JSON for plugin flags, plugin icons and charge tips, and, when is_act is true, for the
 * icon, activity and banner urls. Start time, end time and name come from the protobuf fields and
 * default to 0 or null. The result is delivered only if activityCallback is set when the response
 * arrives.
 */
package com.tencent.hy.module.liveroom.service;

import android.text.TextUtils;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cmd.ResponseCallback;
import com.tencent.hy.module.liveroom.data.ChargeTipsInfo;
import com.tencent.hy.module.liveroom.data.OperActivityInfo;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.pb.ProtocalOperActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class OperActivityResponseCallback
  implements ResponseCallback
{
  final LiveRoomService service;

  public OperActivityResponseCallback(LiveRoomService service)
  {
    this.service = service;
  }

  @Override
  public final void onResponse(byte[] data)
  {
    LiveRoomService liveRoomService = this.service;
    ProtocalOperActivity.ActivityRsp response = new ProtocalOperActivity.ActivityRsp();
    String resources;
    try
    {
      response.mergeFrom(data);
      if (response.resources.has())
      {
        resources = response.resources.get();
        Logger2.info("LiveRoomService", "resources=%s", resources);
      }
      else
      {
        resources = null;
      }
      // Missing or empty resources, or a protobuf that fails to parse, end the call without
      // notifying the listener.
      if (TextUtils.isEmpty(resources))
      {
        Logger2.info("LiveRoomService", "onUpdateOperActivity empty resources");
        return;
      }
    }
    catch (InvalidProtocolBufferMicroException e)
    {
      Logger2.error("LiveRoomService", "onUpdateOperActivity" + e.toString());
      return;
    }
    // These defaults survive invalid JSON, so the listener is still called, with an empty banner
    // url, null icon url and both plugin flags false.
    String bannerUrl = "";
    String rewardPluginIcon = "";
    boolean topupPluginActive = false;
    boolean rewardPluginActive = false;
    String topupPluginIcon = "";
    ChargeTipsInfo chargeTipsInfo = null;
    String iconUrl = null;
    String actUrl = null;
    try
    {
      JSONObject json = new JSONObject(resources);
      // opt lookups do not throw on absent keys: they give false or an empty string, so a missing
      // icon_url with is_act true yields "" rather than null.
      rewardPluginActive = json.optBoolean("is_act_reward_plugin");
      rewardPluginIcon = json.optString("reward_plugin_icon");
      topupPluginActive = json.optBoolean("is_act_topup_plugin");
      topupPluginIcon = json.optString("topup_plugin_icon");
      JSONObject tipsJson = json.optJSONObject("charge_tips_info");
      // Without a charge_tips_info object chargeTipsInfo stays null. With one, absent keys default
      // to id 1, inactive, and null wording and target url.
      if (tipsJson != null)
      {
        chargeTipsInfo = new ChargeTipsInfo();
        chargeTipsInfo.setId(tipsJson.optLong("id", 1L));
        chargeTipsInfo.setIs_act(tipsJson.optBoolean("is_act", false));
        chargeTipsInfo.setTips_wording(tipsJson.optString("tips_wording", null));
        chargeTipsInfo.setTarget_url(tipsJson.optString("target_url", null));
      }
      // An inactive activity is still reported, just without its urls
      if (!json.optBoolean("is_act"))
      {
        Logger2.info("LiveRoomService", "onUpdateOperActivity !isAct");
      }
      else
      {
        iconUrl = json.optString("icon_url");
        actUrl = json.optString("act_url");
        bannerUrl = json.optString("banner_url");
      }
    }
    catch (JSONException e)
    {
      Logger2.error("LiveRoomService", String.format("onUpdateOperActivity %s", e.toString()));
    }
    long startTime;
    // For example, a reply without an end time gives endTime 0, and the same holds for the start
    // time.
    if (response.uint64_start_time.has())
      startTime = response.uint64_start_time.get();
    else
      startTime = 0L;
    System.currentTimeMillis();
    long endTime;
    if (response.uint64_end_time.has())
      endTime = response.uint64_end_time.get();
    else
      endTime = 0L;
    System.currentTimeMillis();
    String activityName;
    if (response.activity_name.has())
      activityName = response.activity_name.get();
    else
      activityName = null;
    if ((TextUtils.isEmpty(actUrl)) && (response.activity_url.has()))
      response.activity_url.get();
    Logger2.info("LiveRoomService", "onUpdateOperActivity, bannerUrl = " + bannerUrl);
    // The listener is read from the service only now, so a listener set to null before the reply
    // arrives receives nothing.
    if (liveRoomService.activityCallback != null)
      liveRoomService.activityCallback.onOperActivity(new OperActivityInfo(startTime, endTime, activityName, bannerUrl, iconUrl, rewardPluginActive, rewardPluginIcon, topupPluginActive, topupPluginIcon, chargeTipsInfo));
  }
}
