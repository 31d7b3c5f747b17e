/*
 * Collects the anchor-side capture and push timing points for one live session and sends them as a
 * single report. Most values are read back as strings from SystemDictionary using the key
 * constants declared here. A handful of timeout and stop-response values come instead from the
 * public static fields, which other code writes directly. dataReport builds one VideoReportBuilder
 * record from both sources plus the RTT bucket values held by AVMonitor, then zeroes the static
 * fields and clears those RTT buckets so the next session starts from zero. The
 * CameraBroadcastEvent accessor is a separate, lazily created shared instance.
 */
package com.tencent.qt.base.video;

import com.tencent.qt.base.builder.VideoReportBuilder;

//采集+推流数据打点
public final class AVDataReportSelfLive {
	//App打点参数
	public static final String TID = "ReportID_Mobile_Upload";
	/**
	 * dataReport sets only TID on its builder, not BID, MODULE or ACTION; the watch-side report
	 * sets all four of its own constants.
	 */
	public static final String BID = "b_sng_im_ReportID_Video";
	public static final String MODULE = "audio_video";
	public static final String ACTION = "self_live";
	//主播端打点上报项定义
	
	/** 视频业务相关开始直播按钮时间*/
	public static final String START_LIVE_TIME = "mobile_upload_video_livebuttonpress_time";    
	/** 视频业务相关停止直播按钮时间*/
	public static final String STOP_LIVE_TIME = "moible_upload_stoplivebuttonpress_time";
	/** 视频业务相关电量检测*/
	public static final String MOBILE_UPLOAD_BATTERLEVEL = "moible_upload_batteryLevel";//mBatteryLevel
	/**
	 * Nothing is stored under this key; dataReport computes its value as the current time minus
	 * the parsed START_LIVE_TIME string.
	 */
	public static final String MOIBLE_UPLOAD_BATTERYLEVEL_TIME = "moible_upload_batteryLevel_time";//mBatterytime	
    /** 视频业务相关ping检测时间*/
	public static final String VIDEO_PING_TIME = "mobile_upload_video_ping_time";//mVideoPingTime
	/** 视频业务相关ping检测时间回应*/
    public static final String VIDEO_PING_RESPONSE_TIME = "mobile_upload_video_ping_response_time";//mVideoPingResponseTime
    /** 视频业务相关连接视频代理服务器时间*/
	public static final String VIDEO_CONNECT_SERVER_TIME  = "mobile_upload_video_connectvideoserver_time";//mVideoConnectServerTime
	/** 视频业务相关连接视频代理服务器结果*/
    public static final String VIDEO_CONNECT_SERVER_STATE  = "mobile_upload_video_connectvideoserver_success";//mVideoConnectServerState
    /** 视频业务相关连接上行视频代理服务器成功时间*/
	public static final String VIDEO_CONNECT_SERVER_FINISH_TIME  = "mobile_upload_video_connectvideoserversuccess_time";//mVideoConnectServerFinishTime
	/** 视频业务相关上行视频加入房间包发送时间*/
    public static final String VIDEO_JOIN_ROOM_TIME  = "mobile_upload_video_joinroom_time";//mVideoJoinRoomTime
	/** 视频业务相关上行视频加入房间是否成功*/
    public static final String VIDEO_JOIN_ROOM_STATE  = "mobile_upload_video_joinroom_success";//mVideoJoinRoomState
	/** 视频业务相关上行视频加入房间回应时间*/
    public static final String VIDEO_JOIN_ROOM_RESPONSE_TIME  = "mobile_upload_video_joinroom_response_time";//mVideoJoinRoomResponseTime
	/** 视频业务相关上行视频媒体类型正确性检测时间*/
    public static final String VIDEO_MEDIA_TYPE_TIME  = "mobile_upload_video_mediatype_time";//mVideoMediaTypeTime
	/** 视频业务相关上行视频媒体类型正确性检测回应时间*/
    public static final String VIDEO_MEDIA_TYPE_RESPONSE_TIME  = "mobile_upload_video_mediatype_response_time";//mVideoMediaTypeResponseTime
	/** 视频业务相关上行视频媒体类型正确性检测回应超时时间*/

