/*
 * Plain mutable holder for audio-engine run statistics. It holds top-level settings plus two
 * nested groups of counters: one for record and playback outcomes, and one for open results per
 * audio API.
 */
package com.qq.qtx;

public class EngRunInfoStat{
	public boolean bStatisticsEnable;
	public int nStatisticsLevel;
	public int nJavaAPILevel;
	public int nRptIntervalInMs;
	public int nSpeakMode;
	
	/**
	 * Both group fields start null. The nested classes are inner classes, so create them through
	 * an existing instance, e.g. stat.new RecordModeStat().
	 */
	public RecordModeStat stRecModeStat;
	public VoiceAPIStat stVoiceApiStat;
	
	public class RecordModeStat{
		public int nUseRecordCnt;
		public int nUsePlayRecCnt;
		public int nUseCancelRedCnt;
		
		public int nCapFailedCnt;
		public int nCapSucceedCnt;
		public int nPlayFailedCnt;
		public int nPlaySucceedCnt;
		public int nRecChunkInavailCnt;
		public int nRecChunkAvailCnt;
		
		public int nRecTimeAvg;
	}
	
	public class VoiceAPIStat{
		public int nSLESRecOpenSucceedCnt;
		public int nSLESPlayOpenSucceedCnt;
		public int nSLESRecOpenFailedCnt;
		public int nSLESPlayOpenFailedCnt;
		
		public int nJAVARecOpenSucceedCnt;
		public int nJAVAPlayOpenSucceedCnt;
		public int nJAVARecOpenFailedCnt;
		public int nJAVAPlayOpenFailedCnt;
	}
}
