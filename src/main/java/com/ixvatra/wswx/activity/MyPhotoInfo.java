/*
 * Shows one photo from a user's album as the header of a list of its comments, and steps through
 * the album by position when the list is flung left or right. Requests sent through the inherited
 * initDataPost all come back to initDataSuccess, and the shared index field tells it which request
 * is answering. Neighbouring photos are prefetched with direct HTTP calls whose callbacks fill the
 * next and last fields; nextPhoto and lastPhoto use those fields, then clearFlush resets them and
 * new prefetches start. The intent extras must be read before initView runs, because initView
 * sends the first photo request using photoNum and userid.
 */
package com.ixvatra.wswx.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.selrelio.ui.emoji.EmojiTextView;
import com.selrelio.util.T;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.BrowserCommentEntity;
import com.ixvatra.wswx.bean.CommentEntity;
import com.ixvatra.wswx.bean.PhotoInfoEntity;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 我的相册图片详情
 */
public class MyPhotoInfo extends BaseActivity implements OnGestureListener,
		OnTouchListener {
	/**
	 * Request tag read by initDataSuccess: 0 photo details, 2 comment page, 3 comment posted, 4
	 * like or unlike, 5 delete. It is set just before each initDataPost call, because the response
	 * is matched against whatever value the field holds when it arrives.
	 */
	private int index;
	private ImageView iv_discuss;// 点击进入评论界面打开软键盘
	private Button send;
	private EditText et_message;
	private View headView;
	private ImageView iv_myphoto;
	private BitmapUtils bitmapUtil;
	private TextView tv_Name, tv_des, tv_praise_peopleNum,
			tv_discuss_peopleNum, tv_careofpeople_num, upload_pic_textview;
	private ImageView iv_praise;
	GestureDetector mygesture;
	private RelativeLayout rl;
	private ProgressBar upload_pic_progressbar;
	/**
	 * mCommentList holds only the latest page that was parsed. mAllList collects every page and is
	 * the list the adapter shows.
	 */
	private List<CommentEntity> mCommentList;
	/**
	 * nextPhoto and lastPhoto can swap this reference for a prefetched list, so code must always
	 * read the field rather than keep a copy of it.
	 */
	private List<CommentEntity> mAllList = new ArrayList<CommentEntity>();
	/**
	 * One-based comment page number sent as "current". It is reset to 1 when the photo changes and
	 * after a comment is posted.
	 */
	private int refreshIndex = 1;
	private PhotoAdapter mPhotoAdapter;
	private ListView mListView;
	/**
	 * Zero-based position in the album; the title shows photoNum + 1. For example, photoNum 2 with
	 * maxNum 5 is shown as "(3/5)".
	 */
	private int photoNum;// 本次进入照片第几张
	private int maxNum;// 本次进入照片共有几张
	/**
	 * The album owner. findViews overwrites it with the intent extra, and getData replaces the
	 * value "0" with the logged-in user's id.
	 */
	protected String userid = "0";
	private LinearLayout progressLayout, noComment;
	/**
	 * True means the current photo is not yet liked, so the next tap sends a like. setView sets it
	 * from the photo data and initDataSuccess flips it.
	 */
	private Boolean iszan = true;
	private int indexof;
	private LinearLayout tipLinearLayout;
	private ImageView loadingImageView;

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
	 * Threshold distance in pixels and threshold horizontal speed in pixels per second that a
	 * fling must pass.
	 */
	private static final int FLING_MIN_DISTANCE = 300, FLING_MIN_VELOCITY = 350;

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The detector can report a fling without the down event that started it, and then one of
		// the two events is null.
		if (e1 == null || e2 == null) {
			return false;
		}
		// For example, a fling from x=600 to x=250 moves 350 px, which is more than 300, so at a
		// speed above 350 it opens the next photo. The two differences have opposite signs, so at
		// most one branch runs.
		try {
			// 从右向左滑
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				// 取下一张照片
				nextPhoto();
			}
			if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
					&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				lastPhoto();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returning false leaves the event unconsumed.
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every list touch goes through the detector so that flings over the header photo or the
		// comments are seen. The callbacks above all return false, which leaves the event to the
		// ListView.
		return mygesture.onTouchEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);// 百度 统计
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);// 百度 统计
	}
	/**
	 * Binds the views, sets up the header, popup and adapter, sends the first photo request, and
	 * adds the delete button only for the album owner.
	 */
	private void initView() {
		tipLinearLayout = (LinearLayout) findViewById(R.id.tipLinearLayout);
		noComment = (LinearLayout) findViewById(R.id.nocomment);
		loadingImageView = (ImageView) findViewById(R.id.loading_iv);
		// The loading animation is the ImageView's background. initDataStart starts it and the
		// success and failure callbacks stop it.
		mAnimationDrawable = (AnimationDrawable) loadingImageView
				.getBackground();
		mListView = (ListView) findViewById(R.id.lv_chartlist);
		tv_Name = (TextView) findViewById(R.id.tv_Name);
		if (mSharedPrefreence.getString("userid", "").equals(userid)) {
			baseHeaderMiddleTextView.setText("我的相册");
		}
		// The header row holds the photo, the progress display and the counters. Because it is
		// added as a list header, list positions are one higher than comment indexes.
		headView = View.inflate(this, R.layout.photo_head, null);
		baseLeftBtn.setVisibility(View.VISIBLE);
		baseLeftBtn.setBackgroundResource(R.drawable.leftback);
		et_message = (EditText) findViewById(R.id.et_message);
		send = (Button) findViewById(R.id.iv_face);

		// These views are looked up in headView because the header is not part of the activity
		// layout.
		iv_discuss = (ImageView) headView.findViewById(R.id.iv_discuss);
		progressLayout = (LinearLayout) headView.findViewById(R.id.progressLayout);
		upload_pic_textview = (TextView) headView.findViewById(R.id.upload_pic_textview);
		upload_pic_progressbar = (ProgressBar) headView.findViewById(R.id.upload_pic_progressbar);

		baseLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String messageString = et_message.getText().toString();
				if (messageString != null && messageString.length() > 0) {
				}
			}
		});
		// The header is added before initListView sets the adapter; on older platform releases,
		// adding a header after the adapter throws.
		mListView.addHeaderView(headView);
		initListView();
		/* 弹出窗口设置 */
		setPopupWindow();
		getData();
		// Delete is offered only when the logged-in id matches the album owner.
		if (userid.equals(mSharedPrefreence.getString("userid", ""))) {
			baseRightBtn.setVisibility(View.VISIBLE);
			baseRightBtn.setBackgroundResource(R.drawable.selector_delete);
			baseRightBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Utils.isNetworkConnected(MyPhotoInfo.this)) {
						// Tag 5 sends the response to the delete branch of initDataSuccess.
						index = 5;
						try {
							// photo stays null until the first details response arrives, so a tap
							// before that sends nothing.
							if (photo!=null) {
								RequestParams params = new RequestParams();
								params.addBodyParameter("picid", photo.getPicid());
								params.addBodyParameter("userid",
										mSharedPrefreence.getString("userid", ""));
								initDataPost("http://app.campus.example/User/Me/delpic",
										params);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						ToastUtils.showToast(MyPhotoInfo.this, "网络异常，请重新再试！", 1);
					}
				}
			});
		}
	}

	/** 设置弹出窗口 */
	PopupWindow popupd;
	EditText editt;
	private EmojiKeyboard mFaceRoot;
	PopupWindow mPw;
	private int positionOf;
	private String buserid = "";
	private String name;
	private boolean mIsFaceShow = false;
	private ImageButton expression_image;
	private InputMethodManager mInputMethodManager;
	private List<String> mFaceMapKeys;

	/**
	 * Builds the bottom comment popup: a text field, an emoji panel and a send button. Sending
	 * posts the comment with tag 3, as a reply when buserid is set.
	 */
	private void setPopupWindow() {
		View type = getLayoutInflater().inflate(R.layout.popwindow_pinglun,
				null);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
		popupd = new PopupWindow(type, -1, -2);
		// With a background drawable set, the popup can be dismissed by touching outside it or
		// pressing back.
		popupd.setBackgroundDrawable(new PaintDrawable());
		editt = (EditText) type.findViewById(R.id.edit_pinlun);
		// Tapping the text field collapses the emoji panel.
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
		// Selecting an emoji inserts it into editt, and the panel's backspace deletes from editt.
		mFaceRoot.setEventListener(new EventListener() {

			@Override
			public void onEmojiSelected(String emojiStr) {
				EmojiKeyboard.input(MyPhotoInfo.this.editt, emojiStr);
			}

			public void onBackspace() {
				EmojiKeyboard.backspace(MyPhotoInfo.this.editt);

			}
		});
		mIsFaceShow = false;
		final ImageView send = (ImageView) type
				.findViewById(R.id.text_image);

		// The popup must be focusable for its EditText to receive keyboard input.
		popupd.setFocusable(true);
		expression_image = (ImageButton) type
				.findViewById(R.id.expression_image);
		// "input_method" is the value of Context.INPUT_METHOD_SERVICE.
		mInputMethodManager = ((InputMethodManager) getSystemService("input_method"));
		expression_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Set<String> keySet = BaseApplication.getInstance().getFaceMap()
						.keySet();
				MyPhotoInfo.this.mFaceMapKeys = new ArrayList<String>();
				MyPhotoInfo.this.mFaceMapKeys.addAll(keySet);
				// The soft keyboard is asked to hide first. The 80 ms sleep runs on the UI thread
				// and delays showing the panel after that request.
				MyPhotoInfo.this.mInputMethodManager.hideSoftInputFromWindow(
						MyPhotoInfo.this.editt.getWindowToken(), 0);
				if (!mIsFaceShow) {
					try {
						Thread.sleep(80L);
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
		editt.addTextChangedListener(new TextWatcher() {
			String str;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				str = s + "";
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (str.length() > 0) {
					send.setBackgroundResource(R.drawable.fasong1);
				} else {
					send.setBackgroundResource(R.drawable.fasong1);
				}
			}
		});

		type.findViewById(R.id.text_image).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The text is trimmed, so input made only of whitespace counts as empty
						// and shows a prompt instead.
						String esitts = editt.getText().toString().trim();
						if (esitts.length() != 0) {
							index = 3;
							RequestParams param = new RequestParams();
							// An empty buserid means a top-level comment. A comment row click sets
							// it, and the content is then prefixed; for example, name "A" and text
							// "hi" send "回复A:hi".
							param.addBodyParameter("buserid", buserid);
							param.addBodyParameter("userid",
									mSharedPrefreence.getString("userid", ""));
							param.addBodyParameter("picid", photo.getPicid());
							if (buserid==null||"".equals(buserid)) {
								param.addBodyParameter("plcontent", esitts);
							}else {
								param.addBodyParameter("plcontent", "回复"+name+":"+esitts);
							}
							initDataPost("http://app.campus.example/User/Find/addPhotoDis",
									param);
						} else {
							T.show(MyPhotoInfo.this, "请输入评论的内容！", 1);
						}
					}
				});
	}

	/**
	 * 获取当前照片信息
	 */
	private void getData() {
		// Tag 0; the response is parsed as photo details, shown, and followed by a comment
		// request.
		index = 0;

		if (Utils.isNetworkConnected(MyPhotoInfo.this)) {
			if (userid.equals("0")) {
				userid = mSharedPrefreence.getString("userid", "");
			}
			RequestParams param = new RequestParams();
			param.addBodyParameter("userid", userid);
			param.addBodyParameter("currentuserid",
					mSharedPrefreence.getString("userid", ""));
			// The photo is requested by its position in the album, not by its id.
			param.addBodyParameter("idx", photoNum + "");
			initDataPost("http://app.campus.example/User/Me/userphoto", param);
		} else {
			ToastUtils.showToast(MyPhotoInfo.this,
					getResources().getString(R.string.net_error), 1);
		}
	}

	/**
	 * 加载评论
	 */
	private void getComment() {
		// Requests comment page refreshIndex for the current photo, looked up by picid. The index
		// 2 branch appends the page to mAllList. Nothing is sent while photo is null.
		if (photo != null) {
			index = 2;
			RequestParams params = new RequestParams();
			params.addBodyParameter("idx", photo.getPicid());
			params.addBodyParameter("current", refreshIndex + "");
			initDataPost(
					"http://app.campus.example/User/Find/photoComment",
					params);
		}
	}

	private int count;
	private PhotoInfoEntity photo;

	@Override
	protected void findViews() {
		// Missing int extras default to 0. These values must be set before initView, which calls
		// getData.
		photoNum = getIntent().getIntExtra("photoNum", 0);
		maxNum = getIntent().getIntExtra("maxNum", 0);
		userid = getIntent().getStringExtra("userid");
		initView();
		mygesture = new GestureDetector(this);// 手势监听
		rl = (RelativeLayout) findViewById(R.id.rl);
		// The touch listener sits on the list, so flings are caught over both the header photo and
		// the comments.
		mListView.setOnTouchListener(this);
		mListView.setLongClickable(true);
		iv_myphoto = (ImageView) headView.findViewById(R.id.iv_myphoto);
		LayoutParams params = iv_myphoto.getLayoutParams();
		// The photo takes 80% of the display height; for example, 1920 px gives 1536 px.
		params.height = (int) (getWindowManager().getDefaultDisplay()
				.getHeight() * 0.8f);
		iv_myphoto.setLayoutParams(params);
		tv_des = (TextView) headView.findViewById(R.id.tv_des);
		tv_praise_peopleNum = (TextView) headView
				.findViewById(R.id.tv_praise_peopleNum);
		tv_discuss_peopleNum = (TextView) headView
				.findViewById(R.id.tv_discuss_peopleNum);
		tv_careofpeople_num = (TextView) headView
				.findViewById(R.id.tv_careofpeople_num);
		// iv_praise is found in the activity layout, not in headView.
		iv_praise = (ImageView) findViewById(R.id.iv_praise);
		iv_praise.setOnClickListener(new OnClickListener() {// 点击点赞

					@Override
					public void onClick(View v) {
						if (photo == null) {
							return;
						}
						// Like and unlike both use tag 4 and the same parameters; only the
						// endpoint differs. The response is read against iszan, which is flipped
						// in initDataSuccess.
						index = 4;
						if (iszan) {
							/*
							 * 点赞接口
							 */
							RequestParams param = new RequestParams();
							param.addBodyParameter("objectid", photo.getPicid());
							param.addBodyParameter("userid",
									mSharedPrefreence.getString("userid", ""));
							param.addBodyParameter("picid", photo.getPicid());
							param.addBodyParameter("zantype", "1");
							initDataPost("http://app.campus.example/User/Find/photoZan",
									param);
						} else {
							/*
							 * 取消点赞接口
							 */
							RequestParams param = new RequestParams();
							param.addBodyParameter("objectid", photo.getPicid());
							param.addBodyParameter("userid",
									mSharedPrefreence.getString("userid", ""));
							param.addBodyParameter("picid", photo.getPicid());
							param.addBodyParameter("zantype", "1");
							initDataPost("http://app.campus.example/User/Find/cancelZan",
									param);
						}
					}
				});
		iv_discuss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mFaceRoot!=null) {
					mFaceRoot.setVisibility(View.GONE);
				}
			
				// positionOf 1 marks a new comment. After a successful post, initDataSuccess
				// raises the comment count only in this case.
				positionOf = 1;
				editt.setText("");
				popupd.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				editt.setFocusable(true);
				editt.setFocusableInTouchMode(true);
				editt.requestFocus();
				// Clearing buserid makes the next send a top-level comment with no reply prefix.
				buserid="";
				editt.setHint("不评论你瞅啥");
				InputMethodManager imm = (InputMethodManager) MyPhotoInfo.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editt, InputMethodManager.SHOW_FORCED);
			}
		});

	}

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.photoinfo, null);
	}

	/**
	 * Fills the header from photo, which must be non-null. When nowbitmap is null it loads the
	 * image over the network with a progress display; otherwise the caller has already set a
	 * prefetched bitmap.
	 */
	protected void setView() {
		if (mSharedPrefreence.getString("userid", "").equals(userid)) {
			baseHeaderMiddleTextView.setText("我的相册"+"("
					+ String.valueOf(photoNum + 1) + "/" + maxNum + ")");
		}else {
			baseHeaderMiddleTextView.setText("("
					+ String.valueOf(photoNum + 1) + "/" + maxNum + ")");
		}
		// nextPhoto and lastPhoto set nowbitmap before calling this method only when a prefetched
		// bitmap exists. clearFlush resets it afterwards, so it is null again by the next switch.
		if (nowbitmap == null) {// 当前Bitmap不存在
			getBigLoadingBitmapUtilsInstance().display(
					iv_myphoto,
					"http://app.campus.example/" + photo.getFilepath(),
					new BitmapLoadCallBack<View>() {
						@Override
						public void onLoadCompleted(View container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							progressLayout.setVisibility(View.GONE);
							iv_myphoto.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadFailed(View container, String uri,
								Drawable drawable) {
							progressLayout.setVisibility(View.GONE);
						}

						@Override
						public void onLoading(View container, String uri,
								BitmapDisplayConfig config, long total,
								long current) {
							super.onLoading(container, uri, config, total,
									current);
							// Progress is current / total * 100, cut to an int. For example,
							// 30,000 of 120,000 bytes gives 0.25, shown as "25%".
							Double d1 = (double) current;
							Double d2 = (double) total;
							double resuString = d1 / d2;
							int result = (int) (resuString * 100);
							progressLayout.setVisibility(View.VISIBLE);
							upload_pic_progressbar.setProgress(result);
							upload_pic_textview.setText(result + "%");
						}
						
					});
		}
		tv_des.setText(photo.getPicdescription());
		tv_praise_peopleNum.setText(photo.getGoodnum());
		// "0" means not liked: the like selector is shown and the next tap likes. "1" means liked.
		// Any other value, or null, leaves iszan and the icon as they were for the previous photo.
		if (photo.getIszan() != null && "0".endsWith(photo.getIszan())) {
			iv_praise.setBackgroundResource(R.drawable.selector_ding);
			iszan = true;
		} else if (photo.getIszan() != null && "1".endsWith(photo.getIszan())) {
			iv_praise.setBackgroundResource(R.drawable.zan_bgw);
			iszan = false;
		}
		tv_discuss_peopleNum.setText(photo.getArticlenum());
		tv_careofpeople_num.setText(photo.getLovenum() + "人对这张照片感兴趣");
	}

	/**
	 * Holds a comment row's child views, kept in the row's tag so reused rows skip findViewById.
	 */
	private class MyHolder {
		private ImageView iv_head;
		private EmojiTextView tv_content;
		private TextView tv_time;
		private TextView tv_name;// 昵称
	}

	/**
	 * 初始化listview
	 */
	private void initListView() {
		mPhotoAdapter = new PhotoAdapter();
		mListView.setAdapter(mPhotoAdapter);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long arg3) {
						// Position 0 is the header row, so the comment at index i sits at position
						// i + 1. For example, tapping position 3 replies to mAllList.get(2).
						if (position > 0) {
							name = mAllList.get(position - 1).getNickname();
							positionOf = 2;
							indexof = position - 1;
							popupd.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
							editt.setText("");
							editt.setHint("回复" + name + ":");
							editt.setSelection(editt.getText().length());
							editt.setFocusable(true);
							editt.setFocusableInTouchMode(true);
							editt.requestFocus();
							InputMethodManager imm = (InputMethodManager) MyPhotoInfo.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(editt, InputMethodManager.SHOW_FORCED);
							imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

							buserid=mAllList.get(position - 1).getUserid();
						}
					}

				});
		// When scrolling stops with the last row in view, the next page is requested only if the
		// list size is a nonzero multiple of 5, which means the last page was full. For example,
		// 10 comments request page 3, while 7 request nothing. getCount includes the header row.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 空闲状态
					if (mListView.getLastVisiblePosition() == (mListView
							.getCount() - 1)
							&& mAllList.size() > 0 && mAllList.size() % 5 == 0) {
						refreshIndex++;
						getComment();
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		mPhotoAdapter.notifyDataSetChanged();
	}

	/**
	 * Reads the mAllList field on every call, so a swapped list shows after notifyDataSetChanged.
	 * getItem returns the position only.
	 */
	private class PhotoAdapter extends BaseAdapter {
		public PhotoAdapter() {
		}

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
				convertView = View.inflate(MyPhotoInfo.this,
						R.layout.chart_item, null);
				myHolder = new MyHolder();
				myHolder.iv_head = (ImageView) convertView
						.findViewById(R.id.iv_head);
				myHolder.tv_content = (EmojiTextView) convertView
						.findViewById(R.id.tv_content);
				myHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				myHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				convertView.setTag(myHolder);
			} else {
				myHolder = (MyHolder) convertView.getTag();
			}
			// A click listener on the row view handles the tap itself, so the list's item-click
			// handler does not run for these rows. position here is the adapter position, which
			// has no header offset.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mFaceRoot.setVisibility(View.GONE);
					name = mAllList.get(position).getNickname();
					positionOf = 2;
					indexof = position;
					popupd.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					editt.setText("");
					editt.setHint("回复" + name + ":");
					editt.setSelection(editt.getText().length());
					editt.setFocusable(true);
					editt.setFocusableInTouchMode(true);
					editt.requestFocus();
					InputMethodManager imm = (InputMethodManager) MyPhotoInfo.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(editt, InputMethodManager.SHOW_FORCED);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
					buserid=mAllList.get(position).getUserid();
				}
			});
			getBitmapUtilsInstance().display(myHolder.iv_head,
					"http://app.campus.example/" + mAllList.get(position).getAvatar());
			myHolder.tv_name.setText(mAllList.get(position).getNickname());
			myHolder.tv_content.setText(mAllList.get(position).getPlcontent());
			 try {
				 // Compares day numbers from Utils to label comments as today, yesterday or the
				 // day before, with time; older years get a year-month-day format, and the rest
				 // another format. A parse failure is only logged, so tv_time keeps whatever text
				 // the reused row already had.
				 if(Utils.getCreateDate(mAllList.get(position).getCreatetime())==Utils.getNowDate()){
				 myHolder.tv_time.setText("今天"+" "+Utils.getCreateHH(mAllList.get(position).getCreatetime())+":"+Utils.getCreateMm(mAllList.get(position).getCreatetime()));
				 }else
					 if(Utils.getCreateDate(mAllList.get(position).getCreatetime())==Utils.getNowDate()-1){
						 myHolder.tv_time.setText("昨天"+" "+Utils.getCreateHH(mAllList.get(position).getCreatetime())+":"+Utils.getCreateMM(mAllList.get(position).getCreatetime()));
					 }else
						 if(Utils.getCreateDate(mAllList.get(position).getCreatetime())==Utils.getNowDate()-2){
							 myHolder.tv_time.setText("前天"+" "+Utils.getCreateHH(mAllList.get(position).getCreatetime())+":"+Utils.getCreateMM(mAllList.get(position).getCreatetime()));
						 }else
							 if(Utils.getCreateYY(mAllList.get(position).getCreatetime())<Utils.getNowYear()){
								 myHolder.tv_time.setText(Utils.getCreateYYMMDD(mAllList.get(position).getCreatetime()));
							 }else{
								 myHolder.tv_time.setText(Utils.getCreateYYMMSS(mAllList.get(position).getCreatetime()));
							 }
				 } catch (Exception e) {
					 e.printStackTrace();
			
				 }
			return convertView;
		}
	}

	/**
	 * Bitmap shown when it came from a prefetch. null makes setView load the image itself.
	 * onDestroy recycles it.
	 */
	private Bitmap nowbitmap;

	/**
	 * Drops all prefetched neighbour state. Callers first move what they need into photo and
	 * mAllList, then call this before starting new prefetches, which fill these fields again.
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
	 * Filled later by the prefetch callbacks; null means the data has not arrived or could not be
	 * parsed.
	 */
	private List<CommentEntity> nextComment;
	private PhotoInfoEntity nextPhoto;
	private Bitmap nextbitmap;

	/**
	 * Fetches comment page 1 for nextPhoto, which must be non-null. It bypasses initDataPost, so
	 * index and the loading animation stay untouched, and AuthUtils adds the current user's auth
	 * to the parameters. Null data becomes an empty list, so nextPhoto treats the comments as
	 * loaded rather than fetching them again.
	 */
	private void getnextComment() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("idx", nextPhoto.getPicid());
		params.addBodyParameter("current", "1");
		AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), params);
		getHttpUtilsInstance().send(HttpMethod.POST,
				"http://app.campus.example/User/Find/photoComment", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						BrowserCommentEntity mCommentEntity = JSONObject
							.parseObject(arg0.result,BrowserCommentEntity.class);
					if (mCommentEntity.getData() != null) {
						nextComment = JSONArray.parseArray(
								mCommentEntity.getData(), CommentEntity.class);
					} else {
						nextComment = new ArrayList<CommentEntity>();

					}
				}
				});
	}

	private List<CommentEntity> lastComment;
	private PhotoInfoEntity lastPhoto;
	private Bitmap lastbitmap;

	/**
	 * Same as getnextComment, but for lastPhoto; the result is stored in lastComment.
	 */
	private void getLastComment() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("idx", lastPhoto.getPicid());
		params.addBodyParameter("current", "1");
		AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), params);
		getHttpUtilsInstance().send(HttpMethod.POST,
				"http://app.campus.example/User/Find/photoComment", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						BrowserCommentEntity mCommentEntity = JSONObject
							.parseObject(arg0.result,BrowserCommentEntity.class);
					if (mCommentEntity.getData() != null) {
						lastComment = JSONArray.parseArray(
								mCommentEntity.getData(), CommentEntity.class);
					} else {
						lastComment = new ArrayList<CommentEntity>();

					}
				}
				});
	}

	/**
	 * Prefetches the details of the photo at photoNum - 1, then downloads its bitmap on a new
	 * thread and fetches its first comment page. A parse failure is ignored and leaves lastPhoto
	 * null, so lastPhoto() then falls back to getData.
	 */
	private void getLastPhoto() {
		RequestParams param = new RequestParams();
		param.addBodyParameter("userid", userid);
		param.addBodyParameter("currentuserid",
				mSharedPrefreence.getString("userid", ""));
		param.addBodyParameter("idx", (photoNum - 1) + "");
		AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), param);
		getHttpUtilsInstance().send(HttpMethod.POST,
				"http://app.campus.example/User/Me/userphoto", param,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
							try {
								lastPhoto = JSONObject.parseObject(arg0.result,
										PhotoInfoEntity.class);

						// The bitmap is written from a background thread. If the user flings
						// before it finishes, lastbitmap is still null, nowbitmap stays null, and
						// setView loads the image over the network.
						new Thread(new Runnable() {

							@Override
							public void run() {
								lastbitmap = Utils
										.getLocalOrNetBitmap("http://app.campus.example/"
												+ Uri.parse(lastPhoto
														.getFilepath()));

							}
						}).start();
						getLastComment();
							} catch (Exception e) {
							}
					}

				});
	}

	/**
	 * Prefetches the photo at photoNum + 1 the same way; a null or unparsable response stops
	 * before the bitmap and comment requests.
	 */
	private void getnextPhoto() {
		RequestParams param = new RequestParams();
		param.addBodyParameter("userid", userid);
		param.addBodyParameter("currentuserid",
				mSharedPrefreence.getString("userid", ""));
		param.addBodyParameter("idx", (photoNum + 1) + "");
		AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""), param);
		getHttpUtilsInstance().send(HttpMethod.POST,
				"http://app.campus.example/User/Me/userphoto", param,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							nextPhoto = JSONObject.parseObject(arg0.result,
									PhotoInfoEntity.class);
						} catch (Exception e) {
						}
						if (nextPhoto == null) {
							return;
						}
						new Thread(new Runnable() {

							@Override
							public void run() {
								nextbitmap = Utils
										.getLocalOrNetBitmap("http://app.campus.example/"
												+ Uri.parse(nextPhoto
														.getFilepath()));

							}
						}).start();
						getnextComment();
					}
				});
	}

	/**
	 * 下一张
	 */
	private void nextPhoto() {
		// The last photo has photoNum + 1 == maxNum; for example, 4 + 1 == 5.
		if (photoNum + 1 == maxNum) {
			T.show(this, "最后一张", 1);
		} else {
			photoNum++;
			refreshIndex = 1;
			// Uses the prefetched details and, if present, the prefetched bitmap and comments.
			// Otherwise it falls back to requests made for the new photoNum.
			if (nextPhoto != null) {// 当前下一张内容不为空
				photo = nextPhoto;

				if (nextbitmap != null) {// 当前下一张图片不为空，显示新的图片
					nowbitmap = nextbitmap;
					iv_myphoto.setImageBitmap(nowbitmap);
				
				}
				setView();
				if (nextComment != null) {
					// The old list is emptied and the adapter notified before the reference is
					// swapped to the prefetched comments.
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
					// Comments were not prefetched, so page 1 is loaded into the emptied list;
					// refreshIndex is already 1.
					photo = nextPhoto;
					mAllList.clear();
					mPhotoAdapter.notifyDataSetChanged();
					getComment();
				}
			} else {// 下一张内容为空
				// Without prefetched details, getData requests the new position, and its response
				// also loads the comments. isFrist is already false, so prefetching happens here
				// rather than there.
				if (mAllList != null) {
					mAllList.clear();
					mPhotoAdapter.notifyDataSetChanged();
				}
				getData();
			}
			// photo and mAllList now hold the prefetched objects, so clearing the fields loses
			// nothing. For example, with maxNum 5 and photoNum now 4, no next prefetch runs, and
			// the previous one fetches index 3.
			clearFlush();
			if (photoNum < maxNum - 1) {
				getnextPhoto();
			}
            getLastPhoto();
			}
	}

	/**
	 * 上一张
	 */
	private void lastPhoto() {
		if (photoNum == 0) {
			T.show(this, "第一张", 1);
		} else {
			photoNum--;
			refreshIndex = 1;
			if (lastPhoto != null) {// 当前上一张内容不为空
				photo = lastPhoto;
				if (lastbitmap != null) {// 当前上一张图片不为空，显示新的图片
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
			} else {// 上一张内容为空
				if (mAllList != null) {
					mAllList.clear();
					mPhotoAdapter.notifyDataSetChanged();
				}
				getData();
			}
			clearFlush();
			// The previous photo is prefetched only when photoNum > 1. Moving from 2 to 1
			// therefore does not prefetch index 0, and stepping back to it takes the getData path.
			if (photoNum > 1) {
				getLastPhoto();
			}
			// photoNum was at most maxNum - 1 before the decrement, so a next photo always exists
			// here.
			getnextPhoto();
		}
	}
	/**
	 * True until the first details response, which starts the initial prefetch. Later getData
	 * calls come from the swipe fallbacks, and those methods already prefetch.
	 */
	private Boolean isFrist=true;

	@Override
	protected void initDataSuccess(String jsonStr) {
		try {
		mAnimationDrawable.stop();
		loadingImageView.setVisibility(View.GONE);
		if (index == 0) {
			if (jsonStr != null) {
				tipLinearLayout.setVisibility(View.GONE);
				photo = JSONObject.parseObject(jsonStr, PhotoInfoEntity.class);
				setView();
				getComment();
				if (isFrist) {
					clearFlush();
					// Initial prefetch, using the same conditions as nextPhoto and lastPhoto.
					if (photoNum < maxNum - 1) {
						getnextPhoto();
					}
					if (photoNum > 1) {
						getLastPhoto();
					}
					isFrist=false;
				}
			}else {
				// A null response shows the tip layout instead of the photo.
				tipLinearLayout.setVisibility(View.VISIBLE);
			}
		} else if (index == 2) {
			// Each page is appended to mAllList, and the empty view follows the total size. Once a
			// page arrives, the item-click handler is replaced by an empty one, so replies then
			// come only from the row listeners set in getView.
			if (mCommentList != null) {
				mCommentList.clear();
			}
			if (mPhotoAdapter != null) {
				mPhotoAdapter.notifyDataSetChanged();
			}

			BrowserCommentEntity mCommentEntity = JSONObject.parseObject(
					jsonStr, BrowserCommentEntity.class);
			if (mCommentEntity.getData() != null) {
				mCommentList = JSONArray.parseArray(mCommentEntity.getData(),
						CommentEntity.class);
				mAllList.addAll(mCommentList);
				if (mAllList.size() == 0) {
					noComment.setVisibility(View.VISIBLE);
				} else {
					noComment.setVisibility(View.GONE);
				}
				if (mPhotoAdapter != null) {
					mPhotoAdapter.notifyDataSetChanged();
					mListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int position, long arg3) {
								}

							});
				} else {
					initListView();
				}
			} else if(mAllList == null || mAllList.size() == 0){
				noComment.setVisibility(View.VISIBLE);
			}else {
				noComment.setVisibility(View.GONE);
			}
		} else if (index == 3) {// 评论
			// "1" means the comment was posted. Only a new comment raises the count, for example
			// "12" to "13"; a reply does not. All pages are then reloaded from page 1 into the
			// emptied list.
			if (jsonStr.equals("1")) {// 评论成功
				if (positionOf == 1) {// 新的评论
					int num = Integer.parseInt(tv_discuss_peopleNum.getText()
							.toString());
					tv_discuss_peopleNum.setText(num + 1 + "");
				}
				refreshIndex = 1;
				mAllList.clear();
				getComment();
				ToastUtils.showToast(this, "评论成功！", 1);
				mInputMethodManager.hideSoftInputFromWindow(
						this.editt.getWindowToken(), 0);
				popupd.dismiss();
			} else if (jsonStr.equals("0")) {
				ToastUtils.showToast(this, "评论失败！", 1);
			} else if (jsonStr.equals("-2")) {
				ToastUtils.showToast(this, "传值未完成！", 1);
			}
		} else if (index == 4) {// 点赞
			// iszan flips whatever the response is. The count and icon change only on "100"; for
			// example, a like turns "4" into "5".
			if (iszan) {
				iszan = false;
				if (jsonStr.equals("100")) {
					String str = (Integer.parseInt(tv_praise_peopleNum
							.getText().toString()) + 1) + "";
					tv_praise_peopleNum.setText(str);
					iv_praise.setBackgroundResource(R.drawable.zan_bgw);
				}
			} else {
				iszan = true;
				if (jsonStr.equals("100")) {
					String str = (Integer.parseInt(tv_praise_peopleNum
							.getText().toString()) - 1) + "";
					tv_praise_peopleNum.setText(str);
					iv_praise.setBackgroundResource(R.drawable.selector_ding);
				}
			}
		} else if (index == 5) {// 删除图片
			// A positive number means the photo was deleted, and the "isdelete" flag is stored.
			// Deleting position 2 of 5 gives photoNum 1 and maxNum 4, and nextPhoto then shows the
			// new position 2, which is the photo that came after. Deleting the last one, 4 of 5,
			// gives 3 and 4, is pulled back to 2, and nextPhoto then shows 3. Deleting the only
			// photo gives -1 and 0 and closes the screen.
			if (jsonStr != null) {
				if (Integer.parseInt(jsonStr) > 0) {
					mEditor.putString("isdelete", "1");//是否删除过图片
					mEditor.commit();
					ToastUtils.showCenterToast(MyPhotoInfo.this, "图片删除成功", 1);
					photoNum--;
					maxNum--;
					if (photoNum == -1 && maxNum == 0) {
						finish();
					} else {
						if ((photoNum + 1) == maxNum) {
							photoNum--;
						}
						nextPhoto();
					}
				} else {
					ToastUtils.showCenterToast(MyPhotoInfo.this, "图片删除失败", 1);
				}
			}
		}
		} catch (Exception e) {
		}
	}

	@Override
	protected void initDataStart() {
		// Shows the loading animation while an initDataPost request is running; the success and
		// failure callbacks hide it.
		mAnimationDrawable.start();
		loadingImageView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initDataFail(String jsonStr) {
		mAnimationDrawable.stop();
		loadingImageView.setVisibility(View.GONE);
	}
	@Override
	protected void onDestroy() {
		// Recycles the prefetched bitmaps and the one shown, and clears their fields.
		super.onDestroy();
		if (lastbitmap!=null) {
			lastbitmap.recycle();
		lastbitmap = null;
		}
		if (nextbitmap!=null) {
			nextbitmap.recycle();
		nextbitmap = null;
		}
		if (nowbitmap!=null) {
			nowbitmap.recycle();
		nowbitmap = null;
		}
	}
}
