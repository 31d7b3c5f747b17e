package com.tencent.od.kernel.usermgr;

import com.tencent.od.common.eventcenter.IODObservable;

/**
 * 用户资料变化的观察者
 */
public interface UserObserver extends IODObservable.Event {
}
