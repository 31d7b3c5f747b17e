/*
 * Callbacks for when a web page load finishes or fails; a failure passes the requested URL.
 */
package com.tencent.hy.module.mainpage.logic;

public interface IWebLoadingStatus {
    /**
     * 加载完成的回调
     * */
    public void onLoadingFinished();

    /**
     * 加载失败的回调
     * 
     * @param url
     *            请求URL
     * */
    public void onLoadingFailed(String url);

}
