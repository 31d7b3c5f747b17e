/*
 * Defines the column names for one audio/video sync report row and sends that row. report reads
 * every counter from an avinterData snapshot and writes each under a fixed key in a single builder
 * chain. The builder comes from dataReportMgr's current task instance, so nothing is sent when
 * that instance is absent. BID, TID, MODULE and ACTION tag the row, and the nine PLAYER_AVINTER*
 * keys carry the bucket counts returned by the matching avinterData getters, named by the lower
 * and upper bound of each range.
 */
package com.tencent.qt.base.video;

import com.tencent.qt.base.common.avinterData;
import com.tencent.qt.base.builder.VideoReportBuilder;

/**
 * Final and made of static members only, so callers use it through the static report method
 * without creating an instance.
 */
public final class AVDataReportWatchLiveAVSync {
		public static final String BID= "b_sng_im_ReportID_Video";
		//表名ReportID_Player_AVInter_1
		public static final String TID = "ReportID_Player_AVInter_1";

		public static final String PLAYER_UIN = "player_uin";
		public static final String BUSINESS_TYPE = "businesstype";
		public static final String PLAYER_MAIN_ROOM_ID = "player_main_room_id";
		public static final String PLAYER_SUB_ROOM_ID = "player_sub_room_id";
		/* event 公共字段，所有数据均属于同一类事件，用于标识事件 */
		public static final String ACTION = "live_event";
		/**
		 * Passed through setModule, while ACTION above goes through setAction, so every row from
		 * report carries the same module and action pair.
		 */
		public static final String MODULE = "audio_video";

		public static final String EVENT_ID = "mobile_event_id";           
		/* event 事件字段1，整型，暂未用 */                       	  
		public static final String EVENT_VALUE_1 = "mobile_event_value1";
		/* event 事件字段2，整型，暂未用 */
		public static final String EVENT_VALUE_2 = "mobile_event_value2";
		/* event 事件字段3，整型，暂未用 */
		public static final String EVENT_VALUE_3 = "mobile_event_value3";
		/* event 事件字段，字符串，数据部分内容 */
		public static final String EVENT_STRING_VALUE = "mobile_event_stringvalue";
		/* Reserve1 预留字段 */
		public static final String REVERSE_1 = "reverse_1";
		public static final String REVERSE_2 = "reverse_2";
		public static final String REVERSE_3 = "reverse_3";
		public static final String REVERSE_4 = "reverse_4";
		/**
		 * The nine bucket keys run in ascending order of their range bounds, from below n2000 to
		 * above 2000, and report pairs each key with the getter named after the same range.
		 */
		public static final String PLAYER_AVINTERLESS_N2000 = "player_avinterless_n2000";
		public static final String PLAYER_AVINTER_N2000_N1000 = "player_avinter_n2000_n1000";
		public static final String PLAYER_AVINTER_N1000_N600 = "player_avinter_n1000_n600";
		public static final String PLAYER_AVINTER_N600_N300 = "player_avinter_n600_n300";
		public static final String PLAYER_AVINTER_N300_300 = "player_avinter_n300_300";
		public static final String PLAYER_AVINTER_300_600 = "player_avinter_300_600";
		public static final String PLAYER_AVINTER_600_1000 = "player_avinter_600_1000";
		public static final String PLAYER_AVINTER_1000_2000 = "player_avinter_1000_2000";
		public static final String PLAYER_AVINTERMORE_2000 = "player_avintermore_2000";
		
		public static final String AVReportKey_Video_Play_duration = "player_avinter_playduration";

		//player_avinter_videowaitcount
		public static final String AVReportKey_VideoWaitCount = "player_avinter_videowaitcount";

		//player_avinter_audiowaitcount
		public static final String AVReportKey_AudioWaitCount = "player_avinter_audiowaitcount";

		//player_avinter_firstbuftime
		public static final String AVReportKey_StartBufTime = "player_avinter_firstbuftime";

		/**
		 * Filled from _audio_buf_count, while AVReportKey_AVBuffCount below is filled from
		 * _buff_count, so the two keys come from separate counters.
		 */
		public static final String AVReportKey_AudioBuffCount = "player_avinter_onlyaudiobufcount";

		public static final String AVReportKey_AVBuffCount = "player_avinter_avbufcount";

		//"player_avinter_reducecount"
		public static final String AVReportKey_ReduceCount = "player_avinter_reducecount";

		//"player_avinter_reducelevel"
		public static final String AVReportKey_ReduceLevel = "player_avinter_reducelevel";

