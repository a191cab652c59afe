/*
 * Runs the last step of sign-up: the user picks an avatar from the camera or the gallery, crops it
 * and uploads it, and enters a nickname and a sex. The upload reply supplies the avatar URL that
 * the submit step needs. Submitting posts the account data handed over from the previous screen,
 * together with stored preferences. On success, initData copies the returned profile into
 * preferences, sends position and promotion reports, opens FragActivity and finishes this screen,
 * while a background thread also registers the user with WebServiceUtil using the avatar bitmap.
 * The index field, the isRegisterFinish guard, nextUrl and the two temp files are the state that
 * ties these steps together.
 */
package com.ixvatra.wswx.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selrelio.util.T;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.adapter.MydialogAdapter;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.LoginEntity;
import com.ixvatra.wswx.bean.LoginSubEntity;
import com.ixvatra.wswx.bean.SignEntity;
import com.ixvatra.wswx.bean.UpLoadEntity;
import com.ixvatra.wswx.fragment.FragActivity;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.utils.WebServiceUtil;
import com.ixvatra.wswx.view.CustomProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 注册界面四
 */
public class RegisterDActivity extends BaseActivity {
	
	/**
	 * Made visible whenever one of the bottom popups is shown, and hidden again when a choice is
	 * made or the popup is dismissed.
	 */
	private LinearLayout registerLinearLayout;
	/**
	 * Progress block for the avatar upload; initLoading shows and updates it, and the upload
	 * branch of initDataSuccess hides it once the reply is parsed.
	 */
	private LinearLayout mUploadLinearLayout;
	private ProgressBar mUploadProgress;
	private TextView mUploadTextView;

	private TextView textNextb;// 下一步
	private ImageView imagereturn;// 返回
	private RelativeLayout constellation;// 星座布局
	private RelativeLayout sex;// 性别布局

	private ImageView imageprint;// 选择头像

	/**
	 * Read once in findViews from the "flag" intent extra, defaulting to false; listener4 uses it
	 * to pick the screen the back button returns to.
	 */
	private boolean flag; // 判断是游客注册还是小友注册

	/**
	 * Stays null until an upload reply carries data; registerWswxIn does nothing while it is null,
	 * so an avatar must be uploaded before the user can submit.
	 */
	private String nextUrl;// 后台返回的图片Url

	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Doubles as the cancelled result code: onActivityResult ignores any result equal to 0, so a
	 * cancelled camera, gallery or crop activity changes nothing.
	 */
	public static final int NONE = 0;
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	/**
	 * Request code for the crop activity that startPhotoZoom launches, whichever source the image
	 * came from.
	 */
	public static final int PHOTORESOULT = 3;// 结果

	private SignEntity mSignEntity = null;

	private EditText mEditText1; // 昵称
	private EditText mEditText2;
	private EditText mEditText3;

	private TextView school2, school3;

	/**
	 * Filled from mSignEntity in findViews and given the nickname at submit time; its fields
	 * become the registration POST parameters.
	 */
	private SignEntity mEntity;// 往后天传的

	private List<String> mListString;// 集合

	/**
	 * Last row tapped in the sex popup; its tag holds that row's position, which the confirm
	 * button reads. Being a field, it keeps its value when the popup is reopened.
	 */
	private View lastView;// 上一次点击的

	PopupWindow popupd;// 列表视图

	/**
	 * Target file the camera writes to; it is deleted after registration, on back, and at the
	 * start of registerIxvatra.
	 */
	private File picture;// 拍摄图片的文件
	
	/**
	 * Reassigned by every startPhotoZoom call, so it always names the current crop output; it is
	 * sent as the upload body and deleted after a successful upload.
	 */
	private File cropfile;//裁剪成功的图片

	private CustomProgressDialog dialog;// 加载动画

	/**
	 * Chooses how initDataSuccess and initLoading treat a reply. At its default of 0 a reply
	 * counts as the avatar upload; initData sets it to 4 before its later requests; 2 selects the
	 * validate-then-initData branch.
	 */
	private int index;

	private int indexOf = -1;// 0-11表示的是星座 星座

