/*
 * Shows a full-screen choice between taking a new photo with the camera and picking photos from an
 * album, then passes the result to ReleaseActivity2 and closes. For the camera, it writes a file
 * in the SouthNet folder of external storage and also stores that path in BaseApplication, so
 * onActivityResult can rebuild the file when mFile is null. For the album, it starts
 * SelectPhotoActivity and accepts a non-empty PhotoInfo list either as an activity result or
 * through the WATCH_FINISH local broadcast. Closing through the background, the bottom bar, the
 * back key or a successful pick also sends the CLICK_RELEASE broadcast from hideBack.
 */
package com.ixvatra.wswx.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.PhotoInfo;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class SelectWayActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	private RelativeLayout rlRoot;
	private LinearLayout llPhotograph;
	private LinearLayout llAlbum;
	private LinearLayout llBottom;
	private ImageView ivBack;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to tell a camera
	 * result from an album result.
	 */
	public static final int PHOTOHRAPH = 1;
	public static final int ALBUM = 2;
	/**
	 * Output file of the capture in progress. A recreated activity starts with this field null,
	 * which is why onActivityResult falls back to the path kept in BaseApplication.
	 */
	private File mFile;
	private ImageView ivAlbum;
	private ImageView ivPhotograph;
	private TextView tvAlbum;
	private TextView tvPhotograph;
	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver mItemViewListClickReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_way);
		// -1 is MATCH_PARENT, so the window fills the screen in both width and height.
		getWindow().setLayout(-1, -1);
		initView();
		setListener();
		// The receiver registered here is unregistered in onDestroy, so these two calls must stay
		// paired.
		setBroacast();
	}

	/**
	 * 初始化Broadcast
	 */
	private void setBroacast() {
		broadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.pomelo.intent.WATCH_FINISH");
		mItemViewListClickReceiver = new BroadcastReceiver() {
			@SuppressWarnings("unchecked")
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					// The broadcast carries the same photoList payload as the album result. A
					// missing or empty list is ignored and the chooser stays open.
					List<PhotoInfo> chooseList = (List<PhotoInfo>) intent.getSerializableExtra("photoList");
					if (chooseList != null && chooseList.size() != 0) {
						Intent intent1 = new Intent(
								SelectWayActivity.this, ReleaseActivity2.class);
						intent1.putExtra("data", (Serializable) chooseList);
						// setIntent replaces the intent that getIntent returns with the one being
						// forwarded.
						setIntent(intent1);
						startActivity(intent1);
						finish();
						hideBack();
						finish();
					}

				}

			}
		};
		broadcastManager.registerReceiver(mItemViewListClickReceiver,
				intentFilter);
	}

	/**
	 * 绑定监听
	 */
	private void setListener() {
		rlRoot.setOnClickListener(this);
		llPhotograph.setOnClickListener(this);
		llAlbum.setOnClickListener(this);
		llBottom.setOnClickListener(this);
		llAlbum.setOnTouchListener(this);
		llPhotograph.setOnTouchListener(this);

	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// Both icons share one Animation instance, so they rotate in step.
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.select_circor);
		rlRoot = (RelativeLayout) findViewById(R.id.rl_root);
		llPhotograph = (LinearLayout) findViewById(R.id.ll_photograph);
		llAlbum = (LinearLayout) findViewById(R.id.ll_album);
		llBottom = (LinearLayout) findViewById(R.id.ll_bottom);

		ivAlbum = (ImageView) findViewById(R.id.iv_album);
		ivPhotograph = (ImageView) findViewById(R.id.iv_photograph);
		ivAlbum.startAnimation(operatingAnim);
		ivPhotograph.startAnimation(operatingAnim);

		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvAlbum = (TextView) findViewById(R.id.tv_album);
		tvPhotograph = (TextView) findViewById(R.id.tv_photograph);

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.rl_root:
			finish();
			hideBack();
			break;
		case R.id.ll_bottom:
			// Rotates the close icon from 0 to 135 degrees about its centre over 1000 ms. The
			// chooser only closes in onAnimationEnd, so the rotation finishes before the screen
			// goes away. Because fillAfter is false, the icon does not keep the rotated pose.
			RotateAnimation animation = new RotateAnimation(0, 135, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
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
					finish();
					hideBack();
				}
			});
			break;
		case R.id.ll_photograph:
			// The current time in milliseconds is the file name, with no extension, so each
			// capture gets a new name.
			String filename = System.currentTimeMillis() + "";
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File dir = new File(Environment.getExternalStorageDirectory()
					+ "/SouthNet/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			mFile = new File(dir.getPath() + "/" + filename);
			// The path is stored before the camera starts, so it is still known if this activity
			// is recreated while the camera is open.
			BaseApplication.getInstance().setPhotographPath(
					mFile.getAbsolutePath());
			if (!"".equals(BaseApplication.getInstance().getPhotographPath())) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
				// The camera writes straight to EXTRA_OUTPUT. onActivityResult therefore checks
				// that the file exists instead of reading the returned intent.
				startActivityForResult(intent, PHOTOHRAPH);
			}
			break;

		case R.id.ll_album:
			intent = new Intent(this, SelectPhotoActivity.class);
			intent.putExtra("num", 0);
			startActivityForResult(intent, ALBUM);
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 拍照
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PHOTOHRAPH) {
			// Rebuilds mFile from the stored path when the field is null. It returns without doing
			// anything if no path is stored or no file was written, for example when the capture
			// was cancelled.
			if (mFile == null) {
				if ("".equals(BaseApplication.getInstance().getPhotographPath())) {
					return;
				}
				File tempFile = new File(BaseApplication.getInstance()
						.getPhotographPath());
				if (tempFile.exists()) {
					mFile = tempFile;
				} else {
					return;
				}
			} else {
				if (!mFile.exists()) {
					return;
				}
			}
			// Clears the stored path once it has been used, so a later result cannot pick up the
			// same file again.
			BaseApplication.getInstance().setPhotographPath("");
			Intent intent1 = new Intent(this,
					ReleaseActivity2.class);
			intent1.putExtra("photograph", mFile.getAbsolutePath());
			startActivity(intent1);
			setIntent(intent1);
			finish();
			hideBack();
			// 相册
		} else if (requestCode == ALBUM) {
			// A cancelled album screen gives a null intent or an empty list, and the chooser then
			// stays open.
			if (data != null) {
				List<PhotoInfo> chooseList = (List<PhotoInfo>) data.getSerializableExtra("photoList");
				if (chooseList != null && chooseList.size() != 0) {
					Intent intent1 = new Intent(this, ReleaseActivity2.class);
					intent1.putExtra("data", (Serializable) chooseList);
					setIntent(intent1);
					startActivity(intent1);
					finish();
					hideBack();
				}
			}
		}

	}

	/**
	 * 发送 CLICK_RELEASE 本地广播
	 */
	private void hideBack() {
		// The payload is always the integer 0 under the key "data".
		Intent intent = new Intent("com.pomelo.intent.CLICK_RELEASE");
		intent.putExtra("data", 0);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Pressing a button scales its icon and label up, and releasing scales them back.
		// Returning false leaves the event unconsumed, so the click listener still runs and
		// onClick fires.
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
		// Checking the repeat count sends a single broadcast while the key is held down. The super
		// call still handles the back press normally.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			hideBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 放大动画
	 */
	public void zoomAnia(View view) {
		// Separate X and Y animators, started together, scale the view from 1.0 to 1.2 over 100
		// ms.
		ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.2f).setDuration(100)
				.start();
		ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.2f).setDuration(100)
				.start();
	}

	/**
	 * 缩小动画
	 */
	public void zoom2Ania(View view) {
		// Reverses zoomAnia, going from 1.2 back to 1.0 over a slightly longer 150 ms.
		ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 1.0f).setDuration(150)
				.start();
		ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 1.0f).setDuration(150)
				.start();
	}

	/**
	 * 慢慢出现动画
	 */
	public void zoom3Ania(View view) {
		// Over 1000 ms the view grows from half size to full size while its alpha fades in from
		// 0.1 to 1.
		ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1.0f).setDuration(1000)
				.start();
		ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1.0f).setDuration(1000)
				.start();
		ObjectAnimator.ofFloat(view, "alpha", 0.1f, 1f).setDuration(1000)
				.start();
	}

}
