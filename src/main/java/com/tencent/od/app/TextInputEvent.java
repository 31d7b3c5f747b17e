/*
 * Carries input text; listeners match it by the eventName key.
 */
package com.tencent.od.app;

public class TextInputEvent {

    public static final String eventName = "com.tencent.od.app.c";

    public String text;

}
