/*
 * Shows one photo with its description, like count, comment count and interest count in a list
 * header, and pages its comments in a pull-to-refresh list below it. Most network calls go through
 * the base class's initDataPost, and the shared field index records which request is pending so
 * initDataSuccess can parse the answer: 1 photo details, 2 first comment page, 3 next comment
 * page, 4 like toggle, 5 posted comment, 6 delete. A detail answer fills the header and then asks
 * for the first comment page, and scrolling near the end asks for later pages, counted by
 * refreshIndex. A popup with an emoji keyboard composes comments, and delete and report actions
 * are public so the host can call them.
 */
package com.ixvatra.wswx.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import com.ixvatra.wswx.adapter.MyPhotoInfoAdapter;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.base.BaseFragment;
import com.ixvatra.wswx.bean.BrowserCommentEntity;
import com.ixvatra.wswx.bean.CommentEntity;
import com.ixvatra.wswx.bean.PhotoInfoEntity;
import com.ixvatra.wswx.fragmentnews.ReportActivity;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * When the flag argument is 0 the host activity must implement onDeletePhotoListener, because
 * onAttach casts it unconditionally in that case.
 */
public class FragmentMyPhotoInfo extends BaseFragment implements OnClickListener {
	/**
	 * Request code, one of 1 to 6, set just before each initDataPost and returned as the route by
	 * requestRoute.
	 */
	private int index;
	/**
	 * Backing list shared with mPhotoAdapter; a single entry whose userid is "-100" stands for "no
	 * comments yet".
	 */
	private List<CommentEntity> mCommentList;
	private MyPhotoInfoAdapter mPhotoAdapter;
	private EditText et_message;
	private Button send;
	private PhotoInfoEntity photoHeader;
	private EditText editt;
	/**
	 * One-based comment page sent as "current"; raised before a load-more request and lowered
	 * again when that page comes back empty.
	 */
	private int refreshIndex = 1;
	/**
	 * Blocks a second load-more while one is pending; cleared by the comment answers and by
	 * initDataFail.
	 */
	private boolean isLoading = false;
	private LinearLayout tipLinearLayout;
	private PopupWindow popupd;
	private ImageButton expression_image;
	private InputMethodManager mInputMethodManager;
	private EmojiKeyboard mFaceRoot;
	private View view;
	private List<String> mFaceMapKeys;
	private boolean mIsFaceShow;
	/**
	 * User being replied to; set to "" when the header's comment button opens the popup, which
	 * makes the post a plain comment.
	 */
	private String buserid;
	private String name;
	/**
	 * Set when the server returns no comment data, which stops the scroll listener from asking for
	 * more pages.
	 */
	private boolean isNoCommon = false;
	private LinearLayout progressLayout;
	private TextView upload_pic_textview;
	private ProgressBar upload_pic_progressbar;
	/**
	 * Keeps the scroll listener idle until the first comment page has been answered.
	 */
	private boolean isFrist = true;
	private ImageView iv_discuss;
	private TextView tv_des;
	private TextView tv_praise_peopleNum;
	private TextView tv_discuss_peopleNum;
	private TextView tv_careofpeople_num;
	private ImageView iv_myphoto;
	private ImageView loadingImageView;
	private View headView;
	private ImageView iv_praise;
	/**
	 * 0 selects the own-photo endpoint in initData and the delete callback in onAttach; any other
	 * value uses the public photo endpoint.
	 */
	private int flag;
	/**
	 * "0" means the current user has not liked the photo, "1" that they have; chooses the like or
	 * cancel endpoint.
	 */
	private String isZan;
	private onDeletePhotoListener deleteListener;

	private PullToRefreshListView mListView;

	@Override
	protected Object requestRoute() {
		return index;
	}

