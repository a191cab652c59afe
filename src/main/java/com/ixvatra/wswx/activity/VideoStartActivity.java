package com.ixvatra.wswx.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.bean.UpLoadEntity;
import com.ixvatra.wswx.utils.ToastUtils;

import java.io.File;
import java.io.IOException;

public class VideoStartActivity extends BaseActivity implements SurfaceHolder.Callback{
	private SurfaceView mSurfaceView;// 预览视图
	private SurfaceHolder surfaceHolder;// 预览视图控制器
	private Camera mCamera = null;//Camera对象
	private MediaRecorder mediarecorder = null;
	private int count;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hiddenHeaderView();
	}
	
	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.video_start, null);
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		if (jsonStr != null) {
			UpLoadEntity mLoadEntity = JSONObject.parseObject(jsonStr, UpLoadEntity.class);
			if (mLoadEntity.getData() != null) {
				ToastUtils.showCenterToast(this, "上传视频成功!", 1);
				Intent intent = new Intent();
				intent.putExtra("url", mLoadEntity.getData());
				setResult(4, intent);
				finish();
			} else {
				ToastUtils.showCenterToast(this, mLoadEntity.getError(), 1);
			}
		}
	}

	@Override
	protected void initDataStart() {
	}

	@Override
	protected void initDataFail(String jsonStr) {
	}
	
	@Override
	protected void findViews() {
		// 去除状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// 保持屏幕长亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFormat(PixelFormat.RGB_888);
		super.findViews();
		mSurfaceView = (SurfaceView) findViewById(R.id.video_start_surfaceview);
		surfaceHolder = mSurfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);   
		
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					mCamera.unlock();
					mCamera.stopPreview();
					mediarecorder = new MediaRecorder();
					mediarecorder.setCamera(mCamera);
				} catch (Exception e1) {
					// No front camera, or it is released: nothing is recorded.
					e1.printStackTrace();
					releaseMediaRecorder();
					ToastUtils.showToast(VideoStartActivity.this, "录制失败", 1);
					return;
				}
				// 这两项需要放在setOutputFormat之前
				mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
				mediarecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				// Set output file format
				mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				// 这两项需要放在setOutputFormat之后
				mediarecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
				mediarecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				mediarecorder.setVideoSize(352, 288);
				mediarecorder.setVideoFrameRate(15);
				mediarecorder.setPreviewDisplay(surfaceHolder.getSurface());
				// 设置视频文件输出的路径
				File mFile = new File(Environment.getExternalStorageDirectory() + "/SouthNet/");
				if (!mFile.exists()) {
					mFile.mkdirs();
				}
				final String path = mFile.getPath() + "/video.3gp";
				mediarecorder.setOutputFile(path);
				try {
					// Prepare configured MediaRecorder
					mediarecorder.prepare();
					// 开始录制
					mediarecorder.start();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					releaseMediaRecorder();
				} catch (IOException e) {
					e.printStackTrace();
					releaseMediaRecorder();
				} finally{
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// A recorder that failed to start, or that the closing surface released,
							// has no file to send.
							if (mediarecorder == null) {
								ToastUtils.showToast(VideoStartActivity.this, "录制失败", 1);
								return;
							}
							mediarecorder.stop();
							RequestParams params = new RequestParams();
							params.addBodyParameter("file1", new File(path));
							String urlString = "http://app.campus.example/Index/Index/postImg?type=amrs";
							initDataPost(urlString, params);
							ToastUtils.showToast(VideoStartActivity.this, "录制成功", 1);
							releaseMediaRecorder();
						}
					}, 3*1000);
				}
			}
		}
		,2*1000);
	}
	
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		};
	};

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		surfaceHolder = holder;
		if (mCamera == null) {
			return;
		}
		try{ 
		    mCamera.stopPreview();
		}catch(Exception e){
		} 
		try  { 
		    mCamera.setPreviewDisplay(holder); 
		    mCamera.startPreview(); 
		}catch(IOException e) 
		{ 
			e.printStackTrace();
		} 
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int cameraCount = 0;
		cameraCount = Camera.getNumberOfCameras();
		for(int camIdx = 0;camIdx<cameraCount;camIdx++){
			Camera.getCameraInfo(camIdx,cameraInfo); 
			if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
				try{
					if(mCamera == null){
						mCamera = Camera.open(camIdx);
					}
				}catch(RuntimeException e){
					e.printStackTrace();              
				}
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseMediaRecorder();
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera =null;
		}
	}
	
	private void releaseMediaRecorder(){
        if (mediarecorder != null) {
        	mediarecorder.release();
        	mediarecorder =null;
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