	/**
	 * Kept parallel to timer, both with 12 entries: ConnectionAdapter shows names[i] beside
	 * timer[i], and the picker copies names[position] into resultName.
	 */
	private String[] names = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座",
			"水瓶座", "双鱼座" };
	private String[] timer = {  "（03.21-04.19）", "（04.20-05.20）" ,
			"（05.21-06.21）" ,  "（06.22-07.22）", "（07.23-08.22）",
			"（08.23-09.22）",
			"（09.23-10.23）",  "（10.24-11.22）",
			"（11.23-12.21）", "（12.22-01.19）", "（01.20-02.18）", "（02.19-03.20）" };
	/**
	 * The order here must match the list built in the sex listener, because the popup's confirm
	 * button indexes this array by the tapped row position.
	 */
	private String[] sexx = { "男", "女" };

	/**
	 * Cleared when registerIxvatra starts a request and set back on success, failure or a
	 * validation stop, so a second tap while the request is in flight is ignored.
	 */
	private Boolean isRegisterFinish = true;// 判断是否注册完成，防止快速点击注册出现bug

	private String resultName;// 结果字符串
	private String resultSex;
	/**
	 * Set to 1 when the crop was fed from the camera and to 0 when it came from the gallery; it
	 * picks the PHOTORESOULT branch, and only the camera branch checks that cropfile exists.
	 */
	private int flag2 = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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

	private String currentTime;

	// 相片操作的方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		currentTime = System.currentTimeMillis() + "";
		// Any non-zero result code goes on, so cancelled activities are skipped.
		if (resultCode != NONE) {
			// This branch sits outside the data null check, so a camera result is handled even
			// when no intent comes back; the photo is read from the fixed temp.jpg path, not from
			// the result.
			if (requestCode == PHOTOHRAPH) {
				picture = new File(Environment.getExternalStorageDirectory() + "/SouthNet/temp.jpg");
				startPhotoZoom(Uri.fromFile(picture));
				flag2 = 1;
			}
			// Gallery picks and crop results both need the returned intent; gallery picks read
			// their image URI from it.
			if (data != null) // 处理缩放后的mLoadBitmap
			{
				if (requestCode == PHOTOZOOM) {
					startPhotoZoom(data.getData());
					flag2 = 0;
				}
				
				if (requestCode == PHOTORESOULT) {
					if (flag2 == 1) {
						// After a camera capture the crop output is checked before it is decoded,
						// and the user is asked to retry if the crop produced no file.
						if (cropfile != null && cropfile.exists()) {
							Uri imageUri = Uri.fromFile(cropfile);
							Bitmap photo = decodeUriAsBitmap(imageUri); // decode bitmap
							imageprint.setImageBitmap(photo);

							// The upload is only attempted with a network; it sends cropfile as
							// the "file1" part, and its reply is parsed by the index-0 branch of
							// initDataSuccess.
							if (Utils.isNetworkConnected(this)) {
								RequestParams param = new RequestParams();
								param.addBodyParameter("file1", cropfile);
								initDataPost("http://api.campus-app.example/Index/Index/postImg?type=avatars", param);
							} else {
								T.show(
										this,
										getResources().getString(R.string.net_error), 1);
							}
						} else {
							T.show(this, "未获取到照片，请重试", 1);
							return;
						}
					} else {
						// Gallery path: cropfile is decoded without the existence check used for
						// the camera path.
						Uri imageUri = Uri.fromFile(cropfile);
						Bitmap photo = decodeUriAsBitmap(imageUri); // decode bitmap
						imageprint.setImageBitmap(photo);

						if (Utils.isNetworkConnected(this)) {
							RequestParams param = new RequestParams();
							param.addBodyParameter("file1", cropfile);
							initDataPost("http://api.campus-app.example/Index/Index/postImg?type=avatars", param);
						} else {
							T.show(
									this,
									getResources().getString(R.string.net_error), 1);
						}
					}

				}
				// The superclass only sees results that came back with an intent.
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	// 裁切图片
	public void startPhotoZoom(Uri uri) {
		// Sends the image to a crop activity that returns a 1:1, 400x400 JPEG. With return-data
		// set to false the result is written to cropfile, and onActivityResult reads it from there
		// under PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 400);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// Set before the intent is sent so that onActivityResult can find the output file.
		cropfile = new File(Environment.getExternalStorageDirectory() + "/croppic.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropfile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("return-data", false);// 若为false则表示不返回数据
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, PHOTORESOULT);
	}

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_registerd, null);
	}

	@Override
	protected void initLoading(long count, long current, boolean progress) {
		super.initLoading(count, current, progress);
		// Progress is drawn only for replies handled as uploads, meaning index is neither 2 nor 4.
		if(index == 2 || index == 4){
			
		}else {
			mUploadLinearLayout.setVisibility(View.VISIBLE);
			// Percent of bytes sent, e.g. 512 of 2048 gives 25.0, shown as "25%" and progress 25.
			// A count of 0 gives a non-finite float.
			float progressStr = (float) current / (float) count * 100f;
			// When the value is exactly 100 the label is set to "100%" directly.
			if(progressStr != Float.valueOf(100)){
				DecimalFormat mFormat = new DecimalFormat("######");
				String progressValue = mFormat.format(progressStr)+"%";
				mUploadTextView.setText(progressValue);
				mUploadProgress.setProgress(Float.valueOf(progressStr).intValue());
			}else {
				DecimalFormat mFormat = new DecimalFormat("######");
				String progressValue = 100+"%";
				mUploadTextView.setText(progressValue);
				mUploadProgress.setProgress(Float.valueOf(progressStr).intValue());
			}
		}
		
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		// A null reply is ignored; any other reply first releases the isRegisterFinish guard.
		if (jsonStr != null) {
			isRegisterFinish = true;// 防止快速点击注册多次数据出现bug
			if (index == 2) {

				// Nickname, constellation and sex must all be filled in; the first empty one
				// dismisses the progress dialog and names the missing field.
				if (mEditText1.length() <= 0) {
					dialog.dismiss();
					ToastUtils.showToast(this, getResources().getString(R.string.nicknamenull), 1);

				} else if (school2.getText().toString().length() <= 0) {
					dialog.dismiss();
					ToastUtils.showToast(this, getResources().getString(R.string.signnull), 1);
				} else if (school3.getText().toString().length() <= 0) {
					dialog.dismiss();
					ToastUtils.showToast(this, getResources().getString(R.string.sexnull), 1);
				} else {
					// The "code" and "codeFlag" preferences are committed before initData parses
					// the reply.
					mEditor.putString("code", "101");
					mEditor.putString("codeFlag", BaseApplication.getInstance().getPosition() + "");
					mEditor.commit();
					initData(jsonStr);
				}

			} else if (index == 4) {
				// 上报推广信息
				if(Utils.isNetworkConnected(this)){
					// Reached once initData has set index to 4. It reports promotion data: the
					// promotion code from app meta-data plus the device id with the current millis
					// appended, and it only sends if a userid is already stored. Replies are not
					// read.
					RequestParams  params = new RequestParams();
					String deviceId = "";
					try {
						ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
						String msg = appInfo.metaData.getString("SmallPomelo");
						
						params.addBodyParameter("popularizecode", msg);
						params.addBodyParameter("datatype", "2");
						TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						deviceId = telephonyManager.getDeviceId();
						params.addBodyParameter("enablecpu", deviceId+System.currentTimeMillis());
						if(mSharedPrefreence.getString("userid", null) != null){
							params.addBodyParameter("userid", mSharedPrefreence.getString("userid", null));
							getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST, "http://api.campus-app.example/Help/Index/addpopularize",
									params, new RequestCallBack<String>() {
										
										@Override
										public void onSuccess(ResponseInfo<String> arg0) {
										}
										
										@Override
										public void onFailure(HttpException arg0, String arg1) {
										}
									});
						}
					} catch (NameNotFoundException e) {
						// A missing package entry skips the report entirely.
						e.printStackTrace();
					}
				}else {
					T.show(
							this,
							getResources().getString(R.string.net_error), 1);
				}
				
			}else {
				// Upload reply: it is parsed as UpLoadEntity, and its data string becomes the
				// avatar URL that is sent as "avatar" at registration.
				mUploadLinearLayout.setVisibility(View.GONE);
				UpLoadEntity mLoadEntity = com.alibaba.fastjson.JSONObject.parseObject(jsonStr, UpLoadEntity.class);
				if (mLoadEntity.getData() != null) {
					nextUrl = mLoadEntity.getData();// 你要传往后天的返回url
					// Enabling the next button and deleting the cropped file happen only when the
					// server returned a URL; otherwise its error text is shown.
					textNextb.setEnabled(true);
					cropfile.delete();
				} else {
					ToastUtils.showCenterToast(this, mLoadEntity.getError(), 1);
				}
			}

		}
	}

	@Override
	protected void initDataStart() {

	}

	@Override
	protected void initDataFail(String jsonStr) {
		// On a failed reply the guard is released so the user can submit again.
		isRegisterFinish = true;// 防止快速点击注册多次数据出现bug
		T.show(
				this,
				getResources().getString(R.string.no_error), 1);
	}

	@Override
	protected void findViews() {
		initMap();
		super.findViews();
		registerLinearLayout = (LinearLayout) findViewById(R.id.register_linearlayout);
		mUploadLinearLayout = (LinearLayout) findViewById(R.id.register_upload_linearlayout);
		mUploadProgress = (ProgressBar) findViewById(R.id.upload_pic_progressbar);
		mUploadTextView = (TextView) findViewById(R.id.upload_pic_textview);
		
		// 得到布尔值，判断是游客注册还是小友注册
		flag = getIntent().getBooleanExtra("flag", false);
		// The intent extras decide the back target (flag) and the sign-up data carried over
		// (mSignEntity).
		hiddenHeaderView();

		// The previous screen's data is stored under this class's name; if it is absent, mEntity
		// stays empty apart from the nickname.
		mSignEntity = (SignEntity) getIntent().getSerializableExtra(RegisterDActivity.class.getName());

		mEditText1 = (EditText) findViewById(R.id.school1);// 昵称
		constellation = (RelativeLayout) findViewById(R.id.constellation);// 星座
		sex = (RelativeLayout) findViewById(R.id.sex);// 性别

		school2 = (TextView) findViewById(R.id.school2);// 星座名字
		school3 = (TextView) findViewById(R.id.school3);// 性别名字

		mEntity = new SignEntity();// 往后天传的
		dialog = CustomProgressDialog.createDialog(this);
		
		// Only warns once the nickname passes 8 characters; it does not block the input or cut it
		// short.
		mEditText1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.toString().length() > 8){
					ToastUtils.showToast(RegisterDActivity.this, getResources().getString(R.string.nicknamelength), 1);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		// The previous screen must supply password, school name, mobile, join year and school
		// flag, since those getters are dereferenced directly; only the invite code is checked for
		// null.
		if (mSignEntity != null) {
			if (mSignEntity.getPassword().toString().trim() != null) {
				mEntity.setPassword(mSignEntity.getPassword().toString().trim());
			}
			if (mSignEntity.getSchoolname().toString().trim() != null) {
				mEntity.setSchoolname(mSignEntity.getSchoolname().toString().trim());
			}
			if (mSignEntity.getMobile().toString().trim() != null) {
				mEntity.setMobile(mSignEntity.getMobile().toString().trim());
			}
			if (mSignEntity.getJoinyear().toString().trim() != null) {
				mEntity.setJoinyear(mSignEntity.getJoinyear().toString().trim());
			}
			if (mSignEntity.getSchoolflag().toString().trim() != null) {
				mEntity.setSchoolflag(mSignEntity.getSchoolflag().toString().trim());
			}
			if (mSignEntity.getInvitecode() != null) {
				mEntity.setInvitecode(mSignEntity.getInvitecode().toString().trim());
			}
		}

		textNextb = (TextView) findViewById(R.id.textnextb);// 下一步
		imagereturn = (ImageView) findViewById(R.id.imagereturn);// 返回
		constellation = (RelativeLayout) findViewById(R.id.constellation);// 星座布局
		sex = (RelativeLayout) findViewById(R.id.sex);// 性别布局

		imageprint = (ImageView) findViewById(R.id.imageview_print);// 选择头像
		
		View type = getLayoutInflater().inflate(R.layout.mydialog, null);
		// Initial popup; initPopwindow replaces it each time the sex picker opens.
		popupd = new PopupWindow(type, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// 回退按钮
		imagereturn.setOnClickListener(listener4);

		constellation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 星座选择器
				final Dialog dialog = new Dialog(RegisterDActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				View mView = LayoutInflater.from(RegisterDActivity.this).inflate(R.layout.date_picker, null);
				TextView title = (TextView) mView.findViewById(R.id.title_text);
				title.setVisibility(View.VISIBLE);
				ListView mListView = (ListView) mView.findViewById(R.id.date_listview);
				final ConnectionAdapter mArrayAdapter = new ConnectionAdapter();
				// Row 5 is only highlighted; resultName is set only by a tap, so confirming
				// without tapping copies whatever resultName last held.
				mArrayAdapter.setSelectedPosition(5);
				mListView.setAdapter(mArrayAdapter);
				mListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						mArrayAdapter.setSelectedPosition(position);
						mArrayAdapter.notifyDataSetChanged();
						resultName = names[position];
					}
				});

				// 点击成功监听
				Button successBtn = (Button) mView.findViewById(R.id.success_btn);
				Button failBtn = (Button) mView.findViewById(R.id.fail_btn);
				successBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only the on-screen constellation text changes here; registerIxvatra
						// sends a random sign of its own instead.
						school2.setText(resultName);
						dialog.dismiss();
					}
				});
				failBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setContentView(mView);
				dialog.show();

			}
		});

		sex.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 自定义性别选择器
				List<String> tempList = new ArrayList<String>();
				tempList.add("男");
				tempList.add("女");
				// The popup writes sexx[position] into school3, so this list has to keep the order
				// of sexx.
				initPopwindow(sex, "请选择性别", tempList);
			}
		});

		// 设置点击效果
		textNextb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every registration attempt starts here, which validates before calling
				// registerIxvatra.
				registerWswxIn();
			}
		});// 下一步

		// 选择头像
		imageprint.setOnClickListener(new Button.OnClickListener() {// 创建监听对象
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditText1.getWindowToken(), 0);// 隐藏键盘

				// The list is reused across openings and refilled, so its three options always
				// stay at positions 0, 1 and 2, which the item handler relies on.
				if (mListString == null) {
					mListString = new ArrayList<String>();
				} else {
					mListString.clear();
				}

				mListString.add("拍照");
				mListString.add("从相册中获取");
				mListString.add("取消");
				View mViewType = getLayoutInflater().inflate(R.layout.mydialog, null);
				LinearLayout mLinearlayout = (LinearLayout) mViewType.findViewById(R.id.dialot_bottom_linearlayout);
				TextView mTypeTextView = (TextView) mViewType.findViewById(R.id.title_text);
				final ListView mTypeListView = (ListView) mViewType.findViewById(R.id.mydialog_listview);
				Button mTypeSuccesnnBtn = (Button) mViewType.findViewById(R.id.negativeButton);
				Button mTypeFailBtn = (Button) mViewType.findViewById(R.id.positiveButton);

				final PopupWindow popupWindow = new PopupWindow(mViewType, LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);

				popupWindow.setTouchable(true);
				popupWindow.setFocusable(true);
				mTypeTextView.setText("选取头像");

				final MydialogAdapter mDialogAdapter = new MydialogAdapter(RegisterDActivity.this, mListString);
				mTypeListView.setAdapter(mDialogAdapter);
				mTypeListView.setFocusable(true);
				mTypeListView.setItemsCanFocus(true);

				mTypeListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
						mTypeListView.setSelector(R.color.mydialog_title_color);
						if (position == 0) {// 拍照
							Intent intenta = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// 存储照片文件的目录
							File mFile = new File(Environment.getExternalStorageDirectory() + "/SouthNet");
							// The camera needs the folder to exist before it can write temp.jpg
							// into it.
							if (!mFile.exists()) {
								mFile.mkdirs();
							}
							picture = new File(Environment.getExternalStorageDirectory() + "/SouthNet/temp.jpg");
							intenta.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
							startActivityForResult(intenta, PHOTOHRAPH);
							popupWindow.dismiss();// 点击后隐藏

							registerLinearLayout.setVisibility(View.GONE);
						} else if (position == 1) {// 从相册中取
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
							startActivityForResult(intent, PHOTOZOOM);
							popupWindow.dismiss();

							registerLinearLayout.setVisibility(View.GONE);
						} else if (position == 2) {
							popupWindow.dismiss();

							registerLinearLayout.setVisibility(View.GONE);
						}
					}

				});

				// The dialog's button row is hidden, so picking a row is the only way to choose;
				// the Button lookups above are not wired.
				mLinearlayout.setVisibility(View.GONE);
				popupWindow.setContentView(mViewType);
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();

				// The overlay is shown along with the popup, and each of the three choices hides
				// it again.
				registerLinearLayout.setVisibility(View.VISIBLE);
				popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		});

	}

	@Override
	protected void setListener() {
		super.setListener();
	}

	/**
	 * Constellation list for the picker dialog: one row per timer entry, each showing names[i] on
	 * the left and timer[i] on the right.
	 */
	class ConnectionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return timer.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		int selectedPosition = -1;

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		TextView connectionLeft, connectionright;

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored, so all styling is
			// set from scratch each time.
			View view = mInflater.inflate(R.layout.connection_layout_item, null);
			connectionLeft = (TextView) view.findViewById(R.id.connection_left);
			connectionright = (TextView) view.findViewById(R.id.connection_right);

			connectionLeft.setText(names[position]);
			connectionright.setText(timer[position]);
			// With no selection (-1) rows keep their layout defaults. Once a selection exists the
			// chosen row turns white on blue, the others turn transparent, and every row is given
			// a fixed height of 100 px.
			if (selectedPosition != -1) {
				if (selectedPosition == position) {
					connectionLeft.setTextColor(Color.WHITE);
					connectionright.setTextColor(Color.WHITE);
					view.setBackgroundResource(R.color.blue_ss);
					view.setSelected(true);
					view.setPressed(true);
				} else {
					view.setSelected(false);
					view.setPressed(false);
					view.setBackgroundColor(Color.TRANSPARENT);
				}
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 100);
				view.setLayoutParams(param);

			}

			return view;
		}
	}

	/**
	 * Adapter over sexx with the same selection highlighting as ConnectionAdapter, without the
	 * fixed row height.
	 */
	class Sexxtext extends BaseAdapter {
		@Override
		public int getCount() {
			return sexx.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		int selectedPosition = -1;

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		TextView connefttext;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.date_picker_item, null);
			connefttext = (TextView) view.findViewById(R.id.date_picker_item_id);
			connefttext.setText(sexx[position]);
			if (selectedPosition != -1) {
				if (selectedPosition == position) {
					connefttext.setTextColor(Color.WHITE);
					view.setBackgroundResource(R.color.blue_ss);
					view.setSelected(true);
					view.setPressed(true);
				} else {
					view.setSelected(false);
					view.setPressed(false);
					view.setBackgroundColor(Color.TRANSPARENT);
				}
			}

			return view;
		}
	}

	// 解析返回的数据
	private void initData(String jsonStr){
		// The reply's user field is a JSON string that is parsed a second time into
		// LoginSubEntity. A null result means the registration reply carried no user, and the
		// method stops with a generic error.
		LoginEntity loginEntity =  com.alibaba.fastjson.JSONObject.parseObject(jsonStr, LoginEntity.class);
		LoginSubEntity loginSubEntity =  com.alibaba.fastjson.JSONObject.parseObject(loginEntity.getUser(), LoginSubEntity.class);
		if(loginSubEntity == null){
			dialog.dismiss();
			T.show(this, getResources().getString(R.string.no_error), 1);
			return;
		}
		if(loginSubEntity != null){
			// Each profile field is stored only when it is present, so older values remain for
			// absent fields. Some preference keys differ from the getter names: small avatar goes
			// under "area", lovernum under "lovenum", and allow-search under "canSearch".
			if(loginSubEntity.getSchoolflag() != null ){
				mEditor.putString("schoolFlag",loginSubEntity.getSchoolflag());
			}
			if(loginSubEntity.getSmallavatar() != null ){
				mEditor.putString("area",loginSubEntity.getSmallavatar());

			}
			if(loginSubEntity.getCreatetime() != null ){
				mEditor.putString("createtime",loginSubEntity.getCreatetime());

			}
			if(loginSubEntity.getUserid() != null ){
				mEditor.putString("userid",loginSubEntity.getUserid());

			}
			if(loginSubEntity.getMobile() != null ){
				mEditor.putString("mobile",loginSubEntity.getMobile());
			}
			if(loginSubEntity.getNickname() != null ){
				mEditor.putString("nickname",loginSubEntity.getNickname());

			}
			if(loginSubEntity.getSchoolname() != null ){
				mEditor.putString("schoolname",loginSubEntity.getSchoolname());

			}
			if(loginSubEntity.getSex() != null ){
				mEditor.putString("sex",loginSubEntity.getSex());

			}
			if(loginSubEntity.getJoinyear() != null ){
				mEditor.putString("joinyear",loginSubEntity.getJoinyear());

			}
			if(loginSubEntity.getDistance() != null){
				mEditor.putString("distance",loginSubEntity.getDistance());

			}
			if(loginSubEntity.getLovernum() != null ){
				mEditor.putString("lovenum",loginSubEntity.getLovernum());

			}
			if(loginSubEntity.getCity() != null ){
				mEditor.putString("city",loginSubEntity.getCity());

			}
			if(loginSubEntity.getMskimage() != null ){
				mEditor.putString("mskimage",loginSubEntity.getMskimage());

			}
			if(loginSubEntity.getXynum() != null ){
				mEditor.putString("xynum",loginSubEntity.getXynum());

			}
			if(loginSubEntity.getHeight() != null ){
				mEditor.putString("height",loginSubEntity.getHeight());

			}
			if(loginSubEntity.getWeight() != null ){
				mEditor.putString("weight",loginSubEntity.getWeight());

			}
			if(loginSubEntity.getIssingle() != null ){
				mEditor.putString("issingle",loginSubEntity.getIssingle());

			}
			if(loginSubEntity.getConstellation() != null ){
				mEditor.putString("constellation",loginSubEntity.getConstellation());

			}
			if(loginSubEntity.getSignature() != null ){
				mEditor.putString("signature",loginSubEntity.getSignature());

			}
			if( loginSubEntity.getIsauth() != null ){
				mEditor.putString("isauth",loginSubEntity.getIsauth());
			}
			if( loginSubEntity.getIsallowsearchbyuserid() != null ){
				mEditor.putString("canSearch",loginSubEntity.getIsallowsearchbyuserid());
			}
			if(loginSubEntity.getCurrentloginarea() != null ){
				mEditor.putString("currentloginarea",loginSubEntity.getCurrentloginarea());

			}
			if(loginSubEntity.getKeynum() != null ){
				mEditor.putString("keynum",loginSubEntity.getKeynum());

			}
			// Picks a background image number from 1 to 7, because nextInt(7) yields 0 to 6.
			mEditor.putString("backimage", (new Random().nextInt(7)+1)+"");
			
		}
		mEditor.commit();
		// Set before the position post so that the later initDataSuccess call for this reply takes
		// the index-4 branch.
		index = 4;
		if (Utils.isNetworkConnected(this)) {
			RequestParams params = new RequestParams();
			// The checks are nested, so any empty value among userid, province, city, area and
			// either coordinate skips the position post.
			if (!"".equals(mSharedPrefreence.getString("userid", ""))) {
				params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
				if (!"".equals(mSharedPrefreence.getString("provence_face", ""))) {
					params.addBodyParameter("province", mSharedPrefreence.getString("provence_face", ""));
					if (!"".equals(mSharedPrefreence.getString("city_face", ""))) {
						params.addBodyParameter("city", mSharedPrefreence.getString("city_face", ""));
						if (!"".equals(mSharedPrefreence.getString("street_face", ""))) {
							params.addBodyParameter("area", mSharedPrefreence.getString("street_face", ""));
							if (!"".equals(mSharedPrefreence.getString("jin", ""))
									&& !"".equals(mSharedPrefreence.getString("wei", ""))) {
								// Sent as "jin,wei", for example "113.2,23.1".
								params.addBodyParameter("positionxy",
										mSharedPrefreence.getString("jin", "") + ","
												+ mSharedPrefreence.getString("wei", ""));
								initDataPost("http://api.campus-app.example/Index/Near/editposition", params);
							}
						}
					}
				}
			}
		} else {
			T.show(
					this,
					getResources().getString(R.string.net_error), 1);
		}
		// The main screen is opened before the reports below are sent; the reports and the
		// preference updates still run, because this method continues until finish().
		turnActivity(this, FragActivity.class);
		if (Utils.isNetworkConnected(this)) {
			// 上报推广信息
				RequestParams params = new RequestParams();
				try {
					// The lookup result is unused, but if it throws, both the promotion and the
					// notification reports are skipped.
					this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
					params.addBodyParameter("popularizecode", "360k87mgg5gq6ky29u");
					params.addBodyParameter("datatype", "2");
					params.addBodyParameter("enablecpu", Utils.getDeviceId(RegisterDActivity.this));
					params.addBodyParameter("userid", mSharedPrefreence.getString("userid", null));
					getHttpUtilsInstance().send(
							HttpRequest.HttpMethod.POST,
							"http://api.campus-app.example/Help/Index/addpopularize",
							params, new RequestCallBack<String>() {
								
								@Override
								public void onSuccess(
										ResponseInfo<String> arg0) {
									
								}
								
								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									
								}
							});
					//统计消息提示
					RequestParams params2 = new RequestParams();
					params2.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
					// AuthUtils adds auth parameters for the userid to the notification request.
					AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), params2);
					getHttpUtilsInstance().send(
							HttpRequest.HttpMethod.POST,
							"http://api.campus-app.example//User/Index/sendusernotify",
							params2, new RequestCallBack<String>() {
								
								@Override
								public void onSuccess(
										ResponseInfo<String> arg0) {
									
								}
								
								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									
								}
							});
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
		}else {
			T.show(this,
					getResources().getString(R.string.net_error), 1);
		}
		// isFlag is committed at the end, after the profile has been saved.
		mEditor.putBoolean("isFlag", true);
		mEditor.commit();
		
		// Closes the navigation screen kept by the application, if one is registered, and clears
		// the reference.
		if (BaseApplication.getInstance().getNavigationAct() != null) {
			BaseApplication.getInstance().getNavigationAct().finish();
			BaseApplication.getInstance().setNavigationAct(null);
		}
		dialog.dismiss();

		// Both temp image paths are deleted once registration completes.
		File home = new File(Environment.getExternalStorageDirectory() + "/SouthNet/temp.jpg");
		if (home != null) {
			home.delete();
		}
		if (picture != null) {
			picture.delete();
		}

		finish();
	}

	/**
	 * Back button: with flag set it marks isBackToNav and opens NavigationActivity, otherwise it
	 * reopens RegisterBActivity with the carried sign-up data. Either way it deletes the temp
	 * images and finishes this screen.
	 */
	OnClickListener listener4 = new OnClickListener() {// 创建监听对象
		public void onClick(View v) {
			if(flag){
				BaseApplication.getInstance().isBackToNav = 1;
				turnActivity(RegisterDActivity.this, NavigationActivity.class);
			}else {
				Intent intent = new Intent(RegisterDActivity.this, RegisterBActivity.class);
				// The extra is keyed by RegisterCActivity's class name, so the receiving screen
				// must read it under that key.
				intent.putExtra(RegisterCActivity.class.getName(), mSignEntity);
				startActivity(intent);
			}
			File home = new File(Environment.getExternalStorageDirectory() + "/SouthNet/temp.jpg");
			if (home != null) {
				home.delete();
			}
			if (picture != null) {
				picture.delete();
			}
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns null when the URI cannot be opened, and the caller then sets a null bitmap on the
	 * avatar view.
	 */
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

	/**
	 * Builds a centred single-choice popup from content and writes sexx[position] for the tapped
	 * row into school3 when confirmed. It replaces popupd on every call, and dismissing it by any
	 * route hides registerLinearLayout.
	 */
	private void initPopwindow(final View view, String title, List<String> content) {
		registerLinearLayout.setVisibility(View.VISIBLE);
		// 弹框的布局
		View mViewType = getLayoutInflater().inflate(R.layout.mydialog, null);
		LinearLayout layout = (LinearLayout) mViewType.findViewById(R.id.dialot_bottom_linearlayout);
		TextView mTypeTextView = (TextView) mViewType.findViewById(R.id.title_text);
		ListView mTypeListView = (ListView) mViewType.findViewById(R.id.mydialog_listview);
		LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) mTypeListView.getLayoutParams();
		// The list is fixed at 100dp high, converted to pixels for the device.
		lp.height = Utils.dip2px(this, 100.0F);
		lp.width = LayoutParams.MATCH_PARENT;
		mTypeListView.setLayoutParams(lp);

		Button mTypeSuccesnnBtn = (Button) mViewType.findViewById(R.id.negativeButton);
		Button mTypeFailBtn = (Button) mViewType.findViewById(R.id.positiveButton);

		popupd = new PopupWindow(mViewType, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		popupd.setTouchable(true);
		popupd.setFocusable(true);
		// The popup is given a background drawable, needed for outside touches to dismiss it.
		popupd.setBackgroundDrawable(new BitmapDrawable());
		popupd.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				registerLinearLayout.setVisibility(View.GONE);
			}
		});
		// 赋值
		mTypeTextView.setText(title);
		final MydialogAdapter mDialogAdapter = new MydialogAdapter(RegisterDActivity.this, content);
		mTypeListView.setAdapter(mDialogAdapter);
		mTypeListView.setFocusable(true);
		mTypeListView.setItemsCanFocus(true);

		mTypeListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The previously tapped row gets its normal selector back before the new row is
				// marked and tagged with its position.
				if (lastView != null) {
					lastView.setBackgroundResource(R.drawable.selector_itemclick);
				}
				lastView = view;
				lastView.setTag(position);

				// 点上去的颜色
				LinearLayout ll_rootview = (LinearLayout) view.findViewById(R.id.ll_rootview);
				ll_rootview.setBackgroundResource(R.drawable.click_hui);
				mDialogAdapter.setSelectedPosition(position);

			}
		});

		mTypeFailBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				registerLinearLayout.setVisibility(View.GONE);
				popupd.dismiss();// 点击后隐藏
			}
		});
		mTypeSuccesnnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				registerLinearLayout.setVisibility(View.GONE);
				popupd.dismiss();
				// If no row was tapped, confirming picks index 0, the first entry of sexx.
				int location = 0;
				if (lastView == null) {
					location = 0;
				} else {
					location = ((Integer) lastView.getTag()).intValue();// 拿到的ListView对应的位置
				}
				school3.setText(sexx[location]);// 赋值
			}
		});

		popupd.setContentView(mViewType);

		popupd.setOutsideTouchable(true);
		popupd.update();
		popupd.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	// 提交按钮注册小友网
	private void registerIxvatra() {
		// The guard lets only one request run at a time; it is cleared here and released by each
		// exit path of the request.
		if (isRegisterFinish) {
			isRegisterFinish = false;
			if (picture != null) {
				picture.delete();
			}
			// The progress dialog appears before validation and is dismissed by initData or
			// onFailure.
			dialog.show();
			if (nextUrl != null) {
				// 设置昵称
				if (mEditText1 != null && mEditText1.getText().toString() != null) {
					mEntity.setNickname(mEditText1.getText().toString().trim());
				}
				if (mEditText1.getText().toString().length() <= 0) {
					ToastUtils.showToast(this, getResources().getString(R.string.nicknamenull), 1);
					isRegisterFinish = true;
				} else if (school3.getText().toString().length() <= 0) {
					ToastUtils.showToast(this, getResources().getString(R.string.sexnull), 1);
					isRegisterFinish = true;
				} else {
					// 隐藏软键盘
					InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(mEditText1.getWindowToken(), 0);
					RequestParams patams = new RequestParams();
					// The client is created with a 20000 ms timeout for this request.
					HttpUtils http = new HttpUtils(20000);
					patams.addBodyParameter("mobile", mEntity.getMobile());
					patams.addBodyParameter("password", mEntity.getPassword());
					// 随机分配一个星座
					int randomIndex = (int) (Math.random() * 11.0);
					patams.addBodyParameter("constellation", names[randomIndex]);
					patams.addBodyParameter("nickname", mEntity.getNickname());
					// The sex text maps to "0" for 男 and to "1" for anything else.
					if (school3.getText().toString().trim().equals("男")) {
						patams.addBodyParameter("sex", "0");
					} else {
						patams.addBodyParameter("sex", "1");
					}
					patams.addBodyParameter("avatar", nextUrl);
					patams.addBodyParameter("schoolname", mEntity.getSchoolname());
					patams.addBodyParameter("joinyear", mEntity.getJoinyear());
					patams.addBodyParameter("schoolflag", mEntity.getSchoolflag());
					patams.addBodyParameter("invotecode", mEntity.getInvitecode());
					patams.addBodyParameter("wxwsuserid", mSharedPrefreence.getString("wswxid", ""));
					// The role defaults to "2" when no role code is stored.
					patams.addBodyParameter("role", mSharedPrefreence.getString("wswxuserrolecode", "2"));
					patams.addBodyParameter("cardno", mSharedPrefreence.getString("wswxuser", ""));
					patams.addBodyParameter("wxpassword", mSharedPrefreence.getString("wswxpwdraw", ""));
					patams.addBodyParameter("classid", mSharedPrefreence.getString("wswxclassid", ""));
					patams.addBodyParameter("classlock", mSharedPrefreence.getString("wswxislock", ""));

					http.send(HttpRequest.HttpMethod.POST, "http://api.campus-app.example//Wowu/Index/adduser", patams,
							new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException error, String msg) {
									dialog.dismiss();
									T.show(
											RegisterDActivity.this,
											getResources().getString(R.string.no_error), 1);
									isRegisterFinish = true;
								}

								@Override
								public void onSuccess(ResponseInfo<String> response) {
									Log.e("onSuccess", response.result + "---onSuccess");
									isRegisterFinish = true;
									// The guard is released and initData runs first, so the
									// profile is saved and the screen is finished before the
									// password is stored.
									initData(response.result);
									
									mEditor.putString("password", mEntity.getPassword());
									mEditor.commit();
									
									// Runs on a new thread, off the UI thread. It calls
									// WebServiceUtil with the stored card number and password,
									// then registers with the avatar taken from imageprint.
									new Thread(new Runnable() {

										@Override
										public void run() {
											WebServiceUtil.showSchoolIp(mSharedPrefreence.getString("wswxuser", ""), mSharedPrefreence.getString("wswxpwdraw", ""));
											registerWswxOut();
										}
									}).start();
								}
							});

				}
			} else {
				ToastUtils.showToast(this, getResources().getString(R.string.tupianlength), 1);
			}
		}

	}

	//注册校务通
	private void registerWswxIn() {
		// Returns silently until an avatar URL exists. Otherwise it sets the nickname and checks
		// nickname and sex, and registerIxvatra repeats both steps after its guard.
		if (nextUrl != null) {
			// 设置昵称
			if (mEditText1 != null && mEditText1.getText().toString() != null) {
				mEntity.setNickname(mEditText1.getText().toString().trim());
			}
			if (mEditText1.getText().toString().length() <= 0) {
				ToastUtils.showToast(this, getResources().getString(R.string.nicknamenull), 1);
				isRegisterFinish = true;
				
			} else if (school3.getText().toString().length() <= 0) {
				ToastUtils.showToast(this, getResources().getString(R.string.sexnull), 1);
				isRegisterFinish = true;
			} else {
				registerIxvatra();
			}
		}
	}

	/**
	 * Sends the avatar currently on imageprint as PNG bytes, together with the stored card number,
	 * password and nickname.
	 */
	private void registerWswxOut() {
		Bitmap bmp = drawableToBitmap(imageprint.getDrawable());
		WebServiceUtil.register(mSharedPrefreence.getString("wswxuser", ""),
				mSharedPrefreence.getString("wswxpwdraw", ""), mEntity.getNickname(), Bitmap2Bytes(bmp));
	}

	
	
	/**
	 * PNG is lossless, so the quality value of 100 has no effect; the whole bitmap is encoded into
	 * memory.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Draws the drawable at its intrinsic size onto a new bitmap. The width and height must be
	 * positive, since createBitmap rejects zero or negative sizes.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {

		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Opaque drawables use RGB_565 at 2 bytes per pixel, and anything with transparency uses
		// ARGB_8888 at 4 bytes per pixel.
		Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
				: Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);

		return bitmap;
	}

}
