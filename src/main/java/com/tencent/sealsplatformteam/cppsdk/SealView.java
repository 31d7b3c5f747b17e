/*
 * Contract for a seal that creates its Android View and reports its Bounds.
 */
package com.tencent.sealsplatformteam.cppsdk;

import android.content.Context;
import android.view.View;

public interface SealView {

    View createView(Context context);

    Bounds getXywh();
}
