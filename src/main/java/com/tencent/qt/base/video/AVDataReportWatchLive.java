/*
 * Builds the viewer-side playback report: entry timings, first-frame times, battery level, stall
 * count and watch duration, sent through one VideoReportBuilder record. Values come partly from
 * SystemDictionary strings and partly from the static fields. report tags the record with the bid,
 * tid, module and action constants declared here. Whether the report is sent, fails to parse or
 * finds no builder, report ends by clearing the per-session timing fields. Room and anchor ids are
 * cleared only by resetAll.
 */
package com.tencent.qt.base.video;

import com.tencent.qt.base.util.LogFacade;
import com.tencent.qt.base.builder.VideoReportBuilder;

//观看打点
public final class AVDataReportWatchLive {
	//App打点参数
	public static final String TID = "ReportID_Mobile_Download";
	public static final String BID = "b_sng_im_ReportID_Video";
	public static final String MODULE = "audio_video";
	public static final String ACTION = "watch_live";
	
	/** 视频业务相关播放直播统计时间长度*/
	public static final String MOIBLE_DOWN_LIVE_DURATION = "moible_down_live_duration";
	/** 视频业务相关下行观看视频按钮按下时间做场内切的时间*/
	public static final String START_BUTTON_PRESS_TIME = "mobile_down_startbuttonpress_time";
	/** 视频业务相关下行停止观看按钮时间*/
	public static final String STOP_BUTTON_PRESS_TIME = "mobile_down_stopbuttonpress_time";
	
	/** 视频业务相关电量检测*/
	public static final String MOIBLE_DOWNLOAD_BATTERYLEVEL_TIME = "moible_down_batteryLevel_time";//mBatterytime
	/** 视频业务相关下行视频连接CDN服务器时间*/
	public static final String VIDEO_CONNECT_CDN_TIME = "mobile_down_video_conncectcdn_time";//mVideoConnectCdnTime
	/** 视频业务相关下行音视频快速进入房间包发送时间*/
	public static final String VIDEO_QUICK_ENTER_ROOM_TIME = "mobile_down_video_quickenterroom_time";//mVideoQuickEnterRoomTime
	/** 视频业务相关下行音视频快速进入房间包回应时间*/
	public static final String VIDEO_QUICK_ENTER_ROOM_RESPONSE_TIME = "mobile_down_video_quickenterroom_response_time";//mVideoQuickEnterRoomResponseTime
	/** 视频业务相关下行视频第一帧包到达时间*/
	public static final String VIDEO_FIRST_FRAME_TIME = "mobile_down_video_firstframe_time";//mVideoFirstFrameTime
	/** 视频业务相关下行视频第一帧展示出时间*/
	public static final String VIDEO_SHOW_FIRST_FRAME_TIME = "mobile_down_video_showfirstframe_time";//mVideoShowFirstFrameTime
	/** 视频业务相关下行PING检测时间*/
	public static final String AUDIO_PING_TIME = "mobile_down_audio_ping_time";
	/** 视频业务相关下行PING检测结果回应时间*/
	public static final String AUDIO_PING_RESPONSE_TIME = "mobile_down_audio_ping_response_time";
	/** 视频业务相关下行连接音频代理服务器时间*/
	public static final String AUDIO_CONNECT_SERVER_TIME = "mobile_down_audio_connectaudioserver_time";
	/** 视频业务相关下行连接音频代理服务器时间超时时间*/
    public static final String AUDIO_CONNECT_SERVER_TIMEOUT_TIME = "mobile_down_audio_connectaudioserver_timeout_time";//mAudioConnectServerTimeoutTime
	/** 视频业务相关下行加入房间请求包发送时间*/
	public static final String AUDIO_JOIN_ROOM_TIME = "mobile_down_audio_joinroom_time";
	/** 视频业务相关下行加入房间请求包回应时间*/
	public static final String AUDIO_JOIN_ROOM_RESPONSE_TIME = "mobile_down_audio_joinroom_respone_time";
	/** 视频业务相关下行加入房间请求包回应时间超时时间*/
	public static final String AUDIO_JOIN_ROOM_RESPONSE_TIMEOUT_TIME = "mobile_down_audio_joinroom_respone_timeout_time";
	/** 视频业务相关下行加入房间请求包回应状态*/
	public static final String AUDIO_JOIN_ROOM_STATE = "mobile_down_audio_joinroom_success";
	/** 视频业务相关下行第一帧音频数据包到达时间*/
	public static final String AUDIO_FIRST_FRAME_TIME = "mobile_down_audio_firstframe_time";
	
	
	/** 视频业务相关视频端统计参数-网络断连情况 start*/
	public static final String MOBILE_DOWNLOAD_BATTERLEVEL      		= "moible_down_batteryLevel";   //下行电池电量
	public static final String MOIBLE_UPLOAD_HWENCODER_FAILED   	= "moible_upload_HWencoder_failed";//视频硬件编码卡顿上报
	public static final String MOIBLE_DOWN_NODATA_TIMES             = "moible_down_nodata_times";//播放卡顿次数

