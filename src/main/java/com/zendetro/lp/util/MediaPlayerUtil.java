package com.zendetro.lp.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class MediaPlayerUtil {

	/**
	 * 创建网络音频播放器并异步准备，准备好后由调用者的 OnPreparedListener 开始播放
	 */
	public static MediaPlayer create(Context context, String url) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mediaPlayer;
	}

	/**
	 * 释放播放器，可传null
	 */
	public static void releaseMediaPlayer(MediaPlayer mediaPlayer) {
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}
}
