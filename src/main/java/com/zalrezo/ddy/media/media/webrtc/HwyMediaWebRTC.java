/*
 * Shows a WebRTC video stream from a remote phone in a SurfaceView and reports stream statistics
 * to an IHwyMediaListener. setUserInfo supplies the signalling and STUN settings. init adds the
 * surface view to the parent and builds the EchoWebRtcClient from those settings. play turns the
 * JSON stream parameters into a payload for the client and restarts its signalling connection.
 * play also starts a background loop that, while isClose is false, pushes frame rate, audio/video
 * traffic and ping figures to the listener about once a second. release and stopService set
 * isClose or tear down the surface and signalling, and surface and layout callbacks are passed on
 * to the HwySurfaceListener and the view.
 */
package com.zalrezo.ddy.media.media.webrtc;

import android.app.Activity;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.zalrezo.ddy.base.bean.NoProGuard;
import com.zalrezo.ddy.base.util.ShellUtils;
import com.zalrezo.ddy.base.utils.CLog;
import com.zalrezo.ddy.base.utils.GsonUtils;
import com.zalrezo.ddy.base.utils.NiceUtil;
import com.zalrezo.ddy.base.utils.SdkKeyUtil;
import com.zalrezo.ddy.base.utils.WSUtils;
import com.zalrezo.ddy.media.bean.d310.EncodeParams;
import com.zalrezo.ddy.media.beaninner.XBYUserInfo;
import com.zalrezo.ddy.media.media.CustomSurfaceView;
import com.zalrezo.ddy.media.media.CustomTextureView;
import com.zalrezo.ddy.media.media.listener.HwySurfaceListener;
import com.zalrezo.ddy.media.media.listener.IHwyControl;
import com.zalrezo.ddy.media.media.listener.IHwyMedia;
import com.zalrezo.ddy.media.media.listener.IHwyMediaListener;
import com.zalrezo.ddy.media.media.listener.IMediaServiceListener;
import com.zalrezo.ddy.media.media.listener.OnPreparedListener;
import com.zalrezo.ddy.media.oksocket.MsgDataBean;
import com.zalrezo.ddy.media.oksocket.SocketHelper;
import com.zalrezo.ddy.media.service.IMediaWrap;
import com.zalrezo.ddy.media.service.MediaWrap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Calendar;

public class HwyMediaWebRTC implements IHwyMedia, View.OnLayoutChangeListener, IMediaServiceListener, SurfaceHolder.Callback {
	public static final String TAG = "Media";
	/**
	 * Volatile because the interval thread polls it as its stop condition while other threads set
	 * it.
	 */
	private volatile boolean isClose = false;
	private CustomSurfaceView mSurfaceView;

	private MediaWrap mediaWrap;
	private IMediaWrap mediaService;

	private IHwyMediaListener iHwyMediaListener;
	private IHwyControl iHwyControl;
	private OnPreparedListener onPreparedListener;
	private HwySurfaceListener hwySurfaceListener;

	/**
	 * Each counter group in this class holds three values: the second-of-minute being counted (0
	 * to 59, or -1 before the first sample), the running count for that second, and the finished
	 * count of the previous second, which the interval loop reports.
	 */
	private Integer mTempSecond = -1; // 暂存的秒数
	private int mTempTimes = 0; // 暂存的解码次数
	private int mTempTimesLast = 0; // 暂存的上一秒解码次数
	private Thread mIntervalThread = null;
	private Runnable intervalRunnable = null;
	private boolean isH265;
	private int connectVideoStreamType;
	private ServiceConnection serviceConnection;
	private String address;
	private String streamParam;
	private String ctrlAddress;

	private String stunServerAddr = "stun:203.0.113.10:3478";
	private String signalServerAddr = "ws://203.0.113.10:25002";
	private boolean enableAudio;
	private EchoWebRtcClient wrClient = null;

	@Override
	public void setUserInfo(XBYUserInfo userInfo) {
		// Must run before init, since init reads these three fields to construct the
		// EchoWebRtcClient; later changes do not reach a client that already exists.
		this.stunServerAddr = userInfo.stunServerAddr;
		this.signalServerAddr = userInfo.signalServerAddr;
		this.enableAudio = userInfo.enableAudio;
	}

