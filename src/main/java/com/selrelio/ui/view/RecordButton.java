/*
 * Turns a button into a hold-to-talk voice recorder: a press starts a MediaRecorder writing an AMR
 * file and shows a dialog whose microphone image follows the input level. A release finishes the
 * clip and reports its path and length, and a touch cancel deletes it. A background thread polls
 * the recorder's amplitude and posts level indexes to a UI handler, while a second handler drives
 * an end-of-time countdown and a forced finish. Finishing, cancelling and dismissing the dialog
 * each reach stopRecording, so it can run more than once per press and relies on its null checks.
 */
package com.selrelio.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvatra.wswx.R;
import com.ixvatra.wswx.utils.Utils;

import java.io.File;
import java.io.IOException;

public class RecordButton extends Button {  
	  
    /**
     * Countdown length in seconds: deadTimeRunnable decrements time once per second from this
     * value and forces the finish when it reaches zero.
     */
    private static final int DEAD_TIME = 10;  

    public static final int MAX_TIME = 60;  
    /**
     * Clips shorter than this many milliseconds are rejected in finishRecord with a toast and
     * never reported to the listener.
     */
    private static final int MIN_INTERVAL_TIME = 2000;  
  
    /**
     * Path of the current clip; startRecording overwrites it with a fresh timestamped path on
     * every press, so a value given to setSavePath only lasts until the next press.
     */
    private String mFileName = null;  
    private Boolean isRecording = false;
    private OnFinishedRecordListener finishedListener;  
    private OnRecoredStartListener startListener;  
    /**
     * Wall-clock time when recording began; finishRecord subtracts it from the release time to get
     * the clip length.
     */
    private long startTime;  
    private Dialog recordIndicator;  
    /**
     * Static, so every RecordButton instance shares these views; they point at the dialog built by
     * the latest press, and ShowVolumeHandler reaches the image only through this field.
     */
    private static ImageView view;  
    private static TextView textView;  

    /**
     * Seconds left in the countdown, reset to DEAD_TIME on each press.
     */
    private int time = DEAD_TIME;  
    private MediaRecorder recorder;  
    private ObtainDecibelThread thread;  
    private Handler volumeHandler;  
    private TextView tvTimeWarm;
    /**
     * Thirteen level images, indexed 0 to 12 by the message codes that ObtainDecibelThread sends.
     */
    private static int[] volumeImages = new int[] { R.drawable.mic_vis_1,  
            R.drawable.mic_vis_2, R.drawable.mic_vis_3, R.drawable.mic_vis_4,  
            R.drawable.mic_vis_5, R.drawable.mic_vis_6, R.drawable.mic_vis_7,  
            R.drawable.mic_vis_8, R.drawable.mic_vis_9, R.drawable.mic_vis_10,  
            R.drawable.mic_vis_11, R.drawable.mic_vis_12, R.drawable.mic_vis_13 };  
  
    /**
     * Bound to the constructing thread's looper. Any message it gets marks the countdown's end: it
     * finishes the clip if still recording, then dismisses the dialog.
     */
    private Handler handler = new Handler() {  
  
        @Override  
        public void handleMessage(Message msg) {  
            if (isRecording) {  
                RecordButton.this.setBackgroundResource(R.drawable.chat_speak_normal);
                RecordButton.this.setText("按住 说话");  
                finishRecord();  
            }  
            recordIndicator.dismiss();  
        }  
  
    };  
    /**
     * Starting from 10, the runs show 9, 8 and so on; on the tenth run time is 0, so it shows "!",
     * reveals the timeout warning and sends the finish message 300 ms later instead of
     * rescheduling.
     */
    private Runnable deadTimeRunnable = new Runnable() {  
  
        public void run() {  
            time--;  
            if (time == 0) {  
                textView.setText("!");  
                tvTimeWarm.setVisibility(View.VISIBLE);
                handler.sendMessageDelayed(new Message(), 300);  
            } else {  
                textView.setText(time + "");  
                handler.postDelayed(deadTimeRunnable, 1000);  
  
            }  
        }  
  
    };  
    /**
     * However the dialog is dismissed, the recorder and polling thread are stopped, but the
     * finished listener is not called from here.
     */
    private OnDismissListener onDismiss = new OnDismissListener() {  
  
        public void onDismiss(DialogInterface dialog) {  
            stopRecording();  
        }  
    };  
  
    public void setSavePath(String path) {  
        mFileName = path;  
    }  
  
    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {  
        finishedListener = listener;  
    }  
  
