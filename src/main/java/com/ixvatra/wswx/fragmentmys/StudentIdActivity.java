/*
 * Lets the user pick a student ID photo from the camera or gallery, shrinks and rotates it,
 * uploads it, and then registers the uploaded file as an authentication file. A popup offers three
 * choices, and the activities it starts report back through onActivityResult, which prepares a
 * File and hands it to uploadFile. When the upload succeeds, its callback stores the returned
 * address, sets index to 2 and posts that address to the authentication endpoint, so
 * initDataSuccess reads the next response as a count of verified users. A progress dialog opens
 * when a result arrives and is dismissed on each early exit, failure or final response. On success
 * the stored auth status is advanced, a local broadcast is sent and the screen closes after five
 * seconds.
 */
package com.ixvatra.wswx.fragmentmys;

import android.content.ContentResolver;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.adapter.MydialogAdapter;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.bean.UpLoadEntity;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.view.CustomProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 此类是用户点击学生证认证后跳转的界面
 */
public class StudentIdActivity extends BaseActivity {
	private ImageView studentid_image;// 学生证认证，设置拍照
	/**
	 * Popup holding the take photo / choose from album / cancel list, built once in findViews and
	 * shown from the image click listener.
	 */
	PopupWindow popupd;
	/** 打开相册的request值 **/
	public static final int NONE = 0;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * camera, gallery and crop results apart.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private LinearLayout registerLinearLayout;

	/**
	 * Labels for the popup list; their order fixes the positions 0, 1 and 2 that onItemClick
	 * tests.
	 */
	private List<String> mListString;
	TextView mTypeTextView;
	private Handler handler;
	/** 上传图片使用 **/
	private String PhotoUrl;// 图片地址

	/**
	 * Shown at the start of onActivityResult and kept open across the upload and the follow-up
	 * post.
	 */
	private CustomProgressDialog dialog;// 等待框

	private ImageView student_imagefinsh;
	//学生证认证信息图片,Boolean 类型 判断学生证是否上传成功
	private Boolean up = false;
	/**
	 * Tells initDataSuccess which response it has: 1 for an upload reply, 2 for the reply to the
	 * auth file post.
	 */
	private int index;
	