	@Override
	protected boolean answerRoute(Object route) {
		// Each answer is read as the kind of request it answers.
		index = (Integer) route;
		return true;
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		// The loading animation stops before any parsing, so it is hidden even when the body is
		// empty or unusable.
		mAnimationDrawable.stop();
		loadingImageView.setVisibility(View.GONE);
		if (jsonStr == null || "null".equals(jsonStr) || "false".equals(jsonStr)) {
			return;
		}
		// Photo details: parse failures are caught, and a good parse fills the header and chains
		// the first comment request, which switches index to 2.
		if (index == 1) {//照片详细信息
			if (jsonStr != null) {
				try {
					tipLinearLayout.setVisibility(View.GONE);
					photoHeader = JSONObject.parseObject(jsonStr,
							PhotoInfoEntity.class);
					setHeaderView();
					getComment();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} else if (index == 2) {//初始化评论
			// Clearing these flags is what lets the scroll listener start paging after the first
			// page arrives.
			isLoading = false;
			isFrist = false;
			isNoCommon = false;
			if (jsonStr != null) {
				BrowserCommentEntity mCommentEntity = JSONObject.parseObject(
						jsonStr, BrowserCommentEntity.class);
				if (mCommentEntity.getData() != null) {
					List<CommentEntity> tempList = null;
					try {
						tempList = JSONArray.parseArray(
								mCommentEntity.getData(), CommentEntity.class);
					} catch (Exception e) {
						// A bad comment array leaves early, skipping notifyDataSetChanged and
						// onRefreshComplete.
						return;
					}
					// Only an empty list is filled, so a repeated first-page answer does not add
					// the same comments twice.
					if (mCommentList.size() == 0) {
						mCommentList.addAll(tempList);
					}
				} else {

					// Placeholder row for an empty comment thread; the load-more branch removes it
					// before it adds real comments.
					CommentEntity commentEntity = new CommentEntity();
					isNoCommon = true;
					commentEntity.setUserid("-100");
					mCommentList.add(commentEntity);
				}
				mPhotoAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
		} else if (index == 3) {//加载更多评论
			isLoading = false;
			if (jsonStr != null) {
				try {
					BrowserCommentEntity mCommentEntity = JSONObject
							.parseObject(jsonStr, BrowserCommentEntity.class);
					if (mCommentEntity.getData() != null) {
						List<CommentEntity> tempList = JSONArray.parseArray(
								mCommentEntity.getData(), CommentEntity.class);
						// The placeholder is removed only when it is the sole entry.
						if (mCommentList.size() == 1
								&& mCommentList.get(0).getUserid()
										.equals("-100")) {
							mCommentList.clear();
						}
						if (tempList != null && tempList.size() > 0) {
							mCommentList.addAll(tempList);
							mPhotoAdapter.notifyDataSetChanged();
						} else {
							// Empty page, so the counter rolls back; for example, page 3 coming
							// back empty leaves refreshIndex at 2 and the next trigger asks for 3
							// again.
							refreshIndex--;
						}
					} else {
						// No data field at all also stops further paging through isNoCommon.
						refreshIndex--;
						isNoCommon = true;
					}
				} catch (Exception e) {

				}

			}
		} else if (index == 4) {//点赞
			if (jsonStr != null) {
				// "-404" means the photo no longer exists.
				if ("-404".equals(jsonStr)) {
					ToastUtils.showToast(getActivity(), "该图片已经被主人删除了",
							Toast.LENGTH_LONG);
				} else {
					// isZan flips on any reply except "-404", but only "100" changes the count and
					// the icon; for example, a count of "7" becomes "8" on a like and "6" on a
					// cancel.
					if (isZan.equals("0")) {
						isZan = "1";
						if (jsonStr.equals("100")) {
							Integer i = Integer.parseInt(tv_praise_peopleNum
									.getText().toString()) + 1;
							String str = new StringBuilder(String.valueOf(i))
									.toString();
							tv_praise_peopleNum.setText(str);
							iv_praise.setBackgroundResource(R.drawable.zan_2);
						}

					} else {
						isZan = "0";
						if (jsonStr.equals("100")) {
							Integer i = Integer.parseInt(tv_praise_peopleNum
									.getText().toString()) - 1;
							String str = new StringBuilder(String.valueOf(i))
									.toString();
							tv_praise_peopleNum.setText(str);
							iv_praise
									.setBackgroundResource(R.drawable.selector_ding);
						}
					}
				}
			}
		} else if (index == 5) {//评论
			if (jsonStr != null) {
				// "0" is failure and returns at once; "-2" and "-404" only show a message, and any
				// other reply is the new comment count.
				if (jsonStr.equals("0")) {
					ToastUtils.showToast(getActivity(), "评论失败！",
							Toast.LENGTH_LONG);
					return;
				} else if (jsonStr.equals("-2")) {
					ToastUtils.showToast(getActivity(), "传值未完成！",
							Toast.LENGTH_LONG);
				} else if (jsonStr.equals("-404")) {
					ToastUtils.showToast(getActivity(), "该图片已经被主人干掉了!",
							Toast.LENGTH_LONG);
				} else {
					Integer.parseInt(tv_discuss_peopleNum.getText()
							.toString());
					tv_discuss_peopleNum.setText(jsonStr);
					// Page 1 and an empty list are both needed, because the first-page branch only
					// fills an empty list.
					refreshIndex = 1;
					mCommentList.clear();
					getComment();
					ToastUtils.showToast(getActivity(), "评论成功！",
							Toast.LENGTH_LONG);
					mInputMethodManager.hideSoftInputFromWindow(
							editt.getWindowToken(), 0);
				}
			}
		} else if (index == 6) {
			if (jsonStr != null) {
				// A positive integer means the delete succeeded; the flag "isdelete" is stored in
				// preferences before the host is told which position to drop.
				if (Integer.parseInt(jsonStr) > 0) {
					mEditor.putString("isdelete", "1");
					mEditor.commit();
					deleteListener.ondelete(getArguments().getInt("index"));
					ToastUtils.showToast(getActivity(), "删除成功",
							Toast.LENGTH_LONG);
				} else {
					ToastUtils.showToast(getActivity(), "删除失败",
							Toast.LENGTH_LONG);
				}

			}
		}

	}
	/**
	 * index is the photo's position in the owner's list, userid is the owner, and flag 0 means the
	 * owner's own photo.
	 */
	public static FragmentMyPhotoInfo getFragmentMyPhotoInstance(int index,
			String userid, int flag) {
		FragmentMyPhotoInfo fragmentMyPhotoInfo = new FragmentMyPhotoInfo();
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		bundle.putInt("flag", flag);
		bundle.putString("userid", userid);
		fragmentMyPhotoInfo.setArguments(bundle);
		return fragmentMyPhotoInfo;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_photo_info, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initView must run before setListener and setPopupWindow, which attach listeners to the
		// views it finds; the popup's dismiss listener also uses tipLinearLayout.
		initData();
		initView();
		setListener();
		setPopupWindow();
		super.onActivityCreated(savedInstanceState);
	}

	// 设置弹出评论框
	private void setPopupWindow() {
		View type = getActivity().getLayoutInflater().inflate(
				R.layout.popwindow_pinglun, null);
		// Full width and as tall as its content; being focusable lets the comment box take
		// keyboard input.
		popupd = new PopupWindow(type, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupd.setBackgroundDrawable(new PaintDrawable());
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
				// Emoji insertion and deletion are applied to the popup's text box, not to
				// et_message.
				EmojiKeyboard.input(editt, res);
			}

			@Override
			public void onBackspace() {
				EmojiKeyboard.backspace(editt);
			}
		});
		mIsFaceShow = false;
		ImageView send = (ImageView) type.findViewById(R.id.text_image);
		popupd.setFocusable(true);
		popupd.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				tipLinearLayout.setVisibility(View.GONE);
			}
		});
		expression_image = (ImageButton) type.findViewById(R.id.expression_image);
		mInputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		expression_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The emoji key list is rebuilt from the application's face map on each tap.
				Set<String> keySet = BaseApplication.getInstance().getFaceMap()
						.keySet();
				mFaceMapKeys = new ArrayList<String>();
				mFaceMapKeys.addAll(keySet);
				mInputMethodManager.hideSoftInputFromWindow(
						editt.getWindowToken(), 0);
				// mIsFaceShow alternates on each tap, and the system keyboard is hidden first so
				// it does not cover the emoji panel.
				if (!mIsFaceShow) {
					try {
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
		editt.addTextChangedListener(new TextWatcher() {
			// Holds the latest text from onTextChanged, which runs before afterTextChanged reads
			// it.
			String str;

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				str = "" + arg0;
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (str.length() > 0) {
					// 改变提交按钮的颜色
					send.setBackgroundResource(R.drawable.fasong1);
				} else {
					send.setBackgroundResource(R.drawable.fasong1);
				}
			}
		});
		// 弹出评论框提交
		type.findViewById(R.id.text_image).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Text is trimmed, so input made only of spaces counts as empty and just
						// shows a prompt.
						String esitts = editt.getText().toString().trim();
						if (esitts.length() != 0) {
							// Set before the post so the answer is handled by the comment branch.
							index = 5;
							RequestParams param = new RequestParams();
							param.addBodyParameter("buserid", buserid);
							param.addBodyParameter("userid", mSharedPrefreence
									.getString("userid", ""));
							param.addBodyParameter("picid",
									photoHeader.getPicid());
							// With a reply target, the sent text becomes the word 回复, the target's
							// name, a colon, and then the typed text.
							if (buserid != null && !"".equals(buserid)) {
								param.addBodyParameter("plcontent", "回复" + name
										+ ":" + esitts);
							} else {
								param.addBodyParameter("plcontent", esitts);
							}
							popupd.dismiss();
							initDataPost(
									"http://app.campusphoto.example/User/Find/addPhotoDis_110",
									param);
						} else {
							T.show(getActivity(), "请输入评论的内容！",
									Toast.LENGTH_LONG);
						}
					}
				});
	}

	// 初始化listview
	private void initListView() {
		// Only pull-down is enabled; later pages are loaded by the scroll listener instead.
		mListView.setMode(Mode.PULL_FROM_START);
		//计算适配器所需高度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int heigh = dm.heightPixels;
		// Height left for the comment rows: screen height minus header height, 50dp, the title bar
		// and the tab bar; for example 1920 - 1000 - 150 - 75 - 150 = 545 px when 50dp is 150 px.
		int tempheigh = heigh - getWidth(headView)
				- Utils.dip2px(getActivity(), 50)
				- Utils.getTitleHeigh(getActivity())
				- Utils.getTabHeigh(getActivity());
		mPhotoAdapter = new MyPhotoInfoAdapter(mCommentList, getActivity(),
				getBitmapUtilsInstance(), tempheigh);
		mListView.setAdapter(mPhotoAdapter);
	}

	// 设置监听器
	private void setListener() {
		send.setOnClickListener(this);
		iv_praise.setOnClickListener(this);
		iv_discuss.setOnClickListener(this);
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down discards the loaded comments and restarts from page 1 through the
				// first-page branch.
				if (mCommentList != null) {
					mCommentList.clear();
					mPhotoAdapter.notifyDataSetChanged();
				}
				index = 2;
				refreshIndex = 1;
				RequestParams params = new RequestParams();
				if (photoHeader != null) {
					params.addBodyParameter("idx", photoHeader.getPicid());
					params.addBodyParameter("current", new StringBuilder(
							String.valueOf(refreshIndex)).toString());
					initDataPost(
							"http://app.campusphoto.example/User/Find/photoComment",
							params);
				}

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}
		});
		mListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				// Fires when the last visible row is two short of the total count; for example,
				// first 5 plus 6 visible equals 11, which is 13 - 2. isLoading, isFrist and
				// isNoCommon all have to be false.
				if (arg1 + arg2 == arg3 - 2 && (!isLoading) && (!isFrist)
						&& (!isNoCommon)) {
					index = 3;
					// The page number rises even if no request is sent because the photo is not
					// loaded yet.
					refreshIndex++;
					RequestParams params = new RequestParams();
					if (photoHeader != null) {
						isLoading = true;
						params.addBodyParameter("idx", photoHeader.getPicid());
						params.addBodyParameter("current", new StringBuilder(
								String.valueOf(refreshIndex)).toString());
						initDataPost(
								"http://app.campusphoto.example/User/Find/photoComment",
								params);
					}
				}
			}
		});
	}

	private void initView() {
		tipLinearLayout = (LinearLayout) view.findViewById(R.id.tipLinearLayout);
		loadingImageView = (ImageView) view.findViewById(R.id.loading_iv);
		// The loading image's background must be an AnimationDrawable, or this cast throws.
		mAnimationDrawable = (AnimationDrawable) loadingImageView
				.getBackground();
		mListView = (PullToRefreshListView) view.findViewById(R.id.lv_chartlist);
		headView = View.inflate(getActivity(), R.layout.photo_head, null);
		et_message = (EditText) view.findViewById(R.id.et_message);
		send = (Button) view.findViewById(R.id.iv_face);
		iv_discuss = (ImageView) headView.findViewById(R.id.iv_discuss);
		progressLayout = (LinearLayout) headView
				.findViewById(R.id.progressLayout);
		upload_pic_textview = (TextView) headView
				.findViewById(R.id.upload_pic_textview);
		upload_pic_progressbar = (ProgressBar) headView
				.findViewById(R.id.upload_pic_progressbar);
		tv_des = (TextView) headView.findViewById(R.id.tv_des);
		tv_praise_peopleNum = (TextView) headView
				.findViewById(R.id.tv_praise_peopleNum);
		iv_praise = (ImageView) headView.findViewById(R.id.iv_praise);
		tv_discuss_peopleNum = (TextView) headView
				.findViewById(R.id.tv_discuss_peopleNum);
		tv_careofpeople_num = (TextView) headView
				.findViewById(R.id.tv_careofpeople_num);
		iv_myphoto = (ImageView) headView.findViewById(R.id.iv_myphoto);
		ViewGroup.LayoutParams params = iv_myphoto.getLayoutParams();
		DisplayMetrics dm2 = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm2);
		// Photo height is 80% of the screen height; for example 1920 becomes 1536 px.
		params.height = (int) (dm2.heightPixels * 0.8f);
		iv_myphoto.setLayoutParams(params);
		// The adapter is built after the photo height is set, so the header height measured in
		// initListView includes the photo.
		initListView();
		ListView refreshableView = mListView.getRefreshableView();
		refreshableView.addHeaderView(headView);
	}

	private void initData() {
		// Sets index to 1 before the detail request so the answer is read as photo details.
		index = 1;
		mCommentList = new ArrayList<CommentEntity>();
		flag = getArguments().getInt("flag");
		if (flag == 0) {
			RequestParams params = new RequestParams();
			// The own-photo endpoint gets the position minus one; for example, position 3 sends
			// idx "2" together with the viewer's id.
			params.addBodyParameter(
					"idx",
					new StringBuilder(String.valueOf(getArguments()
							.getInt("index") - 1)).toString());
			params.addBodyParameter("userid", getArguments()
					.getString("userid"));
			params.addBodyParameter(
					"currentuserid",
					mSharedPrefreence.getString("userid", ""));
			initDataPost("http://app.campusphoto.example/User/Me/userphoto", params);
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter(
					"idx",
					new StringBuilder(String.valueOf(getArguments().getInt(
							"index"))).toString());
			params.addBodyParameter("userid", getArguments()
					.getString("userid"));
			initDataPost("http://app.campusphoto.example/User/Find/seePhoto_110",
					params);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Requests page refreshIndex as a first-page answer and marks a load as pending; nothing
	 * happens until photoHeader is set.
	 */
	private void getComment() {
		if (photoHeader != null) {
			index = 2;
			isLoading = true;
			RequestParams params = new RequestParams();
			params.addBodyParameter("idx", photoHeader.getPicid());
			params.addBodyParameter("current", new StringBuilder(
					String.valueOf(refreshIndex)).toString());
			initDataPost("http://app.campusphoto.example/User/Find/photoComment",
					params);
		}
	}

	private void setHeaderView() {
		tv_des.setText(photoHeader.getPicdescription());
		tv_praise_peopleNum.setText(photoHeader.getGoodnum());
		isZan = photoHeader.getIszan();
		// "0".endsWith(x) is true for "0" and also for an empty string, so an empty iszan shows
		// the not-liked icon.
		if (photoHeader.getIszan() != null
				&& "0".endsWith(photoHeader.getIszan())) {
			iv_praise.setBackgroundResource(R.drawable.selector_ding);
		} else if (photoHeader.getIszan() != null
				&& "1".endsWith(photoHeader.getIszan())) {
			iv_praise.setBackgroundResource(R.drawable.zan_2);
		}
		tv_discuss_peopleNum.setText(photoHeader.getArticlenum());
		tv_careofpeople_num.setText(new StringBuilder(String.valueOf(photoHeader.getLovenum()))
				.append("人对这张照片感兴趣").toString());
		// The large-image loader reports progress into the header's overlay, which is hidden when
		// the load succeeds or fails.
		getBigLoadingBitmapUtilsInstance().display(
				iv_myphoto,
				"http://app.campusphoto.example/" + photoHeader.getFilepath(),
				new BitmapLoadCallBack<View>() {

					@Override
					public void onLoadCompleted(View container, String uri,
							Bitmap bitmap,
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
						super.onLoading(container, uri, config, total, current);
						Double current2 = (double) current;
						Double total2 = (double) total;
						// Percent loaded; for example 512000 of 2048000 bytes gives 25. A total of
						// 0 gives NaN, which the int cast turns into 0.
						int progress = (int) ((current2 / total2) * 100);
						progressLayout.setVisibility(View.VISIBLE);
						upload_pic_progressbar.setProgress(progress);
						upload_pic_textview.setText(new StringBuilder(String
								.valueOf(progress)).append("%").toString());
					}
				});
	}

	@Override
	public void onAttach(Activity activity) {
		// Only own-photo views keep a delete listener.
		if (getArguments().getInt("flag") == 0) {
			deleteListener = (onDeletePhotoListener) activity;
		}
		super.onAttach(activity);
	}

	@Override
	protected void initDataStart() {
		// Called by the base class when a request starts; it shows the spinning loader that
		// initDataSuccess and initDataFail hide.
		mAnimationDrawable.start();
		loadingImageView.setVisibility(View.VISIBLE);
	}

	public interface onDeletePhotoListener {
		/**
		 * Receives the position passed as the "index" argument of the factory method.
		 */
		public void ondelete(int index);
	}

	@Override
	protected void initDataFail(String jsonStr) {
		mAnimationDrawable.stop();
		loadingImageView.setVisibility(View.GONE);
		// Clearing isLoading lets a later scroll retry a failed page.
		isLoading = false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_face:
			String str = et_message.getText().toString();
			if (str != null && str.length() > 0) {

			} else {
			}
			break;
		case R.id.iv_praise:
			// Both endpoints get the same fields with zantype "1"; the current isZan picks like or
			// cancel, and the answer is handled as index 4.
			index = 4;
			if (isZan.equals("0")) {
				RequestParams param = new RequestParams();
				param.addBodyParameter("objectid", photoHeader.getPicid());
				param.addBodyParameter("userid",
						mSharedPrefreence.getString("userid", ""));
				param.addBodyParameter("zantype", "1");
				initDataPost("http://app.campusphoto.example/User/Find/photoZan",
						param);
			} else {
				RequestParams param = new RequestParams();
				param.addBodyParameter("objectid", photoHeader.getPicid());
				param.addBodyParameter("userid",
						mSharedPrefreence.getString("userid", ""));
				param.addBodyParameter("zantype", "1");
				initDataPost("http://app.campusphoto.example/User/Find/cancelZan",
						param);
			}

			break;
		case R.id.iv_discuss:
			// Opens the comment popup at the bottom of the screen with empty text, no reply target
			// and the emoji panel hidden, then forces the keyboard up.
			if (mFaceRoot != null) {
				mFaceRoot.setVisibility(View.GONE);
			}
			editt.setText("");
			popupd.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			editt.setFocusable(true);
			editt.setFocusableInTouchMode(true);
			editt.requestFocus();
			buserid = "";
			editt.setHint("不评论你瞅啥");
			mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
			break;
		}

	}
	/**
	 * Posts the delete with auth fields through its own callback rather than initDataPost, so
	 * index stays unchanged and no loading animation runs; without a network connection only a
	 * toast is shown.
	 */
	public void delete() {
		if (Utils.isNetworkConnected(getActivity())) {
			try {
				if (photoHeader != null) {
					RequestParams params = new RequestParams();
					params.addBodyParameter("picid", photoHeader.getPicid());
					params.addBodyParameter("userid",
							mSharedPrefreence.getString("userid", ""));
					AuthUtils.setAuth(
							mSharedPrefreence.getString("userid", ""), params);

					getHttpUtilsInstance().send(HttpMethod.POST,
							"http://app.campusphoto.example/User/Me/delpic", params,
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {

								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {

									String jsonStr = arg0.result;
									if (jsonStr != null) {
										// Same success rule as the index 6 branch: a positive
										// integer reply means deleted.
										if (Integer.parseInt(jsonStr) > 0) {
											mEditor.putString("isdelete", "1");
											mEditor.commit();
											ToastUtils.showToast(
													getActivity(), "删除成功",
													Toast.LENGTH_LONG);
											deleteListener.ondelete(getArguments()
													.getInt("index"));
										} else {
											ToastUtils.showToast(
													getActivity(), "删除失败",
													Toast.LENGTH_LONG);
										}

									}

								}
							});

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ToastUtils.showToast(getActivity(), "网络异常，请重新再试！",
					Toast.LENGTH_LONG);
		}

	}
	public void turnToReport() {
		Intent intent = new Intent(getActivity(), ReportActivity.class);
		// Report type "2" with the photo id; nothing opens until the photo details have loaded.
		if (photoHeader != null) {
			intent.putExtra("picId", photoHeader.getPicid());
			intent.putExtra("reporttype", "2");
			startActivity(intent);
		}
	}
	public PhotoInfoEntity getUseridAndNickName() {
		// Null until the photo details answer has been parsed.
		return photoHeader;

	}
	/**
	 * 测量指定View的高度
	 */
	public static int getWidth(View view) {
		// Neither direction limits the view, so it reports its natural content height even before
		// layout; initListView subtracts this from the screen height.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredHeight();
	}

}
