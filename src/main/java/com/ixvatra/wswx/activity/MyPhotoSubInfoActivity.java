/*
 * Shows one album photo with its description, like count and a paged comment list, and lets the
 * viewer like it, comment on it, reply to a comment and swipe sideways to the photo before or
 * after it by index. Requests sent through initDataPost first set the shared index field (0 photo,
 * 2 comments, 3 new comment, 4 like), and initDataSuccess reads the response by that field, so a
 * request sent later changes how an earlier response is read. Separate HTTP calls prefetch each
 * neighbouring photo, its bitmap and its first comment page into the last/next fields. nextPhoto
 * and lastPhoto swap those in, clear them and prefetch again around the new index. The header's
 * right button offers delete to the photo's owner and a report/profile menu to anyone else.
 */
package com.ixvatra.wswx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.selrelio.ui.emoji.EmojiKeyboard;
import com.selrelio.ui.emoji.EmojiKeyboard.EventListener;
import com.selrelio.util.T;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.adapter.MydialogAdapter;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.BrowserCommentEntity;
import com.ixvatra.wswx.bean.CommentEntity;
import com.ixvatra.wswx.bean.PhotoInfoEntity;
import com.ixvatra.wswx.fragmentnews.ReportActivity;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.CommonDialogUtil;
import com.ixvatra.wswx.utils.CommonDialogUtil.onDialogButtonClickListener;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MyPhotoSubInfoActivity extends BaseActivity implements
		OnGestureListener, OnTouchListener {
	/**
	 * Zero-based position of the shown photo in the album, sent as idx; nextPhoto and lastPhoto
	 * keep it between 0 and maxNum - 1.
	 */
	protected int photoNum = 0;
	private ImageView iv_myphoto;
	private TextView tv_des, tv_praise_peopleNum, tv_discuss_peopleNum,
			tv_careofpeople_num,upload_pic_textview;
	private TextView tv_Name;
	private ImageView iv_praise;
	private ImageView iv_discuss;
	/**
	 * Tells initDataSuccess which request the next response belongs to; set just before each
	 * initDataPost call.
	 */
	protected int index;
	private int count;
	private List<CommentEntity> mCommentList;
	/**
	 * Rows shown by PhotoAdapter; comment pages are appended here, and a swipe may replace the
	 * reference with a prefetched list.
	 */
	private List<CommentEntity> mAllList = new ArrayList<CommentEntity>();
	private ListView mListView;
	private Button send;
	private PhotoAdapter mPhotoAdapter;
	protected String userid = "0";
	private Boolean iszan = true;
	private ImageButton expression_image;

	private InputMethodManager mInputMethodManager;
	private EmojiKeyboard mFaceRoot;
	EditText editt;
	PopupWindow popupd;
	private LinearLayout noneDataLinearLayout, tipLinearLayout;
	private LinearLayout llNoComment, progressLayout;
	private ImageView loadingImageView;
	private ProgressBar upload_pic_progressbar;
	private boolean isClick = false;
	GestureDetector mygesture;
	/**
	 * Swipe thresholds for onFling, in pixels of horizontal travel and pixels per second of
	 * horizontal speed.
	 */
	private final static int FLING_MIN_DISTANCE = 300;
	private final static int FLING_MIN_VELOCITY = 350;
	/**
	 * Like count kept locally: parsed from goodnum in setView, then raised or lowered on each like
	 * tap before the server answers.
	 */
	private int zanIndex;
	private int pinglunIndex;
	/**
	 * 1 when commenting on the photo itself from the discuss icon, 2 when replying to a comment;
	 * decides the counter bump in initDataSuccess and the reply prefix on send.
	 */
	private int positionOf;
	private EditText et_message;
	private PopupWindow mPopupWindow;
	private RelativeLayout rl;
	/**
	 * Flips between 0 and 1 on each like tap.
	 */
	private int poi;
	private boolean mIsFaceShow = false;
	private RelativeLayout noneDataRelative;
	/**
	 * Prefetched neighbour bitmaps, written from background threads; a non-null nowbitmap makes
	 * setView skip the network image load.
	 */
	private Bitmap lastbitmap, nextbitmap, nowbitmap;
	private PhotoInfoEntity photo;
	private List<CommentEntity> lastComment, nextComment;
	private PhotoInfoEntity lastPhoto, nextPhoto;
	/**
	 * Limits the neighbour prefetch in initDataSuccess to the first photo that loads.
	 */
	private Boolean isFrist = true;
	/**
	 * Index the screen was opened with, compared with photoNum in onPause.
	 */
	private int tempPhotoNum = 0;
	private String picId = "";
	private View headView;
	private Boolean isNotificationClick = false;
	/**
	 * Album size from the photo's allcount; only set when not opened from a notification, and used
	 * to stop swipes past the end.
	 */
	private int maxNum;
	private List<String> mFaceMapKeys;
	/**
	 * User id sent as buserid with a new comment: the intent's userid extra for a plain comment,
	 * the comment author's id for a reply.
	 */
	private String buserid = "";
	/**
	 * Nickname of the comment being replied to, used for the hint and the reply prefix on send.
	 */
	private String name;
	private ListView mTypeListView;
	private List<String> mListString;
	private LinearLayout llBlack;
	private LinearLayout mLinearlayout;




	/**
	 * index is reset to 0 so the response is parsed as a photo. With no network only a toast is
	 * shown, and nothing else changes.
	 */
	protected void getData() {
		index = 0;
		if (Utils.isNetworkConnected(this)) {
			RequestParams param = new RequestParams();
			// Notification launches look up one photo by picid; album browsing asks for the photo
			// at position photoNum.
			if (isNotificationClick) {
				param.addBodyParameter("userid",
						mSharedPrefreence.getString("userid", ""));
				param.addBodyParameter("picid", picId);
				initDataPost("http://api.photoalbum.example/User/Find/selOnePhoto", param);
			} else {
				param.addBodyParameter("userid",
						mSharedPrefreence.getString("userid", ""));
				param.addBodyParameter("idx", photoNum + "");
				initDataPost("http://api.photoalbum.example/User/Find/seePhoto_110", param);
			}
		} else {
			ToastUtils.showToast(this,
					getResources().getString(R.string.net_error), 1);
		}
	}



	/**
	 * Inflates headView, which findViews then searches for the image and counters, so findViews
	 * calls this first. setPopupWindow builds editt, popupd and mInputMethodManager before getData
	 * starts the first load.
	 */
	private void initView() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		loadingImageView = (ImageView) findViewById(R.id.loading_iv);
		// The loading view's background must be an AnimationDrawable, or this cast throws.
		mAnimationDrawable = (AnimationDrawable) loadingImageView
				.getBackground();
		mListView = (ListView) findViewById(R.id.lv_chartlist);
		tv_Name = (TextView) findViewById(R.id.tv_Name);
		baseHeaderMiddleTextView.setText("我的相册");
		headView = View.inflate(this, R.layout.photo_head, null);
		baseLeftBtn.setVisibility(View.VISIBLE);
		baseLeftBtn.setBackgroundResource(R.drawable.w_left);
		et_message = (EditText) findViewById(R.id.et_message);
		send = (Button) findViewById(R.id.iv_face);
		llNoComment = (LinearLayout) findViewById(R.id.nocomment);

		baseLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyPhotoSubInfoActivity.this.finish();
			}
		});
		baseRightBtn.setVisibility(View.VISIBLE);

		// photo stays null until the first load succeeds, so taps before then do nothing. The
		// signed-in user id is compared with the photo's userid to choose between the delete
		// dialog and the report menu.
		baseRightBtn.setOnClickListener(new OnClickListener() {
			// Held in a field so the dialog callbacks below can dismiss it.
			private PopupWindow dialog;

			@Override
			public void onClick(final View v) {
				if (photo == null) {
					return;
				}
				if (mSharedPrefreence.getString("userid", "").equals(photo.getUserid())) {
					llBlack.setVisibility(View.VISIBLE);
					dialog = CommonDialogUtil.createNoEditDialog(
							MyPhotoSubInfoActivity.this,
							v, "删除图片", "是否删除图片？",
							new onDialogButtonClickListener() {

								@Override
								public void onConfirmClick() {
									// deletePhoto runs asynchronously; the upload flag is set and
									// the dialog closed before the server answers.
									deletePhoto();
									BaseApplication.getInstance().setIsUploadPhoto(
											1);
									llBlack.setVisibility(View.GONE);
									dialog.dismiss();
								}

								@Override
								public void onCancleClick() {
									llBlack.setVisibility(View.GONE);
									dialog.dismiss();
								}
							});

				}else{
					reportSomeOne(v);

				}
			}
		});
		// Posts the text as a new comment under index 3 with the current buserid; empty text sends
		// nothing.
		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = et_message.getText().toString();
				if (str != null && str.length() > 0) {
					index = 3;
					RequestParams param = new RequestParams();
					param.addBodyParameter("buserid", buserid);
					param.addBodyParameter("userid",
							mSharedPrefreence.getString("userid", ""));
					param.addBodyParameter("picid", photo.getPicid());
					param.addBodyParameter("plcontent", str);
					initDataPost("http://api.photoalbum.example/User/Find/addPhotoDis", param);
				}
			}
		});
		// The header goes in before initListView sets the adapter; older ListView versions reject
		// addHeaderView after setAdapter. It also makes row 0 the header, which is why clicks
		// subtract one.
		mListView.addHeaderView(headView);
		initListView();
		setPopupWindow();
		getData();
	}

	/**
	 * Asks for page refreshIndex of the current photo's comments. initDataSuccess appends the
	 * result to mAllList, so callers that start over reset refreshIndex to 1 and clear the list
	 * first.
	 */
	private void getComment() {
		index = 2;
		RequestParams params = new RequestParams();
		params.addBodyParameter("idx", photo.getPicid());
		params.addBodyParameter("current", refreshIndex + "");
		initDataPost("http://api.photoalbum.example/User/Find/photoComment", params);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		// Within six positions of the start index in either direction, 999 is stored; otherwise
		// photoNum / 6. For example, start 10 and photoNum 14 gives 999, while photoNum 20 gives
		// 3.
		if (tempPhotoNum - photoNum <= 6 && photoNum - tempPhotoNum <= 6) {
			BaseApplication.getInstance().setFindNum(999);
		} else {
			BaseApplication.getInstance().setFindNum(photoNum / 6);
		}
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void findViews() {

		// -1 marks a missing extra, so photoNum stays 0.
		if (getIntent().getIntExtra("idx", -1) != -1) {
			photoNum = getIntent().getIntExtra("idx", -1);
			tempPhotoNum = photoNum;
		}
		picId = getIntent().getStringExtra("picId");
		isNotificationClick = getIntent().getBooleanExtra(
				"isNotificationClick", false);
		initView();
		noneDataLinearLayout = (LinearLayout) findViewById(R.id.none_data_linearlayout);
		tipLinearLayout = (LinearLayout) findViewById(R.id.tipLinearLayout);
		// The activity is both the touch listener and the gesture listener; onTouch feeds list
		// touches into this detector.
		mygesture = new GestureDetector(this);
		rl = (RelativeLayout) findViewById(R.id.rl);
		// Swipe paging is only wired for album browsing, because the notification path never sets
		// maxNum.
		if (!isNotificationClick) {
			mListView.setOnTouchListener(this);
			mListView.setLongClickable(true);
		}
		iv_myphoto = (ImageView) headView.findViewById(R.id.iv_myphoto);
		LayoutParams params = iv_myphoto.getLayoutParams();
		// The photo takes 80 percent of the screen height, for example 1536 px on a 1920 px
		// display.
		params.height = (int) (getWindowManager().getDefaultDisplay()
				.getHeight() * (0.8f));
		iv_myphoto.setLayoutParams(params);
		tv_des = (TextView) headView.findViewById(R.id.tv_des);
		tv_praise_peopleNum = (TextView) headView
				.findViewById(R.id.tv_praise_peopleNum);
		iv_discuss = (ImageView) headView.findViewById(R.id.iv_discuss);
		tv_discuss_peopleNum = (TextView) headView
				.findViewById(R.id.tv_discuss_peopleNum);
		tv_careofpeople_num = (TextView) headView
				.findViewById(R.id.tv_careofpeople_num);
		progressLayout = (LinearLayout) headView
				.findViewById(R.id.progressLayout);
		upload_pic_textview = (TextView) headView
				.findViewById(R.id.upload_pic_textview);
		upload_pic_progressbar = (ProgressBar) headView
				.findViewById(R.id.upload_pic_progressbar);
		iv_praise = (ImageView) findViewById(R.id.iv_praise);
		llBlack = (LinearLayout) findViewById(R.id.register_linearlayout);
		iv_praise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// No branch in initDataSuccess handles 4, so a like response only stops the
				// loading animation.
				index = 4;
				// Both branches of poi send the same request. Whether it is a like or a cancel
				// depends only on iszan: null or "0" likes, anything else cancels. For example,
				// goodnum 5 and iszan "0" shows 6, sets "1" and posts photoZan; a second tap shows
				// 5 and posts cancelZan.
				if (poi == 0) {
					RequestParams param = new RequestParams();
					param.addBodyParameter("objectid", photo.getPicid());
					param.addBodyParameter("userid",
							mSharedPrefreence.getString("userid", ""));
					param.addBodyParameter("zantype", "1");
					if (photo.getIszan() == null || photo.getIszan().equals("0")) {
						zanIndex = zanIndex + 1;
						tv_praise_peopleNum.setText(zanIndex + "");
						photo.setIszan("1");
						iv_praise.setBackgroundResource(R.drawable.zan_bgw);
						initDataPost("http://api.photoalbum.example/User/Find/photoZan", param);
					} else {
						zanIndex = zanIndex - 1;
						tv_praise_peopleNum.setText(zanIndex + "");
						photo.setIszan("0");
						iv_praise.setBackgroundResource(R.drawable.selector_ding);
						initDataPost("http://api.photoalbum.example/User/Find/cancelZan", param);
					}
					poi = 1;

				} else {
					RequestParams param = new RequestParams();
					param.addBodyParameter("objectid", photo.getPicid());
					param.addBodyParameter("userid",
							mSharedPrefreence.getString("userid", ""));
					param.addBodyParameter("zantype", "1");
					if (photo.getIszan() == null || photo.getIszan().equals("0")) {
						zanIndex = zanIndex + 1;
						tv_praise_peopleNum.setText(zanIndex + "");
						photo.setIszan("1");
						iv_praise.setBackgroundResource(R.drawable.zan_bgw);
						initDataPost("http://api.photoalbum.example/User/Find/photoZan", param);
					} else {
						zanIndex = zanIndex - 1;
						tv_praise_peopleNum.setText(zanIndex + "");
						photo.setIszan("0");
						iv_praise.setBackgroundResource(R.drawable.selector_ding);
						initDataPost("http://api.photoalbum.example/User/Find/cancelZan", param);
					}
					poi = 0;
				}

			}

		});
		iv_discuss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets up a plain comment: positionOf 1, an empty field, and buserid from the
				// launching intent. It then shows the popup at the bottom and forces the keyboard
				// open.
				isClick = false;
				if (mFaceRoot != null) {
					mFaceRoot.setVisibility(View.GONE);
				}
				positionOf = 1;
				editt.setText("");
				buserid = getIntent().getStringExtra("userid");
				popupd.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				editt.setFocusable(true);
				editt.setFocusableInTouchMode(true);
				editt.requestFocus();
				InputMethodManager	 imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(editt, 2);
				imm.toggleSoftInput(2, 1);
			}

		});
	}

	/**
	 * Needs photo set. Fills the header and counters from it and picks the right-button icon by
	 * ownership. The image is fetched over the network only when no prefetched bitmap was swapped
	 * into nowbitmap.
	 */
	protected void setView() {
		baseHeaderMiddleTextView.setText(photo.getNickname());
		if(mSharedPrefreence.getString("userid", "").equals(
				photo.getUserid()))
		{
			baseRightBtn.setBackgroundResource(R.drawable.selector_delete);
		}else
		{
			baseRightBtn.setBackgroundResource(R.drawable.miyouset);
			
		}
		if (nowbitmap == null) {
			getBitmapUtilsInstance()
					.display(
							iv_myphoto,
							"http://api.photoalbum.example/" + photo.getFilepath(),
							new BitmapLoadCallBack<View>() {
								@Override
								public void onLoadCompleted(
										View container,
										String uri,
										Bitmap bitmap,
										BitmapDisplayConfig config,
										BitmapLoadFrom from) {
									progressLayout.setVisibility(View.GONE);
									iv_myphoto.setImageBitmap(bitmap);
								}

								@Override
								public void onLoadFailed(View container,
										String uri,
										Drawable drawable) {
									progressLayout.setVisibility(View.GONE);
								}

								@Override
								public void onLoading(View container,
										String uri,
										BitmapDisplayConfig config,
										long total, long current) {
									super.onLoading(container, uri, config,
											total, current);
									// Percentage from bytes read, e.g. 512 of 2048 gives 25.
									int progress = (int) (current / (double)total * 100);
									progressLayout.setVisibility(View.VISIBLE);
									upload_pic_progressbar.setProgress(progress);
									upload_pic_textview.setText(progress+"%");
								}
							});
		}
		tv_des.setText(photo.getPicdescription());
		if ("1".equals(photo.getIszan())) {
			iv_praise.setBackgroundResource(R.drawable.zan_bgw);
		} else {
			iv_praise.setBackgroundResource(R.drawable.selector_ding);
		}
		// The literal text "null" counts as zero likes. Any other non-numeric value throws
		// NumberFormatException, which reaches the callers' catch blocks.
		if (photo.getGoodnum().equals("null")) {
			zanIndex = 0;
		} else {
			zanIndex = Integer.parseInt(photo.getGoodnum());
		}
		tv_praise_peopleNum.setText(photo.getGoodnum());
		tv_discuss_peopleNum.setText(photo.getArticlenum());

		tv_careofpeople_num
				.setText(photo.getLovenum() + "人对这张照片感兴趣");
	}

	private void initListView() {
		if (mPhotoAdapter == null) {
			mPhotoAdapter = new PhotoAdapter();
			mListView.setAdapter(mPhotoAdapter);
		} else {
			mPhotoAdapter.notifyDataSetChanged();
		}
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.e("////", "-*-*-*-*-*++++++++++++!!!!!!!!!!!");
				isClick = true;
				if (mFaceRoot != null) {
					mFaceRoot.setVisibility(View.GONE);
				}
				// Position 0 is headView, so comment rows start at position 1 and map to mAllList
				// index position - 1.
				if (position > 0) {
					String name = mAllList.get(position - 1).getNickname();
					positionOf = 2;
					popupd.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					editt.setText(name + ":");
					editt.setSelection(editt.getText().length());
					editt.setFocusable(true);
					editt.setFocusableInTouchMode(true);
					editt.requestFocus();
					mInputMethodManager.toggleSoftInput(2, 1);
				}

			}
		});
		mListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// When scrolling stops with the last row visible, a list size that is a
					// multiple of 5 is taken to mean more pages may exist. For example, 10
					// comments after pages 1 and 2 asks for page 3, while 7 asks for nothing.
					if (mListView.getLastVisiblePosition() == (mListView
							.getCount() - 1)) {
						if (mAllList.size() > 0 && mAllList.size() % 5 == 0) {
							refreshIndex++;
							getComment();
						}
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Reads mAllList on every call rather than holding its own copy, so replacing that field and
	 * calling notifyDataSetChanged shows the new list. getItem returns the position, not the
	 * entity.
	 */
	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAllList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MyHolder myHolder;
			if (convertView == null) {
				convertView = View.inflate(MyPhotoSubInfoActivity.this,
						R.layout.chart_item, null);
				myHolder = new MyHolder();
				myHolder.iv_head = (ImageView) convertView
						.findViewById(R.id.iv_head);
				myHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				myHolder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				myHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(myHolder);
			} else {
				myHolder = (MyHolder) convertView.getTag();
			}
			// A new listener is made on each bind so it captures this row's position. It sets the
			// reply target's name and buserid, clears the field and shows the reply in the hint.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mFaceRoot.setVisibility(View.GONE);
					isClick = true;
					if (mFaceRoot != null) {
						mFaceRoot.setVisibility(View.GONE);
					}
					name = mAllList.get(position)
							.getNickname();
					positionOf = 2;
					popupd.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
							0);
					editt.setText("");
					editt.setHint("回复" + name + ":");
					editt.setSelection(editt.getText().length());
					editt.setFocusable(true);
					editt.setFocusableInTouchMode(true);
					editt.requestFocus();
					mInputMethodManager.toggleSoftInput(2, 1);
						buserid = mAllList.get(position) .getUserid();
				}
			});
			// Avatar paths are relative and are joined to the API host.
			getBitmapUtilsInstance()
					.display(
							myHolder.iv_head,
							"http://api.photoalbum.example/"
									+ mAllList.get(position).getAvatar());
			myHolder.tv_name.setText(mAllList.get(position).getNickname());
			myHolder.tv_content.setText(mAllList.get(position).getPlcontent());

			myHolder.tv_time
					.setText(mAllList.get(position).getCreatetime());

			return convertView;
		}

	}

	/**
	 * Cached in each row's tag so recycled rows skip findViewById.
	 */
	private class MyHolder {
		private ImageView iv_head;
		private TextView tv_name;
		private TextView tv_content;
		private TextView tv_time;
	}

	/**
	 * Drops all prefetched neighbours after a swipe so they cannot be reused at the wrong index.
	 * nowbitmap is cleared too, so a later getData reload fetches the image again in setView.
	 */
	private void clearFlush() {
		lastbitmap = null;
		nextbitmap = null;
		nowbitmap = null;
		lastComment = null;
		nextComment = null;
		lastPhoto = null;
		nextPhoto = null;
	}

	/**
	 * Fetches the first comment page of nextPhoto, which must already be set. It calls HttpUtils
	 * directly instead of initDataPost, so index and the loading view are left alone. On failure
	 * nextComment stays null, and nextPhoto then falls back to getComment.
	 */
	private void getnextComment() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("idx", nextPhoto.getPicid());
		params.addBodyParameter("current", "1");
		AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), params);
		HttpUtils getTokenhttp = getHttpUtilsInstance();
		getTokenhttp.send(HttpMethod.POST, "http://api.photoalbum.example/User/Find/photoComment",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BrowserCommentEntity mCommentEntity = JSONObject
								.parseObject(responseInfo.result,
										BrowserCommentEntity.class);
						// A response with no data becomes an empty list, which is kept apart from
						// null ("not fetched").
						if (mCommentEntity.getData() != null) {
							nextComment = JSONArray.parseArray(
									mCommentEntity.getData(),
									CommentEntity.class);
						} else {
							nextComment = new ArrayList<CommentEntity>();
						}
					}
				});
	}

	/**
	 * Mirror of getnextComment for lastPhoto, filling lastComment.
	 */
	private void getLastComment() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("idx", lastPhoto.getPicid());
		params.addBodyParameter("current", "1");
		AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), params);
		HttpUtils getTokenhttp = getHttpUtilsInstance();
		getTokenhttp.send(HttpMethod.POST, "http://api.photoalbum.example/User/Find/photoComment",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BrowserCommentEntity mCommentEntity = JSONObject
								.parseObject(responseInfo.result,
										BrowserCommentEntity.class);
						if (mCommentEntity.getData() != null) {
							lastComment = JSONArray.parseArray(
									mCommentEntity.getData(),
									CommentEntity.class);
						} else {
							lastComment = new ArrayList<CommentEntity>();
						}
					}
				});
	}

	/**
	 * Fetches the photo at photoNum - 1, starts a thread that downloads its bitmap into
	 * lastbitmap, then chains getLastComment. The bitmap may still be null when the user swipes,
	 * which lastPhoto checks.
	 */
	private void getLastPhoto() {
		RequestParams param = new RequestParams();
		param.addBodyParameter("userid",
				mSharedPrefreence.getString("userid", ""));
		param.addBodyParameter("idx", photoNum - 1 + "");
		AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), param);
		HttpUtils getTokenhttp = getHttpUtilsInstance();
		getTokenhttp.send(HttpMethod.POST, "http://api.photoalbum.example/User/Find/seePhoto_110",
				param, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						lastPhoto = JSONObject.parseObject(responseInfo.result,
								PhotoInfoEntity.class);
						new Thread(new Runnable() {
							@Override
							public void run() {
								lastbitmap = Utils.getLocalOrNetBitmap("http://api.photoalbum.example/"
										+ Uri.parse(lastPhoto.getFilepath()));
							}
						}).start();

						getLastComment();
					}
				});
	}

	/**
	 * Fetches the photo at photoNum + 1, e.g. idx 5 when photoNum is 4, then downloads its bitmap
	 * on a thread and chains getnextComment. Errors inside the success callback are caught and
	 * printed.
	 */
	private void getnextPhoto() {
		RequestParams param = new RequestParams();
		param.addBodyParameter("userid",
				mSharedPrefreence.getString("userid", ""));
		param.addBodyParameter("idx", photoNum + 1 + "");
		AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), param);
		HttpUtils getTokenhttp = getHttpUtilsInstance();
		getTokenhttp.send(HttpMethod.POST, "http://api.photoalbum.example/User/Find/seePhoto_110",
				param, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							nextPhoto = JSONObject.parseObject(responseInfo.result,
									PhotoInfoEntity.class);
							new Thread(new Runnable() {
								@Override
								public void run() {
									nextbitmap = Utils.getLocalOrNetBitmap("http://api.photoalbum.example/"
											+ Uri.parse(nextPhoto.getFilepath()));
								}
							}).start();

							getnextComment();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * One-based comment page number; reset to 1 whenever the shown photo changes or a comment is
	 * posted.
	 */
	private int refreshIndex = 1;

	/**
	 * With maxNum 12, photoNum 11 is the last photo, so only a toast is shown. Otherwise the index
	 * advances and a prefetched photo is shown if one exists, or else the photo is reloaded
	 * through getData. Neighbours are then prefetched again around the new index.
	 */
	private void nextPhoto() {

		if (photoNum + 1 == maxNum) {
			T.show(this, "已经是最后一张呐！", 1);
		} else {
			photoNum++;
			refreshIndex = 1;
			if (nextPhoto != null) {
				photo = nextPhoto;
				if (nextbitmap != null) {
					nowbitmap = nextbitmap;
					iv_myphoto.setImageBitmap(nowbitmap);
				}
				setView();
				if (nextComment != null) {
					// The old list is emptied, then the field is pointed at the prefetched page so
					// the adapter reads it.
					mAllList.clear();
					if (mPhotoAdapter != null) {
						mPhotoAdapter.notifyDataSetChanged();
					}
					mAllList = nextComment;
					if (mPhotoAdapter != null) {
						mPhotoAdapter.notifyDataSetChanged();
					} else {
						initListView();
					}
				} else {
					photo = nextPhoto;
					mAllList.clear();
					mPhotoAdapter.notifyDataSetChanged();
					getComment();
				}

			} else {
				// No prefetched photo has arrived, so the full reload runs. Because isFrist is
				// already false, initDataSuccess will not prefetch, and the calls below do it
				// instead.
				if (mAllList != null) {
					mAllList.clear();
					mPhotoAdapter.notifyDataSetChanged();
				}
				getData();
			}
			clearFlush();
			// The next photo is prefetched only if one exists; for example, with maxNum 12,
			// photoNum 10 fetches 11, and photoNum 11 fetches nothing.
			if (photoNum < maxNum - 1) {
				getnextPhoto();
			}
			getLastPhoto();
		}
	}

	/**
	 * Mirror of nextPhoto moving backward; photoNum 0 shows a toast and stops.
	 */
	private void lastPhoto() {
		if (photoNum == 0) {
			T.show(this, "这是第一张喔,不能再往前滑了!", 1);
		} else {
			photoNum--;
			refreshIndex = 1;
			if (lastPhoto != null) {
				photo = lastPhoto;
				if (lastbitmap != null) {
					nowbitmap = lastbitmap;
					iv_myphoto.setImageBitmap(nowbitmap);
				}
				setView();
				if (lastComment != null) {
					mAllList = lastComment;
					if (mPhotoAdapter != null) {
						mPhotoAdapter.notifyDataSetChanged();
					} else {
						initListView();
					}
				} else {
					photo = lastPhoto;
					mAllList.clear();
					mPhotoAdapter.notifyDataSetChanged();
					getComment();
				}

			} else {
				if (mAllList != null) {
					mAllList.clear();
					mPhotoAdapter.notifyDataSetChanged();
				}
				getData();
			}
			clearFlush();
			// The previous photo is only prefetched when photoNum is above 1, so from photoNum 1 a
			// swipe back goes through getData.
			if (photoNum > 1) {
				getLastPhoto();
			}
			getnextPhoto();
		}
	}

	/**
	 * Layout the base class places under its header.
	 */
	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.photoinfo, null);

	}

	/**
	 * Always stops the loader first, then reads jsonStr by the index set when the request was
	 * sent. Exceptions are caught and printed, so a bad response leaves the screen as it was.
	 */
	@Override
	protected void initDataSuccess(String jsonStr) {
		mAnimationDrawable.stop();
		loadingImageView.setVisibility(View.GONE);
		try {
			if (index == 0) {
				if (jsonStr != null) {
					tipLinearLayout.setVisibility(View.GONE);
					photo = JSONObject.parseObject(jsonStr,
							PhotoInfoEntity.class);
					if (photo != null) {
						if (!isNotificationClick) {
							// Album mode only; a notification-opened photo leaves maxNum unset.
							maxNum = Integer.parseInt(photo.getAllcount());
						}
						setView();
						getComment();
						// Prefetches neighbours only once, after the first load. Later reloads
						// rely on nextPhoto and lastPhoto to prefetch.
						if (!isNotificationClick && isFrist) {
							clearFlush();
							if (photoNum < maxNum) {
								getnextPhoto();
							}
							if (photoNum > 1) {
								getLastPhoto();
							}
							isFrist = false;
						}
					}
				} else {
					tipLinearLayout.setVisibility(View.VISIBLE);
				}

			} else if (index == 2) {
				try {
					BrowserCommentEntity mCommentEntity = JSONObject
							.parseObject(jsonStr, BrowserCommentEntity.class);
					// Pages append to mAllList, and the list jumps to the last row; a response
					// with no data shows the no-comment view instead.
					if (mCommentEntity.getData() != null) {

						mCommentList = JSONArray.parseArray(
								mCommentEntity.getData(), CommentEntity.class);
						count = Integer.parseInt(mCommentEntity.getCount());
						mAllList.addAll(mCommentList);
						mListView.setSelection(mAllList.size() - 1);
						if (mPhotoAdapter == null) {
							mPhotoAdapter = new PhotoAdapter();
							mListView.setAdapter(mPhotoAdapter);
						} else {
							mPhotoAdapter.notifyDataSetChanged();
						}
						llNoComment.setVisibility(View.GONE);
					} else {
						llNoComment.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {

				}

			} else if (index == 3) {
				// The server answers "1" on success. A plain comment bumps the shown count by
				// parsing the label, e.g. 4 becomes 5. The list is then reloaded from page 1 and
				// the popup and keyboard are closed.
				if (jsonStr.equals("1")) {

					if (positionOf == 1) {
						int num = Integer.parseInt(tv_discuss_peopleNum
								.getText().toString());
						tv_discuss_peopleNum.setText((num + 1) + "");
					}
					refreshIndex = 1;
					// Cleared before reloading because comment responses are appended.
					mAllList.clear();
					getComment();
					ToastUtils.showToast(this, "评论成功！", 1);
					mInputMethodManager.hideSoftInputFromWindow(
							editt.getWindowToken(), 0);
					popupd.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void initDataStart() {
		mAnimationDrawable.start();
		loadingImageView.setVisibility(View.VISIBLE);
	}

	/**
	 * Only the loader is reset; a failed comment page does not roll back refreshIndex.
	 */
	@Override
	protected void initDataFail(String jsonStr) {
		mAnimationDrawable.stop();
		loadingImageView.setVisibility(View.GONE);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * A leftward drag of over 300 px at a horizontal speed above 350 px/s goes forward. For
	 * example, down at x 800 and up at x 400 moves 400 px, which calls nextPhoto. A drag the other
	 * way calls lastPhoto, and one fling can satisfy only one of the two. Returning false leaves
	 * the touch to the ListView.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The first event can be null when the detector missed the down event.
		if (e1 == null || e2 == null) {
			return false;
		}
		try {
			if ((e1.getX() - e2.getX()) > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				nextPhoto();
			}
			if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				lastPhoto();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns the detector's result; its callbacks return false, so the ListView still scrolls
		// normally.
		return mygesture.onTouchEvent(event);
	}

	/**
	 * Builds the comment popup, its emoji panel and the input manager that the click handlers rely
	 * on, so it must run before any of them fire.
	 */
	private void setPopupWindow() {
		LayoutInflater flater = getLayoutInflater();
		View type = flater.inflate(R.layout.popwindow_pinglun, null);
		popupd = new PopupWindow(type, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// A background drawable lets the outside-touch setting dismiss the popup on older Android
		// versions.
		popupd.setBackgroundDrawable(new PaintDrawable());
		popupd.setTouchable(true);
		popupd.setOutsideTouchable(true);
		editt = (EditText) type.findViewById(R.id.edit_pinlun);
		editt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mFaceRoot.setVisibility(View.GONE);
			}
		});

		mFaceRoot = (EmojiKeyboard) type.findViewById(R.id.face_input_edit);
		mFaceRoot.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mFaceRoot.setVisibility(View.GONE);
			}
		});
		mFaceRoot.setEventListener(new EventListener() {
			@Override
			public void onEmojiSelected(String res) {
				EmojiKeyboard.input(editt, res);
			}

			@Override
			public void onBackspace() {
				EmojiKeyboard.backspace(editt);
			}
		});
		mIsFaceShow = false;

		final ImageView send = (ImageView) type
				.findViewById(R.id.text_image);
		popupd.setFocusable(true);
		expression_image = (ImageButton) type.findViewById(R.id.expression_image);
		mInputMethodManager = (InputMethodManager) MyPhotoSubInfoActivity.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard and shows the emoji panel, toggling mIsFaceShow; a fresh key
		// list is copied from the application's face map on each tap.
		expression_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Set<String> keySet = BaseApplication.getInstance()
						.getFaceMap().keySet();
				mFaceMapKeys = new ArrayList<String>();
				mFaceMapKeys.addAll(keySet);
				mInputMethodManager.hideSoftInputFromWindow(
						editt.getWindowToken(), 0);
				if (!mIsFaceShow) {
					try {
						// 稍等软键盘收起后再显示表情面板
						Thread.sleep(80);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					mFaceRoot.setVisibility(View.VISIBLE);
					mIsFaceShow = true;
				} else {
					mFaceRoot.setVisibility(View.VISIBLE);
					mIsFaceShow = false;
				}
			}
		});

		// Remembers the latest text so afterTextChanged can swap the send icon between its empty
		// and non-empty forms.
		editt.addTextChangedListener(new TextWatcher() {
			String str;
			@Override
			public void onTextChanged(CharSequence text, int start, int before,
					int count) {
				str=text+"";
			}

			@Override
			public void beforeTextChanged(CharSequence text, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if(str.length()<=0){
					send.setBackgroundResource(R.drawable.fasong1);
				}else{
					send.setBackgroundResource(R.drawable.fasong2);
				}
			}
		});
		// Trims the text and posts it under index 3. When replying (positionOf 2 with a non-empty
		// buserid), the text is prefixed with the reply marker and name, e.g. name X and text hi
		// are sent as 回复X:hi.
		type.findViewById(R.id.text_image).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						String esitts = editt.getText().toString().trim();
						if (esitts.length() != 0) {
							index = 3;
							RequestParams param = new RequestParams();
							param.addBodyParameter("buserid", buserid);
							param.addBodyParameter("userid",
									mSharedPrefreence
											.getString("userid", ""));
							param.addBodyParameter("picid", photo.getPicid());
							if(positionOf == 2&&buserid!=null&&!"".equals(buserid)){
							param.addBodyParameter("plcontent","回复"+name+":"+ esitts);}else{
								param.addBodyParameter("plcontent", esitts);

							}
							initDataPost("http://api.photoalbum.example/User/Find/addPhotoDis", param);
						} else {
							T.show(MyPhotoSubInfoActivity.this, "请输入评论的内容！",
									1);
						}
					}
				});
	}

	/**
	 * The server's reply is read as an integer, and any value above zero counts as deleted. That
	 * case stores isdelete "1", returns RESULT_OK and finishes; a null body does nothing.
	 */
	private void deletePhoto() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("picid", photo.getPicid());
		params.addBodyParameter("userid",
				mSharedPrefreence.getString("userid", ""));
		AuthUtils
				.setAuth(mSharedPrefreence.getString("userid", ""), params);
		HttpUtils httpUtils = getHttpUtilsInstance();
		httpUtils.send(HttpMethod.POST, "http://api.photoalbum.example/User/Me/delpic", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showToast(MyPhotoSubInfoActivity.this, "删除失败",
								1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonStr = responseInfo.result;
						if (jsonStr != null) {
							if (Integer.parseInt(jsonStr) > 0) {
								mEditor.putString("isdelete", "1");
								mEditor.commit();
								MyPhotoSubInfoActivity.this
										.setResult(RESULT_OK);
								MyPhotoSubInfoActivity.this.finish();
								ToastUtils.showToast(MyPhotoSubInfoActivity.this,
										"删除成功", 1);
							} else {
								ToastUtils.showToast(MyPhotoSubInfoActivity.this,
										"删除失败", 1);
							}
						}
					}

				});
	}

	/**
	 * Shows the dim overlay and a centred menu: row 0 opens the report screen, row 1 opens the
	 * photo owner's profile, row 2 just closes. The dismiss listener hides the overlay however the
	 * menu closes.
	 */
	private void reportSomeOne(View view) {
		llBlack.setVisibility(View.VISIBLE);
		View mViewType = getLayoutInflater()
				.inflate(R.layout.mydialog, null);
		mLinearlayout = (LinearLayout) mViewType
				.findViewById(R.id.dialot_bottom_linearlayout);
		TextView mTypeTextView = (TextView) mViewType
				.findViewById(R.id.title_text);
		mTypeListView = (ListView) mViewType
				.findViewById(R.id.mydialog_listview);
		mPopupWindow = new PopupWindow(mViewType,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mTypeTextView.setText("举报");
		mListString = new ArrayList<String>();
		mListString.add("举报");
		mListString.add("去TA主页");
		mListString.add("取消");
		MydialogAdapter mDialogAdapter = new MydialogAdapter(
				this, mListString);
		mTypeListView.setAdapter(mDialogAdapter);
		mTypeListView.setFocusable(true);
		mTypeListView.setItemsCanFocus(true);

		mTypeListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				llBlack.setVisibility(View.GONE);
				mTypeListView
						.setSelector(R.color.mydialog_title_color);

				if (position == 0) {
					turnToReport();
					mLinearlayout.setVisibility(View.GONE);
					mPopupWindow.dismiss();
				}else if (position == 1) {
					mPopupWindow.dismiss();
					Intent mIntent=new Intent(MyPhotoSubInfoActivity.this, GuestActivity2.class);
					mIntent.putExtra("userid", photo.getUserid());
					startActivity(mIntent);
				} else if (position == 2) {
					mPopupWindow.dismiss();
				}
			}
		});
		mLinearlayout.setVisibility(View.GONE);
		mPopupWindow.setContentView(mViewType);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				llBlack.setVisibility(View.GONE);
			}
		});
		mPopupWindow.update();
		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	
	}
	/**
	 * Passes the current photo's picid and the fixed report type to ReportActivity.
	 */
	public void turnToReport() {
		Intent intent = new Intent(this, ReportActivity.class);
		intent.putExtra("picId", photo.getPicid());
		intent.putExtra("reporttype", "2");
		startActivity(intent);
	}

	/**
	 * Creates the shared mBitmapUtils lazily, with its cache folder on external storage, making
	 * the folder if absent; later calls return the same instance.
	 */
	private BitmapUtils getMyBitmapUtilsInstance() {
		if (mBitmapUtils == null) {
			File mFile = new File(Environment.getExternalStorageDirectory()
					+ "/SouthNet");
			if (!mFile.exists()) {
				mFile.mkdirs();
			}
			mBitmapUtils = new BitmapUtils(this, mFile.getAbsolutePath());
			mBitmapUtils.configDefaultLoadFailedImage(R.drawable.bigloadingfail);
		}
		return mBitmapUtils;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
