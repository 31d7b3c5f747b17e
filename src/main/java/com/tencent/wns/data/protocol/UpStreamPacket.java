package com.tencent.wns.data.protocol;

import QMF_PROTOCAL.QmfBusiControl;

import com.qq.jce.wup.UniAttribute;
import com.tencent.base.bytes.ByteUtils;
import com.tencent.wns.data.CommandTable;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfClientIpInfo;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfTokenInfo;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfUpstream;
import com.tencent.wns.jce.QMF_PROTOCAL.RetryInfo;
import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.util.WupTool;
import com.tencent.wns.util.compress.CompressionFactory;
import com.tencent.wns.util.compress.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class UpStreamPacket extends PacketBase {
    private static String logTag = "UpStream";

    private int rspCompFlag = 1;

    final byte[] packHeader() {
        try {
            if (null == extra) {
                WnsLogger.info(logTag, "null == upstream || null == crt");
                return null;
            }

            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            bytestream.write(magic);
            bytestream.write(new byte[]{0, 0, 0, 0});
            bytestream.write(flag);
            bytestream.write(encryptType);
            bytestream.write(ByteUtils.intToBytes(hostId));
            bytestream.write(ByteUtils.intToBytes(protocolVersion));
            bytestream.write(ByteUtils.longToBytes(uin));

            if (key != null) {
                bytestream.write(ByteUtils.shortToBytes((short) key.length));
                bytestream.write(key);
            } else {
                bytestream.write(ByteUtils.shortToBytes((short) 0));
            }

            switch (flag) {
                case '\u0002': {
                    bytestream.write(ByteUtils.intToBytes(0));
                }
                break;
                case '\u0003':
                case '\u0004': {
                    bytestream.write(ByteUtils.intToBytes(0));
                    bytestream.write(ByteUtils.intToBytes(getSeqNo()));
                }
                break;
                default: {

                }
            }
            if (extra != null) {
                bytestream.write(extra);
            }
            byte[] bytes = bytestream.toByteArray();

            // 回填包总长度
            byte[] lenBytes = ByteUtils.intToBytes(bytes.length);
            bytes[4] = lenBytes[0];
            bytes[5] = lenBytes[1];
            bytes[6] = lenBytes[2];
            bytes[7] = lenBytes[3];

            return bytes;
        } catch (IOException e) {
            WnsLogger.infoWithThrowable(logTag, "pack : pack failed", e);
            return null;
        }
    }

    public final byte[] packUpstream(byte[] busiData, boolean compFlag, UniAttribute attr,
            RetryInfo retryReq, String deviceInfo, long sessionId, boolean sessionIdChange,
            QmfTokenInfo qmfTokenInfo, String clientInfo, String extInfo
    ) {
        byte[] upstream = null;
        if (null == busiData) {
            WnsLogger.error(logTag, "NO BUSI DATA BYE!");
            return upstream;
        }

        int lenBeforeComp = busiData.length;
        int tmpRspCompFlag = rspCompFlag;
        QmfBusiControl busiControl = new QmfBusiControl();
        busiControl.compFlag = compFlag ? 1 : 0;
        busiControl.lenBeforeComp = lenBeforeComp;
        busiControl.rspCompFlag = tmpRspCompFlag;
        busiControl.noexit = false;
        attr.setEncodeName("UTF-8");

        String mPushToken = Request.getPushToken();
        String modifyDeviceInfo = deviceInfo;
        if (!sessionIdChange) {
            qmfTokenInfo.setKey(new byte[]{0});
            mPushToken = "";
            modifyDeviceInfo = "";
        } else {
            WnsLogger.debug(logTag, "sessionIdChanged=" + sessionIdChange + ", sessionId=" + sessionId
                    + ",deviceInfo=" + modifyDeviceInfo);
        }
        // 按命令映射表替换服务命令字
        String serviceCmd = cmd;
        if (CommandTable.getInstance().enabled) {
            CommandTable commandTable = CommandTable.getInstance();
            String originalCmd = cmd;
            if (commandTable.commandMap != null && originalCmd != null) {
                serviceCmd = commandTable.commandMap.get(originalCmd);
                if (serviceCmd == null) {
                    serviceCmd = originalCmd;
                }
            } else {
                serviceCmd = originalCmd;
            }
        }
        if (compFlag) {
            Compressor compressor = CompressionFactory.getCompressor(CompressionFactory.METHOD.ZIP);
            if (null == compressor) {
                WnsLogger.error(logTag, "NO COMPRESS METHOD!");
                return upstream;
            }

            byte[] compressedBusiData = compressor.compress(busiData);
            if (null == compressedBusiData) {
                WnsLogger.error(logTag, "I AM SO SORRY,MAY BE NO MEMORY!");
                return upstream;
            }

            QmfUpstream upMsg = new QmfUpstream(seqNo, Request.getGuid(), uin, mPushToken, serviceCmd,
                    modifyDeviceInfo, qmfTokenInfo,
                    new QmfClientIpInfo((byte) 0, (short) 0, 0, null), compressedBusiData,
                    attr.encode(), 0, sessionId, retryReq, busiControl, clientInfo, extInfo);
            try {
                upstream = WupTool.encode(upMsg);
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                upMsg.display(sb, 1);
                WnsLogger.infoWithThrowable(logTag, "encode wup fail = " + sb.toString(), e);
            }
        } else {
            QmfUpstream upMsg = new QmfUpstream(seqNo, Request.getGuid(), uin, mPushToken, serviceCmd,
                    modifyDeviceInfo, qmfTokenInfo,
                    new QmfClientIpInfo((byte) 0, (short) 0, 0, null), busiData, attr.encode(),
                    0, sessionId, retryReq, busiControl, clientInfo, extInfo);
            try {
                upstream = WupTool.encode(upMsg);
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                upMsg.display(sb, 1);
                WnsLogger.infoWithThrowable(logTag, "encode wup fail = " + sb.toString(), e);
            }
        }
        return upstream;
    }

}