    /** 视频业务相关视频端统计参数-网络断连情况 end*/

	
	/** 主房间ID*/
	public static final String PLAYER_MAIN_ROOM_ID  = "player_main_room_id";
	/** 子房间ID*/
	public static final String PLAYER_SUB_ROOM_ID  = "player_sub_room_id";
	/** 目前连接的主播用户*/
	public static final String PLAYER_ANCHOR_UIN  = "player_anchor_uin";
	
	
	
	/**
	 * resetContextData zeroes the button, video and audio timing fields. mBatteryLevel and
	 * mBatterytime are reset by neither method, and the room and anchor ids are reset only by
	 * resetAll.
	 */
	public static long mStartButtonPressTime  = 0;
	public static long mStopButtonPressTime  = 0;
	
	public static long mPlayerMainRoomId = 0;
	public static long mPlayerSubRoomId = 0;
	public static long mPlayerAnchorUin = 0;
	
	public static long mBatteryLevel = 0;
	public static long mBatterytime  = 0;
	public static long mVideoConnectCdnTime = 0;
	public static long mVideoQuickEnterRoomTime = 0;
	public static long mVideoQuickEnterRoomResponseTime = 0;
	public static long mVideoFirstFrameTime = 0;
	public static long mVideoShowFirstFrameTime = 0;
	public static long mAudioPingTime = 0;
	public static long mAudioPingResponseTime = 0;
	public static long mAudioConnectServerTime = 0;
	public static long mAudioConnectServerTimeoutTime = 0;
	public static long mAudioJoinRoomTime = 0;
	public static long mAudioJoinRoomResponseTime = 0;
	public static long mAudioJoinRoomResponseTimeoutTime = 0;
	public static int  mAudioJoinRoomState = 0;
	public static long mAudioFirstFrameTime = 0;
	
	
	/**
	 * Leaves the room ids, the anchor id and both battery fields unchanged, so the room context
	 * survives the reset that report performs.
	 */
	public static  void resetContextData()
	{
		mStartButtonPressTime  = 0;
		mStopButtonPressTime  = 0;
		mVideoConnectCdnTime = 0;
		mVideoQuickEnterRoomTime = 0;
		mVideoQuickEnterRoomResponseTime = 0;
		mVideoFirstFrameTime = 0;
		mVideoShowFirstFrameTime = 0;
		mAudioPingTime = 0;
		mAudioPingResponseTime = 0;
		mAudioConnectServerTime = 0;
		mAudioConnectServerTimeoutTime = 0;
		mAudioJoinRoomTime = 0;
		mAudioJoinRoomResponseTime = 0;
		mAudioJoinRoomResponseTimeoutTime = 0;
		mAudioJoinRoomState = 0;
		mAudioFirstFrameTime = 0;
	}
	/**
	 * Clears the room and anchor ids and then the timing fields, giving a full reset apart from
	 * the two battery fields.
	 */
	public static void resetAll()
	{
		mPlayerMainRoomId = 0;
		mPlayerSubRoomId = 0;
		mPlayerAnchorUin = 0;
		resetContextData();
	}
	
