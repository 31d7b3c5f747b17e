/*
 * Serializable holder for a list of ScoreServerData entries and a timestamp, which
 * ScoreServerDataBase.save uses to drop lists older than 90 days.
 */
package com.tencent.wns.speedtest;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * 保存一组 ScoreServerData 以及其更新时间.
 */
public class ScoreServerDataList implements Serializable
{
    /**
     * A fixed serial version keeps files written by save readable by load after the class is
     * recompiled.
     */
    private static final long serialVersionUID = 493744146932933756L;
    private LinkedList<ScoreServerData> serverList = new LinkedList<ScoreServerData>();
    private long mTimeStamp = 0;

    /**
     * @param timeStamp
     *            the timeStamp to set
     */
    public void setTimeStamp(long timeStamp)
    {
        this.mTimeStamp = timeStamp;
    }

    /**
     * @return the timeStamp
     */
    public long getTimeStamp()
    {
        return mTimeStamp;
    }
    
    // Updates the counters of entries with the same server IP, or appends the data if none matches
    public void replace(final ScoreServerData data)
    {
		if(data == null){
			return;
		}

		if(serverList == null){
			serverList =  new LinkedList<ScoreServerData>();
			serverList.add(data);
			return;
		}

        boolean bReplace = false;
        for(ScoreServerData ele: serverList)
        {
        	// Entries with no server IP are skipped, so they never match.
        	if(ele == null || ele.mServerIP == null){
        		continue;
        	}
        	
            // If data.mServerIP is null, no entry matches and data is appended. Every matching
            // entry gets the four counters copied in, not only the first; the existing element
            // objects stay in the list and data itself is not stored.
            if(ele.mServerIP.equals(data.mServerIP))
            {
                bReplace = true;
                ele.mRecentlyRequestNum = data.mRecentlyRequestNum;
                ele.mRecentlySlowRequestNum = data.mRecentlySlowRequestNum;
                ele.mTotalRequestNum = data.mTotalRequestNum;
                ele.mTotalSlowRequestNum = data.mTotalSlowRequestNum;
            }
        }
        
        if(!bReplace){
        	serverList.add(data);
        }
    }
    
    public List<ScoreServerData> getServerList()
    {
    	// Returns the live list, so changes made by callers change this object.
    	return serverList;
    }
    
    @Override
    public String toString(){
    	return "serverList = [" +  serverList + "]" + ",timeStamp = " + mTimeStamp;
    }
}
