/*
 * Shows a downloadable scenic-area guide map as a zoomable image with tappable point markers, a
 * live location pin and per-point audio clips. Start-up posts a version query whose reply reaches
 * handler as message 0; getData and getLocationVersion then either load the stored guide through
 * initView or offer a download. The download's broadcasts reach receiver, which turns them into
 * handler messages. The PhotoViewAttacher, built on the first onResume, reports each zoom or pan
 * as a display rectangle, and addPoints, movePoints and displayLocationPin map guide-pixel
 * coordinates into that rectangle. In auto mode, location fixes move the pin and play the nearest
 * unheard clip in range; otherwise a marker tap picks the clip.
 */
package com.zendetro.lp.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.zendetro.base.activity.BaseFragment;
import com.zendetro.base.util.FileUtil;
import com.zendetro.base.util.LogUtil;
import com.zendetro.base.util.NetUtil;
import com.zendetro.lp.R;
import com.zendetro.lp.activity.scenic.SubScenicDetailActivity;
import com.zendetro.lp.bean.LongpaoEareEnetiy;
import com.zendetro.lp.bean.db.GuideInfo;
import com.zendetro.lp.bean.db.GuideInfoSql;
import com.zendetro.lp.bean.db.ViewPoint;
import com.zendetro.lp.bean.visit.Scenic;
import com.zendetro.lp.location.BDLocationUtil;
import com.zendetro.lp.net.HttpUtils;
import com.zendetro.lp.service.DataDownloadService;
import com.zendetro.lp.util.Canst;
import com.zendetro.lp.util.CommonUtil;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.util.TextUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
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

import org.apache.http.Header;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 景区导览页面
 */