    public static final String VIDEO_MEDIA_TYPE_TIMEOUT_TIME  = "mobile_upload_video_mediatype_timeout_time";//mVideoMediaTypeTimeoutTime
	/** 视频业务相关上行视频摄像头采集开启时间*/
    public static final String VIDEO_CAMERA_CAPTURE_TIME  = "mobile_upload_video_cameracapture_time";//mVideoCameraCaptureTime
	/** 视频业务相关上行视频摄像头采集结束时间*/
    public static final String VIDEO_CAMERA_CAPTURE_FINISH_TIME  = "mobile_upload_video_cameracapture_end_time";//mVideoCameraCaptureFinishTime
	/** 视频业务相关上行视频摄像头采集第一帧时间*/
    public static final String VIDEO_CAMERA_CAPTURE_25FRAME_TIME  = "mobile_upload_video_cameracapture25frame_time";//mVideoCameraCapture25FrameTime
	/** 视频业务相关视频开播时间*/
    public static final String VIDEO_START_LIVE_TIME  = "mobile_upload_video_startlive_time";//mVideoStartLiveTime
	/** 视频业务相关视频开播回应时间*/
    public static final String VIDEO_START_LIVE_RESPONSE_TIME  = "mobile_upload_video_startlive_response_time";//mVideoStartLiveResponseTime
	/** 视频业务相关上行视频开播超时时间*/
    public static final String VIDEO_START_LIVE_TIMEOUT_TIME  = "mobile_upload_video_startlive_timeout_time";//mVideoStartLiveTimeoutTime
	/** 视频业务相关视频开播成功*/
    public static final String VIDEO_START_LIVE_STATE  = "mobile_upload_video_startlive_success";//mVideoStartLiveState
	/** 视频业务相关视频停止时间*/
    public static final String VIDEO_STOP_LIVE_TIME  = "mobile_upload_video_endlive_time";//mVideoStopLiveTime
	/** 视频业务相关视频停止回应时间*/
    public static final String VIDEO_STOP_LIVE_RESPONSE_TIME  = "mobile_upload_video_endlive_response_time";//mVideoStopLiveResponseTime
	/** 视频业务相关上行视频停止超时时间*/
    public static final String VIDEO_STOP_LIVE_TIMEOUT_TIME  = "mobile_upload_video_endlive_timeout_time";//mVideoStopLiveTimeoutTime

	/** 视频业务相关上行音频模块PING检测时间*/
    public static final String AUDIO_PING_TIME  = "mobile_upload_audio_ping_time";//mAudioPingTime
	/** 视频业务相关上行音频模块PING检测结果回应时间*/
    public static final String AUDIO_PING_RESPONSE_TIME  = "mobile_upload_audio_ping_response_time";//mAudioPingResponseTime
	/** 视频业务相关上行连接音频代理服务器时间*/
    public static final String AUDIO_CONNECT_SERVER_TIME  = "mobile_upload_audio_connectaudioserver_time";//mAudioConnectServerTime
	/** 视频业务相关上行连接音频代理服务器时间超时时间*/
    public static final String AUDIO_CONNECT_SERVER_TIMEOUT_TIME  = "mobile_upload_audio_connectaudioserver_timeout_time";//mAudioConnectServerTimeoutTime
	/** 视频业务相关上行音频加入房间包时间*/
    public static final String AUDIO_JOIN_ROOM_TIME  = "mobile_upload_audio_joinroom_time";//mAudioJoinRoomTime
	/** 视频业务相关上行音频加入房间包回应时间*/
    public static final String AUDIO_JOIN_ROOM_RESPONSE_TIME  = "mobile_upload_audio_joinroom_respone_time";//mAudioJoinRoomResponseTime
	/** 视频业务相关上行音频加入房间包回应时间超时时间*/
    public static final String AUDIO_JOIN_ROOM_RESPONSE_TIMEOUT_TIME  = "mobile_upload_audio_joinroom_respone_timeout_time";//mAudioJoinRoomResponseTimeoutTime
	/** 视频业务相关上行音频加入房间包回应成功失败状态*/
    public static final String AUDIO_JOIN_ROOM_STATE  = "mobile_upload_audio_joinroom_success";//mAudioJoinRoomState
	/** 视频业务相关上行音频第一帧采集时间*/
    public static final String AUDIO_FIRST_FRAME_TIME  = "mobile_upload_audio_firstframe_time";//mAudioFirstFrameTime	
	
