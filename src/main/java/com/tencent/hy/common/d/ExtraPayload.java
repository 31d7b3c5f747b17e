/*
 * Bundles a tag, a URL and an extras Bundle, all set once by the constructor into public fields.
 */
package com.tencent.hy.common.d;

import android.os.Bundle;

public class ExtraPayload {
    public Bundle extras;
    public String tag;
    public String url;

    public ExtraPayload(String tag, String url, Bundle extras) {
        this.tag = tag;
        this.url = url;
        this.extras = extras;
    }
}
