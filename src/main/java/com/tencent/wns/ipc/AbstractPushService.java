/*
 * Android Service base that acts as a PushTarget; adds no behavior.
 */
package com.tencent.wns.ipc;

import android.app.Service;

public abstract class AbstractPushService extends Service implements PushTarget
{

}