	/**
	 * Read and then replaced by the crop branch of onActivityResult, which ends up uploading the
	 * newly written file.
	 */
	private File picture; 
	
	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_studentid, null);
	}

	@Override
	protected void findViews() {
		studentid_image = (ImageView) findViewById(R.id.image_student);

		// Loads the rotation animation and gives it a linear interpolator, so the spin keeps a
		// constant speed instead of easing in and out.
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.annimation_rz);
		ImageView animationview = (ImageView) findViewById(R.id.studentid_image);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		// 开始旋转动画
		animationview.startAnimation(operatingAnim);
		

		registerLinearLayout = (LinearLayout) findViewById(R.id.register_linearlayout);
		TextView text_video1 = (TextView) findViewById(R.id.text_video1);
		// Alpha 181 of 255 makes the three hint texts about 71 percent opaque.
		text_video1.setTextColor(Color.argb(181, 212, 205, 209));
		TextView text_video2 = (TextView) findViewById(R.id.text_video2);
		text_video2.setTextColor(Color.argb(181, 212, 205, 209));
		TextView text_video3 =(TextView) findViewById(R.id.text_video3);
		text_video3.setTextColor(Color.argb(181, 212, 205, 209));
		
		dialog = CustomProgressDialog.createDialog(this);
		baseLeftBtn.setBackgroundResource(R.drawable.leftback);
		baseRightBtn.setVisibility(View.GONE);
		baseHeaderMiddleTextView.setText("学生证认证");

		// Clears the list if it already exists, so running findViews again does not add the three
		// labels twice.
		if (mListString == null) {
			mListString = new ArrayList<String>();
		} else {
			mListString.clear();
		}
		mListString.add("拍照");
		mListString.add("从相册中选取");
		mListString.add("取消");
		View mViewType = getLayoutInflater().inflate(R.layout.mydialog, null);
		LinearLayout mLinearlayout = (LinearLayout) mViewType.findViewById(R.id.dialot_bottom_linearlayout);
		mTypeTextView = (TextView) mViewType.findViewById(R.id.title_text);
		final ListView mTypeListView = (ListView) mViewType.findViewById(R.id.mydialog_listview);
		final Button button = (Button) mViewType.findViewById(R.id.negativeButton);
		final Button button1 = (Button) mViewType.findViewById(R.id.positiveButton);
		// The popup is full width and wraps its height; making it focusable together with outside
		// touchable lets a tap outside close it.
		popupd = new PopupWindow(mViewType, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// 设置可触摸
		popupd.setTouchable(true);
		// 设置PopupWindow可获得焦点
		popupd.setFocusable(true);
		mTypeTextView.setText("添加学生证认证照片");
		MydialogAdapter mDialogAdapter = new MydialogAdapter(this, mListString);
		mTypeListView.setAdapter(mDialogAdapter);
		mTypeListView.setFocusable(true);
		mTypeListView.setItemsCanFocus(true);
		// Every choice, cancel included, hides registerLinearLayout and dismisses the popup, so
		// the overlay never stays visible after a pick.
		mTypeListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mTypeListView.setSelector(R.color.mydialog_title_color);
				if (position == 0) {
					// 照相获取图片
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes its full image to temp.jpg in the external storage root,
					// and the PHOTOHRAPH branch reads back the same path.
					intent.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									"temp.jpg")));
					startActivityForResult(intent, PHOTOHRAPH);
					registerLinearLayout.setVisibility(View.GONE);
					popupd.dismiss();
				} else if (position == 1) {
					// 打开本地的相册获取图片
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							IMAGE_UNSPECIFIED);
					startActivityForResult(intent, PHOTOZOOM);
					registerLinearLayout.setVisibility(View.GONE);
					popupd.dismiss();

				} else if (position == 2) {
					registerLinearLayout.setVisibility(View.GONE);
					popupd.dismiss();
				}
			}
		});
		// Hides the dialog's bottom button row, so the list items are the only actions in the
		// popup.
		mLinearlayout.setVisibility(View.GONE);
		popupd.setContentView(mViewType);
		// 设置外部可点击
		popupd.setOutsideTouchable(true);
		// Hides the overlay whenever the popup closes, including closes caused by an outside tap
		// or the back key.
		popupd.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				registerLinearLayout.setVisibility(View.GONE);
			}
		});
		popupd.update();
	}

	@Override
	protected void setListener() {
		baseLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 获取学生证图片
		studentid_image.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				registerLinearLayout.setVisibility(View.VISIBLE);
				popupd.showAtLocation((View) findViewById(R.id.studentid_image), Gravity.CENTER, 0, 0);
			}
		});
		//popupWindow 进行拍照
		studentid_image.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupd.showAtLocation(v, Gravity.CENTER, 0, 0);
				registerLinearLayout.setVisibility(View.VISIBLE);
			}
		});
		super.setListener();
	}

	/**
	 * The dialog is shown first, and every early return dismisses it; a cancelled result
	 * (resultCode 0, the same value as Activity.RESULT_CANCELED) exits at once.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		dialog.show();
		if (resultCode == NONE) {
			dialog.dismiss();
			return;
		} 

		if (requestCode == PHOTOHRAPH) {
			// 设置文件保存路径这里放在跟目录下
			String files = Environment.getExternalStorageDirectory()
					+ "/temp.jpg";
			// 取得相机返回的图片
			Bitmap bitmap = Utils.decodeBitmap(files);
			// If decoding fails, the camera file is uploaded as it is; otherwise it is zoomed,
			// rotated to match its orientation data and saved again through Utils.saveBitmap.
			if (bitmap != null) {
				// 调用压缩图片的
				Bitmap bitmap_new = Utils.zoomBitmap(bitmap);
				// 判断
				bitmap_new = Utils.checkDegree(bitmap_new, files);
				// If the save throws, files keeps the temp.jpg path, so the unprocessed camera
				// image is uploaded instead.
				try {
					files = Utils.saveBitmap(StudentIdActivity.this, bitmap_new);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 转化为文件
			File mFile = new File(files);
			index = 1;
			uploadFile(mFile);
		}

		if (data != null) {
			// 单独处理 打开相册的的上传问题
			if (requestCode == PHOTOZOOM) {
				Uri originalUri = data.getData();
				ContentResolver esr = getContentResolver();
				String[] proj = { MediaStore.Images.Media.DATA };
				// 好像是android多媒体数据库的封装接口
				Cursor cursor = managedQuery(originalUri, proj, null, null,
						null);
				// A null cursor or an empty first row means no path can be resolved, so the dialog
				// is closed and nothing is uploaded.
				if (cursor == null) {
					dialog.dismiss();
					return;
				}
				// 按我个人理解 这个是获得用户选择的图片的索引值
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				boolean hasRow = cursor.moveToFirst();
				// 最后根据索引值获取图片路径
				String files = hasRow ? cursor.getString(column_index) : null;
				if (files == null) {
					dialog.dismiss();
					return;
				}

				// 获取本地的路径
				String localFiles = Environment.getExternalStorageDirectory() + "/SouthNet/"
						+ "temp.jpg";
				Bitmap bitmap = Utils.decodeBitmap(files);

				// A zoomed and rotated copy is saved as temp.jpg, but the upload below sends the
				// file at the gallery path read from the cursor.
				if (bitmap != null) {
					// 调用压缩图片的
					Bitmap bitmap_new = Utils.zoomBitmap(bitmap);
					bitmap_new = Utils.checkDegree(bitmap_new, files);
					// 保存图片
					Utils.saveBitmap2file(bitmap_new, "temp.jpg");
				}

				File mFile = new File(files);
				index = 1;
				uploadFile(mFile);
			}

			if (requestCode == PHOTORESOULT) {

				Bundle extras = data.getExtras();
				if (extras != null) {
					// The crop activity started by startPhotoZoom returns its bitmap in the extras
					// under the key data, because return-data was set to true.
					Bitmap photo = extras.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// JPEG quality 100 keeps the cropped bitmap at full quality; those bytes are
					// then written to a new file whose name comes from the current time in
					// milliseconds.
					photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					FileOutputStream out = null;
					String picDir = Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".png";
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inSampleSize = 4;
					Bitmap bm = BitmapFactory.decodeFile(picture.getPath(),opt);
					picture = new File(picDir);
					try {
						out = new FileOutputStream(picture);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
					try {
						out.write(stream.toByteArray());
						out.flush();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					index = 1;
					uploadFile(picture);
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Asks a crop activity for a square crop (aspect 1:1) scaled to 64 by 64 pixels, with the
	 * result returned inline as PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
		intent.putExtra("return-data", true);
		 intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * Whichever branch runs, the dialog is dismissed first; a null body does nothing more.
	 */
	@Override
	protected void initDataSuccess(String jsonStr) {
		dialog.dismiss();
		if (jsonStr != null) {
			if (index == 1) {
				UpLoadEntity mLoadEntity = JSONObject.parseObject(jsonStr,
						UpLoadEntity.class);
				// A non-null data field holds the stored image address, which is then posted with
				// authfiletype 2 as this user's auth file.
				if (mLoadEntity.getData() != null) {
					// 上传成功后
					up = true;
					PhotoUrl = mLoadEntity.getData();
					// 上传照片成功后的验证接口
					index = 2;
					RequestParams params = new RequestParams();
					params.addBodyParameter("userid",
							mSharedPrefreence.getString("userid", ""));
					params.addBodyParameter("authfiletype", "2");
					params.addBodyParameter("authfile", PhotoUrl + "");
					initDataPost("http://app.campus-service.example/User/Me/addAuthFile", params);

				} else {
					// 上传失败
					ToastUtils.showCenterToast(this, mLoadEntity.getError(),
							Toast.LENGTH_LONG);
				}
			} else if (index == 2) {
				// At step 2 the body must be a plain integer: the number of users who passed
				// student ID checks, where any value above zero counts as success.
				if (Integer.parseInt(jsonStr) > 0) {
					ToastUtils.showCenterToast(this, "认证添加成功",Toast.LENGTH_LONG);
					// Status 0 becomes 2 and status 1 becomes 3; any other value is left
					// unchanged. A missing key reads as 0 in the first test, so it also becomes 2.
					if(mSharedPrefreence.getString("authstatus", "0").equals("0")){
						mEditor.putString("authstatus", "2");
					}else if(mSharedPrefreence.getString("authstatus", "2").equals("1")){
						mEditor.putString("authstatus", "3");
					}
					//局部广播传递处理状态到个人中心部分 显示学生证认证完成状态
					Intent intent = new Intent(
							"pomelo.intent.action.STUDENT_IN_AUTH");
					
					// Local broadcast that lets the profile screen, if it is listening, show that
					// student ID authentication has been submitted.
					LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
					
					// Writes the status change made above; until this commit the edit is only held
					// in the editor.
					mEditor.commit();
					studentid_image.setImageResource(R.drawable.rz_finishimage);
					((TextView)findViewById(R.id.text_video1)).setText("敬请等待工作人员审核");
					((TextView)findViewById(R.id.text_video2)).setText("当前共 "+jsonStr+ "位用户通过学生证认证，Enjoy");
					((TextView)findViewById(R.id.text_video3)).setVisibility(View.GONE);
					findViewById(R.id.stepimage_video).setVisibility(View.GONE);
					// 5秒后关闭界面
					new android.os.Handler().postDelayed(new Runnable() {           
						public void run() { 
							finish();
						} 
					}, 5000); 
				} else {
					ToastUtils.showCenterToast(this, "认证添加失败",Toast.LENGTH_LONG);
				}

			}
		}

	}

	@Override
	protected void initDataStart() {

	}

	/**
	 * Only dismisses the dialog; no message is shown here for a failed request.
	 */
	@Override
	protected void initDataFail(String jsonStr) {
		dialog.dismiss();
	}

	// 移动统计
	protected void onResume() {
		// Reports page start and end to the statistics service, which pairs each onResume call
		// with the onPause call after it.
		super.onResume();
		StatService.onResume(this);

	}

	protected void onPause() {
		super.onPause();
		StatService.onPause(this);

	}

	/**
	 * 异步上传图片文件
	 */
	private void uploadFile(File file) {
		HttpUtils httpUtils = getHttpUtilsInstance();
		RequestParams params = new RequestParams();
		// Sends the image as a multipart body part named file1, with the user's auth data added to
		// the same params by AuthUtils.
		params.addBodyParameter("file1", file);
		AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), params);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://app.campus-service.example/Index/Index/postImg?type=auths", params,
				new RequestCallBack<String>() {
					/**
					 * 上传成功后的事件
					 */
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The success handling repeats the index 1 branch of initDataSuccess: it
						// parses the reply and starts the auth file post.
						String result = responseInfo.result;
						if (result != null) {
							UpLoadEntity mLoadEntity = JSONObject.parseObject(result,
									UpLoadEntity.class);
							// Up is set and PhotoUrl is stored before index becomes 2, so
							// initDataSuccess reads the next reply as the step 2 count.
							if (mLoadEntity.getData() != null) {
								// 上传成功后
								up = true;
								PhotoUrl = mLoadEntity.getData();
								// 上传照片成功后的验证接口
								index = 2;
								RequestParams params = new RequestParams();
								params.addBodyParameter("userid",
										mSharedPrefreence.getString("userid", ""));
								params.addBodyParameter("authfiletype", "2");
								params.addBodyParameter("authfile", PhotoUrl + "");
								initDataPost("http://app.campus-service.example/User/Me/addAuthFile", params);

							} else {
								// 上传失败
								ToastUtils.showCenterToast(StudentIdActivity.this, mLoadEntity.getError(),
										Toast.LENGTH_LONG);
								dialog.dismiss();
							}

						}
					}

					/**
					 * 上传失败后的事件
					 */
					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure shows a retry message and closes the dialog, so the
						// user can open the popup and choose a photo again.
						ToastUtils.showToast(StudentIdActivity.this, "上传图片失败，请重新上传",
								Toast.LENGTH_LONG);
						dialog.dismiss();
					}

					/**
					 * 返回上传进度百分比的间隔
					 */
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Progress is passed to the base callback unchanged; no progress is shown
						// on screen.
						super.onLoading(total, current, isUploading);
					}
				});
	}

}
