/*
 * Plays a video from the URL passed in the "url" extra, in landscape with a media controller, and
 * closes itself when playback ends. The "msg" extra selects the mode. With 0, the default, the
 * player checks the network before starting. With 1, a playback error while online broadcasts a
 * "downloadVideo" request and continues from the same position with a server URL built from the
 * cached one. The pause position is kept across onPause and onResume.
 */
package com.zendetro.lp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.zendetro.lp.BaseApplication;
import com.zendetro.lp.R;
import com.zendetro.lp.util.Constants;
import com.zendetro.lp.util.NetHelper;

public class VideoPlayer extends Activity implements OnErrorListener,OnCompletionListener {

	public static final String TAG = "VideoPlayer";

	private VideoView mVideoView;


	private Uri mUri;
	/**
	 * A value of -1 means no saved position; any value of 0 or more is sought to once and then
	 * reset.
	 */
	private int mPositionWhenPaused = -1;
	private MediaController mMediaController;

	/**
	 * Read from the "msg" extra in onStart; 1 selects the cache-with-server-fallback mode.
	 */
	private int flag;
	private String url;
	private BaseApplication application ;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		application = (BaseApplication) getApplication();
		application.addActivity(this);
		setContentView(R.layout.video_view);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		mVideoView = (VideoView) findViewById(R.id.video_view);
		url = getIntent().getStringExtra("url");
		mUri = Uri.parse(url);
		mMediaController = new MediaController(this);
		mVideoView.setMediaController(mMediaController);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnErrorListener(this);
	}
	@Override
	public void onStart() {
		flag = getIntent().getIntExtra("msg", 0);
		//flag为0时先判断网络环境是否正常
		if(flag == 0 && !NetHelper.checkNetWorkStatus(this)){
			Toast.makeText(this, "您的网络有点问题", Toast.LENGTH_SHORT).show();
			super.onStart();
			finish();
		}else{
			mVideoView.setVideoURI(mUri);
			mVideoView.start();
			super.onStart();
			
		}
	}
	@Override
	public void onPause() {
		// stopPlayback releases the player, so the position has to be read before it.
		mPositionWhenPaused = mVideoView.getCurrentPosition();
		mVideoView.stopPlayback();
		super.onPause();
	}
	@Override
	public void onResume() {
		if (mPositionWhenPaused >= 0) {
			mVideoView.seekTo(mPositionWhenPaused);
			mPositionWhenPaused = -1;
		}
		super.onResume();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		//播放本地视频缓存完成之后抛出异常读取远程服务端视频
		 if(1 == flag){
			if(NetHelper.checkNetWorkStatus(this)){
				//已连上网络
				//记录出错时的播放位置
				mPositionWhenPaused = mVideoView.getCurrentPosition();
				Intent intent = new Intent("downloadVideo");
				intent.putExtra("url", url);
				sendBroadcast(intent);
				
				// replaceFirst treats VIDEO_CACHE as a regular expression and swaps its first
				// match for the server host and path.
				url = url.replaceFirst(Constants.VIDEO_CACHE, Constants.IP1 + "/lply//mas/");
				//尝试重新读取服务端视频
				mUri = Uri.parse(url);
				mVideoView.setVideoURI(mUri);
				mVideoView.seekTo(mPositionWhenPaused);
				mVideoView.start();
				mPositionWhenPaused = -1;
			}else{
				Toast.makeText(this, "播放出错", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
		}
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion, which would close the screen.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		finish();
	}
	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		super.onDestroy();
	}
}
