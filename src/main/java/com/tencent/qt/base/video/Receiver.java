/*
 * Receives a live stream's audio and video, keeps them in sync, and hands decoded frames to a
 * view. The constructor starts the A/V sync controller and then registers callbacks on the audio
 * receiver, the video downloader, the video decoder and the sync controller. Audio packets go
 * straight to native playback. Video frames first pass through a 15-slot reorder buffer, then go
 * to the video controller and the sync controller. The sync controller reads audio and video
 * clocks back through time-source callbacks and drives both sides through play, buffer, clear and
 * speed callbacks; connection and timeout events also feed the data-report manager and may trigger
 * the reconnect delegate.
 */
package com.tencent.qt.base.video;

import com.qq.qtx.jni.NativeMethodJNI;
import com.qq.qtx.jni.SpeakerControl;
import com.tencent.qt.base.common.AVInfoListeners;
import com.tencent.qt.base.common.AudioTimeSource;
import com.tencent.qt.base.common.MediaControl;
import com.tencent.qt.base.common.NetworkListener;
import com.tencent.qt.base.common.PlayerControl;
import com.tencent.qt.base.common.StreamStatusListener;
import com.tencent.qt.base.common.VideoReceiveListener;
import com.tencent.qt.base.common.VideoTimeSource;
import com.tencent.qt.base.common.avinfo;
import com.tencent.qt.base.common.avinterData;
import com.tencent.qt.base.callback.EventCenter;
import com.tencent.qt.base.callback.ProgressListener;
import com.tencent.qt.base.util.LogFacade;
import com.tencent.qt.base.voice.AudioCdnStream;
import com.tencent.qt.base.voice.AudioFrameListener;
import com.tencent.qt.base.voice.AudioReceive;
import com.tencent.qt.base.voice.Speaker;
import com.tencent.qt.base.voice.SyncControl;
import com.tencent.qt.base.voice.VoiceEngine;

public class Receiver {

	/**
	 * Log tag returned by getName and used for every log line in this class.
	 */
	private final String mLogName = "AVTrace|Receive";

	/**
	 * Both voice timestamps hold the native unsigned 32-bit value widened into a long, so they are
	 * never negative.
	 */
	private long voiceFirstTimestamp = 0;
	private long voicePlayTimestamp = 0;
	private long videoFirstTimestamp = 0;
	/**
	 * Last video frame time, written by both the decoder callback and the sync time source,
	 * truncated to 32 bits each time.
	 */
	private long videoTimestampe = 0;
	/**
	 * Counts received voice packets only to throttle a periodic log line; it is reset on voice
	 * connect.
	 */
	private long voiceRecvNetPack = 0;
	/**
	 * Timeout counters for the voice room; both are reset to zero in the voice onConnected
	 * callback, so the thresholds count timeouts since the last successful connect.
	 */
	private long heartbeatTimeoutNumberOfVoiceRoom = 0;
	private long joinRoomTimeoutNumberOfVoiceRoom = 0;
	/**
	 * Video timeouts since the last video connect; it limits how often the reconnect delegate's
	 * release is called.
	 */
	private long mVideoRetryCount = 0;
	/**
	 * External reconnect delegate: voice timeouts call its start, video timeouts call its release;
	 * both checks tolerate it being unset.
	 */
	private MediaControl avReconnectdeleget = null;
	private final AudioReceive voiceReceiver = new AudioReceive(new AudioCdnStream());
    private final VideoReceive videoReceiver = new VideoReceive(new VideoDownloadOfCDN());
    private final SyncControl avSyncontroller = new SyncControl();
    private final VideoController videoControl = new VideoController();
    private final Speaker voiceSpeaker = null;
    /**
     * Refreshed from videoReceiver.getHolder() in most video callbacks and set to null when the
     * video connection is about to drop, so callers must null-check it.
     */
    private VideoViewHolder videoRender = null;
    /**
     * Last sync playback speed in thousandths (speed 1.25 is stored as 1250).
     */
    private long SpeedTimes = 0;
    /**
     * Set true while preparing a voice connection or on any incoming voice frame, false on voice
     * disconnect or timeout.
     */
    private boolean isAudioConnecting = false;
    
    
    /**
     * Capacity of the reorder buffer, and the largest sequence gap that is buffered rather than
     * treated as a break in the stream.
     */
    private final int MAX_VIDEO_FRAMES_BUFF_NUMS = 15;
    /**
     * Slot i holds the frame whose seq is mLastSeq + i + 1; the slots are filled out of order and
     * delivered together once contiguous.
     */
    private VideoFrame[] videoFramesBuf = new VideoFrame[MAX_VIDEO_FRAMES_BUFF_NUMS];
    /**
     * Highest index such that slots 0..mStartIndex are all filled, advanced lazily by isFullBuf.
     */
    private int mStartIndex = 0;
    /**
     * Highest slot index written since the buffer was last emptied; 0 doubles as "nothing buffered
     * beyond slot 0".
     */
    private int mEndIndex = 0;
    /**
     * Sequence number of the last frame delivered to the decoder; 0 means no reference, so the
     * next frame passes straight through.
     */
    private int mLastSeq = 0;
    /**
     * Reset to the current time in onVideoFrameArrived whenever the elapsed time, less the marked
     * speed, drifts more than 3 ms.
     */
    private long times = 0;

    
    public boolean isAudioConnecting() {
    	return isAudioConnecting;
    }
    
    
    public AudioReceive getVoiceReceiver() {
    	return voiceReceiver;
    }
    
