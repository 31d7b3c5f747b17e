/*
 * Holds a list of TokenInfo entries at tag 0 of a Jce response; writeTo skips a null list, and
 * readFrom decodes tag 0 using a static one-element prototype list.
 */
package com.tencent.wns.jce.LANRITIX;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class WnsCmdGetTokenRsp extends JceStruct {
    static ArrayList<TokenInfo> cache_tokens;
    public ArrayList<TokenInfo> tokens = null;

    static {
        // Built once when the class loads, so every readFrom shares the same template list whose
        // single default TokenInfo sets the element type.
        cache_tokens = new ArrayList();
        TokenInfo tokenInfo = new TokenInfo();
        cache_tokens.add(tokenInfo);
    }

    public WnsCmdGetTokenRsp() {
    }

    public WnsCmdGetTokenRsp(ArrayList<TokenInfo> tokens) {
        this.tokens = tokens;
    }

    public final void writeTo(JceOutputStream jceOutputStream) {
        if (this.tokens != null) {
            jceOutputStream.write(this.tokens, 0);
        }
    }

    public final void readFrom(JceInputStream jceInputStream) {
        this.tokens = (ArrayList)jceInputStream.read(cache_tokens, 0, false);
    }
}
