/*
 * Maps the SDK's ext-view requests to views. An ext_type of holderView, matched
 * case-insensitively, yields a SealsExtHolderView carrying the seal id and ext_data as its
 * priority. Any other type gets null, and a null type throws NullPointerException.
 */
package com.tencent.hy.module.seals;

import android.content.Context;
import android.view.View;

import com.tencent.sealsplatformteam.cppsdk.SealsSDK;

/**
 * 为 ext_type 为 "holderView" 的海豹构造 SealsExtHolderView.
 *
 * @see SealsExtHolderView#showSeal(boolean)
 */
public final class SealsExtViewFactory implements SealsSDK.SealsExtViewBuilder {
    @Override
    public final View buildExtView(Context context, String extType, String extData, int sealID) {
        if (extType.equalsIgnoreCase("holderView")) {
            SealsExtHolderView extHolderView = new SealsExtHolderView(context);
            extHolderView.setSealId(sealID);
            extHolderView.setData(extData);
            return extHolderView;
        }
        return null;
    }
}