    public void setOnRecordStartListener(OnRecoredStartListener listener) {  
        startListener = listener;  
    }  

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
        init();  
    }  
  
    public RecordButton(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        init();  
    }  
  
    public RecordButton(Context context) {  
        super(context);  
        init();  
    }  
  
    /**
     * volumeHandler is bound to the constructing thread's looper, so level updates sent by the
     * polling thread run there.
     */
    private void init() {  
        volumeHandler = new ShowVolumeHandler();  
    }  
  
    /**
     * Always returns true, so the button keeps receiving the up and cancel events that follow a
     * down; any exception, including the IllegalStateException from a failed prepare, is printed
     * and swallowed.
     */
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
        try {  
		    switch (event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		            RecordButton.this.setBackgroundResource(R.drawable.chat_speak_active);
		            RecordButton.this.setText("松开 结束");
		            // Resets the countdown so each long press starts again from DEAD_TIME.
		            time = DEAD_TIME;
		            initDialogAndStartRecord();
		            // 录音快到时限时开始倒计时
		            long delay = 110000;
		            // Only shows the countdown if this press is still recording after 110 s. A
		            // release before then removes this runnable.
		            handler.postDelayed(new Runnable() {
		
		                public void run() {
		                    if (isRecording) {
		                        view.setVisibility(View.INVISIBLE);
		                        textView.setVisibility(View.VISIBLE);
		                        startDead();
		                    }
		                }
		            }, delay);
		            break;
		
		            // Only finishes while a recording is live, so a release after the forced
		            // finish or a failed prepare does nothing more.
		            case MotionEvent.ACTION_UP:
		                if (isRecording) {
		                    RecordButton.this.setBackgroundResource(R.drawable.chat_speak_normal);
		                    RecordButton.this.setText("按住 说话");
		                	finishRecord();
		                }
		                break;
		            // A cancelled gesture discards the clip instead of reporting it.
		            case MotionEvent.ACTION_CANCEL:
	            	    cancelRecord();
		            	break;
		            default:
		            	break;
		    }  

        } catch (Exception e) {
                e.printStackTrace();  
        }  
        return true;  
    }  
  
    /**
     * The first tick comes one second after the 110 s trigger, so the countdown reaches zero about
     * 120 s into the press.
     */
    private void startDead() {  
        handler.postDelayed(deadTimeRunnable, 1000);  
    }  
  
    /**
     * isRecording and startTime are set first, then the views are built with the image visible and
     * the countdown and warning hidden; recording starts before the dialog is shown, so a failed
     * prepare throws before it appears.
     */
    private void initDialogAndStartRecord() {  
        isRecording = true;
        startTime = System.currentTimeMillis();  
        recordIndicator = new Dialog(getContext(), R.style.like_toast_dialog_style);  
        LayoutParams params = new LayoutParams(  
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
        RelativeLayout relativeLayout = new RelativeLayout(getContext());  
        relativeLayout.setLayoutParams(params);  
        recordIndicator.setContentView(relativeLayout);  
        view = new ImageView(getContext());  
        view.setLayoutParams(params);  
        view.setImageResource(R.drawable.mic_vis_1);  
        relativeLayout.addView(view, params);  
        textView = new TextView(getContext());  
        textView.setText(DEAD_TIME + "");  
        textView.setLayoutParams(params);  
        textView.setTextColor(Color.WHITE);  
        textView.setBackgroundResource(R.drawable.bg_dead_time);  
        textView.setTextSize(60);  
        textView.setPadding(0, Utils.dip2px(getContext(), 25), 0, 0);  
        textView.setGravity(Gravity.CENTER);  
        relativeLayout.addView(textView, params);  
        tvTimeWarm = new TextView(getContext());  
        tvTimeWarm.setText("录音超时");  
        tvTimeWarm.setTextColor(Color.WHITE);  
        tvTimeWarm.setTextSize(15);
        LayoutParams params2 = new LayoutParams(  
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.topMargin = Utils.dip2px(getContext(), 90);
        // Shifts the warning right by half the difference between the widths that Utils.getWidth
        // returns for the image and the warning.
        params2.leftMargin = (Utils.getWidth(view)/2 - Utils.getWidth(tvTimeWarm)/2);
        relativeLayout.addView(tvTimeWarm,params2);
        recordIndicator.setOnDismissListener(onDismiss);  
        WindowManager.LayoutParams lp = recordIndicator.getWindow().getAttributes();  
        lp.gravity = Gravity.CENTER;  
        textView.setVisibility(View.INVISIBLE);  
        view.setVisibility(View.VISIBLE);  
        tvTimeWarm.setVisibility(View.INVISIBLE);
        startRecording();  
        recordIndicator.show();  
    }  
  
    /**
     * Example: a release 1500 ms after the press only shows the too-short toast and leaves the
     * file on disk; one after 4700 ms reports 4 seconds, truncated by integer division. The
     * dismiss call triggers onDismiss, which runs stopRecording a second time.
     */
    private void finishRecord() {  
        isRecording = false;
        stopRecording();  
        recordIndicator.dismiss();  
        long intervalTime = System.currentTimeMillis() - startTime;  
        if (intervalTime < MIN_INTERVAL_TIME) {  
            Toast.makeText(getContext(), "时间太短！", Toast.LENGTH_SHORT).show();  
            return;  
        }  
        if (finishedListener != null)  
            finishedListener.onFinishedRecord(mFileName, (int) (intervalTime / 1000));  
    }  
    
    /**
     * The recorder is stopped and released before the file at mFileName is deleted.
     */
    private void cancelRecord() {  
        isRecording = false;
        stopRecording();  
        recordIndicator.dismiss();  
        Toast.makeText(getContext(), "取消说话！", Toast.LENGTH_SHORT).show();  
        // 删除
		File file = new File(mFileName);
		file.delete();
    }  
  
    /**
     * Files go into a folder under external storage, named by the current time in milliseconds
     * plus .amr. The setters keep MediaRecorder's required order: source before output format,
     * encoder after format, output file before prepare.
     */
    private void startRecording() {  
        String file = Environment.getExternalStorageDirectory()  
                .getAbsolutePath() + "/yixinVoice";  
        File dir = new File(file);  
        dir.mkdirs();// 创建文件夹   
        file += "/" + System.currentTimeMillis() + ".amr";  
        setSavePath(file);  
        recorder = new MediaRecorder();  
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);  
        recorder.setAudioChannels(1);  
        recorder.setAudioEncodingBitRate(4000);  
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);  
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);  
        recorder.setOutputFile(mFileName);  
        try {  
            recorder.prepare();  
        } catch (IOException e) {  
            e.printStackTrace();  
            recorder.release();
            recorder = null;
            isRecording = false;
            RecordButton.this.setBackgroundResource(R.drawable.chat_speak_normal);
            RecordButton.this.setText("按住 说话");
            throw new IllegalStateException(e);
        }  
        recorder.start();  
        // The polling thread starts only after start(), so it never reads an unstarted recorder.
        thread = new ObtainDecibelThread();  
        thread.start();  
  
        if (startListener != null)  
            startListener.onRecordStart();  
    }  
  
    private void stopRecording() {  
        // Clears the countdown runnable, the 110 s trigger and any pending finish message, so none
        // of them fire once recording ends.
        handler.removeCallbacksAndMessages(null);
        if (thread != null) {  
            thread.exit();  
            thread = null;  
        }  
        // Same monitor the polling thread holds while reading the amplitude, so getMaxAmplitude
        // never runs on a released recorder.
        synchronized (this) {
            if (recorder != null) {  
                try {
                    // MediaRecorder.stop throws when no valid audio was captured, as after a very
                    // short press; catching it lets release still run.
                    recorder.stop();  
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                recorder.release();  
                recorder = null;  
            }  
        }
    }  
  
    /**
     * Polls every 200 ms until exit() is called or the recorder is gone, mapping each amplitude to
     * a level index for the UI.
     */
    private class ObtainDecibelThread extends Thread {  
  
        private volatile boolean running = true;  
  
        public void exit() {  
            running = false;  
        }  
  
        @Override  
        public void run() {  
            while (running) {  
                try {  
                    Thread.sleep(200);  
                } catch (InterruptedException e) {  
                    e.printStackTrace();  
                }  
                int x;
                synchronized (RecordButton.this) {
                    // Checked under the lock because stopRecording may have released the recorder
                    // during the sleep.
                    if (recorder == null || !running) {  
                        break;  
                    }  
                    x = recorder.getMaxAmplitude();  
                }
                    // Zero is skipped because its logarithm is negative infinity.
                    if (x != 0) {
                        // f is ten times the base-10 log of the amplitude: 1000 gives 30, sending
                        // index 2; 500 gives about 26.99, truncated to 26, sending 0; 32767 gives
                        // 45, sending 12.
                        int f = (int) (10 * Math.log(x) / Math.log(10));
                        Log.e("/////",x+"////"+(10 * Math.log(x) / Math.log(10)));
                        if (f < 29)
                            volumeHandler.sendEmptyMessage(0);
                        else if (f < 30) {  
                            volumeHandler.sendEmptyMessage(1);  
                        } else if (f < 31) {  
                            volumeHandler.sendEmptyMessage(2);  
                        } else if (f < 32) {  
                            volumeHandler.sendEmptyMessage(3);  
                        } else if (f < 33) {  
                            volumeHandler.sendEmptyMessage(4);  
                        } else if (f < 34) {  
                            volumeHandler.sendEmptyMessage(5);  
                        } else if (f < 35) {  
                            volumeHandler.sendEmptyMessage(6);  
                        } else if (f < 36) {  
                            volumeHandler.sendEmptyMessage(7);  
                        } else if (f < 37) {  
                            volumeHandler.sendEmptyMessage(8);  
                        } else if (f < 38) {  
                            volumeHandler.sendEmptyMessage(9);  
                        } else if (f < 39) {  
                            volumeHandler.sendEmptyMessage(10);  
                        } else if (f < 40) {  
                            volumeHandler.sendEmptyMessage(11);  
                        } else {  
                            volumeHandler.sendEmptyMessage(12);  
                        }  
                    }  
            }  
        }  
  
    }  
  
    /**
     * msg.what indexes volumeImages directly, so it must be within 0 to 12.
     */
    static class ShowVolumeHandler extends Handler {  
  
        @Override  
        public void handleMessage(Message msg) {  
            view.setImageResource(volumeImages[msg.what]);  
        }  
    }  
  
    /**
     * Gets the clip path and its length in whole seconds, only for clips of at least
     * MIN_INTERVAL_TIME.
     */
    public interface OnFinishedRecordListener {  
        public void onFinishedRecord(String audioPath, int time);  
    }  
  
    public interface OnRecoredStartListener {  
        public void onRecordStart();  
    }  
}
