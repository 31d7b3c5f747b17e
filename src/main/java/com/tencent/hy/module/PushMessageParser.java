/*
 * Decodes a binary push packet by reading a 4-byte service id, skipping the rest of the header,
 * reading the body bytes and merging them into the protobuf message that matches the id. It
 * returns null for an unhandled id or when reading or merging throws an IOException.
 */
package com.tencent.hy.module;

import android.util.Log;

import com.tencent.activitylayer.pbactivitylayer;
import com.tencent.hy.common.utils.BinaryReader;
import com.tencent.jungle.huayang.protocol.PushEnterFlashProtos;

import java.io.IOException;

public final class PushMessageParser {
    /*
     * 返回结构体
     */
    public static Object parse(byte[] data) {
        BinaryReader inputStream = new BinaryReader(data);
        Object pushMsg = null;
        try {
            int serviceId = (int) inputStream.readUnsigned(4);
            // Only ids 2011, 2012 and 2081 are handled; any other id returns null before the rest
            // of the header is read.
            if (serviceId != 2011 && serviceId != 2012 && serviceId != 2081) {
                return pushMsg;
            }

            // skip the header fields before the body
            inputStream.readUnsigned(4);
            inputStream.readUnsigned(2);
            inputStream.stream.read();

            final byte[] bodySt = inputStream.readBytes();
            // For 2011 the result is the activityExt field of the parsed response, not the
            // response itself; 2012 falls through to the PushForWeb branch.
            if (serviceId == 2011) {
                pbactivitylayer.ActivityLayersRsp activityLayersRsp = new pbactivitylayer.ActivityLayersRsp();
                activityLayersRsp.mergeFrom(bodySt);
                pushMsg = activityLayersRsp.activityExt;
            }
            else if(serviceId == 2081){
                PushEnterFlashProtos.PushEnterFlash flash = new PushEnterFlashProtos.PushEnterFlash();
                flash.mergeFrom(bodySt);
                pushMsg = flash;
            }
            else {
                Log.d("pushTest", "解析PushForWeb数据");
                pbactivitylayer.PushForWeb pushForWeb = new pbactivitylayer.PushForWeb();
                pushForWeb.mergeFrom(bodySt);
                pushMsg = pushForWeb;
            }
        } catch (IOException e) {
            // pushMsg is assigned only after mergeFrom succeeds, so a failure leaves it null.
            e.printStackTrace();
        }
        return pushMsg;
    }
}