	public HwyMediaWebRTC(IHwyMediaListener iHwyMediaListener, IHwyControl iHwyControl) {

		this.iHwyMediaListener = iHwyMediaListener;
		this.iHwyControl = iHwyControl;
		init();
	}

	private void init() {
	}

	@Override
	public void init(Context context, ViewGroup parent, OnPreparedListener onPreparedListener, HwySurfaceListener listener, int connectVideoStreamType) {
		this.onPreparedListener = onPreparedListener;
		this.hwySurfaceListener = listener;
		this.connectVideoStreamType = connectVideoStreamType;
		// The surface view sends touch events to iHwyControl and is handed to the client for
		// rendering before this object registers as its holder callback and as the parent's layout
		// listener.
		mSurfaceView = new CustomSurfaceView(context);
		mSurfaceView.setOnTouchEventListener(iHwyControl);
		mSurfaceView.setTag(CustomTextureView.class.getSimpleName());
		parent.addView(mSurfaceView);

		wrClient = new EchoWebRtcClient(signalServerAddr, stunServerAddr, context.getApplicationContext(), iHwyMediaListener, enableAudio);
		wrClient.initSurfaceview(mSurfaceView);

		mSurfaceView.getHolder().addCallback(this);
		parent.addOnLayoutChangeListener(this);
	}

	@Override
	public void receiveBytes(byte[] bytes) {
	}

	@Override
	public void release() {
		// Setting isClose ends the interval loop after its current sleep. The rest of the teardown
		// (media service, layout listener, surface view and signalling) runs only when
		// connectVideoStreamType is 1.
		CLog.i(TAG, "HwyMediaWebRTC release: 142 wrClient=" + wrClient);
		isClose = true;
		if (connectVideoStreamType == 1) {
			IMediaWrap service = this.mediaService;
			if (service != null) {
				service.release();
			}
			if (mSurfaceView != null && mSurfaceView.getParent() instanceof ViewGroup) {
				((ViewGroup) mSurfaceView.getParent()).removeOnLayoutChangeListener(this);
			}
			webRTCRelease();
		}
	}

	/**
	 * Each step is null-checked, so this does nothing before init; stopService reaches it without
	 * the connectVideoStreamType check.
	 */
	private void webRTCRelease() {
		if (mSurfaceView != null)
			mSurfaceView.release();
		if (wrClient != null)
			wrClient.stopSignalConnection();
	}

	@Override
	public void setEncodeVer(int scale) {

	}

	@Override
	public void play(String streamAdd, String streamParam, String ctrlAddress, int connectType, boolean isH265, String relicAddr, String customs) {
		this.isH265 = isH265;
		// Resetting the counters here keeps the frame rate shown after a new play from carrying
		// the previous stream's count.
		mTempSecond = -1;
		mTempTimesLast = 0;
		mTempTimes = 0;
		address = streamAdd;
		this.streamParam = streamParam;
		this.ctrlAddress = ctrlAddress;
		CLog.i("onMessageMedia", "play streamAdd=" + streamAdd + ", ctrlAddress=" + ctrlAddress + ",deviceType=" + connectType);

		// After a release on a stream type other than 1, the first play only clears the closed
		// flag and returns without connecting; the next play connects. Type 1 connects at once.
		if (isClose && connectVideoStreamType != 1) {
			isClose = false;
			return;
		}
		isClose = false;


		/***
		 * 请求信令服务器，进入WebRtc连接的过程
		 */
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();

		VideoStreamFirstMsg videoStreamFirstMsg = new VideoStreamFirstMsg();

		// streamParam is JSON for EncodeParams. Its phone IP, ports and sign are copied into the
		// first video-stream message, which goes as a JSON string inside ClondPhoneParams together
		// with phoneIP:video_port and ctrlAddress.
		EncodeParams param = GsonUtils.fromJson(this.streamParam, EncodeParams.class);
		videoStreamFirstMsg.phoneIP = param.phoneIP;
		videoStreamFirstMsg.audio_port = param.audio_port;
		videoStreamFirstMsg.video_port = param.video_port;
		videoStreamFirstMsg.sign = param.sign;

		String strVideoStreamFirstMsg = gson.toJson(videoStreamFirstMsg);
		String strVideoStreamAdd = this.ctrlAddress;
		CLog.i("onMessageMedia", "videoStreamFirstMsg=" + strVideoStreamFirstMsg);

		String strPhoneAddress = param.phoneIP + ":" + param.video_port;
		ClondPhoneParams clondPhoneParams = new ClondPhoneParams(strPhoneAddress, strVideoStreamFirstMsg, strVideoStreamAdd, "");
		String strClondPhoneParams = gson.toJson(clondPhoneParams);

		CLog.i("onMessageMedia", "strClondPhoneParams=" + strClondPhoneParams);

		// The connection is stopped before it is created, so a repeated play restarts signalling
		// with the new parameters.
		if (wrClient != null) {
			wrClient.initClondPhoneParams(strClondPhoneParams);
			wrClient.stopSignalConnection();
			wrClient.createSignalConnection();
		}

		// A play creates a new thread only when none is running, and all of them reuse the same runnable instance.
		tryStartIntervalThread();
	}