    public VideoReceive getVideoReceiver() {
    	return videoReceiver;
    }
    
    public void setOnVoiceReconnectEvent(MediaControl deleget) {
    	avReconnectdeleget = deleget;
    }
    
    /**
     * Voice listeners are cleared before any receiver is stopped, so no frame or network callback
     * can run against components that are being torn down.
     */
    public void stop() {
        
    	voiceReceiver.connectListener = null;
    	voiceReceiver.frameListener = null;
    	
    	videoReceiver.setReceiveListener(null);
    	videoReceiver.stop();
    	voiceReceiver.stop();
    	videoControl.stop();
        
    	
        if (avSyncontroller != null) {
        	avSyncontroller.setOnVoiceSyncListener(null);
            avSyncontroller.setOnVideoSyncListener(null);
            avSyncontroller.stop();
        }
        
        LogFacade.verbose(this.getName(), "Receive stopped!");
    }
    
    public void setRender(boolean render) {
        videoControl.setRender(render);
   }
    
    /**
     * Each prepare step shown returns true, so the chain always runs to the end. The order
     * matters: the sync controller is initialised and started before any listener that calls into
     * it is registered.
     */
    public Receiver() {
    	
    	if (!parepareEnabledSync()) {
            return ;
        }
    	
    	if (!prepareVideoReceiverEvent()) {
            return ;
        }
        
        if (!prepareVideoDownloaderEvent()) {
            return ;
        }
        
        if (!prepareVideoMediaStreamStatusEvent()) {
            return ;
        }
        
        if (!prepareVideoDecodeEvent()) {
            return ;
        }
        
        if (!prepareVideoSyncEvent()) {
            return ;
        }
        
        if (!prepareVideoDataDependsEvent()) {
            return ;
        }
        
        if (!prepareVoiceReceiverEvent()) {
            return ;
        }
        
        if (!prepareVoiceNetSenserEvent()) {
            return ;
        }
        
        if (!prepareVoiceSyncEvent()) {
        	
            return ;
        }
        
        if (!prepareVoiceDataDependsEvent()) {
            return ;
        }
        
        if (!prepareDataReportEvent()) {
            return ;
        }
        
        
    }
    
    /**
     * Always initialises and then starts the sync controller, since the field is final and set at
     * construction.
     */
    private boolean parepareEnabledSync() {
    	if (avSyncontroller != null) {
    	    avSyncontroller.init();
    	    avSyncontroller.start();
    	}
    	return true;
    }
   
