package com.tencent.od.app.newloginprocess.core.cschannel;

/**
 * Each variant differs in whether a header is added or the body is encrypted or buffered. All
 * return nothing, so replies must arrive by another path.
 */
public interface PacketSender {
    /**
     * 发送包.
     * 
     * @param pkg 包内容
     * @param cmd 后台命令
     */
    void sendPacket(byte[] pkg, int cmd);

    /**
     * 发送加密包.
     * @param pkgKey   用于加密包内容的Key
     * @param pkg     包内容
     * @param cmd     后台命令
     */
    void sendEncryptedPacket(byte[] pkgKey, byte[] pkg, int cmd);

    /**
     * 发送包.
     *
     * @param stHead 包头
     * @param stBody 包内容，已经序列化好的
     * @param sub_cmd  命令
     * @param timeout 超时时间
     * @param datatype 数据类型
     */
    void sendPacketWithHeader(byte[] stHead, byte[] stBody, int sub_cmd, int timeout, String datatype);

    /**
     * 发送无包头的
     *
     * @param body 包
     * @param cmd  命令类型
     */
    void sendRaw(byte[] body, int cmd);

    /**
     * 发送bufferd的.
     *
     * @param body 包
     * @param cmd cmd
     */
    void sendBuffered(byte[] body, int cmd);
}
