/*
 * Lets the user pick one of their photos from the server and make it either their avatar or their
 * background image, depending on the "type" intent extra. findViews requests the photo list, and
 * initDataSuccess, steered by the shared index field, fills the grid. A tap then either sends the
 * image through the system crop screen and on to headPhotoUp (type 1), or saves it on a worker
 * thread and hands it to backPhotoUp (type 2). Each upload returns a server path that a second
 * POST stores in the profile and in SharedPreferences, after which the local copies under
 * /SouthNet/ are deleted and the screen closes.
 */
package com.ixvatra.wswx.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.BrowsePhtot;
import com.ixvatra.wswx.bean.UpLoadEntity;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.view.CustomProgressDialog;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectPhotosActivity extends BaseActivity {
	/**
	 * Request code passed to startPhotoZoom for the avatar crop and matched again in
	 * onActivityResult; CUTBACKPHOTO is the background-image counterpart.
	 */
	private static int CUTPHOTO=1;
	/**
	 * Compared with the crop screen's resultCode; 0 equals Activity.RESULT_CANCELED, so it marks a
	 * cancelled crop.
	 */
	private static int NONE = 0;
	private static int CUTBACKPHOTO=2;
	/**
	 * count is never assigned in this class, so the list request always sends current as 0.
	 */
	private int count;
	// which request initDataSuccess is answering: 1 list, 2 selected, 3 avatar upload, 4 background upload
	private int index=0;
	GridView mGridView;
	GridAdapter mGridAdapter;
	List<BrowsePhtot> mPhotosList;
	/**
	 * Read from the "type" extra, -1 when absent: 1 runs the avatar flow, 2 the background flow,
	 * and any other value makes grid taps do nothing.
	 */
	private int SelectType;
	/**
	 * Local path a photo is downloaded to when it is not in the bitmap disk cache; it is deleted
	 * on a cancelled crop or after a successful avatar update.
	 */
	private String target;
	/**
	 * Crop output file, created anew by each startPhotoZoom call and deleted by every upload
	 * callback.
	 */
	private File tempFile;
	private String photoUrl;
	/**
	 * Server path returned by the avatar upload; it is stored under "area" once the profile update
	 * succeeds.
	 */
	private String filePath;
	/**
	 * Last segment of the chosen photo's server path, reused as the file name under /SouthNet/
	 * that the callbacks delete.
	 */
	private String filename;
	boolean isSaveBitmap;
	@Override
	protected void findViews() {
		super.findViews();
		baseLeftBtn.setBackgroundResource(R.drawable.w_left);
		baseLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		baseHeaderMiddleTextView.setText("我的相册");
		baseRightBtn.setVisibility(View.GONE);
		SelectType = getIntent().getIntExtra("type", -1);
		mGridView=(GridView) findViewById(R.id.gird_photo_gridview);
		RequestParams patams = new RequestParams();
		patams.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
		patams.addBodyParameter("current",count +"");
		// Set before the post so initDataSuccess parses the reply as the photo list.
		index=1;
		initDataPost("http://app.example/User/Me/userphotoes",patams);
   }


	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_select_photos, null);
	}

	@Override
	protected void initDataStart() {
		
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		Log.e("jsonStr", jsonStr);
		if (jsonStr==null) {
			return;
		}else {			
			if(index==1){
				// A null or empty list returns early, leaving the grid with no adapter and no
				// click listener.
				mPhotosList = com.alibaba.fastjson.JSONArray.parseArray(jsonStr,BrowsePhtot.class);
				  if (mPhotosList==null||mPhotosList.size()==0) {
					return;
				   }else{
					mGridAdapter = new GridAdapter();
					mGridView.setAdapter(mGridAdapter);
					setLisenner();
				}
			}else if(index ==2){
				// A reply that arrives while index is 2 just closes the screen.
				finish();
			}else if(index == 3){
			   try {
				// index moves to 4 before the profile update, which is answered by its own
				// callback rather than by initDataSuccess.
				index=4;
				JSONObject jsonObject = new JSONObject(jsonStr);
				// The upload reply is a JSON object whose "data" holds the stored image path; a
				// missing key throws JSONException, which is only printed, so no update is sent.
				filePath = jsonObject.getString("data");
				RequestParams patams = new RequestParams();
				patams.addBodyParameter("userid",mSharedPrefreence.getString("userid", ""));
				patams.addBodyParameter("avatar", filePath);
				BaseApplication.getInstance().setAlbumSelect(filePath);
				AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), patams);
				getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, "http://app.example/User/Me/upadteInfo", patams,
						new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
							if (filename!=null&&!"".equals(filename)) {
							File file = new File(Environment.getExternalStorageDirectory()+"/SouthNet/"+filename);
							file.delete();}
							if(tempFile!=null) {
							tempFile.delete();} 
							ToastUtils.showToast(SelectPhotosActivity.this, "网络异常，请重新再试！", 1);
					}

					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						// Avatar update success is the raw body "1"; any other body counts as
						// failure and only the local copies are removed.
						if ("1".equals(responseInfo.result)){
							mEditor.putString("area",filePath);
							mEditor.commit();
							ToastUtils.showToast(SelectPhotosActivity.this, "修改成功", 1);
							if(target!=null){
								File file = new File(target);
								if (file.exists()) {
									file.delete();}	}
							if(filename!=null&&!"".equals(filename)) {
								File file = new File(Environment.getExternalStorageDirectory()+"/SouthNet/"+filename);
							    file.delete();}
							if(tempFile!=null) {
								tempFile.delete();	}
							finish();
						}else {
							if (filename!=null&&!"".equals(filename)) {
							File file = new File(Environment.getExternalStorageDirectory()+"/SouthNet/"+filename);
							file.delete();}
							if(tempFile!=null) {
							tempFile.delete();}
							ToastUtils.showToast(SelectPhotosActivity.this, "修改失败", 1);
						}
						}
				});
			 } catch (JSONException e) {
				e.printStackTrace();
			 }
			}else if(index==4){
				try {
								// The background upload reply is parsed into UpLoadEntity, whose
								// getData is the stored image URL; a null URL or no network ends
								// the flow silently, and any exception is swallowed.
								UpLoadEntity LoadEntity = com.alibaba.fastjson.JSONObject.parseObject(jsonStr,UpLoadEntity.class);
								photoUrl = LoadEntity.getData();
								if(photoUrl!=null){										
										if (Utils.isNetworkConnected(this)) {
											// 12 matches none of the branches above, so a later
											// initDataSuccess call does nothing.
											index=12;
											RequestParams patams = new RequestParams();
											patams.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
											patams.addBodyParameter("imgurl", photoUrl);
											BaseApplication.getInstance().setAlbumSelect(photoUrl);
											AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), patams);
											getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, "http://app.example/User/Me/updatebackimage", patams,
													new RequestCallBack<String>() {

														@Override
														public void onFailure(
																HttpException error,
																String msg) {
															if (filename!=null&&!"".equals(filename)) {
																File file = new File(Environment.getExternalStorageDirectory()+"/SouthNet/"+filename);
																file.delete();}
															if(tempFile!=null) {
																tempFile.delete();}
															ToastUtils
																	.showToast(
																			SelectPhotosActivity.this,
																			"网络异常，请重新再试！",
																			1);
														}

														@Override
														public void onSuccess(
																ResponseInfo<String> responseInfo) {
															// Unlike the avatar update, success here is a JSON
															// body whose "code" field is "100".
															if ("100".equals(com.alibaba.fastjson.JSONObject.parseObject(responseInfo.result).getString("code"))){
																mEditor.putString("backimage", photoUrl);
																mEditor.commit();
																if (filename!=null&&!"".equals(filename)) {
																	File file = new File(Environment.getExternalStorageDirectory()+"/SouthNet/"+filename);
																	file.delete();}
																if(tempFile!=null) {
																	tempFile.delete();}
																ToastUtils.showToast(SelectPhotosActivity.this, "修改成功", 1);
																finish();
															}else {
																if (filename!=null&&!"".equals(filename)) {
																	File file = new File(Environment.getExternalStorageDirectory()+"/SouthNet/"+filename);
																	file.delete();}
																if(tempFile!=null) {
																	tempFile.delete();}
																ToastUtils.showToast(SelectPhotosActivity.this, "修改失败", 1);
															}
														}
												});
										   }
									   }
						              } catch (Exception e) {
								 }
			}
		}
	}

	@Override
	protected void initDataFail(String jsonStr) {
		
	}
	class GridAdapter extends BaseAdapter{
		ImageView mItemImageView;
		@Override
		public int getCount() {
			// mPhotosList is non-null and non-empty here, because initDataSuccess creates the
			// adapter only after that check.
			return mPhotosList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// A fresh row is inflated for every position, and the thumbnail URL joins the base
			// host with getSmallpic.
			View convertView=mInflater.inflate(R.layout.photo_item2, null);
			mItemImageView=(ImageView) convertView.findViewById(R.id.photo_item_imageview);
			
			getBitmapUtilsInstance().display(mItemImageView, "http://app.example/"+mPhotosList.get(arg0).getSmallpic());
			return convertView;
		}
	}
	private void setLisenner(){
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// This local filePath shadows the field of the same name; it holds the full-size
				// server path of the tapped photo.
				final String  filePath=mPhotosList.get(arg2).getfilepath();
				Log.i("SelectPath", SelectType+"");
				// Type 1 crops the disk-cached copy if BitmapUtils has one; otherwise it first
				// downloads to target behind a progress dialog and then crops. Both paths use
				// CUTPHOTO.
				if(SelectType==1){
					index=2;
					filename = filePath.substring(filePath.lastIndexOf("/")+1);
					File cacheFile = mBitmapUtils.getBitmapFileFromDiskCache("http://app.example/"+ filePath);
					if (cacheFile !=null && cacheFile.exists()) {
							startPhotoZoom(Uri.fromFile(cacheFile), CUTPHOTO);
								} else {
							target = Environment.getExternalStorageDirectory()+"/SouthNet/"+filename;
							final CustomProgressDialog dialog = CustomProgressDialog.createDialog(SelectPhotosActivity.this);
							dialog.show();
							mHttpUtils.download("http://app.example/"+filePath, target,
									new RequestCallBack<File>() {
										@Override
										public void onFailure(HttpException arg0,
												String arg1) {
											dialog.dismiss();
											ToastUtils.showToast(
													SelectPhotosActivity.this,
													"图片下载失败，稍后再试试吧",
													1);
										}

										@Override
										public void onSuccess(
												ResponseInfo<File> arg0) {
											dialog.dismiss();
											startPhotoZoom(Uri.fromFile(arg0.result), CUTPHOTO);
										}
									});
					}
				}else if(SelectType==2){
					index=2;
					// Type 2 skips cropping: a worker thread fetches the bitmap, saves it through
					// saveBitmap2file as filename, and uploads /SouthNet/filename only if the save
					// reports success; a failed save shows no message.
					new Thread(){
						public void run() {
							filename = filePath.substring(filePath.lastIndexOf("/")+1);
						Bitmap bitmap  =	Utils.getLocalOrNetBitmap("http://app.example/"+filePath);
						 boolean isSaveBitmap = Utils.saveBitmap2file(bitmap,filename);
								if (isSaveBitmap) {
									backPhotoUp(new File(Environment.getExternalStorageDirectory()+"/SouthNet/"+filename));
								}
							super.run();
						};
					}.start();
				}
			}
		});
	}
	@Override
	protected void onResume() {		
		super.onResume();
		// Paired with StatService.onPause below so Baidu Mobile Stats can record the time spent on
		// this screen.
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	/**
	 * Opens the system crop action at a 1:1 ratio and 200x200 output. Because return-data is false
	 * and EXTRA_OUTPUT is set, the crop writes to a new timestamped tempFile under /SouthNet/
	 * instead of returning a bitmap in the Intent.
	 */
	public void startPhotoZoom(Uri uri, int code) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", false);
		intent.putExtra("scaleUpIfNeeded", true);
		tempFile = new File(Environment.getExternalStorageDirectory() +"/SouthNet/"+ System.currentTimeMillis() +".jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(tempFile));
		startActivityForResult(intent,code);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the crop is cancelled, the downloaded copy at target, if any, is deleted, and
		// nothing is uploaded.
		if (resultCode == NONE) {
			if (target!=null) {
				File file2 = new File(target);
				if (file2.exists()) {
					file2.delete();
				}
			}
		}
		if (resultCode == NONE){
		   }else {
			// For any other result, the crop output in tempFile is uploaded through the method
			// matching the request code.
			if (requestCode == CUTPHOTO && tempFile !=null) {
				headPhotoUp(tempFile);
		       }
			if (requestCode == CUTBACKPHOTO&&tempFile!=null) {
				backPhotoUp(tempFile);
		      	}
			}
		}
	   public final static String IMAGE_UNSPECIFIED = "image/*";
		/**
		 * Sets index to 3 so the reply is handled as an avatar upload, then posts the file as
		 * "file1" with type=avatars; with no network it only shows a toast.
		 */
		private void headPhotoUp(final File mFile) {
			if (Utils.isNetworkConnected(this)) {
				index=3;
				RequestParams patams = new RequestParams();
				patams.addBodyParameter("file1", mFile);
				initDataPost("http://app.example/Index/Index/postImg?type=avatars", patams);
			}else {
				ToastUtils.showToast(SelectPhotosActivity.this, "网络异常，请重新再试！",1);
			}
		}
		/**
		 * Same as headPhotoUp, but with index 4 and type=backimages, so the reply continues into
		 * the background-image update.
		 */
		private void backPhotoUp(final File mFile) {
			if (Utils.isNetworkConnected(this)) {
				index=4;
				RequestParams patams = new RequestParams();
				patams.addBodyParameter("file1", mFile);
				initDataPost("http://app.example/Index/Index/postImg?type=backimages", patams);
			} else {
				ToastUtils.showToast(SelectPhotosActivity.this, "网络异常，请重新再试！",1);
			}
		}
		 
}
