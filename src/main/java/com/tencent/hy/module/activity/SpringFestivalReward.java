/*
 * Shows a one-time reward notice per uin. The first call for a uin stores a "done" marker under
 * that uin and shows a toast, with different wording when the uin is not the signed-in account. A
 * static flag, cleared as soon as any uin is handled, stops all further calls in the same process.
 */
package com.tencent.hy.module.activity;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.kernel.account.Account;

public final class SpringFestivalReward {

    public static void grantSpringFestivalReward(Context ctx, String uin) {
        if (!rewardAvailable) {
            return;
        }
        if (TextUtils.isEmpty(uin)) {
            return;
        }
        try {
            // The marker is read with the given uin as prefix, for example 10001__springfestival,
            // so it does not depend on who is signed in.
            String value = ActivityPrefs.getPrefValue(ctx, uin, "springfestival");
            if (null == value) {
                // The marker is written before any toast, so if an exception follows, the next
                // call finds the marker and shows nothing.
                ActivityPrefs.putPrefValue(ctx, uin, "springfestival", "done");

                Object obj = ServiceLocator.getInstance().get("account_service");
                if (obj != null) {
                    String account = String.valueOf(((Account) obj).userInfo.uin);
                    if (!TextUtils.equals(uin, account)) {
                        UIUtil.showToast(String.format(
                                "100花豆24小时内充至帐号%s，登录该帐号可使用", uin), true);
                        rewardAvailable = false;
                        return;
                    }
                }

                UIUtil.showToast("100花豆24小时内到账，可进房间买礼物送给主播", true);
                rewardAvailable = false;
            } else {
                rewardAvailable = false;
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Static, so it starts as true in each new process. An exception thrown before it is cleared
     * leaves it true, and a later call tries again.
     */
    private static boolean rewardAvailable = true;
}
