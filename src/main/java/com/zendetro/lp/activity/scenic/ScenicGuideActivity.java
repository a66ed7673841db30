/*
 * Shows a scenic area's guide map with tappable point markers, a live location pin, a walked trail
 * and a voice-clip player. initView loads the guide record and points from the local database and
 * decodes the map image from the download folder. It keeps the points that have a clip URL,
 * prepares one reused MediaPlayer, and asks in a dialog whether to start automatic guiding. After
 * resume, a PhotoViewAttacher reports the image's displayed rectangle, and every marker is placed
 * by scaling its image-pixel coordinates into that rectangle. In auto mode each accepted location
 * fix may start the nearest untriggered clip, moves the pin and extends the trail drawn into the
 * bitmap.
 */
package com.zendetro.lp.activity.scenic;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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

public class ScenicGuideActivity extends CI_Activity implements View.OnClickListener {

    private double aDistance; //当前定位点与语音点的距离
    private double distance;//语音点的触发距离
    private TextView headtitle;
    private RelativeLayout back;
    private GuideInfoSql sql;
    private GuideInfo guideInfo;
    private RelativeLayout mRLGuide;
    private RelativeLayout mRLBottom;
    private TextView mTVBottomName;
    private TextView mTVBottomType;
    private TextView mTVBottomDetail;
    private PhotoView mIVGuideImage;
    /**
     * Displayed bounds of the guide image in view coordinates, replaced on every pan or zoom; all
     * marker and pin margins are computed against it.
     */
    private RectF mImageRect;
    private ImageView mIVCurrentLoc;
    /**
     * Marker views index-aligned with mAllPoints, so that movePoints can take entry i for point i.
     */
    private List<ImageView> mIVListPoints;
    private List<ViewPoint> mAllPoints;
    /**
     * The user's position in guide-image pixels, created at the first accepted fix with a
     * placeholder of -100,-100, which displayLocationPin rejects.
     */
    private ViewPoint mPointCurrent;
    /**
     * Point whose name fills the bottom panel; its URL becomes voiceUrl in self-guide mode, and
     * detailClick opens its detail page.
     */
    private ViewPoint mPointClicked;
    private CommonUtil commonUtil;
    /**
     * Passed with the scenic id to getGuideInfo to select which guide record is loaded.
     */
    private int scenicType = 1;
    private boolean hasVoice = false;
    private LinearLayout voiceLayout;
    private String picUrl = null;
    private ImageButton mIBPlayVoice;
    private ImageButton mIBStopVoice;
    private SeekBar mSBVoiceProgress;
    private final int STATE_STOPED = 0;
    private final int STATE_PLAYING = 1;
    private final int STATE_PAUSED = 3;
    private int playState = STATE_STOPED;
    private MediaPlayer mediaPlayer;
    /**
     * URL of the clip the play button would start; empty means the selected point has no clip,
     * which keeps the play button inert and shows the "not playing" icon.
     */
    private String voiceUrl = "";
    private static final int HANDLER_WHAT_PROGRESS_UPDATE = 1;
    private Timer mTimer;
    /**
     * Becomes true when the dialog's confirm button is pressed; in that mode taps neither change
     * voiceUrl nor start playback, and clips start only from location triggers.
     */
    private boolean isAutoPlayFlag = false;
    private PhotoViewAttacher mAttacher;
    private static final int MULTIPLE = 1000;// 经纬度放大倍数
    /**
     * Points that have a non-empty clip URL, sharing the same ViewPoint objects as mAllPoints.
     */
    private List<ViewPoint> scenicVoices;
    /**
     * Every converted fix in image pixels, appended in order; drawHistoryLines joins only the last
     * two.
     */
    private List<ViewPoint> historyPoints;
    private double lat1;
    private double lng1;
    private double left_top_lng;
    private double left_top_lat;
    private double right_bom_lat;
    private double right_bom_lng;
    /**
     * Mutable copy of the decoded map, so that lineCanvas can draw the trail straight into the
     * pixels the PhotoView shows.
     */
    private Bitmap guideBitmap;
    private Canvas lineCanvas;
    private static final int LOC_DELAY_TIME = 5000;// 定位时间间隔
    /**
     * Compared with the current time in the location listener to skip fixes that arrive within
     * LOC_DELAY_TIME of it.
     */
    private long time;
    /**
     * Guards one-time creation of the attacher, because onResume posts a message on every resume.
     */
    private boolean isAttacherInited;
    /**
     * Lets only the first handled fix show the "start locating" toast.
     */
    private boolean isFirstLoc;

