/*
 * Shows a downloaded scenic guide image in a zoomable PhotoView, places a tappable marker on it
 * for each view point, and plays voice clips for points, either when the user taps one or
 * automatically when a location fix comes near a point. initActivity binds the views, then loads
 * the GuideInfo from the local database, decodes an editable copy of the guide image, sets up one
 * reusable MediaPlayer and asks in a dialog whether to start auto guide mode. onResume attaches
 * the PhotoViewAttacher, and every zoom or pan then creates or moves the markers. In auto mode
 * each accepted fix may start the nearest unplayed clip, converts latitude and longitude to image
 * pixels, moves the location pin and draws the newest walked segment onto the bitmap. playState,
 * voiceUrl and isAutoPlayFlag are shared by the playback, tap and location paths.
 */
package com.zendetro.lp.activity.scenic;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zendetro.base.activity.CI_Activity;
import com.zendetro.base.util.FileUtil;
import com.zendetro.base.util.LogUtil;
import com.zendetro.base.util.NetUtil;
import com.zendetro.lp.R;
import com.zendetro.lp.bean.db.GuideInfo;
import com.zendetro.lp.bean.db.GuideInfoSql;
import com.zendetro.lp.bean.db.ViewPoint;
import com.zendetro.lp.bean.visit.Scenic;
import com.zendetro.lp.location.BDLocationUtil;
import com.zendetro.lp.service.DataDownloadService;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.util.TextUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 景点导览页面
 */