    /** 视频业务相关视频端统计参数-网络断连情况 start*/
	public static final String MOIBLE_UPLOAD_RTT_TIME_0_100            	= "moible_upload_RTT_time_0_100"; //上行网络延迟时间0-100ms
	/**
	 * Each RTT key carries the value of the matching get_Gap_* getter on AVMonitor's rttEvent,
	 * with the 0-100 key on the line above; all five buckets are cleared after each dataReport.
	 */
	public static final String MOIBLE_UPLOAD_RTT_TIME_100_300     		= "moible_upload_RTT_time_100_300";//上行网络延迟时间100-300ms
	public static final String MOIBLE_UPLOAD_RTT_TIME_300_600        	= "moible_upload_RTT_time_300_600";//上行网络延迟时间300-600ms
	public static final String MOIBLE_UPLOAD_RTT_TIME_600_1000        	= "moible_upload_RTT_time_600_1000";//上行网络延迟时间600-1000ms
	public static final String MOIBLE_UPLOAD_RTT_TIME_MORETHAN_1000  	= "moible_upload_RTT_time_morethan_1000";//上行网络延迟时间大于1000ms
	public static final String MOIBLE_UPLOAD_HWENCODER_FAILED = "moible_upload_HWencoder_failed";
	public static final String MOIBLE_UPLOAD_HWDECODER_FAILED = "moible_upload_HWdecoder_failed";
	public static final String MOIBLE_UPLOAD_TEST_SPEED = "moible_upload_test_speed";
	public static final String MOIBLE_UPLOAD_VIDEOIP = "moible_upload_videoip";
	public static final String MOIBLE_UPLOAD_VIDEOPORT = "moible_upload_videoport";
	public static final String MOIBLE_UPLOAD_AUDIOIP = "moible_upload_audioip";
	public static final String MOIBLE_UPLOAD_AUDIOPORT = "moible_upload_audioport";
    /** 视频业务相关视频端统计参数-网络断连情况 end*/
	//外网投屏
    public static final String START_SHARE_CAMERA = "start_share_camera";//外网投屏
    public static final String SHARE_FAILED_ERROR_CODE = "share_failed_error_code";//外网投屏
    public static final String SHARE_CAMERA_FAILED = "share_camera_failed";//外网投屏
	/**
	 * Per-session state: each field starts at 0, and resetContextData puts it back to 0.
	 * dataReport reads only five of these fields: mVideoMediaTypeTimeoutTime,
	 * mVideoStartLiveTimeoutTime, mVideoStopLiveResponseTime, mVideoStopLiveTimeoutTime and
	 * mAudioConnectServerTimeoutTime. The other timings it sends are loaded from SystemDictionary,
	 * so writing only the field for those keys does not change the report.
	 */
	public static long mStartLiveTime  = 0;
	public static long mStopLiveTime  = 0;
	public static long mBatteryLevel = 0;
	public static long mBatterytime  = 0;
	public static long mVideoPingTime = 0;
	public static long mVideoPingResponseTime = 0;
	public static long mVideoConnectServerTime = 0;
	public static int mVideoConnectServerState = 0;
	public static long mVideoConnectServerFinishTime = 0;
	public static long mVideoJoinRoomTime = 0;
	public static long mVideoJoinRoomResponseTime =0;
	public static int mVideoJoinRoomState = 0;
	