    /**
     * Buffering percent feeds the secondary progress directly, which works because initView sets
     * the seek bar maximum to 100.
     */
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            mSBVoiceProgress.setSecondaryProgress(percent);
        }
    };
    /**
     * prepareAsync ends here; playState becomes PLAYING only at this point, so timer ticks that
     * come earlier send no progress updates.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.start();
            playState = STATE_PLAYING;
            mIBPlayVoice.setVisibility(View.GONE);
            mIBStopVoice.setVisibility(View.VISIBLE);
        }
    };
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The clip has ended: reset the controls and cancel the timer.
            stopPlayVoice();
        }
    };

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_scenic_guide);
    }

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        // Both flags are reset before the views and data are set up, so a recreated activity
        // builds its attacher again and toasts on its first fix.
        isAttacherInited = false;
        isFirstLoc = true;
        // init must run first because initView writes to the views it looks up.
        init();
        initView();
    }

    /**
     * Looks up the views and routes clicks from back, play, stop and the detail text to onClick.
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

    /**
     * Without a network connection only NetUtil.setNetwork is called: no guide data, player or
     * mode dialog is set up.
     */
    public void initView() {
        commonUtil = new CommonUtil(this);
        if (NetUtil.checkNetWorkStatus(this)) {
            sql = new GuideInfoSql(this);
            // The scenic area arrives as a Serializable under the "key" extra; its name becomes
            // the header title.
            Scenic scenic = (Scenic) getIntent().getExtras().getSerializable("key");
            TextUtil.showContent(headtitle, scenic.getScenicareaname());
            guideInfo = sql.getGuideInfo(scenic.getId(), scenicType);
            mAllPoints = guideInfo.getPoints();
            // A shallow ArrayList clone, so removing points without a URL leaves mAllPoints whole
            // while both lists still hold the same ViewPoint objects.
            scenicVoices = (List<ViewPoint>) ((ArrayList<ViewPoint>) guideInfo.getPoints()).clone();
            Iterator<ViewPoint> iterator = scenicVoices.iterator();
            while (iterator.hasNext()) {
                if (TextUtils.isEmpty(iterator.next().getUrl())) {
                    iterator.remove();
                }
            }
            // Example: id 42 gives <download root><scenicareaFolder>/42/42.png.
            String image = scenic.getId() + ".png";
            picUrl = FileUtil.getDownloadRootDir(this) + DataDownloadService.scenicareaFolder + File.separator + scenic
                    .getId() + File.separator + image;

            mRLBottom.setVisibility(View.GONE);
            // decodeFile returns null for a missing or undecodable file, leaving guideBitmap null;
            // the image is then left unset and drawHistoryLines does nothing.
            Bitmap decoded = BitmapFactory.decodeFile(picUrl);
            // Bitmaps from decodeFile are immutable, so a mutable ARGB_8888 copy is made for
            // Canvas drawing.
            guideBitmap = decoded == null ? null : decoded.copy(Bitmap.Config.ARGB_8888, true);
            // 查出编导的所有特色点放入图片中
            if (guideBitmap != null) {
                mIVGuideImage.setImageBitmap(guideBitmap);
            }
            mIVListPoints = new ArrayList<ImageView>();
            // With no clip points, the whole voice layout is hidden further down and location
            // fixes never trigger clips.
            hasVoice = !scenicVoices.isEmpty();
            try {
                // One player serves every clip; its listeners drive playState and the play and
                // stop buttons.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
                mediaPlayer.setOnPreparedListener(preparedListener);
                mediaPlayer.setOnCompletionListener(completionListener);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A maximum of 100 makes progress a percentage, matching the buffering percent.
            mSBVoiceProgress.setMax(100);
            mSBVoiceProgress.setProgress(0);
            mSBVoiceProgress.setSecondaryProgress(0);
            mSBVoiceProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                // Target position in milliseconds, computed while the thumb is dragged and applied
                // only when it is released.
                private int seekPosition;

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mediaPlayer.seekTo(seekPosition);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser && mediaPlayer != null && mediaPlayer.isPlaying()) {
                        // Example: progress 25, duration 200000 ms, max 100 gives 25 * 200000 /
                        // 100 = 50000 ms; while nothing plays, the previous value is kept.
                        seekPosition = progress * mediaPlayer.getDuration() / seekBar.getMax();
                    }
                }
            });

            // The dialog's answer sets auto or self-guide mode and, for auto, starts locating.
            isLocationDialog();
            if (!hasVoice) {
                voiceLayout.setVisibility(View.GONE);
            }

        } else {
            NetUtil.setNetwork(this);
        }
    }

    /**
     * Manual play is ignored in auto mode and when the selected point has no clip.
     */
    public void playClick() {
        if (!isAutoPlayFlag && !TextUtils.isEmpty(voiceUrl)) {
            playVoice();
        }
    }

    public void stopClick() {
        stopPlayVoice();
    }

    /**
     * Runs on the Timer's background thread every 500 ms and only posts a message, so the seek bar
     * is touched on the main thread.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            if (mediaPlayer == null) {
                return;
            }

            if (playState == STATE_PLAYING) {
                handlers.sendEmptyMessage(HANDLER_WHAT_PROGRESS_UPDATE);
            }

        }
    }

    /**
     * Example: position 30000, duration 120000, max 100 gives 100 * 30000 / 120000 = 25; the
     * duration > 0 check avoids dividing by zero before the duration is known.
     */
    private Handler handlers = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_WHAT_PROGRESS_UPDATE) {
                int position = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();

                if (duration > 0) {
                    int mSeekMax = mSBVoiceProgress.getMax();
                    long pos = mSeekMax * position / duration;
                    mSBVoiceProgress.setProgress((int) pos);
                }

                // Reaching the duration ends playback through the same reset path that the
                // completion listener uses.
                if (position == duration) {
                    stopPlayVoice();
                }
            }
        }
    };

    /**
     * Starts the progress timer at once with a 500 ms period, swaps the buttons, and leaves the
     * actual load to mediaPlayerHandler on the main thread.
     */
    private void playVoice() {
        if (TextUtils.isEmpty(voiceUrl)) {
            return;
        }
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(new MyTimerTask(), 0, 500);

        mIBPlayVoice.setVisibility(View.GONE);
        mIBStopVoice.setVisibility(View.VISIBLE);
        mediaPlayerHandler.sendEmptyMessage(0);
    }

    private void stopPlayVoice() {
        // Stop only when something was started. Reset always, which also drops a clip still
        // loading (its onPrepared never comes) and returns the player to idle for the next
        // setDataSource.
        if (mediaPlayer != null && playState != STATE_STOPED) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }

        // Zeroing both progress tracks clears the bar from the last clip.
        mSBVoiceProgress.setProgress(0);
        mSBVoiceProgress.setSecondaryProgress(0);
        playState = STATE_STOPED;

        // setting btn state
        //        自动导览模式：按钮不可点状态seekbar左边为：icon_voice_not_playing
        //        自助导览模式：按钮可点为可点状态seekbar左边为：icon_voice_can_playing
        if (isAutoPlayFlag || TextUtils.isEmpty(voiceUrl)) {
            mIBPlayVoice.setImageResource(R.drawable.icon_voice_not_playing);
        } else {
            mIBPlayVoice.setImageResource(R.drawable.icon_voice_can_playing);
        }

        mIBPlayVoice.setVisibility(View.VISIBLE);
        mIBStopVoice.setVisibility(View.GONE);
        mIBStopVoice.setImageResource(R.drawable.icon_voice_stop);

        // A cancelled Timer cannot be scheduled again, so the field is nulled and playVoice
        // creates a fresh one.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /**
     * Notified by the attacher whenever the image matrix changes, that is, on the first layout, a
     * pan or a zoom.
     */
    private class MatrixChangeListener implements PhotoViewAttacher.OnMatrixChangedListener {

        /*
         * (non-Javadoc)
         *
         * @see
         * uk.co.senab.photoview.PhotoViewAttacher.OnMatrixChangedListener#
         * onMatrixChanged(android.graphics.RectF)
         */
        @Override
        public void onMatrixChanged(RectF rect) {
            // Stored before adding or moving, because both read mImageRect for the mapping.
            mImageRect = rect;
            if (mIVListPoints.size() > 0) {
                // 已经添加过特色点，移动已有的点
                movePoints();
            } else {
                // 没有添加过特色点，添加特色点
                addPoints();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume posts to the handler below, which builds the attacher only the first time.
        handler.sendEmptyMessage(0);

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 如果Attacher还未初始化，则初始化
            if (!isAttacherInited) {
                // The attacher provides pinch-zoom and pan on the PhotoView and reports matrix
                // changes and taps.
                mAttacher = new PhotoViewAttacher(mIVGuideImage);
                mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
                mAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A tap on the map outside any marker closes the point panel.
                mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        if (mRLBottom.getVisibility() == View.VISIBLE) {
                            mRLBottom.setVisibility(View.GONE);
                        }
                    }
                });
                // The initial rectangle is read right away, so the mapping has bounds even before
                // the first matrix callback.
                mImageRect = mAttacher.getDisplayRect();
                isAttacherInited = true;
            }

        }
    };

    /**
     * 添加特征点
     */
    private void addPoints() {
        // Old markers are removed first, so calling again never leaves duplicates in mRLGuide or
        // mIVListPoints.
        synchronized (this) {
            for (ImageView imageView : mIVListPoints) {
                mRLGuide.removeView(imageView);
            }
            mIVListPoints.clear();
            for (int i = 0; i < mAllPoints.size(); i++) {
                final ViewPoint point = mAllPoints.get(i);
                double temp;
                double whitdth;
                double left;
                double notCurPointX;
                double height;
                double top;
                double notCurPointY;

                temp = point.getX();
                whitdth = guideInfo.getWidth();
                // The view x is x / guide width * displayed width + left; example: x 500, width
                // 1000, rect 0..1080 gives 540.
                notCurPointX = temp / whitdth;
                temp = mImageRect.right - mImageRect.left;
                notCurPointX = notCurPointX * temp;
                left = mImageRect.left;
                notCurPointX += left;

                temp = point.getY();
                height = guideInfo.getHeight();
                notCurPointY = temp / height;
                temp = mImageRect.bottom - mImageRect.top;
                notCurPointY = notCurPointY * temp;
                top = mImageRect.top;
                notCurPointY += top;

                // The marker is 60x60; shifting it left by 30 and up by 60 puts its bottom centre
                // on the point.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(60, 60);
                params.leftMargin = (int) notCurPointX - 30;
                params.topMargin = (int) notCurPointY - 60;
                ImageView mIVPoint = new ImageView(this);
                mIVPoint.setLayoutParams(params);
                mIVPoint.setScaleType(ImageView.ScaleType.FIT_CENTER);
                int icon = R.drawable.map_point_overlay1;
                mIVPoint.setImageResource(icon);
                // The index is captured so each listener reads its own point from mAllPoints.
                final int index = i;
                mIVPoint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While the panel is open, the selection changes only
                        // if a point was already chosen.
                        if (mRLBottom.getVisibility() == View.VISIBLE) {
                            if (mPointClicked != null) {
                                mPointClicked = mAllPoints.get(index);
                                mTVBottomName.setText(mPointClicked.getPointName());
                                mTVBottomDetail.setText("详情");
                            }
                        } else {
                            // 用户点击显示时候的默认点
                            mRLBottom.setVisibility(View.VISIBLE);
                            mPointClicked = mAllPoints.get(index);
                            mTVBottomName.setText(mPointClicked.getPointName());
                            mTVBottomDetail.setText("详情");
                        }

                        // In self-guide mode the tapped point's relative URL is expanded to a full
                        // address, and stopPlayVoice then halts any clip and sets the play icon
                        // for the new URL.
                        if (!isAutoPlayFlag) {
                            String url = mPointClicked.getUrl();
                            if (TextUtils.isEmpty(url)) {
                                voiceUrl = url;
                            } else {
                                voiceUrl = "http://" + Constants.IP + "/lply/" + url;
                            }
                            stopPlayVoice();
                        }
                    }
                });
                mIVListPoints.add(mIVPoint);
                mRLGuide.addView(mIVPoint);
            }
            // 添加当前位置点
            displayLocationPin();
        }
    }

    /**
     * 移动特征点
     */
    public void movePoints() {
        // The same mapping as addPoints, but only the existing views' margins change; it relies on
        // mIVListPoints matching mAllPoints in size and order.
        double temp;
        double whitdth;
        double notCurPointX;
        double left;
        double notCurPointY;
        double top;
        double height;
        for (int i = 0; i < mAllPoints.size(); i++) {
            ViewPoint point = mAllPoints.get(i);
            temp = point.getX();
            whitdth = guideInfo.getWidth();
            notCurPointX = temp / whitdth;
            temp = mImageRect.right - mImageRect.left;
            notCurPointX = notCurPointX * temp;
            left = mImageRect.left;
            notCurPointX = notCurPointX + left;

            temp = point.getY();
            height = guideInfo.getHeight();
            notCurPointY = temp / height;
            temp = mImageRect.bottom - mImageRect.top;
            notCurPointY = notCurPointY * temp;
            top = mImageRect.top;
            notCurPointY = notCurPointY + top;

            ImageView mIVPoint = mIVListPoints.get(i);
            RelativeLayout.LayoutParams loc = (RelativeLayout.LayoutParams) mIVPoint.getLayoutParams();
            loc.leftMargin = (int) notCurPointX - 30;
            loc.topMargin = (int) notCurPointY - 60;
            mIVPoint.setLayoutParams(loc);
        }
        displayLocationPin();
    }

    private void displayLocationPin() {
        // The pin shows only when its view and position exist and x lies in [-30, width+30] and y
        // in [0, height+60]; with width 1000, x 1020 shows and x 1040 hides.
        if (mIVCurrentLoc != null && mPointCurrent != null && mPointCurrent.getX() >= -30 && mPointCurrent.getX()
                <= guideInfo.getWidth() + 30 && mPointCurrent.getY() >= 0 && mPointCurrent.getY() <= guideInfo
                .getHeight() + 60) {

            double temp;
            double whitdth;
            double notCurPointX;
            double left;
            double notCurPointY;
            double top;
            double height;

            temp = mPointCurrent.getX();
            whitdth = guideInfo.getWidth();
            notCurPointX = temp / whitdth;
            temp = mImageRect.right - mImageRect.left;
            notCurPointX = notCurPointX * temp;
            left = mImageRect.left;
            notCurPointX = notCurPointX + left;

            temp = mPointCurrent.getY();
            height = guideInfo.getHeight();
            notCurPointY = temp / height;
            temp = mImageRect.bottom - mImageRect.top;
            notCurPointY = notCurPointY * temp;
            top = mImageRect.top;
            notCurPointY = notCurPointY + top;

            // The pin uses the same 60x60 box and bottom-centre offset as the markers.
            RelativeLayout.LayoutParams loc = new RelativeLayout.LayoutParams(60, 60);
            loc.leftMargin = (int) (notCurPointX - 30);
            loc.topMargin = (int) (notCurPointY - 60);
            mIVCurrentLoc.setLayoutParams(loc);
            mIVCurrentLoc.setVisibility(View.VISIBLE);
        } else {
            if (mIVCurrentLoc != null) {
                mIVCurrentLoc.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 详情点击事件
     */
    public void detailClick() {
        // Playback stops before leaving; the detail page receives a Scenic holding the point's
        // name and id, with "types" set to 1.
        if (mediaPlayer.isPlaying()) {
            stopPlayVoice();
        }
        Bundle bundle = new Bundle();
        Scenic scenic = new Scenic();
        scenic.setScenicname(mPointClicked.getPointName());
        scenic.setId(mPointClicked.getPointId());
        bundle.putSerializable("key", scenic);
        bundle.putInt("types", 1);
        pageJumpResultActivity(this, SubScenicDetailActivity.class, bundle);
    }

    /**
     * @param latitude  纬度
     * @param longitude 经度
     */
    @SuppressWarnings("rawtypes")
    private void RecentlyObtainedVoices(double latitude, double longitude) {
        // Collects each clip point whose distance from the fix is below its trigger distance and
        // whose URL has not yet been auto-played, then plays the nearest one.
        List<ViewPoint> Points = new ArrayList<ViewPoint>();
        // A playing voice is never interrupted by a new trigger.
        if (STATE_PLAYING == playState) {
            return;
        }
        LatLng currentLatLng = new LatLng(latitude, longitude);
        for (int i = 0; i < scenicVoices.size(); i++) {
            // Coordinates are stored as strings; a malformed value makes Double.valueOf throw
            // NumberFormatException.
            double lon = Double.valueOf(scenicVoices.get(i).getLng());
            double lat = Double.valueOf(scenicVoices.get(i).getLat());
            LatLng latLng = new LatLng(lat, lon);
            aDistance = DistanceUtil.getDistance(currentLatLng, latLng);
            String strDistance = scenicVoices.get(i).getDistance();
            // A point without its own trigger distance uses 100.
            if (TextUtils.isEmpty(strDistance)) {
                distance = 100;
            } else {
                distance = Double.parseDouble(strDistance);
            }

            if (aDistance < distance && !urls.contains(scenicVoices.get(i).getUrl())) {
                ViewPoint point = scenicVoices.get(i);
                // The distance is stored as a string on the shared ViewPoint so that the
                // comparator can sort by it.
                point.setaDistance(String.valueOf(aDistance));
                Points.add(point);
            }

        }
        if (Points.size() == 0) {
            return;
        }
        // 按距离由近到远排序
        if (Points.size() > 1) {
            Collections.sort(Points, new Comparator<ViewPoint>() {
                public int compare(ViewPoint lhs, ViewPoint rhs) {
                    return Double.compare(Double.parseDouble(lhs.getaDistance()),
                            Double.parseDouble(rhs.getaDistance()));
                }
            });
        }
        // Example: a fix 40 from A (default 100) and 80 from B (radius "150") qualifies both; A
        // sorts first and plays.
        ViewPoint voiceInfo = Points.get(0);
        Vibrator vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for two seconds to alert the visitor before the clip starts.
        vibrator.vibrate(2 * 1000);
        voiceUrl = "http://" + Constants.IP + "/lply/" + voiceInfo.getUrl();
        playVoice();
        // Recording the URL keeps this clip from being triggered again by later fixes.
        urls.add(voiceInfo.getUrl());

    }

    /***
     * 当前位置点，算法是当前定位点到左上点的距离，右下点到左上点的距离的比值
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    private void RecentlyObtainedCurrentLoc(double latitude, double longitude) {
        // The corner coordinates and the fix below are all scaled by MULTIPLE, which cancels out in
        // the ratios.
        left_top_lng = Double.parseDouble(guideInfo.getTopLeftLng()) * MULTIPLE;
        left_top_lat = Double.parseDouble(guideInfo.getTopLeftLat()) * MULTIPLE;
        right_bom_lat = Double.parseDouble(guideInfo.getBottomRightLat()) * MULTIPLE;
        right_bom_lng = Double.parseDouble(guideInfo.getBottomRightLng()) * MULTIPLE;
        double temp;
        double whitdth;
        double notCurPointX;
        double notCurPointY;
        double height;

        // x is the fraction of the fix between the left and right longitudes; example: 116.000 to
        // 116.010 with a fix at 116.005 gives 0.5, and width 2000 gives x 1000.
        temp = longitude * MULTIPLE - left_top_lng;
        whitdth = right_bom_lng - left_top_lng;
        notCurPointX = temp / whitdth;
        whitdth = guideInfo.getWidth();

        // Latitude grows northward, so y is measured down from the top latitude; a fix outside the
        // box gives a negative value or one beyond the image size.
        temp = left_top_lat - latitude * MULTIPLE;
        height = left_top_lat - right_bom_lat;
        notCurPointY = temp / height;
        height = guideInfo.getHeight();

        // Results are truncated to whole pixels in guide-image coordinates.
        mPointCurrent.setX((int) (notCurPointX * whitdth));
        mPointCurrent.setY((int) (notCurPointY * height));

        if (null == historyPoints) {
            historyPoints = new ArrayList<ViewPoint>();
        }
        // A new object is stored because mPointCurrent is reused and mutated on each fix.
        ViewPoint lastPoint = new ViewPoint();
        lastPoint.setX(mPointCurrent.getX());
        lastPoint.setY(mPointCurrent.getY());
        historyPoints.add(lastPoint);

    }

    /**
     * Relative URLs of clips already auto-played, checked before a clip is triggered.
     */
    private List<String> urls = new ArrayList<String>();

    Handler mediaPlayerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // setDataSource needs the idle state, so reset comes first. prepareAsync() loads
                // off the main thread, then onPrepared starts playback.
                if (playState != STATE_PAUSED) {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(voiceUrl);
                    mediaPlayer.prepareAsync();
                } else {
                    // Only a paused player resumes without reloading its source.
                    mediaPlayer.start();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Starts repeated locating through BDLocationUtil with locationListener as the callback.
     */
    private void locationClient() {
        BDLocationUtil.getInstance().startMultiLoc(10000, locationListener);
    }

    BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location == null) {
                return;
            }
            // Only GPS, network and offline fix types are used; fixes of any other type are
            // dropped silently.
            if (BDLocation.TypeGpsLocation == location.getLocType() || BDLocation.TypeNetWorkLocation == location.getLocType() || BDLocation.TypeOffLineLocation == location.getLocType()) {
                lat1 = location.getLatitude();
                lng1 = location.getLongitude();
                // A coordinate equal to Double.MIN_VALUE is treated as no fix and only shows a
                // toast.
                if (lat1 == Double.MIN_VALUE || lng1 == Double.MIN_VALUE) {
                    commonUtil.shortToast("经纬度坐标无效");
                } else {
                    // Fixes that arrive within LOC_DELAY_TIME milliseconds of time are skipped.
                    if (System.currentTimeMillis() - time > LOC_DELAY_TIME) {
                        if (isFirstLoc) {
                            commonUtil.shortToast("开始定位");
                            isFirstLoc = false;
                        }

                        // Clip triggering runs before the position update and does not depend on
                        // it.
                        if (scenicVoices != null && scenicVoices.size() > 0 && hasVoice) {
                            RecentlyObtainedVoices(lat1, lng1);
                        }

                        if (mPointCurrent == null) {
                            mPointCurrent = new ViewPoint();
                            // The placeholder lies outside the accepted range, so the pin stays
                            // hidden until a real conversion happens.
                            mPointCurrent.setX(-100);
                            mPointCurrent.setY(-100);
                        }
                        mPointCurrent.setLat(String.valueOf(lat1));
                        mPointCurrent.setLng(String.valueOf(lng1));
                        RecentlyObtainedCurrentLoc(lat1, lng1);

                        if (mIVCurrentLoc == null) {
                            // The pin view is created once, hidden, and added to the marker
                            // layout; displayLocationPin then places it and shows it.
                            mIVCurrentLoc = new ImageView(ScenicGuideActivity.this);
                            mIVCurrentLoc.setImageResource(R.drawable.map_point_overlay2);
                            mIVCurrentLoc.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            mIVCurrentLoc.setVisibility(View.GONE);
                            mRLGuide.addView(mIVCurrentLoc);
                        }
                        // 添加当前点
                        displayLocationPin();
                        // Each handled fix adds one segment from the previous position to the new
                        // one.
                        drawHistoryLines();
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Playback and its timer stop, locating ends, and the bitmap is recycled before the base
        // teardown.
        stopPlayVoice();
        BDLocationUtil.getInstance().stopLoc();
        if (guideBitmap != null && !guideBitmap.isRecycled()) {
            guideBitmap.recycle();
            guideBitmap = null;
        }
        super.onDestroy();
    }

    public void isLocationDialog() {
        // The mode dialog cannot be dismissed by an outside touch, so one of the two buttons has
        // to be pressed.
        final Dialog builder = new Dialog(this, R.style.dialog);
        builder.setContentView(R.layout.my_dialog);
        TextView dialog_title = (TextView) builder.findViewById(R.id.dialog_title);
        TextView dialog_content = (TextView) builder.findViewById(R.id.dialog_content);
        dialog_title.setText("提醒");
        dialog_content.setText("是否开启自动导览模式？\n" + "(提示:自动导览模式需要消耗流量进行定位和语音播报服务)");
        final Button confirm_btn = (Button) builder.findViewById(R.id.dialog_sure);
        Button cancelBtn = (Button) builder.findViewById(R.id.dialog_cancle);
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling confirm keeps a second tap from starting locating twice.
                confirm_btn.setEnabled(false);
                locationClient();
                isAutoPlayFlag = true;
                commonUtil.shortToast("定位正在启动中");
                MobclickAgent.onEvent(ScenicGuideActivity.this, "qxl_guide");
                builder.dismiss();

            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isAutoPlayFlag = false;
                MobclickAgent.onEvent(ScenicGuideActivity.this, "qxl_self_guide");
                builder.dismiss();
            }
        });
        builder.setCanceledOnTouchOutside(false);
        builder.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Locating stops whenever the activity is no longer visible.
        BDLocationUtil.getInstance().stopLoc();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the detail page or the background: auto mode locates again.
        if (isAutoPlayFlag) {
            locationClient();
        }
    }

    /**
     * 绿色线条
     */
    private synchronized void drawHistoryLines() {
        if (null == historyPoints || historyPoints.size() < 2 || guideBitmap == null) {
            return;
        }
        if (lineCanvas == null) {
            // The canvas wraps guideBitmap once and is reused for later segments.
            lineCanvas = new Canvas(guideBitmap);
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3.0F);
        // 默认是实线
        paint.setColor(Color.parseColor("#9CFD55"));
        ViewPoint currentPoint = historyPoints.get(historyPoints.size() - 1);
        double x2 = currentPoint.getX();
        double y2 = currentPoint.getY();
        currentPoint = historyPoints.get(historyPoints.size() - 2);
        double x1 = currentPoint.getX();
        double y1 = currentPoint.getY();
        lineCanvas.drawLine((float) x1, (float) y1, (float) x2, (float) y2, paint);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to back navigation, play, stop or the detail page.
        switch (v.getId()) {
            case R.id.head_Rela_back:
                finshAnim(ScenicGuideActivity.this);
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