		//"player_avinter_buflevel"
		public static final String AVReportKey_BufLevel = "player_avinter_buflevel";

		//"player_avinter_bufavgtime"
		public static final String AVReportKey_BufAvgLenth = "player_avinter_bufavgtime";

		//"player_avinter_maxdelayavgtime"
		public static final String AVReportKey_MaxDelayAvgLenth = "player_avinter_maxdelayavgtime";

		//"player_avinter_avoutdiffcount"
		public static final String AVReportKey_AVOutDiffCount = "player_avinter_avoutdiffcount";
		
		//"player_avinter_audiosampleerrorcount"
		public static final String AVReportKey_AudioSampleErrorCount = "player_avinter_audiosampleerrorcount";
		//"player_avinter_audiopacketcount"
		public static final String AVReportKey_AudioPacketCount = "player_avinter_audiopacketcount";
		//"player_avinter_audioengineerrorcount"
		public static final String AVReportKey_AudioEngineErrorCount = "player_avinter_audioengineerrorcount";
		
		//"player_avinter_audiopacketshouldcount"
		public static final String AVReportKey_AudioPacketShouldCount = "player_avinter_audiopacketshouldcount";
		

			/**
			 * Builds one row from avData and sends it. avData is read without a null check once a
			 * builder exists, so callers must pass a filled snapshot. The last key sends
			 * _audioframetickdiff plus one, so a tick difference of 99 is reported as 100.
			 */
			public static void report(avinterData avData){
			 	// The builder is fetched again on every call instead of being kept in a field, so
			 	// each report uses whatever instance the manager holds at that moment.
			 	VideoReportBuilder reportClentbuilder = dataReportMgr.instance().getReportTaskInstacne();
				// When the manager has no builder, the call returns without sending, and the
				// snapshot's data is not kept for a later attempt.
				if(reportClentbuilder!=null){
					// create() starts the chain and report() ends it, and each addParam in between
					// adds one key/value pair to that single row.
					reportClentbuilder.create()
					.setBid(BID)
					.setTid(TID)
					.setModule(MODULE)
					.setAction(ACTION)
					.addParam(PLAYER_AVINTERLESS_N2000,avData.get_avinterless_n2000())
					.addParam(PLAYER_AVINTER_N2000_N1000,avData.get_avinter_n2000_n1000())
					.addParam(PLAYER_AVINTER_N1000_N600,avData.get_avinter_n1000_n600())
					.addParam(PLAYER_AVINTER_N600_N300,avData.get_avinter_n600_n300())
					.addParam(PLAYER_AVINTER_N300_300,avData.get_avinter_n300_300())
					.addParam(PLAYER_AVINTER_300_600,avData.get_avinter_300_600())
					.addParam(PLAYER_AVINTER_600_1000,avData.get_avinter_600_1000())
					.addParam(PLAYER_AVINTER_1000_2000,avData.get_avinter_1000_2000())
					.addParam(PLAYER_AVINTERMORE_2000,avData.get_avintermore_2000())
					.addParam(AVReportKey_Video_Play_duration,avData._start_Sync_buffLenth)
					.addParam(AVReportKey_VideoWaitCount,avData._videowatingcount)
					.addParam(AVReportKey_AudioWaitCount,avData._audiowatingcount)
					.addParam(AVReportKey_StartBufTime,avData._start_Sync_buffLenth)
					.addParam(AVReportKey_AudioBuffCount,avData._audio_buf_count)
					.addParam(AVReportKey_AVBuffCount,avData._buff_count)
					.addParam(AVReportKey_ReduceCount,avData._reduce_count)
					.addParam(AVReportKey_ReduceLevel,avData._nReduceLever)
					.addParam(AVReportKey_BufLevel,avData._nBuffingLever)
					.addParam(AVReportKey_BufAvgLenth,avData.avgSyncBuffLenth)
					.addParam(AVReportKey_MaxDelayAvgLenth,avData.avgMaxBuffLenth)
					.addParam(AVReportKey_AVOutDiffCount,avData._avoutdiffcount)
					.addParam(AVReportKey_AudioSampleErrorCount,avData._audiosamoleerrorcount)
					.addParam(AVReportKey_AudioPacketCount,avData._audiofrmetotalcount)
					.addParam(AVReportKey_AudioEngineErrorCount,avData._audioengineerrorcount)
					.addParam(AVReportKey_AudioPacketShouldCount,avData._audioframetickdiff+1)
					.report();
				}
			}
}
