/*
 * Shows a picked photo, uploads the image file and then either adds it to the user's album with a
 * description or sets it as the avatar. When the "flag" extra is 1 or 2, findViews scales, rotates
 * and saves the picture and starts the file upload at once; otherwise it only shows a server image
 * or a passed Bitmap. The header "完成" tap in onClick sends the follow-up request, which needs the
 * server path in photoUrl. Every request reports back through initDataSuccess, which reads the
 * shared index field to tell which request the response belongs to and how to parse it.
 */
package com.ixvatra.wswx.fragmentmys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.MyPhotoInfoActivity;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.UpLoadEntity;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.view.CustomProgressDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;

/**
 * 上传照片
 * @ClassName: UploadPhotoActivity 
 *
 */
public class UploadPhotoActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView uploadphoto,upload_imageview,w_school_ico;
	private EditText photoEditText;
	Bitmap bitmap;
	private String picPath = null;
	/**
	 * Server path of the uploaded image, from the "photoUrl" extra or from a successful file
	 * upload; onClick will not send the album request while it is null.
	 */
	private String photoUrl;
	private LinearLayout mUploadLinearLayout,upfinish,tipput;
	private ProgressBar mUploadProgress;
	private TextView mUploadTextView;
	/**
	 * Records the pending request for initDataSuccess: 2 for the file upload, 3 for the avatar
	 * update, 4 for the album add.
	 */
	int index = 0;
	/**
	 * Copied from the "flag" extra (-1 when absent); 1 and 2 start an upload on open, and 2 also
	 * chains the avatar update after it, while 2 and 3 let an empty description set the avatar.
	 */
	int type = 0;
	int flag;
	private CustomProgressDialog dialog;
	
	private String path;
	/**
	 * Scaled copy saved for upload; deleted once an album add response arrives.
	 */
	File mFile;
	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.uploadphotoactivity, null);
	}
	@Override
	protected void initLoading(long count, long current, boolean isUploading) {
		super.initLoading(count, current, isUploading);
		mUploadLinearLayout.setVisibility(View.VISIBLE);
		// Percent is current/count*100, e.g. 500 of 2000 bytes gives 25.0, shown as "25%" because
		// the pattern has no fraction digits.
		if ((current / (float) count)*100 != 100) {
			DecimalFormat df = new DecimalFormat("######");
			String pro = String.valueOf(df.format((current / (float) count)*100))+"%";
			mUploadTextView.setText(pro);
			mUploadProgress.setProgress((int) ((current / (float) count)*100));
		} else {// 当上传完全时执行的操作
			DecimalFormat df = new DecimalFormat("######");
			mUploadTextView.setText("100%");
			mUploadProgress.setProgress((int) ((current / (float) count)*100));
		}
	}
	@Override
	protected void initDataSuccess(String jsonStr) {
		mUploadLinearLayout.setVisibility(View.GONE);
		upfinish.setVisibility(View.VISIBLE);
		if (jsonStr != null) {
			// Upload responses are a JSON entity whose data is the server path, while avatar and
			// album responses are a bare number, so only non-3/4 states are parsed as an entity.
			if(index != 3 && index != 4){
			UpLoadEntity mLoadEntity = JSONObject.parseObject(jsonStr,
					UpLoadEntity.class);
			photoUrl = mLoadEntity.getData();
			mLoadEntity.getError();
			}
			// After the file upload (state 2) only flag 2 goes on; it moves to state 3 and posts
			// the new path as avatar, so the next response lands in the branch below.
			if (index == 2) {
				if(type == 2){
					index = 3;
						RequestParams patams = new RequestParams();
						patams.addBodyParameter("userid",
								mSharedPrefreence.getString("userid", ""));
						patams.addBodyParameter("avatar",photoUrl);
						AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), patams);
						initDataPost("http://app.campus.example/User/Me/upadteInfo", patams);
				}
			} else if (index == 3) {
				// A non-numeric body makes Integer.parseInt throw NumberFormatException; any value
				// above zero counts as success.
				if(Integer.parseInt(jsonStr)>0){
					ToastUtils.showToast(this, "修改成功", 1);
					finish();
				}else{
					ToastUtils.showToast(this, "修改失败，请重新再试！", 1);
				}
			} else {
				// Album add result: a positive value is the new picture id, reused as "picid" for
				// the notify request; zero shows no toast at all.
				if (Integer.parseInt(jsonStr)>0) {
					BaseApplication.getInstance().setIsUploadPhoto(1);
					ToastUtils.showToast(this, "添加成功", 1);
					Intent mIntent = new Intent();
					mIntent.putExtra("photoNum", 0);
					// Passes the caller's "max" extra plus one, e.g. max 5 becomes maxNum 6.
					mIntent.putExtra("maxNum", getIntent().getIntExtra("max", 0)+1);
					mIntent.putExtra("userid",
							mSharedPrefreence.getString("userid", ""));
					mIntent.setClass(this, MyPhotoInfoActivity.class);
					startActivity(mIntent);
					dialog.dismiss();
					RequestParams params = new RequestParams();
					params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
					params.addBodyParameter("picid",jsonStr);
					AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), params);
					// Notify request is fire-and-forget; both callbacks ignore the result.
					getHttpUtilsInstance().send(
							HttpRequest.HttpMethod.POST,
							"http://app.campus.example//User/Index/sendpicnotify", params,
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(ResponseInfo<String> response) {
								}

								@Override
								public void onFailure(HttpException error, String msg) {
									
								}	
							});
					
					// finish() does not return, so the dialog dismissal and file cleanup below
					// still run in this call.
					finish();
				} else if(Integer.parseInt(jsonStr)<0){
					ToastUtils.showToast(this, "添加失败，请重新再试！", 1);
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				if(mFile != null){
				mFile.delete();
				}
				// Also removes a fixed temp.jpg in the same folder if one exists.
				File f = new File(Environment.getExternalStorageDirectory()
						+ "/SouthNet/temp.jpg");
				if (f.exists()) {
					f.delete();
				}

			}
			
		}
	}
	@Override
	protected void initDataStart() {
		
	}
	@Override
	protected void initDataFail(String jsonStr) {
		if (dialog != null) {
			dialog.dismiss();
		}
		ToastUtils.showToast(this, "上传失败", 1);
	}
	@Override
	protected void findViews() {
		super.findViews();
		photoEditText = (EditText) findViewById(R.id.edit_mood);
		Intent mIntent = getIntent();
		mUploadLinearLayout = (LinearLayout) findViewById(R.id.register_upload_linearlayout);
		upfinish = (LinearLayout) findViewById(R.id.upfinish);
		tipput = (LinearLayout) findViewById(R.id.tipput);
		mUploadProgress = (ProgressBar) findViewById(R.id.upload_pic_progressbar);
		mUploadTextView = (TextView) findViewById(R.id.upload_pic_textview);
		photoUrl = mIntent.getStringExtra("photoUrl");
		baseLeftBtn.setBackgroundResource(R.drawable.w_left);
		baseLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getApplicationContext()
						.getSystemService(UploadPhotoActivity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(photoEditText.getWindowToken(), 0);
				finish();
			}
		});
		baseHeaderMiddleTextView.setText("上传照片");
		baseRightBtn.setVisibility(View.GONE);
		baseHeaderRightTextView.setText("完成");
		baseHeaderRightTextView.setVisibility(View.VISIBLE);
		uploadphoto = (ImageView) findViewById(R.id.uploadphoto);
		upload_imageview = (ImageView) findViewById(R.id.upload_imageview);
		w_school_ico = (ImageView) findViewById(R.id.upload_imageview);
		baseHeaderRightTextView.setOnClickListener(this);;
		type = mIntent.getIntExtra("flag",-1);
		// Flags 1 and 2 mean a local file path arrives in "path" and is prepared and uploaded
		// here.
		if(type == 1 || type == 2){
			path = getIntent().getStringExtra("path");
			Uri uri = Uri.fromFile(new File(path)); 
			Bitmap bmp = decodeUriAsBitmap(uri);
			String name = System.currentTimeMillis()+".jpg";
			// Scaling, rotation and saving happen only when decoding worked; mFile is built from
			// the same name either way.
			if (bmp != null) {
				Bitmap newBitmap = Utils.zoomBitmap(bmp);
				newBitmap = Utils.checkDegree(newBitmap, path);
				Utils.saveBitmap(UploadPhotoActivity.this, newBitmap, name);
			}
			mFile = new File(Environment.getExternalStorageDirectory()
					+ "/SouthNet/" + name);
			BitmapFactory.Options options=new BitmapFactory.Options();
			// Preview decodes at a quarter of each side, e.g. 1200x1600 becomes 300x400, to keep
			// memory low.
			options.inSampleSize = 4;
			Bitmap bitmap=BitmapFactory.decodeFile(mFile.getPath(),options);
			uploadphoto.setImageBitmap(bitmap);
			// Offline opens the screen without uploading, leaving photoUrl as given by the intent.
			if(Utils.isNetworkConnected(UploadPhotoActivity.this)){
				index = 2;
				RequestParams param = new RequestParams();
				param.addBodyParameter("file1",mFile);
				initDataPost("http://app.campus.example/Index/Index/postImg?type=photoes", param);
			}else{
				ToastUtils.showToast(UploadPhotoActivity.this, "网络异常，请重新再试！", 1);
			}
		}else{
		if (mIntent != null) {
			// Without an upload, the preview comes from the server path if given, else from a
			// Bitmap passed as the "bitmap" Parcelable extra.
			if(photoUrl != null){
				getBitmapUtilsInstance().display(uploadphoto,
						"http://app.campus.example/" + photoUrl);
			}else{
				Parcelable parcel = mIntent.getParcelableExtra("bitmap");
				bitmap = (Bitmap) parcel;
				uploadphoto.setImageBitmap(bitmap);
			}
		}
		}

	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
		.getSystemService(UploadPhotoActivity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(photoEditText.getWindowToken(), 0);
		// A description selects the album add; an empty one selects the avatar update for flags 2
		// and 3.
		if(photoEditText.length() != 0){
			// photoUrl is still null while the upload started in findViews is running, so the user
			// is told to wait.
			if(photoUrl != null){
				if(Utils.isNetworkConnected(UploadPhotoActivity.this)){
					index = 4;
					RequestParams patams = new RequestParams();
					patams.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
					if(photoUrl != null){
						patams.addBodyParameter("filepath",photoUrl);
					}else{
						patams.addBodyParameter("filepath",mFile);
					}
					patams.addBodyParameter("picdescription", photoEditText.getText().toString());
					AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), patams);
					// Stores "isadd" as "1" before sending, whatever the result.
					SharedPreferences.Editor editor = mSharedPrefreence.edit();
					editor.putString("isadd", "1");
					editor.commit();
					initDataPost("http://app.campus.example/User/Me/addphoto", patams);
					// The dialog is created only here, and initDataSuccess and initDataFail
					// dismiss it.
					dialog = CustomProgressDialog.createDialog(UploadPhotoActivity.this);
					dialog.show();
				}else{
					ToastUtils.showToast(UploadPhotoActivity.this, "网络异常，请重新再试！", 1);
				}
			}else{
				ToastUtils.showToast(UploadPhotoActivity.this, "图片上传中！", 1);
			}
		}else{
			if(type == 2 || type == 3){
				if(Utils.isNetworkConnected(UploadPhotoActivity.this)){
					index = 3;
					RequestParams patams = new RequestParams();
					patams.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
					if(photoUrl != null){
						patams.addBodyParameter("avatar",photoUrl);
					}else{
						patams.addBodyParameter("avatar",mFile);
					}
					AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), patams);
					initDataPost("http://app.campus.example/User/Me/upadteInfo", patams);
				}else{
					ToastUtils.showToast(UploadPhotoActivity.this, "网络异常，请重新再试！", 1);
				}
			}else{
			ToastUtils.showToast(UploadPhotoActivity.this, "描述信息不能为空！", 1);
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the statistics service sees page start and end.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

/**
 * Returns null when the URI cannot be opened; BitmapFactory also yields null for data it cannot
 * decode, which findViews checks.
 */
private Bitmap decodeUriAsBitmap(Uri uri){
		
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory
                    .decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
 }
	
}
