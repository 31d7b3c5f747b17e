/*
 * A singleton created on first use that hands out one Receiver per service instance and passes
 * through to the dataReportMgr and EventCenter singletons.
 */
package com.tencent.qt.base.voice;

import com.tencent.qt.base.callback.EventCenter;
import com.tencent.qt.base.video.Receiver;
import com.tencent.qt.base.video.dataReportMgr;

/**
 * VoiceServices.
 * 
 */
public final class VoiceServices
{
    /**
     * return instance VoiceServices.
     * 
     * @return VoiceServices
     */
    static public VoiceServices getInstance()
    {
        // Created on the first call and returned unchanged on later calls.
        if (instance == null)
        {
            instance = new VoiceServices();
        }

        return instance;
    }

    /**
     * return instance Receiver.
     * 
     * @return Receiver
     */
    public Receiver getReceiver()
    {
        if (receiver == null)
        {
            // Built on the first request; later calls return the same Receiver.
            receiver = new Receiver();
        }
        return receiver;
    }

    /**
     * return instance dataReportMgr.
     * 
     * @return dataReportMgr
     */
    static public dataReportMgr getDataReportMgr()
    {
        return dataReportMgr.instance();
    }

    /**
     * return instance EventCenter.
     * 
     * @return EventCenter
     */
    static public EventCenter getVoiceStats()
    {
        return EventCenter.getInstance();
    }

    static private VoiceServices instance = null;
    private Receiver receiver = null;
}
