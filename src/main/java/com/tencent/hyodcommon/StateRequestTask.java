/*
 * Background job that fetches the pay switch state over HTTP with the owner's cookie and parses
 * the JSON reply. On success it hands the values to the main thread through StateUpdateTask. Every
 * failure path is printed or logged and then dropped, leaving the owner's state unchanged.
 */
package com.tencent.hyodcommon;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

final class StateRequestTask implements Runnable {
    final PaySwitchState owner;
    final String cookie;

    StateRequestTask(PaySwitchState owner, String cookie) {
        this.owner = owner;
        this.cookie = cookie;
    }

    @Override
    public final void run() {
        try {
            // The base address comes from the http.access.base system property, or the fixed
            // default when that property is unset.
            URL url = new URL(System.getProperty("http.access.base", "https://paygate.example") + "/cgi-bin/videohub/gift_pay_switch");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
            conn.setRequestProperty("Cookie", this.cookie);
            conn.connect();
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder jsonBuilder = new StringBuilder();
            String line;
            // Lines are concatenated with their line breaks dropped before parsing.
            while ((line = in.readLine()) != null) {
                jsonBuilder.append(line);
            }
            Log.i("PaySwitchState", "requestPaySwitchState: json = " + jsonBuilder.toString());
            JSONObject root = new JSONObject(jsonBuilder.toString());
            final int retcode = root.getInt("retcode");
            // Any non-zero retcode ends the task silently, with no log entry and no state change.
            if (retcode != 0) {
                return;
            }
            JSONObject result = root.getJSONObject("result");
            if (result == null) {
                return;
            }

            // gift_switch and balance are required, so a missing one throws JSONException, which
            // is caught and logged below. is_ios and is_transfered default to 0 through optInt,
            // which reads as false.
            final int switchState = result.getInt("gift_switch");
            final boolean iosOption = result.optInt("is_ios") == 1;
            final boolean transferred = result.optInt("is_transfered") == 1;
            final long balance = result.getLong("balance");

            // The update runs on the main thread, so the owner's fields are written there rather
            // than on this executor thread.
            new Handler(Looper.getMainLooper()).post(
                    new StateUpdateTask(this, switchState, iosOption, transferred, balance));
        } catch (MalformedURLException e) {
            Log.w("PaySwitchState", "requestPaySwitchState error : " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.w("PaySwitchState", "requestPaySwitchState error : " + e.getMessage());
            e.printStackTrace();
        } catch (JSONException e) {
            Log.w("PaySwitchState", "requestPaySwitchState error : " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
