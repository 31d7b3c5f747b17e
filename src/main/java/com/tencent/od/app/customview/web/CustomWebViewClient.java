package com.tencent.od.app.customview.web;

import android.webkit.WebViewClient;

/**
 * 房间内网页的WebViewClient基类; 页面各自在子类中处理自己的链接.
 */
public class CustomWebViewClient extends WebViewClient {
}
