package com.ixvatra.wswx.utils;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;

/**
 * Voice notes: records from the microphone to &lt;external storage&gt;/&lt;name&gt;.amr (where the
 * callers pick the file up to upload it), plays such a file back, and prepares players for voice
 * URLs. The ICallBack, when given, learns the length in milliseconds of each prepared voice.
 */
public class SoundMeter {

	public interface ICallBack {
		void callBackMethod(long time);
	}

	private final ICallBack callBack;
	private MediaRecorder mRecorder;
	private MediaPlayer mPlayer;

	public SoundMeter() {
		this(null);
	}

	public SoundMeter(ICallBack callBack) {
		this.callBack = callBack;
	}

	private static String voicePath(String name) {
		return Environment.getExternalStorageDirectory() + "/" + name + ".amr";
	}

	public void start(String name) {
		stop();
		File file = new File(voicePath(name));
		file.getParentFile().mkdirs();
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(file.getPath());
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
		}
	}

	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	/** The loudness since the last call, roughly 0 to 12; 0 when not recording. */
	public double getAmplitude() {
		return mRecorder == null ? 0 : mRecorder.getMaxAmplitude() / 2700.0;
	}

	/** Prepares the recording "name" for startPlay. */
	public void setPlay(String name) {
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = getPlayer(voicePath(name));
	}

	public void startPlay() {
		if (mPlayer != null) {
			mPlayer.start();
		}
	}

	public void pausePlay() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	/** A player prepared for the file or URL; a failed source leaves it unprepared. */
	public MediaPlayer getPlayer(String url) {
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(url);
			player.prepare();
			if (callBack != null) {
				callBack.callBackMethod(player.getDuration());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return player;
	}

	/** As getPlayer(url), and shows the length in seconds, e.g. 12", in the TextView. */
	public MediaPlayer getPlayer(String url, TextView lengthView) {
		MediaPlayer player = getPlayer(url);
		try {
			int length = player.getDuration();
			if (length > 0) {
				lengthView.setText(length / 1000 + "\"");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return player;
	}
}
