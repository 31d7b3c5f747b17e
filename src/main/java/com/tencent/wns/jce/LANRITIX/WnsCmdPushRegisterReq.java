/*
 * Carries a push-registration request: two byte-array ids, notification switches, a do-not-disturb
 * window from dnd_begin to dnd_end, a string id and several push token strings. writeTo and
 * readFrom map these fields to JCE tags 0 to 12 in the same order. Changing a tag on one side
 * without the other breaks decoding of messages from the peer. Only the codec methods are defined
 * here, with no display, equals or clone of its own.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WnsCmdPushRegisterReq extends JceStruct {
    /**
     * Type samples for the two byte-array tags. The static block at the end of the class fills
     * them.
     */
    static byte[] cache_UID = null;
    static byte[] cache_devicetoken = null;
    public byte[] UID = null;
    public byte[] devicetoken = null;
    /**
     * These defaults (onoff and dnd true, onoff_flag 1, shorts 0) are what writeTo sends for a
     * request built with the no-argument constructor, because primitives are always written.
     */
    public boolean onoff = true;
    public boolean dnd = true;
    public short dnd_begin = 0;
    public short dnd_end = 0;
    public String sUID = "";
    public int onoff_flag = 1;
    public String Wp8Uri = "";
    public short scene = 0;
    public String push_template = "";
    public String mi_regid = "";
    public String huawei_token = "";

    public WnsCmdPushRegisterReq() {
    }

    public WnsCmdPushRegisterReq(byte[] uid, byte[] devicetoken, boolean onoff, boolean dnd, short dndBegin, short dndEnd, String sUID, int onoffFlag, String wp8Uri, short scene, String pushTemplate, String miRegid, String huaweiToken) {
        this.UID = uid;
        this.devicetoken = devicetoken;
        this.onoff = onoff;
        this.dnd = dnd;
        this.dnd_begin = dndBegin;
        this.dnd_end = dndEnd;
        this.sUID = sUID;
        this.onoff_flag = onoffFlag;
        this.Wp8Uri = wp8Uri;
        this.scene = scene;
        this.push_template = pushTemplate;
        this.mi_regid = miRegid;
        this.huawei_token = huaweiToken;
    }

    @Override
    public final void readFrom(JceInputStream jceInputStream) {
        // Unlike the sibling classes, this method does no lazy null check. It relies on the static
        // block having filled both caches when the class loaded.
        this.UID = jceInputStream.read(cache_UID, 0, false);
        this.devicetoken = jceInputStream.read(cache_devicetoken, 1, false);
        // Primitive reads pass the current field value into the read call, so these tags go
        // through the same optional decoding as the strings.
        this.onoff = jceInputStream.read(this.onoff, 2, false);
        this.dnd = jceInputStream.read(this.dnd, 3, false);
        this.dnd_begin = jceInputStream.read(this.dnd_begin, 4, false);
        this.dnd_end = jceInputStream.read(this.dnd_end, 5, false);
        this.sUID = jceInputStream.readString(6, false);
        this.onoff_flag = jceInputStream.read(this.onoff_flag, 7, false);
        this.Wp8Uri = jceInputStream.readString(8, false);
        this.scene = jceInputStream.read(this.scene, 9, false);
        this.push_template = jceInputStream.readString(10, false);
        this.mi_regid = jceInputStream.readString(11, false);
        this.huawei_token = jceInputStream.readString(12, false);
    }

    @Override
    public final void writeTo(JceOutputStream jceOutputStream) {
        if (this.UID != null) {
            jceOutputStream.write(this.UID, 0);
        }
        if (this.devicetoken != null) {
            jceOutputStream.write(this.devicetoken, 1);
        }
        // Boolean and numeric fields have no null state and are written every time. Tags 2 to 5, 7
        // and 9 are therefore always in the output.
        jceOutputStream.write(this.onoff, 2);
        jceOutputStream.write(this.dnd, 3);
        jceOutputStream.write(this.dnd_begin, 4);
        jceOutputStream.write(this.dnd_end, 5);
        // Each string tag is written only when its field is non-null. Tags 6, 8, 10, 11 and 12 can
        // be absent.
        if (this.sUID != null) {
            jceOutputStream.write(this.sUID, 6);
        }
        jceOutputStream.write(this.onoff_flag, 7);
        if (this.Wp8Uri != null) {
            jceOutputStream.write(this.Wp8Uri, 8);
        }
        jceOutputStream.write(this.scene, 9);
        if (this.push_template != null) {
            jceOutputStream.write(this.push_template, 10);
        }
        if (this.mi_regid != null) {
            jceOutputStream.write(this.mi_regid, 11);
        }
        if (this.huawei_token != null) {
            jceOutputStream.write(this.huawei_token, 12);
        }
    }

    static {
        // This runs after the field initializers above have set both caches to null, because
        // static initializers run in text order. If the block were moved above those fields, the
        // null assignments would undo it.
        cache_UID = new byte[1];
        cache_UID[0] = 0;
        cache_devicetoken = new byte[1];
        cache_devicetoken[0] = 0;
    }
}
