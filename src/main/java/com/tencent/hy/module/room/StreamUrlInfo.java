/*
 * Holds one stream's host and parameter strings. toString prints both, writing nothing for a null
 * field instead of "null".
 */
package com.tencent.hy.module.room;

/**
 * 房间内的视频url信息
 */
public final class StreamUrlInfo {

    /**
     * 主机地址
     */
    public String hostUrl;

    /**
     * 不带videoid的视频参数
     */
    public String paramWithoutVid;

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("hostUrl = ");
        if (hostUrl != null) {
            sb.append(hostUrl);
        }
        sb.append(",");
        sb.append("paramWithoutVid = ");
        if (paramWithoutVid != null) {
            sb.append(paramWithoutVid);
        }

        return sb.toString();
    }
}