    private boolean prepareVoiceReceiverEvent() {
        // Runs for each audio packet from the CDN stream: it counts and reports the packet,
        // adjusts the speaker base time, then passes the raw packet to native decoding. Exceptions
        // are printed so one bad packet does not stop reception.
        voiceReceiver.frameListener = new AudioFrameListener() {
            @Override
            public void onFrame(byte[] data, long length, short seq, long timestamp, long ssrc) {
                try {
                    // A frame arriving counts as being connected, even when it is then dropped
                    // because the receiver is muted.
                    isAudioConnecting = true;
                    if (voiceReceiver.muted)
                        return;
                    
                    // Post-increment compares the old value, so the log fires when the counter
                    // already equals 2881, that is on every 2882nd frame, and then restarts from
                    // 0.
                    if (voiceRecvNetPack++ > 2880) {
                        LogFacade.verbose(getName(), "voice.onFrame.receive.number=2880");
                        voiceRecvNetPack = 0;
                    }
                    
                    dataReportMgr.instance().onFrame(data, length, seq, timestamp, ssrc);
                    
                    Speaker speaker = VoiceEngine.getInstance().speaker;
                    // When the speaker's sample count has drifted from the packet timestamp, the
                    // timestamp becomes the new base time before the packet is queued.
                    if (speaker.sampleCount != timestamp) {
                    	speaker.baseTime = timestamp;
                    }
                    // The packet length is narrowed to int for the native call; the other two
                    // numeric slots are passed as 0.
                    NativeMethodJNI.ReceiveNetPacket(data, (int) length, timestamp, 0, seq, 0);
                        
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }};
        
        return true;
    	
    }
    
    private boolean prepareVoiceNetSenserEvent() {
        // Voice connection lifecycle. Prepare-connect restarts sync and connect resets the
        // counters and speaker; prepare-disconnect stops sync and reports the end of the voice
        // session. Timeouts decide whether to ask the delegate to reconnect.
        voiceReceiver.connectListener = new NetworkListener() {

            @Override
            public void onPrepareConnect(long uin) {
                isAudioConnecting = true;
                try {
                    avSyncontroller.start();
                    dataReportMgr.instance().getAudioNetsenser().onPrepareConnect(uin);
                    LogFacade.verbose(getName(), "voice server onPrepareConnect: uin=" + uin);
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }

            @Override
            public void onConnected(long uin, String ip, long port) {
                try {
                    LogFacade.verbose(getName(), "voice server onConnected.ip: " + ip + " port: " + port);
                    // Clearing both timeout counters here gives each new connection a fresh
                    // reconnect allowance.
                    voiceRecvNetPack = 0;
                    joinRoomTimeoutNumberOfVoiceRoom = 0;
                    heartbeatTimeoutNumberOfVoiceRoom = 0;
                    avSyncontroller.onVoiceConnected(uin, ip, port);
                    dataReportMgr.instance().getAudioNetsenser().onConnected(uin, ip, port);
                    // Speaker state is reset before output is re-enabled, so playback starts from
                    // the new stream and not from stale samples.
                    VoiceEngine.getInstance().speaker.reset();
                    SpeakerControl.setSpeakerEnabled(true);
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }

            @Override
            public void onPrepareDisconnect() {
                isAudioConnecting = false;
                try {
                	// Stopping sync here pairs with the start in onPrepareConnect; the sync
                	// controller is also started during construction.
                	avSyncontroller.stop();
                	VoiceEngine.getInstance().speaker.reset();
                    dataReportMgr.instance().getAudioNetsenser().onPrepareDisconnect();
                    dataReportMgr.instance().stopVoiceConnect();
                    LogFacade.verbose(getName(), "voice server onPrepareDisconnect.ip: ");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onDisconnect(String ip, long port, String cause) {
            	isAudioConnecting = false;
                try {
                    dataReportMgr.instance().getAudioNetsenser().onDisconnect(ip, port, cause);
                    LogFacade.verbose(getName(), "voice server onDisconnect.ip: " + ip + " port: " + port + "cause:" + cause);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTimeout(String msg, String detail) {
            	isAudioConnecting = false;
                dataReportMgr.instance().getAudioNetsenser().onTimeout(msg, detail);
                LogFacade.verbose(getName(), msg);
                // Only channel, join-room and heartbeat timeouts act on the delegate; any other
                // message is just reported and logged.
                switch (msg) {
                case "event.channel.timeout":
                case "event.joinroom.timeout":
                    // Post-increment check: with the counter at 0..20 the delegate is started, so
                    // 21 reconnects are attempted; from the 22nd timeout on it only logs until a
                    // connect resets the counter.
                    if (joinRoomTimeoutNumberOfVoiceRoom++ > 20) {
                    	LogFacade.error(mLogName, "断流了，无数据,但不上诉");
                        return ;
                    }
                    if (avReconnectdeleget != null) {
                    	avReconnectdeleget.start();
                    }
                    LogFacade.error(mLogName, "断流了，无数据!!!" + detail +",msg:"+msg);
                    break;
                case "event.heartbeat.timeout":
                	// The reverse policy from join-room: the first 10 heartbeat timeouts (counter
                	// 0..9) are only logged, and from the 11th on each one asks the delegate to
                	// start.
                	if (heartbeatTimeoutNumberOfVoiceRoom++ < 10) {
                		 LogFacade.error(mLogName, "心跳超时，但不上诉");
                		return;
                	}
                	if (avReconnectdeleget != null) {
                		avReconnectdeleget.start();
                    }
                   LogFacade.error(mLogName, "心跳超时,回调重连" + detail +",msg:"+msg);
                	break;
                default:
                    break;
                }
            }

			@Override
			public void onError(int code, int subcode, String msg) {
				// A voice error resets the speaker but does not change isAudioConnecting or
				// trigger a reconnect.
				VoiceEngine.getInstance().speaker.reset();
				dataReportMgr.instance().getAudioNetsenser().onError(code, subcode, msg);
				LogFacade.verbose(getName(), "voice server onError.code: " + code);
				
			}
        };
        
        // The stream-report objects are taken from the report manager and attached both to the
        // receiver fields and to its source, so parse, audio-config and stream-status events reach
        // the report manager.
        voiceReceiver.mediaInfo = dataReportMgr.instance().getAudioNetsenser().getParseStreamReport();
        voiceReceiver.source.setPlayerListener(voiceReceiver.mediaInfo);
        voiceReceiver.statsSink = dataReportMgr.instance().getConfigParamReportInstance();
        voiceReceiver.source.setAudioListener(voiceReceiver.statsSink);
        voiceReceiver.source.setStreamStatusListener(dataReportMgr.instance().getAudioMediaStreamStatus());
        
        return true;
    }
    
    private boolean prepareVideoReceiverEvent() {
        // Video stream callbacks: metadata sets up the renderer and decoder, and each extracted
        // frame goes into the reorder buffer.
        videoReceiver.setReceiveListener(new VideoReceiveListener() {

			@Override
			public void onMetaExtracted(VideoMetaData meta) {
					try {
						// Without a holder, nothing is prepared here, not even sync metadata, so
						// this callback has no effect.
						videoRender = videoReceiver.getHolder();
						if (videoRender != null) {
							videoRender.onPrepared(meta.width,meta.height);
							dataReportMgr.instance().setVideoWH(meta.width, meta.height);
							LogFacade.verbose(getName(), "decoder.videoRender.IsEnableHardwareDecoder()="+videoRender.IsEnableHardwareDecoder());
									if (videoRender.IsEnableHardwareDecoder()) {
										// For hardware decoding the surface may not exist yet; the
										// loop yields the thread until it appears or 1000 ms pass.
										if (videoRender.getSurface() ==null){
													LogFacade.verbose(getName(), "videoRender.getSurface()==null >>>>>>>>");
													 long begintime = System.currentTimeMillis();  
													do {  
													        Thread.yield();  
													    } while ((System.currentTimeMillis() - begintime < 1000)&&(videoRender.getSurface() ==null));
													LogFacade.verbose(getName(), "videoRender.getSurface()== "+videoRender.getSurface() );
										}
										// The surface handed over can still be null if the wait
										// timed out; prepareMediadata then decides which decoder
										// is actually used.
										videoControl.setHardwareDecoder(videoRender.IsEnableHardwareDecoder(),
															videoRender.getSurface());
									
									}
									videoControl.prepareMediadata(meta);
									// If the controller fell back from the decoder the view asked
									// for, the view's flag is brought in line with it and the
									// switch is reported.
									if (videoControl.IsHardwareDecoder() != videoRender.IsEnableHardwareDecoder()) {
										dataReportMgr.instance().switchToSoftDecoder();
										LogFacade.verbose(getName(), "decoder.setIsEnableHardwareDecoder IsHardwareDecoder="+videoControl.IsHardwareDecoder()+" videoRender.IsEnableHardwareDecoder()="+videoRender.IsEnableHardwareDecoder());
										videoRender.setIsEnableHardwareDecoder(videoControl.IsHardwareDecoder());
									}
					                    
					                    avSyncontroller.onMetaExtracted(meta);
					        }
					} catch (Exception e) {
						LogFacade.logThrowable(e);
					}
				
			}
	
			@Override
			public void onFrameExracted(VideoFrame frame) {
				binSortFrame(frame);
			}
        });
        return true;
    }
	

	/**
	 * Reorders video frames by sequence number before decoding. Gaps of 2..15 are parked at slot
	 * gap-1 until the missing frames fill the run from slot 0; a gap above 15 flushes what is
	 * parked and resumes from the new frame. Example: mLastSeq=10, frame 12 goes to slot 1 and is
	 * held; frame 11 then goes to slot 0, the run 0..1 is full, mLastSeq becomes 12, and 11 and 12
	 * are delivered in order.
	 */
	private void binSortFrame(VideoFrame frame) {
		/*******************
		 * 排序算法 *
		 *******************/
		int frameSub = frame.seq - mLastSeq;
		
		// This log also fires for the very first frame when mLastSeq is still 0 and the frame's
		// seq is above 1.
		if (frameSub > 1) {
			LogFacade.error(mLogName,"ERROR!!!! recived frame's sequenen number is not successfully!frame.seq:"+frame.seq+",lastGap:"+
					 mLastSeq+",Gap:"+frameSub);
		}
		// 有包中断
		if ( mLastSeq != 0 ) {
			// A gap wider than the buffer is treated as lost frames: anything parked is delivered
			// in slot order, and then the new frame is delivered below as the new reference.
			if (frameSub > (MAX_VIDEO_FRAMES_BUFF_NUMS)) {
				// With mEndIndex at 0 only slot 0 could be filled, and it is skipped here, so at
				// most that one parked frame is left behind.
				if (mEndIndex != 0) {
					cleanVFBuf();
				}
			} else if (frameSub > 1 || (frameSub > 0 && mEndIndex != 0)) {
				// Gap 1 is buffered only while later frames are already parked, so in-order frames
				// bypass the buffer when it is empty.
				videoFramesBuf[frameSub - 1] = frame;
				if ((frameSub - 1) > mEndIndex) {
					mEndIndex = (frameSub - 1);
				}
				// 判断是否为满
				if (isFullBuf()) {
					// mLastSeq stays at the last delivered seq while frames are parked, so slot
					// indexes remain relative to it; it jumps to the highest parked seq only on
					// flush.
					mLastSeq = videoFramesBuf[mEndIndex].seq;
					cleanVFBuf();
				}
				// The frame is parked and not delivered; decoding of later frames waits until the
				// gap fills or a frame more than 15 ahead arrives.
				return;
			}
		}

		// This path is reached on first frames, on in-order frames with an empty buffer, on wide
		// gaps, and on duplicate or older frames. The max() keeps a late frame from moving the
		// reference backwards, although the late frame itself is still decoded.
		mLastSeq = frame.seq > mLastSeq ? frame.seq : mLastSeq;
		inputStreamFrame(frame);

	}
	
	/**
	 * Every delivered frame reaches the decoder input before the sync controller is told about it.
	 */
	private void inputStreamFrame(VideoFrame frame) {
		videoControl.inputStream(frame);
	    avSyncontroller.onFrameExracted(frame);
	}

	/**
	 * Delivers parked frames in slot order, skipping empty slots, then empties the buffer. It
	 * leaves mLastSeq for the caller to set.
	 */
	private void cleanVFBuf() {
		for (int m = 0; m <= mEndIndex; m++) {
			if (videoFramesBuf[m] != null) {
				inputStreamFrame(videoFramesBuf[m]);
				videoFramesBuf[m] = null;
			}
		}
		mStartIndex = 0;
		mEndIndex = 0;
	}

	/**
	 * Discards parked frames without decoding them and zeroes mLastSeq, so the next frame after a
	 * reconnect is accepted as a fresh start.
	 */
	private void delVFBuf() {
		for (int m = 0; m <= mEndIndex; m++) {
			if (videoFramesBuf[m] != null) {
				videoFramesBuf[m] = null;
			}
		}
		mStartIndex = 0;
		mEndIndex = 0;
		mLastSeq = 0;
	}

	/**
	 * Returns true once slots 0..mEndIndex are all filled. mStartIndex keeps its position between
	 * calls, so each slot is scanned only once until the buffer is emptied.
	 */
	private boolean isFullBuf() {
		if ((mStartIndex == 0) && (videoFramesBuf[0] == null)) {
			return false;
		}
		while (mStartIndex < mEndIndex) {
			if (videoFramesBuf[mStartIndex + 1] != null) {
				mStartIndex++;
			} else {
				break;
			}
		}
		return (mStartIndex == mEndIndex);
	}
    
    private boolean prepareVideoDownloaderEvent() {
        // Video connection lifecycle. Prepare-connect starts the decoder controller and sync, and
        // connect clears the retry count. Prepare-disconnect drops parked frames and the view and
        // stops the controller. Timeouts ask the delegate to release.
        videoReceiver.setVideoDownloaderListener(new NetworkListener() {
           
            @Override
            public void onPrepareConnect(long uin) {
            	try {
            		LogFacade.verbose(getName(), "videoReceiver.onPrepareConnect()");
            		
            		videoControl.start();
                    avSyncontroller.start();
                    dataReportMgr.instance().getVideoNetsenser().onPrepareConnect(uin);
            	} catch (Exception e) {
				    e.printStackTrace();
				}
            }

            @Override
            public void onConnected(long uin, String ip, long port) {
                try {
                	mVideoRetryCount = 0;
                    avSyncontroller.onVideoConnected(uin, ip, port);
                    dataReportMgr.instance().getVideoNetsenser().onConnected(uin, ip, port);
                    LogFacade.verbose(getName(), "videoReceiver.onConnected(ip)" + ip);
                } catch (Exception e) {
                	e.printStackTrace();
                }
                
            }
          
            @Override
            public void onPrepareDisconnect() {
                // The buffer is emptied and mLastSeq is cleared before the controller stops, so
                // sequence gaps are not measured across connections.
                delVFBuf();
				videoRender = null;
                LogFacade.verbose(getName(), "videoReceiver.onPrepareDisconnect()");
                videoControl.stop();
                dataReportMgr.instance().getVideoNetsenser().onPrepareDisconnect();
            }
            
            @Override
            public void onDisconnect(String ip, long port, String cause) {
                try {
                    avSyncontroller.onVideoDisconnected();
                    dataReportMgr.instance().getVideoNetsenser().onDisconnect(ip, port, cause);
                    LogFacade.verbose(getName(), "videoReceiver.onDisconnect(ip)" + ip);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }

            @Override
            public void onTimeout(String msg, String detail) {
            	LogFacade.error(getName(),"videoReceive.onTimeout(msg)" + msg+",times:"+mVideoRetryCount);
            	// The count is incremented even when no delegate is set. Counts 0..20 call
            	// release, so 21 releases happen before a connect resets the count.
            	if (mVideoRetryCount++ <= 20 && avReconnectdeleget != null ) {
            		avReconnectdeleget.release();
            	}
            	dataReportMgr.instance().getVideoNetsenser().onTimeout(msg, detail);
            }
            
            @Override
			public void onError(int err, int subErr, String errMsg) {
            	 LogFacade.verbose(getName(), "videoReceive.onError code=" + err);
            	 dataReportMgr.instance().getVideoNetsenser().onError(err, subErr, errMsg);
			}

        });
        
        videoReceiver.setParseStreamReport(dataReportMgr.instance().getVideoNetsenser().getParseStreamReportInstance());
        videoReceiver.setConfigureParamReport(dataReportMgr.instance().getConfigParamReportInstance());
        return true;
    }
    
    /**
     * Forwards the first two values to the global progress listener, when one is registered.
     */
    private void notifyEvent(int wParam, int lParam, int dwData) {

		ProgressListener listener = EventCenter.getInstance().listener;
		if (listener != null) {
			listener.onRangeUpdate(wParam, lParam);
		}
	}
    
    
    private boolean prepareVideoMediaStreamStatusEvent() {
        // Each stream state reports to the stream-status monitor and raises a progress event with
        // the same first code and a distinct second code per state.
        videoReceiver.setOnMediaStreamStatusListenr(new StreamStatusListener() {

			@Override
			public void onNothingReceive(String msg) {
				dataReportMgr.instance().getVideoMediaStreamStatus().onNothingReceive(msg);
				notifyEvent(1001017, 1002014, 0);
				LogFacade.info(getName(), "[video]:主播已经离开,马上回来!");
				
			}

			@Override
			public void onStreamReceive() {
				LogFacade.verbose(getName(), "onStreamReceive");
				dataReportMgr.instance().getVideoMediaStreamStatus().onStreamReceive();
				notifyEvent(1001017, 1001002, 0);
				LogFacade.info(getName(), "[video]:视频通道已经恢复，消除提示!");
			}

			@Override
			public void onStreamInterrup() {
				LogFacade.verbose(getName(), "onStreamInterrup");
				dataReportMgr.instance().getVideoMediaStreamStatus().onStreamInterrup();
				notifyEvent(1001017, 1002015, 0);
				LogFacade.info(getName(), "[video]:视频连接失败，重试一下吧!");
			}
			
        });
        return true;
    }
   
    private boolean prepareVideoDecodeEvent() {
        		// Decoder output: frames pass to the view after the sync controller is told the
        		// current frame time, and decoder fallbacks update the view's hardware flag.
        		videoControl.setVideoDecoderListener(new IVideoDecodeEvent() {

						@Override
						public void onVideoFrameArrived(VideoImage image, long when) {
							if ( image != null ) {
							try {
								videoRender = videoReceiver.getHolder();
								// The timestamp is truncated to int before it is stored in the
								// long field.
								videoTimestampe = (int)image.timestamp;
								dataReportMgr.instance().onVideoFrameArrived(image, when);
								videoControl.setCurrentFrameTime(image.timestamp);
								long markSpeed = AVMonitor.getInstance().ViewInfo().getMarkSpeed();
								long diff = System.currentTimeMillis() - times -markSpeed;
								if (diff > 3 || diff < -3) {
							       times = System.currentTimeMillis();
								}
							    // Sync gets the shown frame's time and the buffer's first
							    // timestamp before the frame is drawn, so it can schedule the next
							    // one.
							    avSyncontroller.onShowNextFrame(videoControl.getCurrentFrameTime(),videoControl.getVideoBufferFirstTS());
							    if (videoRender != null) {
							         videoRender.showVideoFrame( image);
							       }
							 } catch (Exception e) {
								 e.printStackTrace();
								 // The image is recycled only if an exception occurs; on success,
								 // ownership passes to the view.
								 if (image != null)
								       image.recycle();
							}
							
							}
							
						}

						@Override
						public void onFirstFrameArrived(VideoImage image) {
								// The holder is refreshed here because the first decoded frame can
								// arrive before the metadata callback has run.
								videoRender = videoReceiver.getHolder();
								LogFacade.info(getName(), "onFirstFrameArrived VideoImage.data.seq="+image.seq+"image time"+image.timestamp);
								dataReportMgr.instance().onFirstFrameArrived(image);
								
						}

						@Override
						public void onVideoDecodeFailed(VideoFrame videoFrame,int RF, boolean nextFrame) {
							dataReportMgr.instance().onVideoDecodeFailed(videoFrame, RF, nextFrame);
							
						}

						@Override
						public void onVideoDecodeBefore(VideoFrame videoFrame) {
							dataReportMgr.instance().onVideoDecodeBefore(videoFrame);
							
						}

						@Override
						public void switchToSoftDecoder() {
							 LogFacade.verbose(getName(), "switchToSoftDecoder");
							 dataReportMgr.instance().switchToSoftDecoder();
							 // Unlike the metadata path, this forces the view flag to false
							 // directly, with no surface handling.
							 videoRender = videoReceiver.getHolder();
							 	if (videoRender != null) {
									videoRender.setIsEnableHardwareDecoder(false) ;
								}
						}

			});
    	
		return true;
    }
    
    private boolean prepareVideoDataDependsEvent() {		    	
		// Clock source polled by the sync controller: both values come from the video controller
		// and are truncated to int, and the cached fields are updated as a side effect.
		avSyncontroller.setOnVideoSyncDataDependsListener(new VideoTimeSource() {

						@Override
						public int getVideoBufferFirstTS() {
								videoFirstTimestamp = videoControl.getVideoBufferFirstTS();
								return (int)videoFirstTimestamp;
						}

						@Override
						public int getCurrentFrameTime() {
							
						    videoTimestampe = videoControl.getCurrentFrameTime();
						    return (int)videoTimestampe;
						}
				});
    		
    	    
		return true;
    	
    }
    
    private boolean prepareVideoSyncEvent() {
		
			// Sync commands for video: buffer pauses the controller and shows buffering at 0 on
			// the view; clear drops frames up to orderStamp and returns the dropped frame's
			// timestamp, 0 meaning nothing was dropped.
			avSyncontroller.setOnVideoSyncListener(new PlayerControl() {
						@Override
						public void onBuffer() {
							LogFacade.verbose(getName(), "avsync.video.onBuffer");
							videoControl.Buffer();
							videoRender = videoReceiver.getHolder();
							if (videoRender != null) {
								videoRender.onBuffering(0);
							}
						}

						@Override
						public void onPlay() {
							LogFacade.verbose(getName(), "avsync.video.onPlay");
							videoControl.play();
						}

						@Override
						public int onClear(long orderStamp) {
							 LogFacade.verbose(getName(), "avsync.video.onClear");
							 int nCurrentDropFrameTimestamp = videoControl.Clear(orderStamp);
							 if (0 != nCurrentDropFrameTimestamp)
							 LogFacade.verbose(getName(), "avsync.video.onShowNextFrame timestamp= " + orderStamp + " nCurrentDropFrameTimestamp= " + nCurrentDropFrameTimestamp);
							 return nCurrentDropFrameTimestamp;
						}

						@Override
						public void onSpeed(float speed) {
							 // Speed is scaled to thousandths: 0.9 becomes 900. The same value is
							 // marked on the monitor, and onVideoFrameArrived reads it back
							 // through getMarkSpeed.
							 videoControl.setRenderSpeed((int)(speed * 1000));
							 SpeedTimes = (int)(speed * 1000);
							 AVMonitor.getInstance().ViewInfo().markSpeed(SpeedTimes);
						}
			});
    	
		return true;
    	
    }
    
    
    private boolean prepareVoiceSyncEvent() {
    	// Voice sync commands are sent to native playback through the shared speaker.levels array:
    	// slot 0 carries the sample count, slot 3 is 1, and slots 1 and 2 are 0 except in clear.
    	// Each command uses a different Invoke code.
    	avSyncontroller.setOnVoiceSyncListener(new PlayerControl() {
			@Override
			public void onBuffer() {
				Speaker speaker = VoiceEngine.getInstance().speaker;
				speaker.levels[0] = (int)speaker.sampleCount;
				speaker.levels[1] = 0;
				speaker.levels[2] = 0;
				speaker.levels[3] = 1;
				NativeMethodJNI.Invoke(1010,0,0, speaker.levels);
				LogFacade.verbose(getName(), "avsync.voice.onBuffer");
			}

			@Override
			public void onPlay() {
				Speaker speaker = VoiceEngine.getInstance().speaker;
				speaker.levels[0] = (int)speaker.sampleCount;
				speaker.levels[1] = 0;
				speaker.levels[2] = 0;
				speaker.levels[3] = 1;
				NativeMethodJNI.Invoke(1008,0,0, speaker.levels);		
			}

			@Override
			public int onClear(long orderStamp) {
				LogFacade.verbose(getName(), "avsync.voice.onClear");
				Speaker speaker = VoiceEngine.getInstance().speaker;
				speaker.levels[0] = (int)speaker.sampleCount;
				// For clear, orderStamp is truncated to int and placed in both slots 1 and 2; the
				// method always reports 0 dropped.
				speaker.levels[1] = (int)orderStamp;
				speaker.levels[2] = (int)orderStamp;
				speaker.levels[3] = 1;
				NativeMethodJNI.Invoke(1011,0,0,speaker.levels);	
				return 0;
			}

			@Override
			public void onSpeed(float speed) {
			}
    	});
    	
    	return true;
    	
    }
    
    private boolean prepareVoiceDataDependsEvent() {

	  		// Audio clock for the sync controller: each query fills levels, calls native code, and
	  		// reads the result from slot 2 after the call.
	  		avSyncontroller.setOnVoiceSyncDataDependsListener(new AudioTimeSource() {
					@Override
					public int GetAudioBufferFirstTime() {
					Speaker speaker = VoiceEngine.getInstance().speaker;
					speaker.levels[0] = (int)speaker.sampleCount;
					speaker.levels[1] = 0;
					speaker.levels[2] = 0;
					speaker.levels[3] = 1;
					NativeMethodJNI.Invoke(4002,0,0, speaker.levels);
					// Slot 2 is masked to unsigned: -2 is stored as 4294967294, and the int cast
					// on return turns it back into -2.
					voiceFirstTimestamp = ((long)speaker.levels[2]&0xffffffffL);
					return (int)voiceFirstTimestamp;
					}

					@Override
					public int GetAudioPlayingTime() {
					Speaker speaker = VoiceEngine.getInstance().speaker;
					speaker.levels[0] = (int)speaker.sampleCount;
					speaker.levels[1] = 0;
					speaker.levels[2] = 0;
					speaker.levels[3] = 1;
					NativeMethodJNI.Invoke(4001,0,0, speaker.levels);
					voicePlayTimestamp = ((long)speaker.levels[2]&0xffffffffL);
					// The report manager receives the unsigned playing time, while the sync
					// controller receives the int-truncated value.
					dataReportMgr.instance().onAudioDataPlayingTime(voicePlayTimestamp);
					return (int)voicePlayTimestamp;
					}
			});
	    		
	    	    
			return true;

    }

    private boolean prepareDataReportEvent() {
        if (avSyncontroller != null) {
        	// Both sync listeners only forward data to the report manager; the sync-data one also
        	// logs the wait, buffer and reduce counters.
        	avSyncontroller.setOnVideoAudioSyncOfDataReportListener(new AVInfoListeners.VideoAudioSyncDataListener() {

				@Override
				public void onVideoAudioSyncData(avinterData avSyncData) {
					dataReportMgr.instance().onVideoAudioSyncData(avSyncData);
					LogFacade.verbose(
							getName(), 
							" AudioWaitCnt= " + avSyncData._audiowatingcount + 
							" VideoWaitCnt= " + avSyncData._videowatingcount + 
							" BufferLevel= " + avSyncData._nBuffingLever + 
							" ReduceLevel= " + avSyncData._nReduceLever + 
							" ReduceCnt= " + avSyncData._reduce_count);
					
				}
        	});
        	
        	avSyncontroller.setOnVideoAuioInfoListener(new AVInfoListeners.VideoAudioInfoListener() {

				@Override
				public void onVideoAudioInfo(avinfo info) {
					dataReportMgr.instance().onVideoAudioInfo(info);
				}
        		
        	});
        }
        return true;
    }
    private String getName() {
    	return mLogName;
    }
}
