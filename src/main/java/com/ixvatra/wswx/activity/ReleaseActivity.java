/*
 * Lets the user compose a post from a theme title, a body text and up to nine pictures taken with
 * the camera or picked in SelectPhotoActivity. Pictures are held in mGridList and drawn by
 * GridAdapter, while rescaled local copies under the SouthNet folder are tracked in
 * mPhotoPathList. Publishing saves a ReleasePomeloBean through DbUtils, starts
 * ReleasePomeloService, finishes and opens FragActivity. The field index selects which branch of
 * the BaseActivity callbacks runs: 2 for picture uploads, 1 for a publish result. Upload progress
 * travels from the xUtils callbacks through initLoading into GridAdapter's handler, which redraws
 * the overlay of grid cell indexOf. Title, body text, path list and release flags are shared with
 * other screens through the BaseApplication singleton.
 */
package com.ixvatra.wswx.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.selrelio.service.ReleasePomeloService;
import com.selrelio.ui.view.MGridView;
import com.selrelio.util.T;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.adapter.MydialogAdapter;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.PhotoInfo;
import com.ixvatra.wswx.bean.ReleasePomeloBean;
import com.ixvatra.wswx.bean.UpLoadEntity;
import com.ixvatra.wswx.fragment.FragActivity;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.utils.image.RotateImageViewAware;
import com.ixvatra.wswx.utils.image.UniversalImageLoadTool;
import com.ixvatra.wswx.view.CustomProgressDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑发表页面
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class ReleaseActivity extends BaseActivity {
	// Request code for the camera intent, matched in onActivityResult.
	public static final int PHOTOHRAPH = 1;// 拍照
	// Compared with resultCode; 0 is Activity.RESULT_CANCELED, so a cancelled camera or picker
	// returns early.
	public static final int NONE = 0;
	// Request code for SelectPhotoActivity; onActivityResult treats every non-camera result as an
	// album result.
	public static final int PHOTOZOOM = 2;
	public static final int PHOTORESOULT = 3;
	private View typee;
	// Timestamp string used as the file name of the next camera capture.
	private String current;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final float DISPLAY_WIDTH = 200;
	public static final float DISPLAY_HEIGHT = 200;
	private PopupWindow popupd;
	public  TextView releaseEdit;
	private String releaseMiddleEditt;
	private LinearLayout releaseLinearLayout;
	private EditText releaseMiddleEdit;
	private LinearLayout registerLinearLayout;
	private RelativeLayout relaseTitleRelative;
	private Button addphoto;
	private ImageView imageback, release_image;
	// Paths of the rescaled copies under SouthNet; its size bounds the upload loop, and these
	// files are deleted on back or after a successful publish.
	public List<Bitmap> mPhotoList;
	public List<String> mPhotoPathList;
	private File tempFile, picture, mFile;
	private List<String> mListString;
	private String photoFileName;
	private String localFileName;
	private List<String> localPicFile;
	private ReceiverBroadCast mReceiverBroad;
	private IntentFilter mIntentFilter;
	private ViewHolder mViewHolder;
	private GridAdapter gridadapter;
	private MGridView releaseimageView1;
	public TextView relaese_frames;
	private TextView select_finish;
	public TextView text_release;
	// Server addresses returned by finished uploads; its size counts confirmed uploads, so the
	// upload loop restarts from that position.
	private List<String> mNetUrl;
	private ImageView image_release;
	private GestureDetector mGesture;
	private String themeTitle;
	private String urlString;
	// Latest batch returned by the album picker; SavePicThread reads it.
	private List<PhotoInfo> chooseList;
	// Items shown in the grid and the source of the pics JSON on publish; getFromPhotoAlbum keeps
	// it at nine or fewer.
	private List<PhotoInfo> mGridList;
	private CustomProgressDialog dialog;
	// Mode switch for the BaseActivity callbacks: 2 after a camera shot (upload), 1 for a publish
	// response.
	private int index = 0;
	private TextView release_textView2;

	// Grid position whose progress overlay is updated; it starts at -1 and rises by one per camera
	// shot, so the first shot targets cell 0.
	private int indexOf = -1;
	// Runs on the main thread. what 1 starts one UploadPhotoTask for every path not yet confirmed
	// in mNetUrl; uploadFile's failure callback also sends what 1, so a failure reruns this loop.
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				// With 2 addresses and 5 paths, tasks run for i = 2, 3 and 4; each gets the path,
				// i as a string, and i + 1 as a string.
				for (int i = mNetUrl.size(); i < mPhotoPathList.size(); i++) {
					UploadPhotoTask uploadPhotoTask = new UploadPhotoTask();
					uploadPhotoTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							mPhotoPathList.get(i), new StringBuilder()
									.append(i).toString(), new StringBuilder()
									.append(i + 1).toString());
				}
			} else {
				// Any other what shows a network error and drops the most recent local path, then
				// redraws the grid.
				T.show(ReleaseActivity.this,
						getResources().getString(R.string.net_error), 1);
				if (mPhotoPathList != null && mPhotoPathList.size() != 0) {
					mPhotoPathList.remove(mPhotoPathList.size() - 1);
					gridadapter.notifyDataSetChanged();
				}
			}
		};
	};
	// Counts finished UploadPhotoTasks; each adds its returned 1 in onPostExecute.
	private int upNum = 0;
	// Number used for the next saved copy's file name; SavePicThread raises it and the refresh
	// broadcast lowers it.
	private int count = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hiddenHeaderView();
	}

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.releaseactivity, null);
	}
	 
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void initLoading(long total, long current, boolean isUploading) {
		super.initLoading(total, current, isUploading);
		if (index == 2) {//图片上传监听
			if (isUploading) {
				float b = current;
				float s = total;
				// Example: current 512 of total 2048 gives 0.25, then 25 after the multiply,
				// formatted as "25%" with arg1 25.
				float p = b / s;
				p = p * 100;
				// The exact 100f comparison holds only when current equals total; that case sends
				// "100%", which makes refreshView hide the overlay.
				if (p != 100f) {
					// 设置显示格式
					DecimalFormat df = new DecimalFormat("######");
					String progressValue = new StringBuilder(df.format(p)).append("%").toString();
					Message m = new Message();
					m.what = 1;
					m.obj = progressValue;
					m.arg1 = (int) p;
					gridadapter.mHandler.sendMessage(m);
				} else {
					DecimalFormat df = new DecimalFormat("######");
					Message m = new Message();
					m.what = 1;
					m.obj = "100%";
					m.arg1 = (int) p;
					gridadapter.mHandler.sendMessage(m);
				}
			}
		}
	}

	@Override
	protected void initDataStart() {
	}

	@Override
	protected void initDataFail(String jsonStr) {
		select_finish.setEnabled(true);
		if(index==2){
			T.show(this, "图片上传失败！", 1);
		}else{
			T.show(this, getResources().getString(R.string.no_error), 1);
		}
		
	}

	@Override
	protected void initDataSuccess(String jsonStr) {		
		// Publish succeeded: deletes the local copies, clears the shared title and text, sets the
		// release flag and returns to FragActivity.
		if (index == 1) {// 发表柚柚点击
			if (mPhotoPathList != null && mPhotoPathList.size() > 0) {
				for (String p : mPhotoPathList) {
					File delpath = new File(p);
					delpath.delete();
				}
			}
			select_finish.setEnabled(true);
			finish();
			Intent intent = new Intent(ReleaseActivity.this, FragActivity.class);
			startActivity(intent);
			InputMethodManager systemService = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			BaseApplication.getInstance().setIsRelease(1);
			BaseApplication.getInstance().setmPhotoStr("");
			BaseApplication.getInstance().setmReleaseTitle("");
			// dialog is assigned only in the publish click handler, so this branch relies on that
			// click having run first.
			dialog.dismiss();
			T.show(this, "发布柚柚成功！", 1);
		} else if (index == 2) {//图片上传成功后调用接口
			// Upload succeeded: the response's data field is appended to mNetUrl, raising the
			// count of confirmed uploads.
			if (jsonStr != null) {
				UpLoadEntity mLoadEntity = JSONObject.parseObject(jsonStr,
						UpLoadEntity.class);
				if (mLoadEntity.getData()!= null) {
					mNetUrl.add(mLoadEntity.getData());//网络地址集合，点击放大查看时使用
				}
			}
		}
	}

	// 启动数码相机拍照
	private void doTakePhoto() {
		// Builds a timestamp-named file in the SouthNet folder on external storage and hands its
		// URI to the camera, so the full image is written there; mFile is kept for
		// onActivityResult.
		current = new StringBuilder(String.valueOf(System.currentTimeMillis())).toString();
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		picture = new File(Environment.getExternalStorageDirectory()
				+ "/SouthNet/");
		// The camera cannot write into a folder that does not exist, so it is created first.
		if (!picture.exists()) {// 判断目录是否存在，不存在的话先创建这个目录
			picture.mkdirs();
		}
		mFile = new File(new StringBuilder(picture.getPath()).append("/").append(current).toString());
		it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
		startActivityForResult(it, PHOTOHRAPH);
	}

	// 获取图片
	private void getFromPhotoAlbum() {
		// Refuses once the grid already holds nine items; otherwise it passes the current count as
		// "num" to the picker.
		if (mGridList.size() >= 9) {
			ToastUtils.showCenterToast(this, "最多9张", 1);
		} else {
			Intent mIntent = new Intent(ReleaseActivity.this,SelectPhotoActivity.class);
			mIntent.putExtra("num", mGridList.size());
			startActivityForResult(mIntent, PHOTOZOOM);
		}
	}
	 
	// 处理拍照或相册选择返回的图片
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result leaves the grid and button state unchanged.
		if (resultCode == NONE) {
			return;
		}
		// Camera branch: shows the original shot in the grid, then decodes, scales and rotates it
		// by its orientation before saving a copy named after count.
		if (requestCode == PHOTOHRAPH) {// 拍照
			index = 2;
			// mFile is set only by doTakePhoto, so without a prior camera launch there is nothing
			// to add.
			if (mFile == null) {
				return;
			}
			PhotoInfo photoInfo = new PhotoInfo();
			photoInfo.setPath_absolute(mFile.getAbsolutePath());
			photoInfo.setPath_file(Uri.fromFile(mFile).toString());
			mGridList.add(photoInfo);
			gridadapter.notifyDataSetChanged();
			Bitmap bitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath());
			bitmap = Utils.zoomBitmap(bitmap);
			bitmap = Utils.checkDegree(bitmap, mFile.getAbsolutePath());
			// With count 3 the copy is saved as 3.jpg and recorded as the SouthNet/3.jpg path;
			// count itself is not raised here.
			photoFileName = count + ".jpg";
			Utils.saveBitmap2file(bitmap, photoFileName);
			photoFileName = Environment.getExternalStorageDirectory()+"/SouthNet/"+photoFileName;
			mPhotoPathList.add(photoFileName);
			indexOf++;
		} else {// 相册
			if(chooseList!=null){
				chooseList=null;
			}
			chooseList = (List<PhotoInfo>) data.getSerializableExtra("photoList");
			mGridList.addAll(chooseList);
			gridadapter.notifyDataSetChanged();
		}
		// getCount is the grid size, so nine items disable the add button and swap its background.
		if (gridadapter.getCount() >= 9) {
			addphoto.setEnabled(false);
			addphoto.setBackgroundResource(R.drawable.add_photo_bg);
		} else {
			addphoto.setEnabled(true);
			addphoto.setBackgroundResource(R.drawable.addimageview);
		}
	}

	// 刷新、
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Reads the title shared through BaseApplication; a non-empty title is shown with two
		// trailing spaces and later gates publishing.
		if (BaseApplication.getInstance().getmReleaseTitle() != null && !BaseApplication.getInstance().getmReleaseTitle().equals("")) {
			themeTitle = BaseApplication.getInstance().getmReleaseTitle();
			release_textView2.setText(new StringBuilder(themeTitle).append("  ").toString());
		} else {
			release_textView2.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void findViews() {
		// Registers the refresh receiver, which onDestroy unregisters, and restores paths and text
		// saved in BaseApplication before the theme screen was opened.
		getBitmapUtilsInstance();
		super.findViews();
		if (mReceiverBroad == null) {
			mReceiverBroad = new ReceiverBroadCast();
		}
		mIntentFilter = new IntentFilter("com.receiver.refresh.data");
		ReleaseActivity.this.registerReceiver(mReceiverBroad, mIntentFilter);
		releaseLinearLayout = (LinearLayout) findViewById(R.id.release_linearlayout);
		mListString = new ArrayList<String>();
		registerLinearLayout = (LinearLayout) findViewById(R.id.register_linearlayout);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Sizes the backdrop layout to the full display so it can cover the screen while the
		// add-photo popup is shown.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.getWindowManager().getDefaultDisplay().getWidth(), this.getWindowManager().getDefaultDisplay().getHeight());
		registerLinearLayout.setLayoutParams(params);
		mPhotoList = new ArrayList<Bitmap>();
		mPhotoPathList = new ArrayList<String>();
		imageback = (ImageView) findViewById(R.id.release_back);
		releaseimageView1 = (MGridView) findViewById(R.id.releaseimageView1);
		mGridList = new ArrayList<PhotoInfo>();
		if (BaseApplication.getInstance().getmPhotoListPath() != null && BaseApplication.getInstance().getmPhotoListPath().size() != 0) {
			mPhotoPathList.addAll(BaseApplication.getInstance().getmPhotoListPath());
			gridadapter = new GridAdapter();
			releaseimageView1.setAdapter(gridadapter);
		}
		// The adapter is created again without a condition, so the grid always ends up with this
		// second instance, which gridadapter refers to from here on.
		gridadapter = new GridAdapter();
		releaseimageView1.setAdapter(gridadapter);
		mNetUrl = new ArrayList<String>();
		releaseEdit = (TextView) findViewById(R.id.edit_theme);
		releaseMiddleEdit = (EditText) findViewById(R.id.edit_mood);
		if (BaseApplication.getInstance().getmPhotoStr() != null) {
			releaseMiddleEdit.setText(BaseApplication.getInstance().getmPhotoStr());
		}
		relaseTitleRelative = (RelativeLayout) findViewById(R.id.relase_title_relative);
		addphoto = (Button) findViewById(R.id.addphonos);
		text_release = (TextView) findViewById(R.id.relaese_frames);
		image_release = (ImageView) findViewById(R.id.image_release);
		select_finish = (TextView) findViewById(R.id.select_finish);
		release_image = (ImageView) findViewById(R.id.release_image);
		release_textView2 = (TextView) findViewById(R.id.release_textView2);
		// When a theme is already filled in, the hint image and hint text are hidden.
		if (releaseEdit.getText().toString().length() > 0) {
			release_image.setVisibility(View.GONE);
			release_textView2.setVisibility(View.GONE);
		}
		
		select_finish.setEnabled(true);
		typee = getLayoutInflater().inflate(R.layout.pupwindow, null);
		popupd = new PopupWindow(typee, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		popupd.setOutsideTouchable(true);
		popupd.setFocusable(true);
		// A background drawable is set so the outside-touch setting can dismiss this popup.
		popupd.setBackgroundDrawable(new BitmapDrawable());
		localPicFile = new ArrayList<String>();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (BaseApplication.getInstance().getmPhotoListPath() != null && BaseApplication.getInstance().getmPhotoListPath().size() != 0) {
			BaseApplication.getInstance().removePhotoListpath();
		}
		BaseApplication.getInstance().setmReleaseTitle("");
		if (mReceiverBroad != null) {
			ReleaseActivity.this.unregisterReceiver(mReceiverBroad);
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		releaseMiddleEdit
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Any focus change hides the hint image and text over the body field.
						image_release.setVisibility(View.GONE);
						text_release.setVisibility(View.GONE);
						releaseMiddleEdit.requestFocus();
					}
				});
		text_release.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				image_release.setVisibility(View.GONE);
				text_release.setVisibility(View.GONE);
				releaseMiddleEdit.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(releaseMiddleEdit, InputMethodManager.SHOW_FORCED);
			}
		});
		releaseLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				image_release.setVisibility(View.GONE);
				text_release.setVisibility(View.GONE);
				releaseMiddleEdit.requestFocus();
				releaseLinearLayout.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(releaseMiddleEdit, InputMethodManager.SHOW_FORCED);
			}
		});
		// 编辑题目
		relaseTitleRelative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPhotoPathList != null && mPhotoPathList.size() != 0) {
					BaseApplication.getInstance().setmPhotoListPath(mPhotoPathList);
					BaseApplication.getInstance().setmPhotoStr(releaseMiddleEdit.getText().toString());
				}
				Intent mIntent = new Intent(ReleaseActivity.this,ReleaseThemeActivity.class);
				startActivity(mIntent);
			}
		});
		// 返回
		imageback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes, hides the keyboard and deletes every rescaled local copy.
				finish();
				InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(releaseMiddleEdit.getWindowToken(), 0);
				if (mPhotoPathList != null && mPhotoPathList.size() > 0) {
					for (String path : mPhotoPathList) {
						File delpath = new File(path);
						delpath.delete();
					}
				}
			}
		});
		 
		// Builds a three-item popup menu; position 0 opens the camera, 1 opens the album and 2
		// cancels. registerLinearLayout serves as a full-screen backdrop while the popup is
		// visible and is hidden again on dismiss.
		addphoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(releaseMiddleEdit.getWindowToken(), 0);
				// The list is rebuilt on each tap so the three entries are never added twice.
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
				Button button = (Button) mViewType.findViewById(R.id.negativeButton);
				Button button1 = (Button) mViewType.findViewById(R.id.positiveButton);
				final PopupWindow mPopupWindow = new PopupWindow(mViewType,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				mPopupWindow.setTouchable(true);
				mPopupWindow.setFocusable(true);
				mTypeTextView.setText("添加图片");
				MydialogAdapter mDialogAdapter = new MydialogAdapter(ReleaseActivity.this, mListString);
				mTypeListView.setAdapter(mDialogAdapter);
				mTypeListView.setFocusable(true);
				mTypeListView.setItemsCanFocus(true);
				mTypeListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						mTypeListView.setSelector(R.color.mydialog_title_color);
						if (position == 0) {
							current = new StringBuilder(String
									.valueOf(System.currentTimeMillis()))
									.toString();
							doTakePhoto();
							mPopupWindow.dismiss();
							releaseLinearLayout.setVisibility(View.GONE);
							registerLinearLayout.setVisibility(View.GONE);
						} else if (position == 1) {
							getFromPhotoAlbum();
							mPopupWindow.dismiss();
							registerLinearLayout.setVisibility(View.GONE);
							releaseLinearLayout.setVisibility(View.GONE);
						} else if (position == 2) {
							mPopupWindow.dismiss();
							registerLinearLayout.setVisibility(View.GONE);
							releaseLinearLayout.setVisibility(View.VISIBLE);
						}
					}
				});
				mLinearlayout.setVisibility(View.GONE);
				mPopupWindow.setContentView(mViewType);
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						registerLinearLayout.setVisibility(View.GONE);
					}
				});
				mPopupWindow.update();
				registerLinearLayout.setVisibility(View.VISIBLE);
				mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		});
		// 发表标签
		select_finish.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				dialog = CustomProgressDialog.createDialog(ReleaseActivity.this);
				dialog.show();
				InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(
						releaseMiddleEdit.getWindowToken(), 0);
				if (themeTitle == null || themeTitle.equals("")) {
					dialog.dismiss();
					ToastUtils.showToast(ReleaseActivity.this, "请确认柚柚主题",	1);
				} else {
					select_finish.setEnabled(false);
					releaseMiddleEditt = releaseMiddleEdit.getText().toString().trim();
					if (releaseMiddleEditt == null || releaseMiddleEditt.length() == 0) {
						dialog.dismiss();
						select_finish.setEnabled(true);
						ToastUtils.showToast(ReleaseActivity.this, getResources().getString(R.string.fabuyouyou), 1);
					} else {
						// Location fields come from shared preferences through the getLocation
						// override, so the bean carries the cached values or empty strings.
						initMap();// 初始化定位，获取经纬度
						getLocation();
						unRegisterLocation();
						// The post is stored locally and ReleasePomeloService is started to send
						// it, rather than uploading it from this screen.
						DbUtils dbUtils = DBUtils.getReleasePomeloDB(ReleaseActivity.this);
						ReleasePomeloBean releasePomeloBean = new ReleasePomeloBean();
						releasePomeloBean.setUserid(mSharedPrefreence.getString("userid", ""));
						releasePomeloBean.setTheme(themeTitle);
						releasePomeloBean.setContent(releaseMiddleEditt);
						List<String> tempList = new ArrayList<String>();
						for(int i = 0; i < mGridList.size() ; i++){
							tempList.add(mGridList.get(i).getPath_absolute());
						}
						// Stores the absolute paths as a JSON array, for example two pictures give
						// ["/a.jpg","/b.jpg"].
						releasePomeloBean.setPics(JSON.toJSONString(tempList));
						releasePomeloBean.setProvince(provence);
						releasePomeloBean.setCity(city);
						releasePomeloBean.setArea(street);
						// Joins the two cached coordinate strings jin and wei with a comma.
						releasePomeloBean.setPositionxy(new StringBuilder(jin).append(",").append(wei).toString());
						releasePomeloBean.setFlag(0);
						releasePomeloBean.setTotal(mGridList.size());
						try {
							dbUtils.save(releasePomeloBean);
							Intent intent = new Intent(ReleaseActivity.this,
									ReleasePomeloService.class);
							ReleaseActivity.this.startService(intent);
						} catch (DbException e) {
							e.printStackTrace();
						}
						dialog.dismiss();
						finish();
						select_finish.setEnabled(true);
						InputMethodManager systemService = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						Intent intent = new Intent(ReleaseActivity.this, FragActivity.class);
						ReleaseActivity.this.startActivity(intent);
						BaseApplication.getInstance().setIsRelease(0);
						BaseApplication.getInstance().setIsMinie(1);
						BaseApplication.getInstance().setmPhotoStr("");
						BaseApplication.getInstance().setmReleaseTitle("");
						dialog.dismiss();
					}
				}
			}

			private void publicUU() {

			}
		});
	}

	// Sends one file as a multipart POST with fields file1 and number, authenticated with the
	// stored user id.
	private void uploadFile(File mFile,String i) {
		HttpUtils httpUtils = getHttpUtilsInstance();
		RequestParams params = new RequestParams();
		params.addBodyParameter("file1", mFile);
		params.addBodyParameter("number", new StringBuilder().append(i).toString());		
		AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""),params);
		httpUtils.send(HttpMethod.POST, "http://app.example/Index/Index/postImg?type=helps", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// isUploading is false, so this call leaves the progress overlay
						// untouched.
						initLoading(1, 1, false);
						String result = responseInfo.result;
						if (result != null) {
							UpLoadEntity mLoadEntity = JSONObject.parseObject(
									result, UpLoadEntity.class);
							// Appends the returned address, which the handler uses to skip this
							// picture on a rerun.
							if (mLoadEntity.getData() != null) {
								mNetUrl.add(mLoadEntity.getData());
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						 // Sends what 1, which restarts uploads from mNetUrl.size() rather than
						 // showing the network error.
						 mHandler.sendEmptyMessage(1);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Forwards byte counts to initLoading, which handles them only in upload
						// mode.
						initLoading(total, current, isUploading);
					}
				});
	}

	
	@Override
	protected void getLocation() {
		// Fills the location fields from shared preferences before the base behavior runs; missing
		// keys become empty strings.
		provence = mSharedPrefreence.getString("provence_face", "");
		city = mSharedPrefreence.getString("city_face", "");
		street = mSharedPrefreence.getString("street_face", "");
		jin = mSharedPrefreence.getString("jin", "");
		wei = mSharedPrefreence.getString("wei", "");		
		super.getLocation();
	}

	// Get the bitmap from Uri
	private Bitmap decodeUriAsBitmap(Uri uri) {
		// Returns null when the content resolver cannot open the URI.
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	 
	// Shows one cell per mGridList item; getItem and getItemId return placeholders.
	class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mGridList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Finds the on-screen child by subtracting the first visible position, e.g. indexOf 5 with
		 * first visible 3 gives child 2; a cell scrolled out of view yields null and the update is
		 * dropped.
		 */
		public void refreshView(int indexOf, String value, int valKey) {
			int firstPosition = releaseimageView1.getFirstVisiblePosition();
			View mView = releaseimageView1.getChildAt(indexOf - firstPosition);
			if (mView != null) {
				ViewHolder mViewHolder = new ViewHolder();
				mViewHolder.mUploadLinearLayout = (LinearLayout) mView.findViewById(R.id.register_upload_linearlayout);
				mViewHolder.mUploadProgress = (ProgressBar) mView.findViewById(R.id.upload_pic_progressbar);
				mViewHolder.mUploadTextView = (TextView) mView.findViewById(R.id.upload_pic_textview);
				// Any value other than "100%" shows the overlay with that text; "100%" clears
				// pending progress messages and hides it.
				if (!value.equals("100%")) {
					mViewHolder.mUploadTextView.setText(value);
					mViewHolder.mUploadProgress.setProgress(valKey);
					mViewHolder.mUploadLinearLayout.setVisibility(View.VISIBLE);
				} else {
					gridadapter.mHandler.removeMessages(1);
					mViewHolder.mUploadTextView.setText(value);
					mViewHolder.mUploadProgress.setProgress(valKey);
					mViewHolder.mUploadLinearLayout.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Holder pattern: new views get a holder stored as their tag, and recycled views reuse
			// it; the holder is kept in the activity field mViewHolder.
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = LayoutInflater.from(ReleaseActivity.this).inflate(
						R.layout.photo_item, null);
				mViewHolder.mItemImageView = (ImageView) convertView
						.findViewById(R.id.photo_item_imageview);
				mViewHolder.mUploadLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.register_upload_linearlayout);
				mViewHolder.mUploadProgress = (ProgressBar) convertView
						.findViewById(R.id.upload_pic_progressbar);
				mViewHolder.mUploadTextView = (TextView) convertView
						.findViewById(R.id.upload_pic_textview);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			if (mGridList != null) {

				if (mGridList.size() != 0) {
					if (mGridList.get(position).toString() != null) {
						mViewHolder.mItemImageView.setVisibility(View.VISIBLE);
						 // Loads the file URI into the cell, while RotateImageViewAware receives
						 // the absolute path, which it needs for rotation.
						 UniversalImageLoadTool.disPlay(
								 mGridList.get(position).getPath_file(), new RotateImageViewAware(mViewHolder.mItemImageView,mGridList.get(position).getPath_absolute()	), R.drawable.loading);
						mViewHolder.mItemImageView
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Opens the full-size viewer with flag 1, the tapped
										// position, a JSON array of absolute paths and the list
										// itself; the list is an ArrayList, so the Serializable
										// cast holds.
										Intent mIntent = new Intent(ReleaseActivity.this, ShowBigActivity.class);
										mIntent.putExtra("flag", 1);
										mIntent.putExtra("index", position);
										List<String> tempList = new ArrayList<String>();
										for(int i = 0; i < mGridList.size() ; i++){
											tempList.add(mGridList.get(i).getPath_absolute());
										}
										mIntent.putExtra("json", JSON.toJSONString(tempList));
										mIntent.putExtra("data", (Serializable) mGridList);
										startActivity(mIntent);
									}
								});
					} else {
						mViewHolder.mItemImageView.setVisibility(View.GONE);
					}
				}
			} else {
				// Reached only when mGridList is null, which shows the empty placeholder image.
				mViewHolder.mItemImageView
						.setImageResource(R.drawable.noinfo);
			}
			return convertView;
		}
		
		Handler mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// Progress messages are ignored while no local path exists; otherwise they update
				// cell indexOf.
				if (mPhotoPathList.size() != 0) {
					refreshView(indexOf, (String) msg.obj, msg.arg1);
				}
			};
		};
		
	}

	class ReceiverBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A "refresh_index" extra names the grid position to remove; a missing extra reads as
			// -1 and is ignored.
			if (intent.getIntExtra("refresh_index", -1) != -1) {
				if (mGridList != null && mGridList.size() > 0) {
					mGridList.remove(intent.getIntExtra("refresh_index", -1));
				}
				// Lowers the file counter, re-enables the add button, drops pending progress
				// messages and redraws the grid.
				count--;
				addphoto.setEnabled(true);
				addphoto.setBackgroundResource(R.drawable.addimageview);
				gridadapter.mHandler.removeMessages(1);
				gridadapter.notifyDataSetChanged();

			}
		}
	}

	private class UploadPhotoTask extends
			AsyncTask<String, Void, Integer> {
		public UploadPhotoTask() {
		};

		/**
		 * Builds the file from params[1], so "2" becomes SouthNet/2.jpg, and sends params[2], "3",
		 * as the number field.
		 */
		protected Integer doInBackground(String... params) {
			uploadFile(new File(Environment.getExternalStorageDirectory()+"/SouthNet/"+params[1]+".jpg"),params[2]);
			return 1;
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			upNum+=result;
		};
	}

	private class SavePicThread extends Thread {
		@Override
		public void run() {
			// Decodes, scales and rotates each picked photo, saves it as count.jpg and records its
			// path; a bitmap that fails to scale ends the whole loop with no upload message.
			for (int i = 0; i < chooseList.size(); i++) {
				Bitmap bitmap = BitmapFactory.decodeFile(chooseList.get(i).getPath_absolute());
				bitmap = Utils.zoomBitmap(bitmap);
				if(bitmap==null){ 
					return ;
				}
				Bitmap bitmapI = Utils.checkDegree(bitmap,chooseList.get(i).getPath_absolute());
				Utils.saveBitmap( ReleaseActivity.this , bitmapI ,new StringBuilder().append(count).append( ".jpg" ).toString());
				mPhotoPathList.add(Environment.getExternalStorageDirectory()
						+ "/SouthNet/"+ count +".jpg"); 
				count++;
			}
			// Runs off the main thread, so the what 1 message hands control back to mHandler to
			// start the uploads.
			Message m = new Message();
			m.what = 1;
			mHandler.sendMessage(m);
			super.run();
		}
	}
	
	// Caches the image view and the progress overlay views of one grid cell.
	class ViewHolder {
		ImageView mItemImageView;
		private LinearLayout mUploadLinearLayout;
		private ProgressBar mUploadProgress;
		private TextView mUploadTextView;
	}
}
