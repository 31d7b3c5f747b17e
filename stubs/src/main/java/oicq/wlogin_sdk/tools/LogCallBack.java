package oicq.wlogin_sdk.tools;

import org.json.JSONObject;

/** Stand-in for the sign-in SDK's log hook. */
public interface LogCallBack {
    void OnLog(String msg);

    void OnLog(String tag, String msg);

    void OnLog(JSONObject json);
}