	public static long mVideoMediaTypeTime = 0;
	public static long mVideoMediaTypeResponseTime = 0;
	public static long mVideoMediaTypeTimeoutTime = 0;
	public static long mVideoCameraCaptureTime = 0;
	public static long mVideoCameraCaptureFinishTime = 0;
	public static long mVideoCameraCapture25FrameTime = 0;
	public static long mVideoStartLiveTime = 0;
	public static long mVideoStartLiveResponseTime = 0;
	public static long mVideoStartLiveTimeoutTime = 0;
	public static int mVideoStartLiveState = 0;
	public static long mVideoStopLiveTime = 0;
	public static long mVideoStopLiveResponseTime = 0;
	public static long mVideoStopLiveTimeoutTime = 0;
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
	 * Zeroes every static session field declared above; none depends on another, so the order does
	 * not matter. It leaves SystemDictionary entries, the RTT buckets and mcameraDataReport
	 * untouched, so the next dataReport still loads whatever strings were last stored in the
	 * dictionary.
	 */
	public static  void resetContextData()
	{
		mStartLiveTime  = 0;
		mStopLiveTime  = 0;
		mBatterytime  = 0;
		mBatteryLevel = 0;
		mVideoPingTime = 0;
		mVideoPingResponseTime = 0;
		mVideoConnectServerTime = 0;
		mVideoConnectServerState = 0;
		mVideoConnectServerFinishTime = 0;
		mVideoJoinRoomTime = 0;
		mVideoJoinRoomResponseTime =0;
		mVideoJoinRoomState = 0;
		mVideoMediaTypeTime = 0;
		mVideoMediaTypeResponseTime = 0;
		mVideoMediaTypeTimeoutTime = 0;
		mVideoCameraCaptureTime = 0;
		mVideoCameraCaptureFinishTime = 0;
		mVideoCameraCapture25FrameTime = 0;
		mVideoStartLiveTime = 0;
		mVideoStartLiveResponseTime = 0;
		mVideoStartLiveTimeoutTime = 0;
		mVideoStartLiveState = 0;
		mVideoStopLiveTime = 0;
		mVideoStopLiveResponseTime = 0;
		mVideoStopLiveTimeoutTime = 0;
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
	 * Has exactly the effect of resetContextData, whereas the watch-side resetAll also clears room
	 * and anchor ids.
	 */
	public static void resetAll()
	{
		resetContextData();	
	}
	
	/**
	 * Sends one upload report and then resets session state. The builder chain runs only when
	 * dataReportMgr supplies a builder, but the field reset and RTT cleanup that follow run in
	 * both cases, so a missing builder means that session's values are discarded without being
	 * sent.
	 */
	public static void dataReport() {
		// The stored START_LIVE_TIME string is parsed first because it anchors the battery-time
		// value: a stored 1000 and a current time of 61000 give 61000 - 1000 = 60000. A string
		// that Long.parseLong rejects makes this method throw NumberFormatException before any
		// report is built and before the reset steps run.
		long startTime = Long.parseLong(SystemDictionary.instance().load(START_LIVE_TIME));
		VideoReportBuilder builder = dataReportMgr.instance().getReportTaskInstacne();
		if (builder != null) {
			// Each addParam pairs a key constant with either the dictionary string stored under
			// that same key or one of the static fields. report() is called once, at the end of
			// the chain.
			builder.create().setTid(TID)
			      .addParam(START_LIVE_TIME,SystemDictionary.instance().load(START_LIVE_TIME))
			      .addParam(STOP_LIVE_TIME,SystemDictionary.instance().load(STOP_LIVE_TIME))
			      .addParam(VIDEO_PING_TIME,SystemDictionary.instance().load(VIDEO_PING_TIME))
			      .addParam(VIDEO_PING_RESPONSE_TIME,SystemDictionary.instance().load(VIDEO_PING_RESPONSE_TIME))
			      .addParam(VIDEO_CONNECT_SERVER_TIME,SystemDictionary.instance().load(VIDEO_CONNECT_SERVER_TIME))
			      .addParam(VIDEO_CONNECT_SERVER_STATE,SystemDictionary.instance().load(VIDEO_CONNECT_SERVER_STATE))
			      .addParam(VIDEO_CONNECT_SERVER_FINISH_TIME,SystemDictionary.instance().load(VIDEO_CONNECT_SERVER_FINISH_TIME))
			      .addParam(VIDEO_JOIN_ROOM_TIME,SystemDictionary.instance().load(VIDEO_JOIN_ROOM_TIME))
			      .addParam(VIDEO_JOIN_ROOM_STATE,SystemDictionary.instance().load(VIDEO_JOIN_ROOM_STATE))
			      .addParam(VIDEO_JOIN_ROOM_RESPONSE_TIME,SystemDictionary.instance().load(VIDEO_JOIN_ROOM_RESPONSE_TIME))
			      .addParam(VIDEO_MEDIA_TYPE_TIME,SystemDictionary.instance().load(VIDEO_MEDIA_TYPE_TIME))
			      .addParam(VIDEO_MEDIA_TYPE_RESPONSE_TIME,SystemDictionary.instance().load(VIDEO_MEDIA_TYPE_RESPONSE_TIME))
			      .addParam(VIDEO_MEDIA_TYPE_TIMEOUT_TIME,mVideoMediaTypeTimeoutTime)
			      .addParam(VIDEO_CAMERA_CAPTURE_TIME,SystemDictionary.instance().load(VIDEO_CAMERA_CAPTURE_TIME))
			      .addParam(VIDEO_CAMERA_CAPTURE_FINISH_TIME,SystemDictionary.instance().load(VIDEO_CAMERA_CAPTURE_FINISH_TIME))
			      .addParam(VIDEO_CAMERA_CAPTURE_25FRAME_TIME,SystemDictionary.instance().load(VIDEO_CAMERA_CAPTURE_25FRAME_TIME))
			      .addParam(VIDEO_START_LIVE_TIME,SystemDictionary.instance().load(VIDEO_START_LIVE_TIME))
			      .addParam(VIDEO_START_LIVE_RESPONSE_TIME,SystemDictionary.instance().load(VIDEO_START_LIVE_RESPONSE_TIME))
			      .addParam(VIDEO_START_LIVE_TIMEOUT_TIME,mVideoStartLiveTimeoutTime)
			      .addParam(VIDEO_START_LIVE_STATE,SystemDictionary.instance().load(VIDEO_START_LIVE_STATE))
			      .addParam(VIDEO_STOP_LIVE_TIME,SystemDictionary.instance().load(VIDEO_STOP_LIVE_TIME))
			      .addParam(VIDEO_STOP_LIVE_RESPONSE_TIME,mVideoStopLiveResponseTime)
			      .addParam(VIDEO_STOP_LIVE_TIMEOUT_TIME,mVideoStopLiveTimeoutTime)
			      .addParam(AUDIO_PING_TIME,SystemDictionary.instance().load(AUDIO_PING_TIME))
			      .addParam(AUDIO_PING_RESPONSE_TIME,SystemDictionary.instance().load(AUDIO_PING_RESPONSE_TIME))
			      .addParam(AUDIO_CONNECT_SERVER_TIME,SystemDictionary.instance().load(AUDIO_CONNECT_SERVER_TIME))
			      .addParam(AUDIO_CONNECT_SERVER_TIMEOUT_TIME,mAudioConnectServerTimeoutTime)
			      .addParam(AUDIO_JOIN_ROOM_TIME,SystemDictionary.instance().load(AUDIO_JOIN_ROOM_TIME))
			      .addParam(AUDIO_JOIN_ROOM_RESPONSE_TIME,SystemDictionary.instance().load(AUDIO_JOIN_ROOM_RESPONSE_TIME))
			      .addParam(AUDIO_JOIN_ROOM_STATE,SystemDictionary.instance().load(AUDIO_JOIN_ROOM_STATE))
			      .addParam(AUDIO_FIRST_FRAME_TIME,SystemDictionary.instance().load(AUDIO_FIRST_FRAME_TIME))
			      .addParam(MOBILE_UPLOAD_BATTERLEVEL,SystemDictionary.instance().load(MOBILE_UPLOAD_BATTERLEVEL))
			      .addParam(MOIBLE_UPLOAD_BATTERYLEVEL_TIME,(System.currentTimeMillis()-startTime))
			      .addParam(MOIBLE_UPLOAD_RTT_TIME_0_100,AVMonitor.getInstance().LiveInfo().rttEvent().get_Gap_0_100())
			      .addParam(MOIBLE_UPLOAD_RTT_TIME_100_300,AVMonitor.getInstance().LiveInfo().rttEvent().get_Gap_100_300())
			      .addParam(MOIBLE_UPLOAD_RTT_TIME_300_600,AVMonitor.getInstance().LiveInfo().rttEvent().get_Gap_300_600())
			      .addParam(MOIBLE_UPLOAD_RTT_TIME_600_1000,AVMonitor.getInstance().LiveInfo().rttEvent().get_Gap_600_1000())
			      .addParam(MOIBLE_UPLOAD_RTT_TIME_MORETHAN_1000,AVMonitor.getInstance().LiveInfo().rttEvent().get_Gap_morethan_1000())
			      .addParam(MOIBLE_UPLOAD_HWENCODER_FAILED,SystemDictionary.instance().load(MOIBLE_UPLOAD_HWENCODER_FAILED))
			      .addParam(MOIBLE_UPLOAD_HWDECODER_FAILED,SystemDictionary.instance().load(MOIBLE_UPLOAD_HWDECODER_FAILED))
			      .addParam(MOIBLE_UPLOAD_TEST_SPEED,SystemDictionary.instance().load(MOIBLE_UPLOAD_TEST_SPEED))
			      .addParam(MOIBLE_UPLOAD_VIDEOIP,SystemDictionary.instance().load(MOIBLE_UPLOAD_VIDEOIP))
			      .addParam(MOIBLE_UPLOAD_VIDEOPORT,SystemDictionary.instance().load(MOIBLE_UPLOAD_VIDEOPORT))
			      .addParam(MOIBLE_UPLOAD_AUDIOIP,SystemDictionary.instance().load(MOIBLE_UPLOAD_AUDIOIP))
			      .addParam(MOIBLE_UPLOAD_AUDIOPORT,SystemDictionary.instance().load(MOIBLE_UPLOAD_AUDIOPORT))
			      .report();
		}
		// Runs after the report is built, so the next session's dataReport does not resend this
		// session's static values; SystemDictionary entries are not cleared here.
		resetContextData();
		// Clears the bucket state read by the five get_Gap_* calls above; because it comes after
		// the report, the values sent are the ones from before the clear.
		AVMonitor.getInstance().LiveInfo().rttEvent().cleanup();
	}

	/**
	 * Shared instance handed out by getCameraDataReport; neither reset method touches it, so the
	 * same object survives across sessions unless the public field is reassigned.
	 */
	public static CameraBroadcastEvent mcameraDataReport = null;
	
	public static CameraBroadcastEvent getCameraDataReport()
	{
		// Creates the instance on the first call; later calls return that same object, and setting
		// the field to null makes the next call create a fresh one.
		if (mcameraDataReport == null)
		{
			mcameraDataReport = new CameraBroadcastEvent();
		}
		return mcameraDataReport;
	}
}
