/*
 * A full-screen chooser that offers two ways to add media: picking from an album or taking a photo
 * when uptype is 1, and picking a local video or recording one otherwise. Each choice starts
 * another activity for a result. onActivityResult turns that result into a path or a photo list,
 * returns it to the caller, then finishes. Every exit route sends a CLICK_RELEASE local broadcast
 * through hideBack. A WATCH_FINISH broadcast that carries photos skips the caller and opens
 * ReleaseActivity2 directly.
 */
package com.ixvatra.wswx.activity.square;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.ReleaseActivity2;
import com.ixvatra.wswx.activity.SelectPhotoActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.PhotoInfo;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class UpPhotoSelectWay extends Activity implements View.OnClickListener ,View.OnTouchListener{
	/**
	 * These constants serve as both request codes and result codes. A camera photo is returned
	 * with code ALBUM, and an album list with code PHOTOHRAPH.
	 */
	public final static int PHOTOHRAPH = 1;// 识别码（Photograph）
	public final static int ALBUM = 2;// 识别码（选择相册）
	public final static int VIDEO = 3;// 识别码（录像）
	public final static int LOCVIDEO = 4;// 识别码（本地视频）
	
	// 照片接收广播
	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver mItemViewListClickReceiver;

	private LinearLayout llPhotograph, llAlbum, llBottom;
	private RelativeLayout rlRoot;
	private ImageView ivAlbum, ivPhotograph,ivBack;
	/**
	 * 1 selects the photo options; 2 relabels the two buttons for video. Any value other than 1
	 * takes the video branches.
	 */
	private int upType;
	private File mFile;
	private TextView tvAlbum, tvPhotograph;
	
	/**
	 * Number of photos the caller already has. It is forwarded to the album picker so that its
	 * limit of nine includes them.
	 */
	private int num;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_way);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		upType = getIntent().getIntExtra("uptype", 0);
		initView();
		setListener();
		setBroacast();

		num = getIntent().getIntExtra("num", 0);
	}
	
	/**
	 * 广播接收器接收照片
	 */
	private void setBroacast() {
		broadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.pomelo.intent.WATCH_FINISH");
		mItemViewListClickReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// A broadcast with a non-empty photoList goes straight to ReleaseActivity2 with
				// the list as the data extra. A broadcast without photos is ignored.
				if(intent!=null){
					@SuppressWarnings("unchecked")
					List<PhotoInfo> chooseList = (List<PhotoInfo>) intent.getSerializableExtra("photoList");
					if(chooseList==null||chooseList.size()==0){
						return;
					}
					Intent intnet = new Intent(UpPhotoSelectWay.this, ReleaseActivity2.class);
					intnet.putExtra("data", (Serializable) chooseList);
					UpPhotoSelectWay.this.setIntent(intnet);
					startActivity(intnet);
					UpPhotoSelectWay.this.finish();
					hideBack();
					finish();
				}
			}
		};
		broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
	}
	private void setListener() {
		rlRoot.setOnClickListener(this);
		llPhotograph.setOnClickListener(this);
		llAlbum.setOnClickListener(this);
		llBottom.setOnClickListener(this);
		llAlbum.setOnTouchListener(this);
		llPhotograph.setOnTouchListener(this);
	}

	private void initView() {
		// One rotation animation instance drives both icons.
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.select_circor);
		rlRoot = (RelativeLayout) findViewById(R.id.rl_root);
		llPhotograph = (LinearLayout) findViewById(R.id.ll_photograph);
		llAlbum = (LinearLayout) findViewById(R.id.ll_album);
		llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
		ivAlbum = (ImageView) findViewById(R.id.iv_album);// 相册
		ivPhotograph = (ImageView) findViewById(R.id.iv_photograph);// 照片

		ivAlbum.startAnimation(operatingAnim);
		ivPhotograph.startAnimation(operatingAnim);

		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvAlbum = (TextView) findViewById(R.id.tv_album);
		tvPhotograph = (TextView) findViewById(R.id.tv_photograph);
		if(upType==2){
			tvAlbum.setText("本地");
			tvPhotograph.setText("摄像");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_root:
			finish();
			hideBack();
			break;
		case R.id.ll_bottom:
			// A 135-degree spin of the back icon around its center over one second. The chooser
			// closes only when the spin ends.
			RotateAnimation animation = new RotateAnimation(0f, 135f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(1000);
			animation.setFillAfter(false);
			ivBack.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					UpPhotoSelectWay.this.finish();
					hideBack();
				}
			});
			break;
		case R.id.ll_album:// 相册
			if(upType==1){
			Intent intent = new Intent(UpPhotoSelectWay.this, SelectPhotoActivity.class);
			intent.putExtra("num", num);
			startActivityForResult(intent, ALBUM);
			}else{
				Intent intentV = new Intent();
				/* 选择本地视频 */
				intentV.setType("video/*");
				/* 使用Intent.ACTION_GET_CONTENT这个Action */
				intentV.setAction(Intent.ACTION_GET_CONTENT);
				/* 取得视频后返回本画面 */
				startActivityForResult(intentV, LOCVIDEO);
			}
			break;
		case R.id.ll_photograph:// 摄像
			if(upType==1){
			// The camera writes to a file in the SouthNet folder, named with the current time in
			// milliseconds. Its path is also stored in BaseApplication, so the result can still be
			// found if this activity is recreated and mFile is lost.
			String name = System.currentTimeMillis() + "";

			Intent intentCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			File dir = new File(Environment.getExternalStorageDirectory() + "/SouthNet/");
			// 如果不存在，则创建存储icon的目录
			if (!dir.exists()) {
				dir.mkdirs();
			}
			mFile = new File(dir.getPath() + "/" + name);
			BaseApplication.getInstance().setPhotographPath(mFile.getAbsolutePath());
			if (!"".equals(BaseApplication.getInstance().getPhotographPath())) {
				intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
				startActivityForResult(intentCamera, PHOTOHRAPH);
			}
			}else{
				videoMethod();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PHOTOHRAPH) {
			// resultCode is not checked. Success is judged by whether the photo file exists, taken
			// from mFile or else from the stored path.
			if (mFile == null) {
				if ("".equals(BaseApplication.getInstance().getPhotographPath())) {
					return;
				} else {
					File file = new File(BaseApplication.getInstance().getPhotographPath());
					if (!file.exists()) {
						return;
					} else {
						mFile = file;
					}
				}
			} else {
				if (!mFile.exists()) {
					return;
				}
			}
			// The stored path is cleared once it has been used, so a later result cannot pick up
			// the same file.
			BaseApplication.getInstance().setPhotographPath("");
			Intent intent = new Intent();
			intent.putExtra("photograph", mFile.getAbsolutePath());
			setResult(ALBUM, intent);
			hideBack();
			finish();
		} else if (requestCode == ALBUM) {
			// The album picker's list is forwarded unchanged. An empty or missing list leaves this
			// chooser open.
			if (data != null) {
				@SuppressWarnings("unchecked")
				List<PhotoInfo> chooseList = (List<PhotoInfo>) data.getSerializableExtra("photoList");
				if(chooseList==null||chooseList.size()==0){
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("photoList",(Serializable)chooseList);
				setResult(PHOTOHRAPH, intent);
				hideBack();
				finish();
			}
		}else if(requestCode == VIDEO){
			if(resultCode == RESULT_OK){
				Uri uriVideo = data.getData();
		        ContentResolver cr = this.getContentResolver();
		        // Resolves the recorded video's content URI to a file path through the _data
		        // column. If the query returns no row, the path stays empty.
		        Cursor cursor = cr.query(uriVideo, null, null, null, null);
		        String strVideoPath = "";
		        if(cursor.moveToNext())
		        {
		        	strVideoPath = cursor.getString(cursor.getColumnIndex("_data"));
		        }
		        Intent intentV = new Intent();
		        Log.e("strVideoPath", strVideoPath+"----------");
		        intentV.putExtra("videopath", strVideoPath);
				setResult(VIDEO, intentV);
				hideBack();
				finish();
			}
		}else if(requestCode == LOCVIDEO){
			if(resultCode == RESULT_OK){
				Uri uriVideo = data.getData();
		        ContentResolver cr = this.getContentResolver();
		        Cursor cursor = cr.query(uriVideo, null, null, null, null);
		        String strVideoPath = "";
		        if(cursor.moveToNext())
		        {
		        	int dataIndex = cursor.getColumnIndex("_data");
		        	// Here the column index is checked, so a provider without _data gives an empty
		        	// path rather than a failed read.
		        	if(dataIndex >= 0){
		        		strVideoPath = cursor.getString(dataIndex);
		        	}
		        }
		        Intent intentV = new Intent();
		        intentV.putExtra("videopath", strVideoPath);
				setResult(LOCVIDEO, intentV);
				hideBack();
				finish();
			}
		}
	}
	/**
	 * 隐藏
	 */
	private void hideBack() {
		// Sends CLICK_RELEASE with data 0 to local receivers each time the chooser closes.
		Intent intent = new Intent("com.pomelo.intent.CLICK_RELEASE");
		intent.putExtra("data", 0);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	/*
	 * 按下效果
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A press scales the icon and label up, and a release scales them back and sets the label
		// to black. Returning false lets the click handlers still run.
		switch (v.getId()) {
		case R.id.ll_album:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				zoomAnia(ivAlbum);
				zoomAnia(tvAlbum);
				break;

			case MotionEvent.ACTION_UP:
				tvAlbum.setTextColor(Color.BLACK);
				zoom2Ania(ivAlbum);
				zoom2Ania(tvAlbum);
				break;
			}
			break;
		case R.id.ll_photograph:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				
				zoomAnia(ivPhotograph);
				zoomAnia(tvPhotograph);
				break;

			case MotionEvent.ACTION_UP:
				tvPhotograph.setTextColor(Color.BLACK);
				zoom2Ania(ivPhotograph);
				zoom2Ania(tvPhotograph);
				break;
			}
			break;

		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event sends the broadcast, so key repeats do not send it again. The
		// default handling then closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			hideBack();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	/*** 变大动画** @param view*/
	 public void zoomAnia(View view)
	 {
	 // Scales the view to 120% over 100 ms.
	 ObjectAnimator.ofFloat(view, "scaleX", 1.0f,1.2f).setDuration(100).start();
	 ObjectAnimator.ofFloat(view, "scaleY", 1.0f,1.2f).setDuration(100).start();
	 }
	 /*** 缩小动画** @param view*/
	 public void zoom2Ania(View view)
	 {
	 // Returns the view from 120% to normal size over 150 ms, slightly slower than the press.
	 ObjectAnimator.ofFloat(view, "scaleX", 1.2f,1.0f).setDuration(150).start();
	 ObjectAnimator.ofFloat(view, "scaleY", 1.2f,1.0f).setDuration(150).start();
	 }
	 public void zoom3Ania(View view)
	 {
	 // Grows the view from half size and fades it in from 10% opacity, both over one second.
	 ObjectAnimator.ofFloat(view, "scaleX", 0.5f,1.0f).setDuration(1000).start();
	 ObjectAnimator.ofFloat(view, "scaleY", 0.5f,1.0f).setDuration(1000).start();
	 ObjectAnimator.ofFloat(view, "alpha", 0.1f,1.0f).setDuration(1000).start();
	 }		
	private void videoMethod(){
		Intent it = new Intent("android.media.action.VIDEO_CAPTURE");  
		// Quality 0 asks the camera app for low-quality video.
		it.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		startActivityForResult(it, VIDEO);  
	}
}
