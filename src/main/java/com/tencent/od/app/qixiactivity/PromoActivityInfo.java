/*
 * One activity entry from the server, built from a TruthActExtraInfo. Numeric fields are copied
 * from the proto, and its url string is parsed as JSON to supply the icon, link, open type and
 * size.
 */
package com.tencent.od.app.qixiactivity;

import com.tencent.jungle.love.proto.nano.TruthActExtraInfo;
import com.tencent.od.common.log.ODLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class PromoActivityInfo {
    private static int STATUS_ONLINE = 1;
    public final int activityId;
    public final int type;
    public final int endTime;
    final boolean enabled;
    public final String icon;
    public final String link;
    final int openType;
    public final int height;
    public final int width;

    PromoActivityInfo(TruthActExtraInfo info)
    {
        // Proto fields map across under different names: activityId comes from type, type from
        // code, endTime from level, and enabled is true only when count equals STATUS_ONLINE,
        // which is 1.
        activityId = info.type;
        type = info.code;
        endTime = info.level;
        enabled = info.count == STATUS_ONLINE;
        JSONObject jSONObject = null;
        // A null or malformed JSON string leaves jSONObject null, which selects the fallback
        // branch below.
        if (info.url != null)
            try {
                jSONObject = new JSONObject(info.url);
            } catch (JSONException jSONException) {
                ODLog.error("ActivityInfo", jSONException.toString());
            }
        if (jSONObject != null) {
            // optString returns an empty string for a missing key, while openType, height and
            // width default to 0.
            this.icon = jSONObject.optString("icon");
            this.link = jSONObject.optString("url");
            openType = jSONObject.optInt("openType", 0);
            height = jSONObject.optInt("height", 0);
            width = jSONObject.optInt("width", 0);
            return;
        } else {
            // With no JSON, icon and link are null and openType is 1, whereas JSON that lacks the
            // key gives 0.
            this.icon = null;
            this.link = null;
            openType = 1;
            height = 0;
            width = 0;
        }
    }
}
