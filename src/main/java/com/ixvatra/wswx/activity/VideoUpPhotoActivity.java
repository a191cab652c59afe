package com.ixvatra.wswx.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.adapter.MydialogAdapter;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.bean.UpLoadEntity;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 *	上传视频认证页面
 */
public class VideoUpPhotoActivity extends BaseActivity {
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private ImageView image_video;
	PopupWindow popupd;
	private String PhotoUrl;
	private String videoUrl;
	private File picture;
	private LinearLayout registerLinearLayout;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 从相册选取
	public static final int PHOTORESOULT = 3;// 结果
	TextView mTypeTextView;
	private List<String> mListString;
	private int index=0;//判断回调的标示
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_video_up_photo, null);
	}

	@Override
	protected void findViews() {
		super.findViews();
		baseHeaderMiddleTextView.setText("视频认证");
		baseLeftBtn.setBackgroundResource(R.drawable.leftback);
		baseLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		videoUrl = getIntent().getStringExtra("videoUrl");
		image_video=(ImageView) findViewById(R.id.image_video);
		//设置动画
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.annimation_rz);
		ImageView animationview=(ImageView) findViewById(R.id.animationimage_videoupphoto);
		//需要一个插值器,LinearInterpolator为匀速效果,Accelerateinterpolator为加速效果,Decelerateinterpolator为减速效果
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		animationview.startAnimation(operatingAnim);
		// 遮罩层
		registerLinearLayout= (LinearLayout) findViewById(R.id.register_linearlayout);
		((TextView) findViewById(R.id.text_video1)).setTextColor(Color.argb(0xb5, 0xd4, 0xcd, 0xd1));
		((TextView) findViewById(R.id.text_video2)).setTextColor(Color.argb(0xb5, 0xd4, 0xcd, 0xd1));
		// 添加认证照片
		image_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupd.showAtLocation(arg0, Gravity.CENTER, 0, 0);
				registerLinearLayout.setVisibility(View.VISIBLE);
			}
		});
		// 本地图片
		if (mListString == null) {
			mListString = new ArrayList<String>();
		} else {
			mListString.clear();
		}
		mListString.add("拍照");
		mListString.add("从相册中选取");
		mListString.add("取消");

		View mViewType = getLayoutInflater().inflate(
				R.layout.mydialog, null);
		LinearLayout mLinearlayout = (LinearLayout) mViewType
				.findViewById(R.id.dialot_bottom_linearlayout);
		mTypeTextView = (TextView) mViewType.findViewById(R.id.title_text);
		final ListView mTypeListView = (ListView) mViewType
				.findViewById(R.id.mydialog_listview);
		Button button = (Button) mViewType.findViewById(R.id.negativeButton);
		Button button1 = (Button) mViewType.findViewById(R.id.positiveButton);

		popupd = new PopupWindow(mViewType, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		popupd.setTouchable(true);
		popupd.setFocusable(true);

		mTypeTextView.setText("添加视频认证照片");
		final MydialogAdapter mDialogAdapter = new MydialogAdapter(this,
				mListString);
		mTypeListView.setAdapter(mDialogAdapter);
		mTypeListView.setFocusable(true);
		mTypeListView.setItemsCanFocus(true);
		mTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				mTypeListView
						.setSelector(R.color.mydialog_title_color);
				if (arg2 == 0) {
					// 通过意图开启相机拍照
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
							Environment.getExternalStorageDirectory(), "temp.jpg")));
					startActivityForResult(intent, PHOTOHRAPH);
					registerLinearLayout.setVisibility(View.GONE);
					popupd.dismiss();
				} else if (arg2 == 1) {

					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
					startActivityForResult(intent, PHOTOZOOM);
					registerLinearLayout.setVisibility(View.GONE);
					popupd.dismiss();
				} else if (arg2 == 2) {

					registerLinearLayout.setVisibility(View.GONE);
					popupd.dismiss();
				}
			}
		});
		mLinearlayout.setVisibility(View.GONE);
		popupd.setContentView(mViewType);
		// 设置popupwindow外部可点击
		popupd.setOutsideTouchable(true);
		popupd.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				registerLinearLayout.setVisibility(View.GONE);
			}
		});
		popupd.update();
	}
	@Override
	protected void initDataSuccess(String jsonStr) {
		if (jsonStr != null) {
			if(index==1){
				// 说明回调是上传图片的
				UpLoadEntity mLoadEntity = JSONObject.parseObject(jsonStr,UpLoadEntity.class);
				if (mLoadEntity.getData() != null) {
					PhotoUrl = mLoadEntity.getData();
					index=2;
					RequestParams params = new RequestParams();
					params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
					params.addBodyParameter("authfiletype", "1");// 认证图片的标识
					params.addBodyParameter("authfile", PhotoUrl + "");
					params.addBodyParameter("videofile", videoUrl + "");
					initDataPost("http://app.campus.example/User/Me/addAuthFile", params);
				} else {
					ToastUtils.showCenterToast(this, mLoadEntity.getError(), 1);
				}
			}else if(index==2){
				if(Integer.parseInt(jsonStr)>0){
					ToastUtils.showCenterToast(this, "认证添加成功", 1);
					if(mSharedPrefreence.getString("authstatus", "0").equals("0")){
						//说明是没有进行任何认证的
						mEditor.putString("authstatus", "1");
					}else if(mSharedPrefreence.getString("authstatus", "2").equals("2")){
						//说明其它认证已经认证了
						mEditor.putString("authstatus", "3");
					}
					Intent intent_video = new Intent("pomelo.intent.action.VIDEO_IN_AUTH");
					LocalBroadcastManager.getInstance(this).sendBroadcast(intent_video);
					mEditor.commit();
					image_video.setImageResource(R.drawable.rz_finishimage);
					((TextView) findViewById(R.id.text_video1)).setText("敬请等待工作人员审核");
					((TextView) findViewById(R.id.text_video2)).setText("当前共 "+jsonStr+"位用户通过视频认证，Enjoy");
					findViewById(R.id.stepimage_video).setVisibility(View.GONE);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 3000);
				}else {
					ToastUtils.showCenterToast(this, "认证添加失败", 1);
				}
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK || (requestCode != PHOTOHRAPH && requestCode != PHOTOZOOM)) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		if (requestCode == PHOTOHRAPH) {
			picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
		}
		if (requestCode == PHOTOZOOM) {
			if (data == null) {
				return;
			}
			Uri PhotoUri = data.getData();
			this.getContentResolver();
			final String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = this.managedQuery(PhotoUri, proj, null, null, null);
			if (cursor == null) {
				return;
			}
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			boolean hasRow = cursor.moveToFirst();
			String path = hasRow ? cursor.getString(column_index) : null;
			if (path == null) {
				return;
			}
			picture = new File(path);
		}
		Bitmap bitmap = decodeUriAsBitmap(Uri.fromFile(picture));
		bitmap = Utils.zoomBitmap(bitmap);
		bitmap = Utils.checkDegree(bitmap, picture.getPath());
		String newfile = System.currentTimeMillis() + ".jpg";
		// 保存缩放后的图片
		Utils.saveBitmap(this, bitmap, newfile);
		// 上传图片
		index=1;
		RequestParams param = new RequestParams();
		param.addBodyParameter("file1", new File(Environment.getExternalStorageDirectory() + "/SouthNet/" + newfile));
		String urlString = "http://app.campus.example/Index/Index/postImg?type=auths";
		initDataPost(urlString, param);
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 将图片变化为bitmap
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}
}