public class GuideFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout rlGuideCenter;// 相对布局;
    private TextView headtitle;// 标题
    private ProgressBar downloadProgress;// 进度条
    private TextView downloadPrecent;// 显示下载进度
    private RelativeLayout mRLBottom;
    private PhotoView mIVGuideImage;
    private RelativeLayout mRLGuide;
    private PhotoViewAttacher mAttacher;
    /**
     * Guards attacherHandler so the PhotoViewAttacher is built once, even though onResume posts a
     * message on every resume.
     */
    private boolean isAttacherInited;//是否初始化完毕
    private GuideInfo guideInfo;
    private GuideInfoSql sql;
    /**
     * Holds a mutable ARGB_8888 copy of the decoded file so lineCanvas can draw onto it; onDestroy
     * recycles it.
     */
    private Bitmap guideBitmap;//导览图图片
    /**
     * Every marker and pin position is computed from this rectangle's left, top, width and height,
     * so it must be refreshed before points are placed.
     */
    private RectF mImageRect;//导览图在手机上真实显示的Rect(随父视图缩放)
    /**
     * Stays null until the first marker tap; detailClick and the voice selection read it.
     */
    private ViewPoint mPointClicked;//被点击的点
    /**
     * True when at least one guide point has a clip URL; when false, auto-play is skipped and the
     * voice controls are hidden.
     */
    private boolean hasVoice; //是否有语音
    private TextView mTVBottomName;
    private TextView mTVBottomType,mTVBottomDetail;
    private ImageButton mIBPlayVoice;
    private String picUrl = null; //景区导览图地址
    private LinearLayout voiceLayout;
    /**
     * STATE_PAUSED makes mediaPlayerHandler resume with start() instead of reloading the clip.
     */
    private final int STATE_STOPED = 0;
    private final int STATE_PLAYING = 1;
    private final int STATE_PAUSED = 3;
    /**
     * Only preparedListener sets STATE_PLAYING, and stopPlayVoice sets STATE_STOPED. MyTimerTask
     * posts progress only while playing, and RecentlyObtainedVoices will not interrupt a playing
     * clip.
     */
    private int playState = STATE_STOPED;
    private MediaPlayer mediaPlayer;

    private SeekBar mSBVoiceProgress;
    private Timer mTimer;
    /**
     * Holds the full clip URL of the selected point, or an empty string when the point has none;
     * an empty value makes playVoice return early.
     */
    private String voiceUrl = "";
    /**
     * Set to true only when the auto guide dialog is accepted. While it is true, marker taps leave
     * voiceUrl alone, the play button does nothing and onResume restarts location.
     */
    private boolean isAutoPlayFlag = false; //是否自动播放  默认false
    private List<ViewPoint> mAllPoints;
    /**
     * Holds one marker view per entry of mAllPoints, in the same order; movePoints pairs them by
     * index.
     */
    private List<ImageView> mIVListPoints;

    private ImageView mIVCurrentLoc;//当前位置图标
    /**
     * Holds the guide points that have a non-empty clip URL; auto-play only ever chooses from this
     * list.
     */
    private List<ViewPoint> scenicVoices;
    private CommonUtil commonUtil;
    private Intent downloadIntent;
    private ImageButton mIBStopVoice;
    private boolean isFirstLoc;

    /**
     * Runs playback start on the main thread. The three catch blocks only log, so a failing
     * setDataSource leaves the player idle while playVoice has already shown the stop button.
     */
    Handler mediaPlayerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (playState != STATE_PAUSED) { // 新播放
                    // reset() returns the player to the idle state, the only state in which
                    // setDataSource is allowed, so a previously loaded clip does not block the new
                    // one.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(voiceUrl);
                    mediaPlayer.prepareAsync(); // preparedListener starts the clip
                } else { // 继续播放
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

    private int verNo;
    private String url = "";
    private List<LongpaoEareEnetiy> longEnetiys = new ArrayList<>();
    private String id;
    private int scenicType = 1;// 景区默认为1
    private String resUrl;
    /**
     * Turns the player's position into SeekBar progress on the main thread, where MyTimerTask
     * cannot touch views itself.
     */
    private Handler handlers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_WHAT_PROGRESS_UPDATE) {
                int currentPosition = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();
                if (duration > 0) {
                    // For example, max 100, position 30000 ms and duration 120000 ms give
                    // 100*30000/120000 = 25.
                    long pos = mSBVoiceProgress.getMax() * currentPosition
                            / duration;
                    mSBVoiceProgress.setProgress((int) pos);
                }
                // A position equal to the duration means the clip ended, so the UI is reset here
                // as well as in completionListener.
                if (currentPosition == duration) {
                    stopPlayVoice();
                }
            }
        }
    };

    /**
     * Receives each zoom or pan. The first change after initView, when the marker list is empty,
     * creates the markers; later changes only reposition them.
     */
    private final class MatrixChangeListener implements
            PhotoViewAttacher.OnMatrixChangedListener {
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
     * Stores the guide-pixel position of every location fix, appended by
     * RecentlyObtainedCurrentLoc; drawHistoryLines joins the last two.
     */
    private List<ViewPoint> historyPoints; // 定位历史点
    private Canvas lineCanvas; //画路线的Canvas
    private RelativeLayout back;
    private String id1;
    /**
     * Turns the download service's broadcasts into handler messages so the view updates happen in
     * one place; id1 keeps the id carried by the latest broadcast.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            id1 = intent.getStringExtra("id");
            // 开启下载
            if ("scenicarea_guide_data_download_service_start".equals(action)) {
                handler.sendEmptyMessage(4);
                // 更新进度
            } else if ("scenicarea_guide_data_download_service_progress".equals(action)) {
                // The percentage comes in the "key" extra; 0 is used when it is absent.
                int progress = intent.getIntExtra("key", 0);
                Message msg = handler.obtainMessage(HANDLER_WHAT_PROGRESS_UPDATE);
                msg.arg1 = progress;
                handler.sendMessage(msg);
                // 下载成功
            } else if ("scenicarea_guide_data_download_service_success".equals(action)) {
                handler.sendEmptyMessage(2);
                Canst.IS_FIRST_DOWNLOAD = false;
                // 下载失败
            } else if ("scenicarea_guide_data_download_service_fail".equals(action)) {
                handler.sendEmptyMessage(3);
            }
        }
    };//广播接收者
    private static final int HANDLER_WHAT_PROGRESS_UPDATE = 1;
    /**
     * Scales corner and fix coordinates in RecentlyObtainedCurrentLoc. Both numerator and
     * denominator are scaled, so it cancels out of every ratio.
     */
    private static final int MULTIPLE = 1000; //倍数
    /**
     * Message 0 carries the version reply list, 1 a download percentage in arg1, 2 download
     * success and 3 failure.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // This unchecked cast relies on the version request putting a
                    // List<LongpaoEareEnetiy> into obj.
                    longEnetiys = (List<LongpaoEareEnetiy>) msg.obj;
                    getData();
                    break;
                case HANDLER_WHAT_PROGRESS_UPDATE:
                    int current = msg.arg1;
                    downloadProgress.setProgress(current);
                    downloadPrecent.setText(current + "%");
                    break;
                case 2: // 下载成功
                    rlGuideCenter.setVisibility(View.GONE);
                    // id is only set by getData, so the guide is loaded only once a version reply
                    // has arrived.
                    if (id != null) {
                        initView();
                    }
                    isLocationDialog();// 是否开启景区导游的Dialog
                    break;

                case 3:
                    downloadProgress.setProgress(0);
                    downloadPrecent.setText("");
                    downloadProgress.setVisibility(View.GONE);
                    downloadPrecent.setVisibility(View.GONE);
                    // Builds a separate CommonUtil from context just to show the failure toast.
                    CommonUtil common = new CommonUtil(context);
                    common.shortToast("下载失败!");
                    break;
            }
        }

    };
    private Scenic scenic;
    private int isFirstDownload = 1;
    private List<String> urls = new ArrayList<>();
    /**
     * Holds the measured distance from the fix to the voice point checked last; distance holds
     * that point's trigger radius.
     */
    private double aDistance;//两点之间的距离
    private double distance;
    private double lng1;
    private double lat1;
    /**
     * A fix is handled only when more than this many milliseconds have passed since time.
     */
    private final static int LOC_DELAY_TIME = 5000;
    private long time;

    /**
     * 定位SDK监听函数
     */
    BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;
            // Only GPS, network and offline fixes are used; any other result type is dropped
            // without notice.
            if (BDLocation.TypeGpsLocation == location.getLocType() || BDLocation.TypeNetWorkLocation == location.getLocType() || BDLocation.TypeOffLineLocation == location.getLocType()) {
                lat1 = location.getLatitude();
                lng1 = location.getLongitude();
                // Double.MIN_VALUE is treated as an invalid coordinate, so such a fix neither
                // moves the pin nor triggers audio.
                if (lat1 == Double.MIN_VALUE || lng1 == Double.MIN_VALUE) {
                    commonUtil.shortToast("经纬度坐标无效");
                    return;
                }
                long currentTime = System.currentTimeMillis();
                long deltT = currentTime - time;
                if (deltT > LOC_DELAY_TIME) {
                    if (isFirstLoc) {
                        commonUtil.shortToast("开始定位");
                        isFirstLoc = false;
                    }
                    // Auto audio is tried before the pin moves; it needs both a non-empty voice
                    // list and hasVoice.
                    if (scenicVoices != null && scenicVoices.size() > 0) {
                        if (hasVoice) {
                            RecentlyObtainedVoices(lat1, lng1);
                        }
                    }

                    // The pin point is created on the first fix with an off-map placeholder of
                    // -100,-100, which RecentlyObtainedCurrentLoc overwrites a few lines later.
                    if (mPointCurrent == null) {
                        mPointCurrent = new ViewPoint();
                        mPointCurrent.setX(-100);
                        mPointCurrent.setY(-100);
                    }
                    mPointCurrent.setLat(String.valueOf(lat1));
                    mPointCurrent.setLng(String.valueOf(lng1));
                    RecentlyObtainedCurrentLoc(lat1,
                            lng1);
                    // The pin view is created lazily and hidden; displayLocationPin shows it only
                    // if the fix lies on the map.
                    if (mIVCurrentLoc == null) {
                        mIVCurrentLoc = new ImageView(getActivity());
                        mIVCurrentLoc.setImageResource(R.drawable.map_point_overlay2);
                        mIVCurrentLoc.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        mIVCurrentLoc.setVisibility(View.GONE);
                        mRLGuide.addView(mIVCurrentLoc);
                    }
                    displayLocationPin();
                }
            }
        }
    };
    /**
     * Stores the guide's top-left and bottom-right corners, multiplied by MULTIPLE, and recomputes
     * them on every fix.
     */
    private double left_top_lng;
    private double left_top_lat;
    private double right_bom_lat;
    private double right_bom_lng;

    /**
     * Uses only the first entry of the version reply; an empty list leaves id null and nothing
     * further happens.
     */
    public void getData() {
        if (longEnetiys.size() > 0) {
            id = longEnetiys.get(0).getId();
            verNo = longEnetiys.get(0).getVersionNo();
            resUrl = longEnetiys.get(0).getResourceUrl();
            getLocationVersion();
        }
    }

    /**
     * Compares the locally stored version with verNo. A stored "3" with verNo 3 loads the guide
     * and asks about auto mode. A stored "2", or no stored version, offers the download, but only
     * when a resource URL exists.
     */
    public void getLocationVersion() {
        String scenicAreaGuideVersion = sql.getScenicAreaGuideVersion(id);
        if (TextUtils.isEmpty(scenicAreaGuideVersion)) {// 无数据
            if(resUrl!=null) {
                isGuideDialog();
            }
        } else {
            if (scenicAreaGuideVersion != null && scenicAreaGuideVersion.equals("" + verNo)) {
                initView();
                isLocationDialog();
            } else {
                if(resUrl!=null) {
                    isGuideDialog();
                }
            }
        }
    }

    /**
     * Posts the id, parses the "result" field into scenic and reloads the view. The progress
     * indicator is dismissed on success, on a parse error and on network failure.
     */
    private void requestScenicDetail() {
        String requestUrl = Constants.INFORMATION_MAIN + Constants.AY00003;
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("id", id);
        LogUtil.i("urL", requestUrl + params.toString());
        client.post(requestUrl, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    String rs = object.getString("result");
                    Gson gson = new Gson();
                    scenic = gson.fromJson(rs, Scenic.class);
                    initView();
                } catch (Exception e) {
                    commonUtil.shortToast("请求失败!");
                    e.printStackTrace();
                } finally {
                    commonUtil.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                commonUtil.shortToast("网络异常!");
                commonUtil.dismiss();
            }
        });
    }

    /**
     * 启动下载
     */
    public void download() {
        // 判断是否连接网络
        if (!NetUtil.checkNetWorkStatus(getActivity())) {
            NetUtil.setNetwork(getActivity());// 设置网络
            return;
        }
        // Appends the resource path from the version reply to the server host.
        String resPath = "http://" + Constants.IP + "/lply/" + resUrl;

        if (!TextUtils.isEmpty(resPath)
                && !"".equals(resPath)) {
            // Sends a local broadcast with the guide id, the full URL under "key" and the version
            // as a string.
            Intent intent = new Intent("scenicarea_guide_data_download_start");
            intent.putExtra("id", id);
            intent.putExtra("key", resPath);
            intent.putExtra("version", "" + verNo);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            commonUtil.shortToast("暂无导览包...");
        }
    }

    /**
     * init must run before compareVersion, because the reply's handler messages touch the views
     * that init looks up. The receiver registered here is unregistered in onDestroy.
     */
    @Override
    protected void initActivity() {
        sql = new GuideInfoSql(getActivity());
        scenic = new Scenic();
        isAttacherInited = false;
        isFirstLoc = true;
        init();// 初始化布局
        compareVersion();// 版本对比
        downloadIntent = new Intent(context,
                DataDownloadService.class);
        context.startService(downloadIntent);
        IntentFilter filter = new IntentFilter();
        filter.addAction("scenicarea_guide_data_download_service_start");
        filter.addAction("scenicarea_guide_data_download_service_progress");
        filter.addAction("scenicarea_guide_data_download_service_success");
        filter.addAction("scenicarea_guide_data_download_service_fail");
        filter.addAction("scenicarea_guide_data_download_service_fail");
        context.registerReceiver(receiver, filter);
    }

    public void compareVersion() {
        // Sets commonUtil again because compareVersion can also run on its own and passes it to
        // the request.
        commonUtil = new CommonUtil(getActivity());
        url = Constants.SERVER_URL + Constants.BY00008;
        HttpUtils.PostLongpaoEareObjectGson(handler, url, commonUtil);
    }

    /**
     * 提醒是否下载导览包的Dialog
     */
    public void isGuideDialog() {
        // Offers to download the guide package; the dialog cannot be dismissed by an outside
        // touch, so one of the two buttons must be pressed.
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(R.layout.my_dialog);
        TextView titleView = (TextView) dialog.findViewById(R.id.dialog_title);
        TextView contentView = (TextView) dialog
                .findViewById(R.id.dialog_content);
        titleView.setText("提醒");
        contentView.setText("是否开启导览包自动下载模式？");
        final Button confirm_btn = (Button) dialog
                .findViewById(R.id.dialog_sure);
        Button cancle_btn = (Button) dialog.findViewById(R.id.dialog_cancle);

        // 设置确定的点击事件
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The confirm button is disabled so that a double tap cannot start two downloads.
                confirm_btn.setEnabled(false);
                download();
                MobclickAgent.onEvent(getActivity(), "qxl_guide");
                dialog.dismiss();
                // Shows the progress panel, which handler hides on success.
                rlGuideCenter.setVisibility(View.VISIBLE);

            }
        });
        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAutoPlayFlag = false;
                MobclickAgent.onEvent(getActivity(), "qxl_self_guide");
                dialog.dismiss();
                rlGuideCenter.setVisibility(View.GONE);

            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 初始化布局
     */
    public void init() {
        // Looks up every view once. The play, stop and detail views share this fragment's onClick,
        // which dispatches by view id.
        commonUtil = new CommonUtil(getActivity());
        rlGuideCenter = (RelativeLayout) rootView.findViewById(R.id.rl_guide_center);
        headtitle = (TextView) rootView.findViewById(R.id.heaad_title);
        headtitle.setText("导游");
        downloadProgress = (ProgressBar) rootView.findViewById(R.id.download_progress);
        downloadPrecent = (TextView) rootView.findViewById(R.id.download_precent);
        mIVGuideImage = (PhotoView) rootView.findViewById(R.id.scenicguide_guidimage);
        mRLGuide = (RelativeLayout) rootView.findViewById(R.id.scenicguide_point_layout);
        mRLBottom = (RelativeLayout) rootView.findViewById(R.id.scenicguide_bottom_layout);
        mTVBottomName = (TextView) rootView.findViewById(R.id.scenicguide_bottom_point_name);
        mTVBottomType = (TextView) rootView.findViewById(R.id.scenicguide_bottom_point_type);
        mTVBottomDetail = (TextView) rootView.findViewById(R.id.scenicguide_bottom_detail);
        mIBPlayVoice = (ImageButton) rootView.findViewById(R.id.scenic_spot_detail_playbtn_voice);
        mIBStopVoice = (ImageButton) rootView.findViewById(R.id.scenic_spot_detail_stopbtn_voice);
        mSBVoiceProgress = (SeekBar) rootView.findViewById(R.id.scenic_spot_detail_seekbar_voice);
        voiceLayout = (LinearLayout) rootView.findViewById(R.id.scenic_spot_detail_voice_layout);
        mIBPlayVoice.setOnClickListener(this);
        mTVBottomDetail.setOnClickListener(this);
        mIBStopVoice.setOnClickListener(this);
    }

    /**
     * Works only with network access; otherwise it opens the network settings. It needs mAttacher,
     * which attacherHandler builds on the first onResume.
     */
    public void initView() {
        if (NetUtil.checkNetWorkStatus(getActivity())) {
            TextUtil.showContent(headtitle, "导游");
            // Loads the guide for id with the argument 1; its points, size and corner coordinates
            // drive all placement below.
            guideInfo = sql.getGuideInfo(id, 1);
            mAllPoints = guideInfo.getPoints();
            // ArrayList.clone is shallow: removing entries without clip URLs leaves mAllPoints
            // intact, but both lists share the same ViewPoint objects.
            scenicVoices = (List<ViewPoint>) ((ArrayList) guideInfo.getPoints()).clone();
            Iterator<ViewPoint> iterator = scenicVoices.iterator();
            while (iterator.hasNext()) {
                ViewPoint element = iterator.next();
                if (TextUtils.isEmpty(element.getUrl())) {
                    iterator.remove();
                }
            }
            // The image file name comes from the first version entry's id, while the folder uses
            // id.
            String fileName = longEnetiys.get(0).getId() + ".png";
            picUrl = FileUtil.getDownloadRootDir(getActivity())
                    + DataDownloadService.scenicareaFolder
                    + File.separator + id + File.separator + fileName;
            mRLBottom.setVisibility(View.GONE);
            Bitmap decodedBitmap = BitmapFactory.decodeFile(picUrl);
            // decodeFile returns an immutable bitmap or null; the mutable copy is what lineCanvas
            // needs, and a null leaves the current image unchanged.
            guideBitmap = decodedBitmap != null ? decodedBitmap.copy(Bitmap.Config.ARGB_8888, true) : null;
            if (guideBitmap != null) {
                mIVGuideImage.setImageBitmap(guideBitmap);
            }
            // A fresh empty list makes the next matrix change call addPoints instead of
            // movePoints.
            mIVListPoints = new ArrayList<ImageView>();
            // update() recomputes the display matrix, which fires MatrixChangeListener and places
            // the markers for the new guide.
            mAttacher.update();
            hasVoice = !scenicVoices.isEmpty();
            try {
                // The previous player is released before a new one is built, so reloading the
                // guide does not leave two players alive.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
                mediaPlayer.setOnPreparedListener(preparedListener);
                mediaPlayer.setOnCompletionListener(completionListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Progress is kept on a 0–100 scale, matching the buffering percentage used as
            // secondary progress.
            mSBVoiceProgress.setMax(100);
            mSBVoiceProgress.setProgress(0);
            mSBVoiceProgress.setSecondaryProgress(0);
            mSBVoiceProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                private int seekPosition;

                @Override
                public void onStopTrackingTouch(SeekBar sb) {
                    // Seeks to the position computed while dragging; a drag made while nothing
                    // plays leaves the earlier value.
                    mediaPlayer.seekTo(seekPosition);

                }

                @Override
                public void onStartTrackingTouch(SeekBar sb) {

                }

                @Override
                public void onProgressChanged(SeekBar sb, int pos, boolean isTouch) {
                    if (isTouch && mediaPlayer != null && mediaPlayer.isPlaying()) {
                        // For example, dragging to 50 of 100 on a 120000 ms clip gives
                        // 50*120000/100 = 60000 ms.
                        seekPosition = pos * mediaPlayer.getDuration() / sb.getMax();
                    }
                }
            });
            if (!hasVoice) {
                voiceLayout.setVisibility(View.GONE);
            }
        } else {
            NetUtil.setNetwork(getActivity());// 设置网络
        }
    }


    /**
     * The play button works only in manual mode and only when the tapped point has a clip.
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
     * Schedules a progress tick every 500 ms, swaps the play button for the stop button and hands
     * the actual start to mediaPlayerHandler.
     */
    @SuppressWarnings("deprecation")
    private void playVoice() {
        if (TextUtils.isEmpty(voiceUrl)) {
            return;
        }
        // A new Timer is needed after stopPlayVoice, because a cancelled Timer cannot schedule
        // tasks again.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(new MyTimerTask(), 0, 500);
        mIBPlayVoice.setVisibility(View.GONE);
        mIBStopVoice.setVisibility(View.VISIBLE);
        mediaPlayerHandler.sendEmptyMessage(0);
    }

    /**
     * Stops and resets the player only if it left the stopped state, then clears the progress and
     * restores the buttons. The play icon shows as unavailable in auto mode or when there is no
     * clip.
     */
    private void stopPlayVoice() {
        if (mediaPlayer != null && playState != STATE_STOPED) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        mSBVoiceProgress.setProgress(0);
        mSBVoiceProgress.setSecondaryProgress(0);
        playState = STATE_STOPED;
        if (isAutoPlayFlag || TextUtils.isEmpty(voiceUrl)) {
            mIBPlayVoice.setImageResource(R.drawable.icon_voice_not_playing);
        } else {
            mIBPlayVoice.setImageResource(R.drawable.icon_voice_can_playing);
        }
        mIBPlayVoice.setVisibility(View.VISIBLE);
        mIBStopVoice.setVisibility(View.GONE);
        mIBStopVoice.setImageResource(R.drawable.icon_voice_stop);
        // Cancelling and dropping the timer stops the progress ticks; playVoice then builds a new
        // one.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();
        // attacherHandler builds the attacher on the first resume only.
        attacherHandler.sendEmptyMessage(0);
        // onStop stops locating; the auto guide takes it up again here
        if (isAutoPlayFlag) {
            locationClient();
        }
    }


    /**
     * Rebuilds every marker from scratch: it removes the old marker views, adds one per guide
     * point, then places the location pin.
     */
    private void addPoints() {
        synchronized (this) {
            for (ImageView imageView : mIVListPoints) {
                mRLGuide.removeView(imageView);
            }
            mIVListPoints.clear();
            for (int i = 0; i < mAllPoints.size(); i++) {
                final ViewPoint point = mAllPoints.get(i);
                // The marker position is the point's fraction of the guide size applied to the
                // display rectangle. For example, x 500 on width 1000 with left 0 and right 1080
                // gives 0.5*1080 + 0 = 540.
                final double ratioX = ((double) point.getX() / (double) guideInfo
                        .getWidth());
                final double screenX = ratioX
                        * (mImageRect.right - mImageRect.left)
                        + mImageRect.left;
                final double ratioY = ((double) point.getY() / (double) guideInfo
                        .getHeight());
                final double screenY = ratioY
                        * (mImageRect.bottom - mImageRect.top)
                        + mImageRect.top;
                // Markers are 60x60 px. Shifting left by 30 and up by 60 puts the bottom centre of
                // the icon on the point, so 540 becomes a left margin of 510.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(60, 60);
                layoutParams.leftMargin = (int) screenX - 30;
                layoutParams.topMargin = (int) screenY - 60;
                final int pointIndex = i;
                ImageView imageView = new ImageView(getActivity());
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageResource(R.drawable.map_point_overlay1);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the bottom bar is already open, the selection changes only if a
                        // point was chosen before; otherwise the bar is opened with this point.
                        if (mRLBottom.getVisibility() == View.VISIBLE) {
                            if (mPointClicked != null) {
                                mPointClicked = mAllPoints.get(pointIndex);
                                mTVBottomName.setText(mPointClicked.getPointName());
                                mTVBottomDetail.setText("详情");
                            }
                        } else {
                            mRLBottom.setVisibility(View.VISIBLE);
                            mPointClicked = mAllPoints.get(pointIndex);
                            mTVBottomName.setText(mPointClicked.getPointName());
                            mTVBottomDetail.setText("详情");
                        }
                        // In manual mode a tap picks this point's clip, built from the server host
                        // or left empty, and stops whatever was playing. In auto mode the tap only
                        // updates the bottom bar.
                        if (!isAutoPlayFlag) {
                            String url = mPointClicked.getUrl();
                            if (TextUtils.isEmpty(url)) {
                                voiceUrl = url;
                            } else {
                                voiceUrl = "http://" + Constants.IP + "/lply/" + url;
                            }
                            stopPlayVoice();
                            return;
                        }
                    }
                });
                mIVListPoints.add(imageView);
                mRLGuide.addView(imageView);
            }
            displayLocationPin();
            return;
        }
    }

    /**
     * Repositions the existing markers with the same math as addPoints; this requires
     * mIVListPoints to be as long as mAllPoints.
     */
    public void movePoints() {
        for (int i = 0; i < mAllPoints.size(); i++) {
            double ratioX = (double) mAllPoints.get(i).getX()
                    / (double) guideInfo.getWidth();
            double displayX = ratioX
                    * (mImageRect.right - mImageRect.left)
                    + mImageRect.left;
            double ratioY = (double) mAllPoints.get(i).getY()
                    / (double) guideInfo.getHeight();
            double displayY = ratioY
                    * (mImageRect.bottom - mImageRect.top)
                    + mImageRect.top;
            ImageView imageView = mIVListPoints.get(i);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView
                    .getLayoutParams();
            layoutParams.leftMargin = (int) displayX - 30;
            layoutParams.topMargin = (int) displayY - 60;
            imageView.setLayoutParams(layoutParams);
        }
        displayLocationPin();
    }

    private void displayLocationPin() {
        // The pin is shown only if its guide-pixel position is within -30..width+30 horizontally
        // and 0..height+60 vertically. On a width of 2000, x 2020 is shown and x 2040 hides the
        // pin.
        if (mIVCurrentLoc != null && mPointCurrent != null
                && mPointCurrent.getX() >= -30
                && mPointCurrent.getX() <= guideInfo.getWidth() + 30
                && mPointCurrent.getY() >= 0
                && mPointCurrent.getY() <= guideInfo.getHeight() + 60) {
            double ratioX = (double) mPointCurrent.getX()
                    / (double) guideInfo.getWidth();
            double displayX = ratioX
                    * (mImageRect.right - mImageRect.left)
                    + mImageRect.left;
            double ratioY = (double) mPointCurrent.getY()
                    / (double) guideInfo.getHeight();
            double displayY = ratioY
                    * (mImageRect.bottom - mImageRect.top)
                    + mImageRect.top;

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(60, 60);
            layoutParams.leftMargin = (int) (displayX - 30);
            layoutParams.topMargin = (int) (displayY - 60);
            mIVCurrentLoc.setLayoutParams(layoutParams);
            mIVCurrentLoc.setVisibility(View.VISIBLE);
        } else {
            if (mIVCurrentLoc != null) {
                mIVCurrentLoc.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on the Timer thread, so it only posts a message and leaves the views to handlers.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            if (mediaPlayer == null)
                return;
            if (playState == STATE_PLAYING) {
                handlers.sendEmptyMessage(HANDLER_WHAT_PROGRESS_UPDATE);
            }
        }
    }


    /**
     * The buffering percentage goes straight into secondary progress, since the SeekBar max is
     * 100.
     */
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer player, int bufferingProgress) {
            mSBVoiceProgress.setSecondaryProgress(bufferingProgress);
        }
    };

    /**
     * Starts playback once prepareAsync finishes; only here does playState become STATE_PLAYING.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            mp.start();
            playState = STATE_PLAYING;
            mIBPlayVoice.setVisibility(View.GONE);
            mIBStopVoice.setVisibility(View.VISIBLE);
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            stopPlayVoice();
        }
    };

    /**
     * Opens the detail page for the selected point, with its name and id in a Scenic under "key"
     * and "types" set to 1, and stops audio first. The detail view sits in the bottom bar, which
     * only a marker tap opens, so mPointClicked is normally set.
     */
    public void detailClick() {
        if (mediaPlayer.isPlaying()) {
            stopPlayVoice();
        }
        Bundle bundle = new Bundle();
        Scenic scenic = new Scenic();
        scenic.setScenicname(mPointClicked.getPointName());
        scenic.setId(mPointClicked.getPointId());
        bundle.putSerializable("key", scenic);
        bundle.putInt("types", 1);
        pageJumpResultActivity(getActivity(), SubScenicDetailActivity.class,
                bundle);
    }

    /**
     * 在提醒距离内取最近且未播放过的语音点并播放
     */
    private void RecentlyObtainedVoices(double lat, double lng) {


        List<ViewPoint> cloneVoices = new ArrayList<>();

        // Nothing is chosen while a clip is playing, so auto-play never cuts one off.
        if (STATE_PLAYING == playState)
            return;
        LatLng currentLatLng = new LatLng(lat, lng);
        for (int i = 0; i < scenicVoices.size(); i++) {
            // The coordinate strings are parsed directly; a null or non-numeric value throws out
            // of the location callback.
            double longitude = Double.valueOf(scenicVoices.get(i).getLng());
            double latitude = Double.valueOf(scenicVoices.get(i).getLat());
            LatLng latLng = new LatLng(latitude, longitude);
            // 当前位置与导览图的两个点,计算距离
            aDistance = DistanceUtil.getDistance(currentLatLng, latLng);
            String distance1 = scenicVoices.get(i).getDistance();
            if (TextUtils.isEmpty(distance1)) {
                // A point without its own radius uses 100.
                distance = 100;
            } else {
                distance = Double.parseDouble(distance1);
            }
            // 提醒距离
            if (aDistance < distance) // 在提醒区域内  如果urls里面包含当前语音 则不加入
            {
                // A clip already in urls is skipped, so each clip auto-plays at most once; urls is
                // never cleared in this class.
                if (!urls.contains(scenicVoices.get(i).getUrl())) {
                    ViewPoint info = scenicVoices.get(i);
                    // The measured distance is written into the shared ViewPoint as a string so
                    // the comparator can sort by it.
                    info.setaDistance(String.valueOf(aDistance)); //实现距离
                    cloneVoices.add(info);
                }
            }
        }

        if (cloneVoices.size() == 0) {
            return;
        } else if (cloneVoices.size() > 1) // 当前区域有多个景点，按距离排序
        {
            // Sorts nearest first. For example, A at 40 m with radius 100 and B at 150 m with
            // radius 200 both qualify, and A plays.
            Collections.sort(cloneVoices, new Comparator<ViewPoint>() {
                @Override
                public int compare(ViewPoint lhs, ViewPoint rhs) {
                /*小到大 升序*/
                    return Double.compare(Double.parseDouble(lhs.getaDistance()),
                            Double.parseDouble(rhs.getaDistance()));
                }
            });
        }

        ViewPoint voiceInfo = cloneVoices.get(0); //离当前位置最近的点

        Vibrator vibrator = (Vibrator) getActivity().getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 2000 ms to signal the automatic clip before it starts.
        vibrator.vibrate(2000);
        voiceUrl = "http://" + Constants.IP + "/lply/" + voiceInfo.getUrl();
        playVoice();
        urls.add(voiceInfo.getUrl());// 更新urls;
        return;
    }

    /**
     * 计算当前位置在导览图上的像素坐标
     */
    private void RecentlyObtainedCurrentLoc(double lat, double lng) {
        // Maps the fix linearly between the corners. For example, corner longitudes 120.000 and
        // 120.010 with a fix at 120.005 give 0.5, which is 1000 px on a width of 2000.
        left_top_lng = Double.parseDouble(guideInfo.getTopLeftLng()) * MULTIPLE;
        left_top_lat = Double.parseDouble(guideInfo.getTopLeftLat()) * MULTIPLE;
        right_bom_lat = Double.parseDouble(guideInfo.getBottomRightLat()) * MULTIPLE;
        right_bom_lng = Double.parseDouble(guideInfo.getBottomRightLng()) * MULTIPLE;
        double percentageW;
        percentageW = (lng * MULTIPLE - left_top_lng)
                / (right_bom_lng - left_top_lng);
        double pixelX = percentageW * guideInfo.getWidth();
        // Latitude falls from top to bottom, hence top minus fix. For example, corners 30.010 and
        // 30.000 with a fix at 30.0025 give 0.75, which is 1200 px on a height of 1600.
        double percentageH = (left_top_lat - lat * MULTIPLE)
                / (left_top_lat - right_bom_lat);
        double pixelY = percentageH * guideInfo.getHeight();
        // A fix outside the corners yields a fraction below 0 or above 1; displayLocationPin then
        // hides the pin.
        mPointCurrent.setX((int) pixelX);
        mPointCurrent.setY((int) pixelY);

        // 历史点画线
        if (historyPoints == null) {
            historyPoints = new ArrayList<>();
        }
        ViewPoint viewPoint = new ViewPoint();
        viewPoint.setX(mPointCurrent.getX());
        viewPoint.setY(mPointCurrent.getY());
        historyPoints.add(viewPoint);

    }

    private void locationClient() {
        // Passes 10000 and locationListener to the shared location utility; onStop and onDestroy
        // stop it.
        BDLocationUtil.getInstance().startMultiLoc(10000, locationListener);
    }

    /**
     * 是否开启景区导游的Dialog
     */
    public void isLocationDialog() {
        // Asks whether to start auto guide mode; like the download dialog, only its buttons can
        // close it.
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(R.layout.my_dialog);
        TextView titleView = (TextView) dialog.findViewById(R.id.dialog_title);
        TextView contentView = (TextView) dialog.findViewById(R.id.dialog_content);
        titleView.setText("提醒");
        contentView.setText("是否开启自动导览模式？\n(提示:自动导览模式需要消耗流量进行定位和语音播报服务)");
        final Button confirm_btn = (Button) dialog.findViewById(R.id.dialog_sure);
        Button cancle_btn = (Button) dialog.findViewById(R.id.dialog_cancle);

        // 设置确定的点击事件
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Disabling the confirm button keeps a double tap from starting location twice.
                confirm_btn.setEnabled(false);
                locationClient();
                isAutoPlayFlag = true;
                commonUtil.shortToast("定位正在启动中");
                MobclickAgent.onEvent(getActivity(), "qxl_guide");
                dialog.dismiss();

            }
        });
        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAutoPlayFlag = false;
                MobclickAgent.onEvent(getActivity(), "qxl_self_guide");
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Location stops whenever the fragment is hidden; onResume restarts it only in auto mode.
        BDLocationUtil.getInstance().stopLoc();
    }


    /**
     * 用最近两个历史点在导览图上画线
     */
    private synchronized void drawHistoryLines() {
        if (historyPoints != null && historyPoints.size() >= 2) {
            if (lineCanvas == null) {
                // Canvas needs a mutable bitmap, which is why initView keeps a mutable copy. The
                // canvas is built once and stays bound to the first guideBitmap.
                lineCanvas = new Canvas(guideBitmap);
            }
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(Color.parseColor("#9CFD55"));
            // Draws one 3 px green segment from the second-to-last fix to the last, in
            // guide-bitmap pixels.
            ViewPoint viewPoint = historyPoints.get(historyPoints.size() - 1);
            double pixelX = viewPoint.getX();
            double pixelY = viewPoint.getY();
            ViewPoint viewPoint2 = historyPoints.get(historyPoints.size() - 2);
            double pixelX2 = viewPoint2.getX();
            double pixelY2 = viewPoint2.getY();
            lineCanvas.drawLine((float) pixelX2, (float) pixelY2, (float) pixelX, (float) pixelY, paint);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scenic_spot_detail_playbtn_voice:
                playClick();
                break;
            case R.id.scenic_spot_detail_stopbtn_voice:
                stopClick();
                break;
            case R.id.scenicguide_bottom_detail:
                detailClick();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Stopping first clears the timer, so no new progress ticks are posted before the player
        // is released.
        stopPlayVoice();
        if (mediaPlayer != null) {
            handlers.removeMessages(HANDLER_WHAT_PROGRESS_UPDATE); // a progress update must not reach the released player
            mediaPlayer.release();
        }
        BDLocationUtil.getInstance().stopLoc();
        // The bitmap is recycled only once, and the reference is cleared afterwards.
        if (guideBitmap != null && !guideBitmap.isRecycled()) {
            guideBitmap.recycle();
            guideBitmap = null;
        }
        super.onDestroy();
        // This stops the service started in initActivity and unregisters the receiver registered
        // there.
        context.stopService(downloadIntent);
        context.unregisterReceiver(receiver);
    }

    /**
     * Builds the PhotoViewAttacher on a posted message; CENTER_CROP fills the view, and a tap on
     * the map closes the bottom bar.
     */
    @SuppressLint("HandlerLeak")
    private Handler attacherHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isAttacherInited) {
                mAttacher = new PhotoViewAttacher(mIVGuideImage);
                mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
                mAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        // 控制底栏是否显示
                        if (mRLBottom.getVisibility() == View.VISIBLE) {
                            mRLBottom.setVisibility(View.GONE);
                        }
                    }
                });
                // Takes the first display rectangle right away, so placement can work before the
                // first matrix change arrives.
                mImageRect = mAttacher.getDisplayRect();
                isAttacherInited = true;
            }
        }
    };
    /**
     * Holds the latest fix in both lat/lng and guide-pixel X/Y; it is null until the first
     * accepted fix.
     */
    private ViewPoint mPointCurrent;// 当前位置（点）

    @Override
    protected int initUI() {
        return R.layout.guidefragment_main;
    }
}
