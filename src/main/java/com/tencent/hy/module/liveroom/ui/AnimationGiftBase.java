/*
 * Holds the context, target container and a visibility flag for a gift animation. The constructor
 * starts it visible, and setVisible only updates the flag.
 */
package com.tencent.hy.module.liveroom.ui;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Map;

public class AnimationGiftBase {
    public final String animationName = "AnimationGift";
    public Context context;
    public ViewGroup container;
    public boolean visible;

    public AnimationGiftBase(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        this.visible = true;
    }

    public void play(Map<String, String> map) {
        throw new RuntimeException("Stub!");
    }

    public void stop() {
        throw new RuntimeException("Stub!");
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