	@Override
	public void setTextureViewScreenXY(int rotate) {
		applyScreenRotate(rotate);
	}

	public void applyScreenRotate(int rotate) {
		// Posted to the view's UI thread because it changes the activity's requested orientation.
		// rotate 1 requests portrait only when the screen is wider than it is tall, and rotate 2
		// requests landscape only when it is not. For example, rotate 1 on 1920x1080 requests
		// portrait, while rotate 1 on 1080x1920 does nothing.
		mSurfaceView.post(new Runnable() {
			@Override
			public void run() {
				Activity activity = NiceUtil.scanForActivity(mSurfaceView.getContext());
				int w = WSUtils.getScreenWidth(activity);
				int h = WSUtils.getScreenHeight(activity);
				Log.i(TAG,
					"[Orientation] HwyMediaWebRTC.setTextureViewScreenXY rotate=" + rotate + ", curWH=" + w + "x" + h +
					", curRequested=" + activity.getRequestedOrientation() + ", stack=" + Log.getStackTraceString(new Throwable()));
				if (w > h) {
					if (rotate == 1) {//竖屏
						CLog.v("jason", "屏幕翻转-竖屏 ");
						Log.i(TAG,
							"[Orientation] HwyMediaWebRTC setRequestedOrientation(PORTRAIT) rotate=" + rotate + ", curRequested=" + activity
								.getRequestedOrientation());
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				} else if (rotate == 2) { // 横屏
					CLog.v("jason", "屏幕翻转-横屏");
					Log.i(TAG,
						"[Orientation] HwyMediaWebRTC setRequestedOrientation(LANDSCAPE) rotate=" + rotate + ", curRequested=" + activity
							.getRequestedOrientation());
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
		});
	}

	@Override
	public void switchControllerKeyEvent(boolean isOpenController) {

	}

	@Override
	public void stopService() {
		CLog.i("EncodeServiceManager", "[INFO]停止服务：收到广播");
		try {
			webRTCRelease();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void switchAudio(boolean openAudio) {
	}

	@Override
	public void changeBitrate(int value) {
		if(wrClient!=null)
			wrClient.changeBitrate(value);
	}

	private Integer mTempAudioSecond = -1; // 暂存的秒数
	private long mTempAudioBytes = 0; // 暂存的音频流量字节数
	private long mTempAudioBytesLast = 0; // 暂存的上一秒音频字节数

	/**
	 * Adds length to the current second's total. On the first call in a new second, the finished
	 * total moves to mTempAudioBytesLast and the total restarts at 0; for example, 300 bytes
	 * gathered in second 5 followed by a call in second 6 gives Last 300, total 0, second 6. While
	 * the second is -1, nothing is carried over.
	 */
	private void calculateAudioBytes(int length) {
		int s = Calendar.getInstance().get(Calendar.SECOND);
		synchronized (mTempAudioSecond) {
			if (mTempAudioSecond == s) {
				mTempAudioBytes += length;
			} else {
				if (mTempAudioSecond != -1) {
					mTempAudioBytesLast = mTempAudioBytes;
				}
				// 判断截取字节的时当前时间是否已经变化，如果是的话，就截取上一秒的
				mTempAudioSecond = s;
				mTempAudioBytes = 0;
			}
		}
	}

	// 视频流量
	private Integer mTempVideoSecond = -1; // 暂存的秒数
	private long mTempVideoBytes = 0; // 暂存的视频流量字节数
	private long mTempVideoBytesLast = 0; // 暂存的上一秒视频字节数

	/**
	 * Uses the same per-second rollover as calculateAudioBytes, applied to video bytes.
	 */
	private void calculateVideoBytes(int length) {
		int s = Calendar.getInstance().get(Calendar.SECOND);
		synchronized (mTempVideoSecond) {
			if (mTempVideoSecond == s) {
				mTempVideoBytes += length;
			} else {
				if (mTempVideoSecond != -1) {
					mTempVideoBytesLast = mTempVideoBytes;
				}
				// 判断截取字节的时当前时间是否已经变化，如果是的话，就截取上一秒的
				mTempVideoSecond = s;
				mTempVideoBytes = 0;
			}
		}
	}

	/**
	 * Counts one decode per call with the same per-second rollover, so mTempTimesLast holds the
	 * count of the last complete second.
	 */
	private void calculateFps() {
		int s = Calendar.getInstance().get(Calendar.SECOND);
		synchronized (mTempSecond) {
			// 累加次数
			if (mTempSecond == s) {
				mTempTimes += 1;
			} else {
				if (mTempSecond != -1) {
					mTempTimesLast = mTempTimes;
				}
				// 判断截取字节的时当前时间是否已经变化，如果是的话，就截取上一秒的
				mTempSecond = s;
				mTempTimes = 0;
			}
		}
	}

	private Runnable intervalRunnable() {

		// The loop sleeps 100 ms and reports on every ninth wake, roughly every 0.9 s, and exits
		// once isClose is true; an exception in a round is printed and the loop goes on.
		return new Runnable() {
			@Override
			public void run() {
				CLog.i(TAG, "run: [start]= " + Thread.currentThread().getName());
				int count = 0;
				while (!isClose) {
					try {
						Thread.sleep(100);
						count++;
						// 每9次休眠上报一次统计信息
						if (count < 9) {
							continue;
						}
						count = 0;
						fps();
						audioAndVideoBytes();
						ip();
						leftPacketLength();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				CLog.i(TAG, "run: [stop]= " + Thread.currentThread().getName());
			}

			private void audioAndVideoBytes() {
				int s = Calendar.getInstance().get(Calendar.SECOND);
				synchronized (mTempAudioSecond) {
					// A stored second more than one behind the current one means nothing was
					// counted recently, so the reported previous-second value is cleared; for
					// example, stored 10 and now 13 gives 3 > 1, and traffic 0 is reported.
					if (s - mTempAudioSecond > 1) {
						mTempAudioBytesLast = 0;
					}
				}

				//calculate  video bytes
				synchronized (mTempVideoSecond) {
					if (s - mTempVideoSecond > 1) {
						mTempVideoBytesLast = 0;
					}
				}
				iHwyMediaListener.upTraffic(mTempAudioBytesLast, mTempVideoBytesLast);
			}

			private void fps() {
				int s = Calendar.getInstance().get(Calendar.SECOND);
				synchronized (mTempSecond) {
					// Uses the same staleness rule for frame rate: after more than a second with
					// no counted decode, the shown FPS drops to 0 instead of repeating an old
					// value.
					if (s - mTempSecond > 1) {
						mTempTimesLast = 0;
					}
				}
				iHwyMediaListener.showFPS(String.valueOf(mTempTimesLast));
			}

			private void leftPacketLength() {
			}

			private void ip() {
				// The host taken from address is checked by isHostName before it goes into the
				// ping command line.
				String ip = SocketHelper.getSocketIP(address);
				if (!isHostName(ip)) {
					CLog.i("CustomMediaData", "ping skipped, invalid host: " + ip);
					return;
				}
				try {
					ShellUtils.CommandResult result = ShellUtils.execCmd("ping -c 2 -i 0.5 -s 64 -f  " + ip, false);
					// Parses the summary, for example "min/avg/max/mdev = 1.2/1.5/1.8/0.3 ms".
					// Taking the text after "=" up to the character before "ms" gives "
					// 1.2/1.5/1.8/0.3", which is then trimmed. Any failure of the command or the
					// parsing is swallowed.
					if (result.successMsg.contains("min/avg/max/mdev")) {
						String first = result.successMsg.substring(result.successMsg.indexOf("min/avg/max/mdev"));
						String scoond = first.substring(first.indexOf("=") + 1, first.indexOf("ms") - 1);
						iHwyMediaListener.showPing(scoond.trim());
					} else {
						CLog.i("CustomMediaData", ip + " " + result.successMsg);
					}
				} catch (Throwable t) {
				}
			}
		};
	}

	/**
	 * Accepts only non-empty strings of letters, digits, '.', '_', ':' and '-' that do not start
	 * with '-', so the value cannot add shell words or be read as a ping option.
	 */
	private static boolean isHostName(String host) {
		return host != null && !host.isEmpty() && !host.startsWith("-")
			&& host.matches("[A-Za-z0-9._:\\-]+");
	}

	/**
	 * A thread that has ended is replaced by a new Thread on the same runnable, named
	 * "<address>_interval". While isClose is true, the thread is created but not started.
	 */
	private void tryStartIntervalThread() {
		if (mIntervalThread != null && mIntervalThread.isAlive()) {
			return;
		}
		if (intervalRunnable == null) {
			intervalRunnable = intervalRunnable();
		}

		mIntervalThread = new Thread(intervalRunnable);
		try {
			mIntervalThread.setName(String.format("%s_interval", address));
			if (!isClose) {
				mIntervalThread.start();
			}
		} catch (IllegalThreadStateException e) {
			CLog.e(TAG, "mIntervalThread.start()1 " + e.getMessage());
		} catch (Exception e) {
			CLog.e(TAG, "mIntervalThread.start()2 " + e.getMessage());
		}
	}

	/**
	 * Empty or null commands are logged and dropped; otherwise the text is wrapped in a
	 * MsgDataBean and sent only if mediaService is set.
	 */
	public void sendMsg(String realCmd) {
		if (TextUtils.isEmpty(realCmd)) {
			CLog.e(TAG, "sendMsg is null");
			return;
		}

		MsgDataBean msg =
			new MsgDataBean(realCmd);

		if (mediaService != null) {
			mediaService.send(msg);
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		if (!isClose) {
			// Only a change in width or height notifies the view; a move that keeps the size, such
			// as 0,0,100,200 to 10,0,110,200, is ignored.
			if (!((right - left == oldRight - oldLeft) && (bottom - top == oldBottom - oldTop))) {
				mSurfaceView.onParentSizeChanged();
			}
		}
	}


	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		CLog.i(TAG, "HwyMediaWebRTC surfaceCreated: 586");
		if (hwySurfaceListener != null) {
			// The size is passed as 0x0 here, and the real size arrives through surfaceChanged.
			// onPrepared fires after the surface listener has received the surface.
			hwySurfaceListener.onSurfaceAvailable(holder.getSurface(), 0, 0);
		}

		if (onPreparedListener != null) {
			onPreparedListener.onPrepared();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		CLog.i(TAG, "HwyMediaWebRTC surfaceChanged: format=" + format + " w:" + width + " h:" + height);
		if (hwySurfaceListener != null) {
			hwySurfaceListener.onSurfaceSizeChanged(holder.getSurface(), width, height);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		CLog.i(TAG, "HwyMediaWebRTC surfaceDestroyed: 602");
		if (hwySurfaceListener != null) {
			hwySurfaceListener.onSurfaceDestroyed(holder.getSurface());
		}
	}

	@Override
	public void setListener(IHwyMediaListener iHwyMediaListener, HwySurfaceListener hwySurfaceListener) {
		// Replaces the listeners used by later callbacks and by the interval loop; the client
		// built in init keeps the listener it was given.
		this.iHwyMediaListener = iHwyMediaListener;
		this.hwySurfaceListener = hwySurfaceListener;
	}


	/**
	 * Public-field holders: Params wraps VideoParams under the videostream key, and apptype is
	 * filled from SdkKeyUtil at construction.
	 */
	public static class VideoParams implements NoProGuard {
		public String servermsg;
		public String param;
		public String apptype;

		public VideoParams(String servermsg, String param) {
			this.servermsg = servermsg;
			this.param = param;
			apptype = SdkKeyUtil.getInstance().getSdkType();
		}
	}

	public static class Params implements NoProGuard {
		public VideoParams videostream;

		public Params(VideoParams videostream) {
			this.videostream = videostream;
		}
	}

}
