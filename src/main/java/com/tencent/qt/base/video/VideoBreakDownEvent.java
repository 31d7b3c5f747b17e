/*
 * Counts break-down events and maps each running count, stored as text, to the wall-clock
 * milliseconds at which it occurred.
 */
package com.tencent.qt.base.video;

import java.util.HashMap;

/**
用于记录视屏流的跳帧断流时间和事件次数

 */
public class VideoBreakDownEvent {

	private long breakDownTimes = 0;
	HashMap<String,String> BreakDownMap = null;
	
	VideoBreakDownEvent(){
		BreakDownMap = new HashMap<String,String>(30);
	}
	
	public void Happend() {
		
		breakDownTimes += 1;
		
		String times = String.valueOf(breakDownTimes);
		String timeMillis = String.valueOf(System.currentTimeMillis());
		
		if(BreakDownMap != null) {
			BreakDownMap.put(times, timeMillis);
		}
		
	}
	
	/**
	 * Only the map is cleared and the counter keeps going, so after three events and a cleanup the
	 * next key is "4".
	 */
	public void cleanup(){
		
		if(BreakDownMap != null) {
			BreakDownMap.clear();
		}
	}
	
	public int size() {
		
		if(BreakDownMap != null) {
			return BreakDownMap.size();
		}
		return 0;
	}
}
