/*
 * A plain holder for a container, the mini-profile user info and a view, exposed as public fields
 * with no behavior.
 */
package com.tencent.od.app.qixiactivity;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.od.app.fragment.miniprofilecard.MiniUserInfo;

public class CardViews
{
    private static final String TAG = "b";
    public ViewGroup container;
    public MiniUserInfo userInfo;
    public View view;
}
