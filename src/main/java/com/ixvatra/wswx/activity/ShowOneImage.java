/*
 * Shows one image full-screen. The thumbnail loads straight into a small PhotoView, then the full
 * image is downloaded with xUtils BitmapUtils while a percentage is shown, and the image is moved
 * into the large PhotoView when the download finishes. The loaded bitmap and the isCanSave flag
 * are kept in fields and control the save button, which writes the image and registers it with the
 * media store. If the download fails, the raw-image button appears again so the user can retry.
 * URLs get a host prefix unless the "iswswx" extra is true.
 */
package com.ixvatra.wswx.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

public class ShowOneImage extends Activity {
	private PhotoView bigIamgeView;
	private ProgressBar progressbar;
	private TextView progressText;
	private LinearLayout progressLayout;
	private TextView save_bigimage;
	private TextView raw_bigimage;
	private ImageView finish_bigimage;
	private FrameLayout flLayout;
	private Animation animation;
	private Bitmap bitmap;
	/**
	 * Stays false until onLoadCompleted runs. It decides whether a save tap writes anything and
	 * whether releasing the save button turns its text white again.
	 */
	private Boolean isCanSave=false;
	/**
	 * An empty value means nothing has been saved yet. The first save sets it to a timestamped
	 * relative name, so later taps skip the write and only replay the animation.
	 */
	private String fileName="";
	private String bigUrl;
	private String smallUrl;
	private PhotoView smallIamgeView;
	private BitmapUtils mBitmapUtils;
	/**
	 * Read from the "iswswx" extra. When it is false, both URLs are treated as relative paths and
	 * get the host prefix.
	 */
	private Boolean isWswx=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bigimage);

		bigUrl = getIntent().getStringExtra("bigUrl");
		smallUrl = getIntent().getStringExtra("smallUrl");
		isWswx=getIntent().getBooleanExtra("iswswx", false);
		bigIamgeView=(PhotoView) findViewById(R.id.iv_myphoto);
		smallIamgeView=(PhotoView) findViewById(R.id.small_photoview);
		progressLayout=(LinearLayout) findViewById(R.id.progressLayout);
		progressText=(TextView) findViewById(R.id.upload_pic_textview);
		progressbar=(ProgressBar) findViewById(R.id.upload_pic_progressbar);
		flLayout=(FrameLayout) findViewById(R.id.fl_myphoto);
		save_bigimage=(TextView) findViewById(R.id.save_bigimage);
		finish_bigimage=(ImageView) findViewById(R.id.finish_bigimage);
		raw_bigimage=(TextView)findViewById(R.id.raw_bigimage);

		flLayout.setBackgroundColor(Color.BLACK);

		// Fades the save confirmation icon from opaque to invisible over one second. The end
		// listener sets it to GONE so it does not take touches or space after the fade.
		animation=new AlphaAnimation(1f, 0f);
		animation.setDuration(1000);

		/**
		 * 动画监听，结束时隐藏保存提示
		 */
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {}
			@Override
			public void onAnimationRepeat(Animation arg0) {}
			@Override
			public void onAnimationEnd(Animation arg0) {
				finish_bigimage.setVisibility(View.GONE);
			}
		});


		/**
		 * 显示原图点击事件
		 */
		raw_bigimage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.e("raw_bigimage", "raw_bigimage");
				loadRawImage();
			}
		});
		// Returns false so the touch still reaches the click listener; this listener only changes
		// the text colour between grey when pressed and white when released.
		raw_bigimage.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN :
					raw_bigimage.setTextColor(getResources().getColor(R.color.ixvatra_color_hui));
					break;
				case MotionEvent.ACTION_OUTSIDE :
					raw_bigimage.setTextColor(getResources().getColor(R.color.white));
					break;
				case MotionEvent.ACTION_UP :
					raw_bigimage.setTextColor(getResources().getColor(R.color.white));
					break;
				}
				return false;
			}
		});

		/**
		 * 保存图片点击事件
		 */
		save_bigimage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Before a successful load there is no bitmap to write, so the user only gets a
				// failure toast; the literal 2 is passed as the toast duration.
				if (!isCanSave) {
					Toast.makeText(ShowOneImage.this, "保存失败", 2).show();
				}
				else {
					finish_bigimage.setVisibility(View.VISIBLE);
					finish_bigimage.startAnimation(animation);
					if (fileName.equals("")) {
						// Produces a relative name such as "img/<millis>.jpg". It is resolved
						// under the SouthNet folder on external storage, which is why that
						// folder's img subdirectory is created next.
						fileName="img/"+System.currentTimeMillis()+".jpg";
						File file=new File(Environment.getExternalStorageDirectory() + "/SouthNet/img/");
						if(!file.exists()){
							file.mkdirs();
						}
						if (bitmap==null) {
							ToastUtils.showToast(ShowOneImage.this, "图片未保存", 2);
						}
						else {
							Utils.saveBitmap2file(bitmap, fileName);
							ContentResolver cr=getContentResolver();
							ContentValues values = new ContentValues(1);
							// Registers the absolute path built from the same external-storage
							// root and relative name, so the media store entry points to the
							// folder created above.
							values.put(MediaStore.Images.Media.DATA, Environment.getExternalStorageDirectory() + "/SouthNet/"+fileName);
							cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}


					}
				}

			}
		});

		/**
		 * 保存图片点击变色处理
		 */
		save_bigimage.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN :
					save_bigimage.setTextColor(getResources().getColor(R.color.ixvatra_color_hui));
					break;
				case MotionEvent.ACTION_OUTSIDE :
					if (isCanSave) {
						save_bigimage.setTextColor(getResources().getColor(R.color.white));
					}
					break;
				case MotionEvent.ACTION_UP :
					if (isCanSave) {
						save_bigimage.setTextColor(getResources().getColor(R.color.white));
					}
					break;
				}
				return false;
			}
		});

		/**
		 * 加载小缩略图，判断是哪个项目，去加载图片
		 */
		if(!isWswx)smallUrl="http://app.example/"+smallUrl;
		getBitmapUtilsInstance().display(smallIamgeView,smallUrl);

		/**
		 * 加载大图
		 */
		loadRawImage();
	}
	/**
	 * 加载原图
	 */
	private void loadRawImage() {
		// A throwaway ImageView is the display target. The callback places the bitmap in
		// bigIamgeView itself, so the library never draws into the visible views directly.
		ImageView imageview = new ImageView(this);
		String url=bigUrl;
		// Uses a local copy so bigUrl stays relative. Each retry through raw_bigimage therefore
		// builds the same URL instead of adding the prefix again.
		if(!isWswx)url="http://app.example/"+bigUrl;
		getBitmapUtilsInstance().display(imageview,url,
				new BitmapLoadCallBack<View>() {
					@Override
					public void onPreLoad(View container, String uri,
							BitmapDisplayConfig config) {
						super.onPreLoad(container, uri, config);
					}
					@Override
					public void onLoading(View container, String uri,
							BitmapDisplayConfig config, long total, long current) {
						// Multiplies before dividing in long arithmetic, so for example current
						// 512 and total 2048 give 51200/2048 = 25 rather than 0.
						int progress=(int)(current*100/total);
						progressText.setText(progress+"");
						progressbar.setProgress(progress);
						super.onLoading(container, uri, config, total, current);
					}
					@Override
					public void onLoadCompleted(View container, String uri,
							Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						// On success, hides the retry button, progress and thumbnail, enables
						// saving, and keeps the bitmap for the save handler.
						raw_bigimage.setVisibility(View.GONE);
						progressLayout.setVisibility(View.GONE);
						smallIamgeView.setVisibility(View.GONE);
						isCanSave=true;
						ShowOneImage.this.bitmap=bitmap;
						save_bigimage.setTextColor(getResources().getColor(R.color.white));
						bigIamgeView.setVisibility(View.VISIBLE);
						bigIamgeView.setImageBitmap(bitmap);
					}
					@Override
					public void onLoadFailed(View container, String uri,
							Drawable drawable) {
						// On failure, the raw button is shown again for a retry; the thumbnail
						// stays visible behind it.
						raw_bigimage.setVisibility(View.VISIBLE);
						progressLayout.setVisibility(View.GONE);
						bigIamgeView.setVisibility(View.GONE);
					}
					@Override
					public void onLoadStarted(View container, String uri,
							BitmapDisplayConfig config) {
						Log.e("onLoadStarted", "onLoadStarted");
						progressLayout.setVisibility(View.VISIBLE);
						super.onLoadStarted(container, uri, config);
					}
				});
	}

	/**
	 * Creates the instance lazily with the SouthNet folder as its cache directory, making the
	 * folder first if needed. The thumbnail and full-image loads share this instance.
	 */
	private BitmapUtils getBitmapUtilsInstance(){
		if(mBitmapUtils==null){
			File mFile=new File(Environment.getExternalStorageDirectory() + "/SouthNet");
			if(!mFile.exists()){
				mFile.mkdirs();
			}
			mBitmapUtils=new BitmapUtils(this, mFile.getAbsolutePath());
		}
		return mBitmapUtils;

	}
}