	/**
	 * Sends one download report. Several values are loaded with AVDataReportSelfLive keys rather
	 * than this class's own, so they are the strings stored under the upload-side names but sent
	 * under the download-side keys. Only the audio join-room times and the connect timeout come
	 * from this class's static fields.
	 */
	public static void report() {
		// The start point for the battery time is the stored upload-side audio connect time: a
		// stored 5000 and a current time of 65000 give 60000. If that string does not parse,
		// nothing is reported and the exception is handled below.
		try {
			//电池consumption
			long startTime = Long.parseLong(SystemDictionary.instance().load(AVDataReportSelfLive.AUDIO_CONNECT_SERVER_TIME));
			VideoReportBuilder builder = dataReportMgr.instance().getReportTaskInstacne();
			if (builder != null) {
				// The stall count is the size of AVMonitor's breakDownEvent collection, and the
				// duration comes from getWatchDruation; neither is cleared by this method.
				builder.create().setBid(BID).setTid(TID).setModule(MODULE).setAction(ACTION)
				.addParam(AUDIO_CONNECT_SERVER_TIME,SystemDictionary.instance().load(AVDataReportSelfLive.AUDIO_CONNECT_SERVER_TIME))
				.addParam(AUDIO_CONNECT_SERVER_TIMEOUT_TIME,mAudioConnectServerTimeoutTime)
				.addParam(AUDIO_FIRST_FRAME_TIME,SystemDictionary.instance().load(AVDataReportSelfLive.AUDIO_FIRST_FRAME_TIME))
				.addParam(AUDIO_JOIN_ROOM_RESPONSE_TIME,mAudioJoinRoomResponseTime)
				.addParam(AUDIO_JOIN_ROOM_TIME,mAudioJoinRoomTime)
				.addParam(AUDIO_PING_RESPONSE_TIME,SystemDictionary.instance().load(AVDataReportSelfLive.AUDIO_PING_RESPONSE_TIME))
				.addParam(VIDEO_CONNECT_CDN_TIME,SystemDictionary.instance().load(VIDEO_CONNECT_CDN_TIME))
				.addParam(VIDEO_FIRST_FRAME_TIME,SystemDictionary.instance().load(VIDEO_FIRST_FRAME_TIME))
				.addParam(VIDEO_QUICK_ENTER_ROOM_RESPONSE_TIME,SystemDictionary.instance().load(VIDEO_QUICK_ENTER_ROOM_RESPONSE_TIME))
				.addParam(VIDEO_QUICK_ENTER_ROOM_TIME,SystemDictionary.instance().load(VIDEO_QUICK_ENTER_ROOM_TIME))
				.addParam(VIDEO_SHOW_FIRST_FRAME_TIME,SystemDictionary.instance().load(VIDEO_SHOW_FIRST_FRAME_TIME))		
				.addParam(MOBILE_DOWNLOAD_BATTERLEVEL,SystemDictionary.instance().load(AVDataReportSelfLive.MOBILE_UPLOAD_BATTERLEVEL))
				.addParam(MOIBLE_DOWNLOAD_BATTERYLEVEL_TIME, (System.currentTimeMillis()-startTime))
				.addParam(MOIBLE_DOWN_NODATA_TIMES, AVMonitor.getInstance().ViewInfo().breakDownEvent().size()) 
				.addParam(MOIBLE_DOWN_LIVE_DURATION, AVMonitor.getInstance().ViewInfo().getWatchDruation())
				.report();
			}
		}catch (NumberFormatException e) {
			// Logs the parse failure instead of rethrowing it, so callers never see it.
			LogFacade.logThrowable(e);
		}finally{
			// Runs on every exit path, including the caught parse failure and a null builder.
			resetContextData();
		}
	}
}