public class SubScenicGuideActivity extends CI_Activity implements
		View.OnClickListener {

	private CommonUtil commonUtil;
	/**
	 * Editable ARGB_8888 copy of the guide image, shown in the PhotoView; drawHistoryLines paints
	 * on it through lineCanvas, and onDestroy recycles it.
	 */
	private Bitmap guideBitmap;
	/**
	 * Marker views, one per entry of mAllPoints at the same index; movePoints depends on this
	 * pairing.
	 */
	private List<ImageView> mIVListPoints;
	private PhotoView mIVGuideImage;
	private PhotoViewAttacher mAttacher;
	/**
	 * Screen rectangle of the displayed image, replaced on every matrix change; it maps image
	 * pixel coordinates to layout margins.
	 */
	private RectF mImageRect;
	private RelativeLayout mRLGuide;
	private RelativeLayout mRLBottom;
	private TextView mTVBottomName;
	private TextView mTVBottomType;
	private TextView mTVBottomDetail;
	private ImageView mIVCurrentLoc;
	/**
	 * Makes the attacher be built once, although every onResume posts a message to handler.
	 */
	private boolean isAttacherInited;
	private RelativeLayout back;
	private TextView headtitle;
	private List<ViewPoint> mAllPoints;
	/**
	 * User position in guide image pixels, created on the first accepted fix.
	 */
	private ViewPoint mPointCurrent;
	/**
	 * Point behind the bottom panel; detailClick opens its page.
	 */
	private ViewPoint mPointClicked;
	private ImageButton mIBPlayVoice;
	private ImageButton mIBStopVoice;
	/**
	 * Points that have a non-empty clip url, the candidates for auto play.
	 */
	private List<ViewPoint> scenicVoices;
	private SeekBar mSBVoiceProgress;
	private MediaPlayer mediaPlayer;
	private Timer mTimer;
	private static final int HANDLER_WHAT_PROGRESS_UPDATE = 1;
	private LinearLayout voiceLayout;
	private int scenicType = 2;
	private boolean hasVoice = false;
	private String picUrl = null;
	private final int STATE_STOPED = 0;
	private final int STATE_PLAYING = 1;
	private final int STATE_PAUSED = 3;
	private int playState = STATE_STOPED;
	/**
	 * Full clip URL, or empty or null when the chosen point has no clip; playVoice and playClick
	 * do nothing then.
	 */
	private String voiceUrl = "";
	private double distance;// 设定音频播放的距离
	private GuideInfo guideInfo;
	private GuideInfoSql sql;
	/**
	 * Image-pixel positions, one appended per accepted fix; drawHistoryLines joins the last two.
	 */
	private List<ViewPoint> historyPoints;
	private Canvas lineCanvas;
	/**
	 * True once the user accepts auto guide; from then on manual play is ignored and marker taps
	 * no longer change voiceUrl.
	 */
	private boolean isAutoPlayFlag = false;
	private double lat1;
	private double lng1;
	private double left_top_lng;
	private double left_top_lat;
	private double right_bom_lat;
	private double right_bom_lng;
	private long time;
	private double aDistance;
	private static final int MULTIPLE = 1000;
	private static final int LOC_DELAY_TIME = 5 * 1000;// 定位间隔时间
	private boolean isFirstLoc;

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_scenic_guide);

	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		// Reset before setup so the attacher is built and the first-fix toast is shown once per
		// activity instance.
		isAttacherInited = false;
		isFirstLoc = true;
		// init must run first, because initView uses the views it finds.
		init();
		initView();
	}

	/**
	 * Looks up the views and routes clicks on play, stop, detail and back to onClick.
	 */
	private void init() {
		back = (RelativeLayout) findViewById(R.id.head_Rela_back);
		headtitle = (TextView) findViewById(R.id.heaad_title);
		mIVGuideImage = (PhotoView) findViewById(R.id.scenicguide_guidimage);
		mRLGuide = (RelativeLayout) findViewById(R.id.scenicguide_point_layout);
		mRLBottom = (RelativeLayout) findViewById(R.id.scenicguide_bottom_layout);
		mTVBottomName = (TextView) findViewById(R.id.scenicguide_bottom_point_name);
		mTVBottomType = (TextView) findViewById(R.id.scenicguide_bottom_point_type);
		mTVBottomDetail = (TextView) findViewById(R.id.scenicguide_bottom_detail);
		mIBPlayVoice = (ImageButton) findViewById(R.id.scenic_spot_detail_playbtn_voice);
		mIBStopVoice = (ImageButton) findViewById(R.id.scenic_spot_detail_stopbtn_voice);
		mSBVoiceProgress = (SeekBar) findViewById(R.id.scenic_spot_detail_seekbar_voice);
		voiceLayout = (LinearLayout) findViewById(R.id.scenic_spot_detail_voice_layout);
		mIBPlayVoice.setOnClickListener(this);
		mTVBottomDetail.setOnClickListener(this);
		mIBStopVoice.setOnClickListener(this);
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
	}

	public void initView() {
		commonUtil = new CommonUtil(this);
		// Without a network only NetUtil.setNetwork runs, and the rest of the setup is skipped.
		if (NetUtil.checkNetWorkStatus(this)) {
			sql = new GuideInfoSql(this);
			// The starting intent must carry a Scenic under "key".
			Scenic scenic = (Scenic) getIntent().getExtras().getSerializable(
					"key");
			if (!TextUtils.isEmpty(scenic.getScenicname())
					|| "".endsWith(scenic.getScenicname())) {

				TextUtil.showContent(headtitle, scenic.getScenicname());
			} else {
				TextUtil.showContent(headtitle, scenic.getScenicname());
			}
			guideInfo = sql.getGuideInfo(scenic.getId(), scenicType);

			mAllPoints = guideInfo.getPoints();

			// The clone lets points without a clip be removed here without changing mAllPoints,
			// which still drives the markers; the cast needs getPoints to return an ArrayList.
			scenicVoices = (List<ViewPoint>) ((ArrayList<ViewPoint>) guideInfo.getPoints()).clone();
			for (Iterator<ViewPoint> it = scenicVoices.iterator(); it.hasNext();) {
				ViewPoint value = it.next();
				if (TextUtils.isEmpty(value.getUrl()))
					it.remove();
			}
			// Image path is download root, scenic folder, scenic id, then "<id>.png".
			String picUrlName = scenic.getId() + ".png";
			picUrl = FileUtil.getDownloadRootDir(this)
					+ DataDownloadService.scenicFolder + File.separator
					+ scenic.getId() + File.separator + picUrlName;// 当前页面图片展示的路径
			mRLBottom.setVisibility(View.GONE);
			// decodeFile gives null for a missing or unreadable file, which leaves the image empty
			// and stops line drawing; the copy is made editable so a Canvas can draw on it.
			Bitmap decoded = BitmapFactory.decodeFile(picUrl);
			guideBitmap = decoded == null ? null : decoded.copy(
					Bitmap.Config.ARGB_8888, true);
			if (guideBitmap != null) {
				mIVGuideImage.setImageBitmap(guideBitmap);
			}

			// 下一步所有的点都要加进图片来
			mIVListPoints = new ArrayList<ImageView>();
			// The voice controls are hidden when no point has a clip.
			hasVoice = !scenicVoices.isEmpty();
			try {
				// Listeners are set once; the player is reused for each clip through reset.
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
				mediaPlayer.setOnPreparedListener(preparedListener);
				mediaPlayer.setOnCompletionListener(completionListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Progress is kept as a percentage, the same scale as the buffering percent shown as
			// secondary progress.
			mSBVoiceProgress.setMax(100);
			mSBVoiceProgress.setProgress(0);
			mSBVoiceProgress.setSecondaryProgress(0);
			mSBVoiceProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				private int seekPosition;

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					if (fromUser) {
						if (mediaPlayer != null && mediaPlayer.isPlaying()) {
							// Seek target in ms, e.g. progress 25 of max 100 on a 200000 ms clip
							// gives 50000; it is only updated while the player is playing.
							seekPosition = progress * mediaPlayer.getDuration()
									/ seekBar.getMax();

						}
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					mediaPlayer.seekTo(seekPosition);
				}
			});
			// 开启GPS定位
			isLocationDialog();
			if (!hasVoice) {
				voiceLayout.setVisibility(View.GONE);
			}
		} else {
			NetUtil.setNetwork(this);
		}

	}

	/**
	 * Manual play works only outside auto mode and with a clip chosen.
	 */
	public void playClick() {
		if (!isAutoPlayFlag && !TextUtils.isEmpty(voiceUrl))
			playVoice();
	}

	public void stopClick() {
		stopPlayVoice();
	}

	/**
	 * Runs on the main thread: a paused player is resumed, otherwise the player is reset, given
	 * voiceUrl and prepared asynchronously, and playback starts in preparedListener. Caught
	 * exceptions are only printed, and playState stays as it was.
	 */
	Handler mediaPlayerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (playState) {
				case STATE_PAUSED:
					mediaPlayer.start();
					break;
				default:
					mediaPlayer.reset();
					mediaPlayer.setDataSource(voiceUrl);
					mediaPlayer.prepareAsync();
					break;
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Starts the progress task at once and then every 500 ms, and swaps the play and stop buttons
	 * before preparation ends.
	 */
	private void playVoice() {
		if (TextUtils.isEmpty(voiceUrl)) {
			return;
		}
		if (null == this.mTimer) {
			this.mTimer = new Timer();
		}
		this.mTimer.schedule(new MyTimerTask(), 0l, 500l);
		mIBPlayVoice.setVisibility(View.GONE);
		mIBStopVoice.setVisibility(View.VISIBLE);
		mediaPlayerHandler.sendEmptyMessage(0);
	}

	private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
			mSBVoiceProgress.setSecondaryProgress(percent);
		}
	};
	private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mediaPlayer) {
			mediaPlayer.start();
			// Set only after start, so MyTimerTask posts progress updates only once the clip
			// really plays.
			playState = STATE_PLAYING;
			// 显示或隐藏播放、暂停按钮
			mIBPlayVoice.setVisibility(View.GONE);
			mIBStopVoice.setVisibility(View.VISIBLE);
		}
	};
	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// The clip has ended: reset the controls and cancel the timer.
			stopPlayVoice();
		}
	};

	private void stopPlayVoice() {
		// The player is stopped only if it has started, to avoid calling stop in a state where it
		// is not allowed. It is reset in any state, which also drops a clip still being prepared,
		// so its onPrepared never comes.
		if (mediaPlayer != null && playState != STATE_STOPED) {
			mediaPlayer.stop();
		}
		if (mediaPlayer != null) {
			mediaPlayer.reset();
		}
		mSBVoiceProgress.setProgress(0);
		mSBVoiceProgress.setSecondaryProgress(0);
		playState = STATE_STOPED;
		// The icon shows the clip as playable only under the same condition that playClick checks.
		if (isAutoPlayFlag || TextUtils.isEmpty(voiceUrl))
			mIBPlayVoice.setImageResource(R.drawable.icon_voice_not_playing);
		else
			mIBPlayVoice.setImageResource(R.drawable.icon_voice_can_playing);

		// 显示或隐藏播放、暂停按钮
		mIBPlayVoice.setVisibility(View.VISIBLE);
		mIBStopVoice.setVisibility(View.GONE);
		mIBStopVoice.setImageResource(R.drawable.icon_voice_stop);
		// A cancelled Timer can't be scheduled again, so it is dropped and playVoice makes a new
		// one.
		if (null != this.mTimer) {
			this.mTimer.cancel();
			this.mTimer.purge();
			this.mTimer = null;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handlers = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_WHAT_PROGRESS_UPDATE:
				int position = mediaPlayer.getCurrentPosition();
				int duration = mediaPlayer.getDuration();
				if (0 < duration) {
					long pos = mSBVoiceProgress.getMax() * position / duration;
					mSBVoiceProgress.setProgress((int) pos);
				}
				// Playback is also ended when the reported position reaches the duration.
				if (position == duration) {
					stopPlayVoice();
				}
				break;
			default:
				break;
			}
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 1.绑定监听器
			if (!isAttacherInited) {
				mAttacher = new PhotoViewAttacher(mIVGuideImage);
				mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
				mAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
				mAttacher
						.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
							@Override
							public void onViewTap(View view, float x, float y) {
								// Tapping the image outside a marker hides the point panel.
								if (mRLBottom.getVisibility() == View.VISIBLE) {
									mRLBottom.setVisibility(View.GONE);
								}
							}
						});

				mImageRect = mAttacher.getDisplayRect();
				isAttacherInited = true;
			}

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		handler.sendEmptyMessage(0);
	}

	/**
	 * Each zoom or pan gives a new rectangle; the first call creates the markers and later calls
	 * only move them.
	 */
	private class MatrixChangeListener implements PhotoViewAttacher.OnMatrixChangedListener {

		@Override
		public void onMatrixChanged(RectF rect) {
			mImageRect = rect;
			if (mIVListPoints.size() > 0) {
				movePoints();
			} else {
				addPoints();
			}

		}
	}

	/**
	 * Removes any old markers, then maps each point as x / guide width * rect width + rect left.
	 * Example: x 500 on a 1000-pixel guide with rect 0..720 gives 360; the 60x60 marker gets left
	 * margin 330, centring it, and top margin y - 60, so its bottom edge sits on the point.
	 */
	private void addPoints() {
		synchronized (this) {
			for (ImageView iv : mIVListPoints) {
				mRLGuide.removeView(iv);
			}
			mIVListPoints.clear();

			for (int i = 0; i < mAllPoints.size(); i++) {
				// Copied to a final local so each click listener keeps its own point.
				final int index = i;
				ViewPoint Point = mAllPoints.get(i);
				double x = (Point.getX() / (double) guideInfo.getWidth())
						* (mImageRect.right - mImageRect.left) + mImageRect.left;
				double y = (Point.getY() / (double) guideInfo.getHeight())
						* (mImageRect.bottom - mImageRect.top) + mImageRect.top;

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						60, 60);
				lp.leftMargin = (int) x - 30;
				lp.topMargin = (int) y - 30 * 2;

				ImageView iv = new ImageView(this);
				iv.setLayoutParams(lp);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iv.setImageResource(R.drawable.map_point_overlay1);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// While the panel is visible it is only refreshed if a point is already
						// chosen.
						if (mRLBottom.getVisibility() == View.VISIBLE) {
							if (mPointClicked != null) {
								mPointClicked = mAllPoints.get(index);
								mTVBottomName
										.setText(mPointClicked.getPointName());
								mTVBottomDetail.setText("详情");
							}
						} else {
							mRLBottom.setVisibility(View.VISIBLE);
							mPointClicked = mAllPoints.get(index);
							mTVBottomName.setText(mPointClicked.getPointName());
							mTVBottomDetail.setText("详情");
						}
						// In manual mode a tap selects the point's clip: a relative url gets the
						// server prefix, an empty one clears voiceUrl, and stopPlayVoice ends any
						// clip and refreshes the play icon.
						if (!isAutoPlayFlag) {
							String url = mPointClicked.getUrl();
							if (TextUtils.isEmpty(url)) {
								voiceUrl = url;
							} else {
								voiceUrl = "http://" + Constants.IP + "/lply/"
										+ url;
							}
							stopPlayVoice();
						}
					}
				});
				mIVListPoints.add(iv);
				mRLGuide.addView(iv);
			}
			displayLocationPin();
		}
	}

	/**
	 * Updates the margins of the existing markers in place with the same mapping as addPoints.
	 */
	public void movePoints() {
		for (int i = 0; i < mAllPoints.size(); i++) {
			ViewPoint Point = mAllPoints.get(i);
			double x = (Point.getX() / (double) guideInfo.getWidth())
					* (mImageRect.right - mImageRect.left) + mImageRect.left;
			double y = (Point.getY() / (double) guideInfo.getHeight())
					* (mImageRect.bottom - mImageRect.top) + mImageRect.top;

			ImageView iv = mIVListPoints.get(i);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv
					.getLayoutParams();
			lp.leftMargin = (int) x - 30;
			lp.topMargin = (int) y - 30 * 2;
			iv.setLayoutParams(lp);
		}
		displayLocationPin();
	}

	/**
	 * Creates the pin once, hidden, and shows it only while the position is within x -30..width+30
	 * and y 0..height+60 of the guide, placed with the marker mapping.
	 */
	private void displayLocationPin() {
		if (mIVCurrentLoc == null) {
			mIVCurrentLoc = new ImageView(this);
			mIVCurrentLoc.setImageResource(R.drawable.map_point_overlay2);
			mIVCurrentLoc.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mIVCurrentLoc.setVisibility(View.GONE);
			mRLGuide.addView(mIVCurrentLoc);
		}

		// 当前位置允许略微超出图片边界时仍然显示
		if (mIVCurrentLoc != null
				&& mPointCurrent != null
				&& mPointCurrent.getX() >= -30
				&& mPointCurrent.getX() <= guideInfo.getWidth() + 30
				&& mPointCurrent.getY() >= 0
				&& mPointCurrent.getY() <= guideInfo.getHeight() + 60) {
			double x = (mPointCurrent.getX() / (double) guideInfo.getWidth())
					* (mImageRect.right - mImageRect.left) + mImageRect.left;
			double y = (mPointCurrent.getY() / (double) guideInfo.getHeight())
					* (mImageRect.bottom - mImageRect.top) + mImageRect.top;
			LogUtil.e("displayCurrentloc", mPointCurrent.getX() + "==="
					+ guideInfo.getWidth() + "====" +

					mImageRect.right + "====" + mImageRect.left);
			LogUtil.e("displayCurrentloc", x + "...." + y);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					60, 60);
			lp.leftMargin = (int) (x - 30);
			lp.topMargin = (int) (y - 30 * 2);
			mIVCurrentLoc.setLayoutParams(lp);
			mIVCurrentLoc.setVisibility(View.VISIBLE);
		} else {
			if (mIVCurrentLoc != null) {
				mIVCurrentLoc.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Opens the detail page for the chosen point, passing its name and id with types 1 and T "1";
	 * the panel is only shown after a marker tap, which sets mPointClicked.
	 */
	public void detailClick() {
		if(mediaPlayer.isPlaying()){
			stopPlayVoice();
		}
		Bundle bundle = new Bundle();
		Scenic scenic = new Scenic();
		scenic.setScenicname(mPointClicked.getPointName());
		scenic.setId(mPointClicked.getPointId());
		bundle.putSerializable("key", scenic);
		bundle.putInt("types", 1);
		bundle.putString("T", "1");
		pageJumpResultActivity(this, SubScenicDetailActivity.class, bundle);
		
	}

	// ----------------------------------音频播放业务开始-------------------------------
	/*
	 * 最近语音获取
	 */
	private void RecentlyObtainedVoices(double lat, double lng) {
		// Does nothing while a clip plays, so auto play doesn't cut it off. Clips inside their
		// radius whose url isn't in urls are sorted by distance and the nearest is played, then
		// recorded so it auto-plays at most once per activity. Example: points 80 and 40 away with
		// empty radius (100) pick the 40 one.
		List<ViewPoint> vpList = new ArrayList<ViewPoint>();
		if (STATE_PLAYING == playState)
			return;
		LatLng pt1 = new LatLng(lat, lng);
		for (int i = 0; i < scenicVoices.size(); i++) {
			// Coordinates are stored as strings; a malformed value throws NumberFormatException.
			double pt2Lng = Double.valueOf(scenicVoices.get(i).getLng())
					.doubleValue();
			double pt2Lat = Double.valueOf(scenicVoices.get(i).getLat())
					.doubleValue();
			// 音频播放距离
			aDistance = DistanceUtil.getDistance(pt1, new LatLng(pt2Lat,
					pt2Lng));
			String strDistance = scenicVoices.get(i).getDistance();
			if (TextUtils.isEmpty(strDistance)) {
				distance = 100;
			} else {
				distance = Double.parseDouble(strDistance);
			}
			if (aDistance < distance) {
				if (!urls.contains(scenicVoices.get(i).getUrl())) {
					ViewPoint vp = scenicVoices.get(i);
					// The distance is stored on the ViewPoint itself so the comparator can read
					// it.
					vp.setaDistance(String.valueOf(aDistance));
					vpList.add(vp);
				}

			}
		}
		if (vpList.size() == 0)
			return;
		if (vpList.size() > 1) {
			Collections.sort(vpList, new Comparator<ViewPoint>() {
				@Override
				public int compare(ViewPoint lhs, ViewPoint rhs) {
					return Double.compare(Double.parseDouble(lhs.getaDistance()),
							Double.parseDouble(rhs.getaDistance()));
				}
			});
		}
		ViewPoint voiceInfo = vpList.get(0);
		// 震动
		Vibrator vibrator = (Vibrator) getApplication().getSystemService(
				VIBRATOR_SERVICE);
		// Vibrates for 2000 ms before the clip starts.
		vibrator.vibrate(2000);

		voiceUrl = "http://" + Constants.IP + "/lply/" + voiceInfo.getUrl();
		playVoice();
		urls.add(voiceInfo.getUrl());

	}

	// ----------------------------------音频播放业务结束-------------------------------

	// ----------------------------------最近识别位置获取开始--------------------------
	private List<String> urls = new ArrayList<String>();

	/**
	 * Maps the fix linearly between the guide's corner coordinates. Example: corners lng 120.000
	 * and 120.010, width 1000, lng 120.005 gives ratio 0.5 and x 500; y uses latitude falling from
	 * top to bottom. Fixes outside the corners give values that displayLocationPin hides.
	 * mPointCurrent must already exist.
	 */
	private void RecentlyObtainedCurrentLoc(double lat, double lng) {
		left_top_lng = Double.parseDouble(guideInfo.getTopLeftLng())
				* MULTIPLE;
		left_top_lat = Double.parseDouble(guideInfo.getTopLeftLat())
				* MULTIPLE;
		right_bom_lat = Double.parseDouble(guideInfo.getBottomRightLat())
				* MULTIPLE;
		right_bom_lng = Double.parseDouble(guideInfo.getBottomRightLng())
				* MULTIPLE;
		double x1 = (lng * MULTIPLE - left_top_lng)
				/ (right_bom_lng - left_top_lng);
		double x = x1 * guideInfo.getWidth();
		double y1 = (left_top_lat - lat * MULTIPLE)
				/ (left_top_lat - right_bom_lat);
		double y = y1 * guideInfo.getHeight();
		mPointCurrent.setX((int) x);
		mPointCurrent.setY((int) y);
		if (historyPoints == null) {
			historyPoints = new ArrayList<ViewPoint>();
		}
		ViewPoint history = new ViewPoint();
		history.setX(mPointCurrent.getX());
		history.setY(mPointCurrent.getY());
		historyPoints.add(history);
	}

	// ----------------------------------最近识别位置获取结束--------------------------

	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			if (null == mediaPlayer) {
				return;
			}
			if (STATE_PLAYING == playState) {
				Message message = new Message();
				message.what = HANDLER_WHAT_PROGRESS_UPDATE;
				handlers.sendMessage(message);
			}

		}
	}

	// ==================================位置信息监听器开始========================================
	BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}

			if (BDLocation.TypeGpsLocation == location.getLocType()// GPS定位结果
					|| BDLocation.TypeNetWorkLocation == location.getLocType()// 网络定位结果
					|| BDLocation.TypeOffLineLocation == location.getLocType()// 离线定位结果
			) {
				lat1 = location.getLatitude();
				lng1 = location.getLongitude();
				if (lat1 == Double.MIN_VALUE || lng1 == Double.MIN_VALUE) {
					commonUtil.shortToast("经纬度坐标无效");
					return;
				}
				if (System.currentTimeMillis() - time > LOC_DELAY_TIME) {
					if (isFirstLoc) {
						commonUtil.shortToast("开始定位");
						isFirstLoc = false;
					}
					if (scenicVoices != null && scenicVoices.size() > 0
							&& hasVoice) {
						RecentlyObtainedVoices(lat1, lng1);
					}
					if (mPointCurrent == null) {
						mPointCurrent = new ViewPoint();
						mPointCurrent.setX(-100);
						mPointCurrent.setY(-100);
					}
					mPointCurrent.setLat(String.valueOf(lat1));
					mPointCurrent.setLng(String.valueOf(lng1));

					RecentlyObtainedCurrentLoc(lat1, lng1);
					displayLocationPin();
					drawHistoryLines();

				}
			}
		}

	};

	// ==================================位置信息监听器结束========================================
	private void locationClient() {
		// Asks for fixes every 10 s, delivered to locationListener.
		BDLocationUtil.getInstance().startMultiLoc(10 * 1000, locationListener);
	}

	/**
	 * Stops playback and its timer and stops location before the bitmap is recycled.
	 */
	@Override
	public void onDestroy() {
		stopPlayVoice();
		BDLocationUtil.getInstance().stopLoc();
		if (guideBitmap != null && !guideBitmap.isRecycled()) {
			guideBitmap.recycle();
			guideBitmap = null;
		}
		super.onDestroy();
	}

	/**
	 * Confirm starts location and sets auto mode, disabling its button first so location can't be
	 * started twice; cancel keeps manual mode. Touching outside doesn't close the dialog, so one
	 * of the two must be chosen.
	 */
	public void isLocationDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.my_dialog);
		TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
		TextView content = (TextView) dialog.findViewById(R.id.dialog_content);
		title.setText("提醒");
		content.setText("是否开启自动导览模式？\n(提示:自动导览模式需要消耗流量进行定位和语音播报服务)");
		final Button confirm_btn = (Button) dialog
				.findViewById(R.id.dialog_sure);
		Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_cancle);
		confirm_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				confirm_btn.setEnabled(false);
				locationClient();
				commonUtil.shortToast("定位正在启动中");
				isAutoPlayFlag = true;
				MobclickAgent.onEvent(SubScenicGuideActivity.this, "qxl_sub_guide");
				dialog.dismiss();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 进行手动操作
				isAutoPlayFlag = false;
				MobclickAgent
						.onEvent(SubScenicGuideActivity.this, "qxl_sub_self_guide");
				dialog.dismiss();

			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Draws only the segment between the last two history points, straight onto the guide bitmap
	 * in guide pixel coordinates, so segments pile up over time; the canvas is made once and
	 * reused.
	 */
	private synchronized void drawHistoryLines() {
		if (historyPoints == null || historyPoints.size() < 2 || guideBitmap == null)
			return;
		if (lineCanvas == null) {
			lineCanvas = new Canvas(guideBitmap);
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.parseColor("#9CFD55"));
		ViewPoint historyCurren = historyPoints.get(historyPoints.size() - 1);
		double x = historyCurren.getX();
		double y = historyCurren.getY();
		ViewPoint historyLast = historyPoints.get(historyPoints.size() - 2);
		double x1 = historyLast.getX();
		double y1 = historyLast.getY();
		lineCanvas.drawLine((float) x1, (float) y1, (float) x, (float) y, paint);

	}

	/**
	 * Routes clicks from the header and voice panel by view id.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.head_Rela_back:
			finshAnim(this);
			break;
		case R.id.scenic_spot_detail_playbtn_voice:
			playClick();
			break;
		case R.id.scenic_spot_detail_stopbtn_voice:
			stopClick();
			break;
		case R.id.scenicguide_bottom_detail:
			detailClick();
			break;
		}

	}

}
