/*
 * Holds the process-wide heartbeat strategy and the task that sends one heartbeat. A HeartbeatTask
 * refreshes the servant's ticket and marks SessionManager for a heartbeat for that uin. It then
 * either opens a session when sessionType is 0 or sends on the session that sessionType selects.
 * Afterwards the shared strategy decides whether the scheduler period is reset, and the wake lock
 * tied to requestId is released last.
 */
package com.tencent.wns.heartbeat;

import com.tencent.wns.client.WnsLogger;
import com.tencent.wns.service.AbstractBizServant;
import com.tencent.wns.service.HeartbeatScheduler;
import com.tencent.wns.service.WakeLockManager;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.session.SessionManager;
import com.tencent.wns.session.WnsSession;

public final class HeartbeatManager {

    /**
     * Starts as the none strategy, which never resets the period; it is public and mutable, and
     * each task reads it only after sending.
     */
    public HeartbeatStrategy strategy = HeartbeatStrategies.getNone();

    private static HeartbeatManager instance = new HeartbeatManager();

    public static HeartbeatManager getInstance() {
        return instance;
    }

    /**
     * Inner class, so every task consults the manager's current strategy rather than one captured
     * at construction.
     */
    public final class HeartbeatTask implements Runnable {
        AbstractBizServant servant;
        int requestId;
        byte type = 3;

        public HeartbeatTask(byte type, AbstractBizServant servant, int requestId) {
            this.type = type;
            this.servant = servant;
            this.requestId = requestId;
        }

        @Override
        public void run() {
            servant.ensureTicket();

            SessionManager s = SessionManager.getInstance();
            long uin = servant.getUin();
            // idleCount is cleared and heartbeatUin set after prepareHeartbeat, so those values
            // come from this task.
            s.prepareHeartbeat();
            s.heartbeatUin = uin;
            s.idleCount = 0;
            // sessionType 0 opens a session for the uin instead of sending. Types 3 and 4 use the
            // slave session and 2 the main one, while any other type passes null to sendHeartBeat.
            if (s.sessionType == 0) {
                s.openSession(uin);
            } else {
                // 按会话类型选出发送心跳的会话
                WnsSession ss = null;
                switch (s.sessionType) {
                    case 2:
                        ss = s.mainSession;
                        break;
                    case 3:
                        ss = s.slaveSession;
                        break;
                    case 4:
                        ss = s.slaveSession;
                        break;
                }
                s.sendHeartBeat(uin, ss, 0, true, type);
                // In background with sessionType 4, the slave session is closed right after its
                // heartbeat has been sent.
                if (s.runtimeState == WnsGlobal.RuntimeState.Background && s.sessionType == 4) {
                    WnsLogger.debug("SessionManager", "sendHeartBeat under background to close SlaverSession");
                    s.closeSlaveSession();
                }
            }
            if (strategy.shouldResetPeriod(type)) {
                WnsLogger.debug("HeartbeatManager", "reset heartbeat period");
                HeartbeatScheduler.resetPeriod();
            }
            // Release comes last so the wake lock taken under requestId stays held through the
            // ticket check and the send.
            WakeLockManager.getInstance().releaseWakeLock(requestId);
        }
    }
}
