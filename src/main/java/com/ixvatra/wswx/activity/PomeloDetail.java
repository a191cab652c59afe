/*
 * Shows one help post in full and lets the viewer like, comment on, reply to, share, add to,
 * delete or report it. findViews binds the views and ends by requesting the post. Click listeners,
 * the comment popup and the two FragmentDetailPager tabs (comments and shares) are set up only
 * once that reply arrives, so every handler can assume upperData is loaded. Server replies for
 * adding text and for deleting come back through the base class's initDataSuccess, and the idex
 * field tells them apart. Like and share changes arrive as broadcasts and are copied into
 * upperData and the header widgets, and the friend list is cached in a local database before any
 * add-friend dialog opens.
 */
package com.ixvatra.wswx.activity;

import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.selrelio.ui.emoji.EmojiEditText;
import com.selrelio.ui.emoji.EmojiKeyboard;
import com.selrelio.ui.emoji.EmojiKeyboard.EventListener;
import com.selrelio.util.T;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.adapter.MydialogAdapter;
import com.ixvatra.wswx.adapter.ViewPagerNearAdapter;
import com.ixvatra.wswx.adapter.addUpperAdapter;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.base.BaseFragment;
import com.ixvatra.wswx.bean.AddDataEntity;
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.bean.NearByEntity;
import com.ixvatra.wswx.bean.ShareBean;
import com.ixvatra.wswx.bean.Upper;
import com.ixvatra.wswx.bean.UpperEntity;
import com.ixvatra.wswx.fragment.FragmentDetailPager;
import com.ixvatra.wswx.fragmentnews.ReportActivity;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.utils.DialogUtils;
import com.ixvatra.wswx.utils.SoundMeter;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.utils.image.RotateImageViewAware;
import com.ixvatra.wswx.utils.image.UniversalImageLoadTool;
import com.ixvatra.wswx.view.BanScollListview;
import com.ixvatra.wswx.view.CircleImageView;
import com.ixvatra.wswx.view.NearByMGridView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Implements OnClickListener so one switch in onClick serves every button wired in initListener.
 * Popups, list rows and fragment callbacks use their own anonymous listeners instead.
 */
public class PomeloDetail extends BaseActivity implements OnClickListener {
	private ViewPager CSPager;
	private PullToRefreshScrollView detailScroll;
	private FragmentDetailPager commentDetail, shareDetai;
	private Button comment_detail, share_detail;
	private LinearLayout registerLinearLayout;
	private int downY, upY;
	private CircleImageView headImage, iv_visitor_more;
	private TextView name, constellationm, school, content, theme, location;
	private ImageView locationimageView;
	private LinearLayout upperframe, upperLinearLayout;
	private ImageView frag_video_iv, frag_student_iv;
	private BanScollListview addListView, upperaddlist;
	private EditText edit_mood;
	private LinearLayout addLayout, lovelayout, lovelayout_max;
	private FrameLayout tipput;
	private LinearLayout tiplayout;
	private LinearLayout tipLinearLayout;
	private ImageView imageContent;
	private NearByMGridView gridView;
	private ImageView sexImage, addfriend_detail, play_photo;
	private addUpperAdapter adapter;
	/**
	 * Holds "1" once setDetailData finds that the post's user id equals the signed-in user id, and
	 * "0" otherwise. It decides the entries of the header menu in setPopWindow and whether the
	 * add-friend icon may appear, and it is passed to the comment tab.
	 */
	private String ismy = "0";
	private Dialog loadingDialog = null;
	private Button share_thingitem, comment_thingitem;
	private LinearLayout zan_pomeloitem_layout;
	/**
	 * True while the emoji keyboard in the page layout (face_input_edit) is visible. The
	 * expression button toggles it, and touching the comment field clears it.
	 */
	private Boolean faceisshow = false;
	private TextView Likes_thingitem;
	private ImageView zan_imag, expression_image, send_image;
	private ScaleAnimation scaleAnimation1_zan, scaleAnimation2_zan;
	private TranslateAnimation commentAnimation;
	private EmojiEditText edit_pinlun;
	private EmojiKeyboard face_input_edit;
	private LinearLayout operatelayout;
	private LinearLayout commentlayout;
	/* 评论表情 */
	private EmojiKeyboard mFaceRoot;
	private PopupWindow popupd;
	private View popuView;
	/**
	 * A value of 1 sends a top-level comment. A value of 2 sends a reply to buserId/busername, and
	 * it is set when a comment row from another user is picked.
	 */
	private int commentType = 1;
	/**
	 * tempSendUserid and tempSendView hold the target of a comment row's add-friend tap while the
	 * friend list loads in the background, so handler message 3 can still open the dialog for that
	 * row.
	 */
	private String busername, buserId, tempSendUserid;
	private View tempSendView;
	private NearByEntity help;
	private Boolean isDelete = false;
	private MyBroadcastReceiver myBroadcastReceiver;
	/**
	 * Stays null until getHelpPingLun parses the detail reply. Its count fields are strings and
	 * are parsed with Integer.parseInt wherever they change.
	 */
	private Upper upperData;
	/**
	 * addList feeds the supplement list and grows after a successful supplement. mAddList is
	 * parsed separately from the post's own adddata field.
	 */
	private List<AddDataEntity> addList, mAddList;
	private InputMethodManager mInputMethodManager;
	private boolean mIsFaceShow;
	private EditText editt;
	private List<String> mFaceMapKeys;
	private PopupWindow sureWindow = null;
	/**
	 * Selects which branch of initDataSuccess handles the next initDataPost reply: 9 for a
	 * supplement, 14 for a delete. It must be set before initDataPost is called.
	 */
	private int idex;
	/**
	 * True from the moment a voice player is created and started until its completion callback
	 * runs. It decides whether a tap pauses or resumes the player or builds a new one.
	 */
	private Boolean isPlay = false;

	/**
	 * These four values drive the bottom-of-scroll check that runs after a touch ends. lastScroll
	 * is the offset at which load-more last fired. scrollAdd and scrollViewHeight are measured
	 * once and then cached, with 0 meaning not yet measured.
	 */
	private int lastScroll = 0;
	private int scrollHeight = 0;
	private int scrollAdd = 0;
	private int scrollViewHeight = 0;

	private DbUtils db;
	/**
	 * SoundMeter supplies the MediaPlayer for the voice signature. play is created only after
	 * sound exists, so the code checks sound before it stops or releases play.
	 */
	SoundMeter sound;
	MediaPlayer play;

	@Override
	protected View addContentView() {
		// The layout is inflated with no parent, and the base activity decides where it goes.
		return mInflater.inflate(R.layout.pomelodetail, null);
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		if (idex == 9) {
			if (Integer.parseInt(jsonStr) > 0) {
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// addList is null when the post arrived without adddata, so the first supplement
				// creates it.
				if (addList == null) {
					addList = new ArrayList<AddDataEntity>();
				}
				AddDataEntity addData = new AddDataEntity();
				addData.setHelpid(upperData.getHelpid());
				addData.setHelpaddcontent(edit_mood.getText().toString());
				addData.setAddcreatetime(formatter.format(System
						.currentTimeMillis()));
				addList.add(addData);
				// An adapter exists only if setDetailData had a list to show. Otherwise one is
				// created here over addList. In both cases addLayout is made visible because
				// setDetailData hides it when the list is empty.
				if (adapter == null) {
					addLayout.setVisibility(View.VISIBLE);
					adapter = new addUpperAdapter(addList, this);
					addListView.setAdapter(adapter);
				} else {
					addLayout.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}

				// Closes the supplement editor: hides the keyboard and the input frame, and swaps
				// the "完成" text back to the more button that setUpperAdd replaced.
				InputMethodManager imm = (InputMethodManager) getApplicationContext()
						.getSystemService(Service.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edit_mood.getWindowToken(), 0);
				tipput.setVisibility(View.GONE);
				baseHeaderRightTextView.setVisibility(View.GONE);
				baseRightBtn.setVisibility(View.VISIBLE);
			}

		} else if (idex == 14) {
			// When a delete succeeds, the code sets the application's release flag, stores
			// isdeleteUU as "1", tells the my-posts list through a local broadcast, and closes
			// this screen.
			if (Integer.parseInt(jsonStr) > 0) {
				BaseApplication.getInstance().setIsRelease(1);
				ToastUtils.showToast(this, "删除成功", 1);
				mEditor.putString("isdeleteUU", "1");
				mEditor.commit();
				Intent intent = new Intent("com.pomelo.my_REFRESH_MY_POMELO");
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				finish();
			} else {
				ToastUtils.showToast(this, "删除失败", 1);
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
	protected void findViews() {
		super.findViews();
		initView();
		setTitleView();
		registerBroadcast();

	}

	/**
	 * The back button hides the keyboard before finishing so it does not stay over the previous
	 * screen.
	 */
	private void setTitleView() {
		baseLeftBtn.setVisibility(View.VISIBLE);
		baseLeftBtn.setBackgroundResource(R.drawable.leftback);
		baseLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mInputMethodManager.hideSoftInputFromWindow(
						baseLeftBtn.getWindowToken(), 0);
				finish();
			}
		});

		baseRightBtn.setVisibility(View.VISIBLE);
		baseRightBtn.setBackgroundResource(R.drawable.rightmore);
		baseRightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The more button opens the menu only when the post has loaded with a user id and
				// isDelete is false. A tap before the reply arrives does nothing.
				if (!isDelete) {
					if (upperData != null && upperData.getUserid() != null) {
						setPopWindow();
					}
				}

			}
		});

	}

	/**
	 * Binds the layout, builds the like and slide animations, and wires the in-layout comment bar
	 * and emoji keyboard. It ends by starting the detail request.
	 */
	private void initView() {
		db = DBUtils.getDB(this);
		name = (TextView) findViewById(R.id.frag_sub_name_textview);
		headImage = (CircleImageView) findViewById(R.id.frag_sub_topview);
		iv_visitor_more = (CircleImageView) findViewById(R.id.iv_visitor_1);
		constellationm = (TextView) findViewById(R.id.frag_sub_conetion_textview);
		school = (TextView) findViewById(R.id.frag_sub_school_textview);
		content = (TextView) findViewById(R.id.upptemrtext);
		theme = (TextView) findViewById(R.id.frag_sub_help_textview);
		location = (TextView) findViewById(R.id.frag_sub_distance_textview);
		gridView = (NearByMGridView) findViewById(R.id.gridview);
		imageContent = (ImageView) findViewById(R.id.upperclass_image);
		locationimageView = (ImageView) findViewById(R.id.imageView1);
		frag_video_iv = (ImageView) findViewById(R.id.frag_video_iv);
		frag_student_iv = (ImageView) findViewById(R.id.frag_student_iv);
		sexImage = (ImageView) findViewById(R.id.frag_imagee);
		addfriend_detail = (ImageView) findViewById(R.id.addfriend_detail);
		addLayout = (LinearLayout) findViewById(R.id.addlayout_detail);
		lovelayout = (LinearLayout) findViewById(R.id.lovelayout_detail);
		lovelayout_max = (LinearLayout) findViewById(R.id.lovelayout);
		addListView = (BanScollListview) findViewById(R.id.upperaddlist);
		CSPager = (ViewPager) findViewById(R.id.viewpager_pomelodetail);
		operatelayout = (LinearLayout) findViewById(R.id.operatelayout);
		commentlayout = (LinearLayout) findViewById(R.id.commentlayout);
		comment_thingitem = (Button) findViewById(R.id.comment_thingitem);
		share_thingitem = (Button) findViewById(R.id.share_thingitem);
		zan_pomeloitem_layout = (LinearLayout) findViewById(R.id.zan_pomeloitem_layout);
		Likes_thingitem = (TextView) findViewById(R.id.Likes_thingitem);
		zan_imag = (ImageView) findViewById(R.id.zan_imag);
		expression_image = (ImageView) findViewById(R.id.expression_image);
		send_image = (ImageView) findViewById(R.id.send_image);
		edit_pinlun = (EmojiEditText) findViewById(R.id.edit_pinlun);
		face_input_edit = (EmojiKeyboard) findViewById(R.id.face_input_edit);
		detailScroll = (PullToRefreshScrollView) findViewById(R.id.upper_scrollview);
		// Pulling is turned off, so more comments or shares load through the bottom check attached
		// in setDetailData.
		detailScroll.setMode(Mode.DISABLED);
		comment_detail = (Button) findViewById(R.id.comment_detail);
		share_detail = (Button) findViewById(R.id.share_detail);

		registerLinearLayout = (LinearLayout) findViewById(R.id.register_linearlayout);
		tipLinearLayout = (LinearLayout) findViewById(R.id.tipLinearLayout);
		upperframe = (LinearLayout) findViewById(R.id.upperframe);
		edit_mood = (EditText) findViewById(R.id.edit_mood);
		tipput = (FrameLayout) findViewById(R.id.tipput);
		upperLinearLayout = (LinearLayout) findViewById(R.id.upper_linear);
		upperaddlist = (BanScollListview) findViewById(R.id.upperaddlist);
		tiplayout = (LinearLayout) findViewById(R.id.tiplayout);
		play_photo = (ImageView) findViewById(R.id.play_photo);
		toguest_layout = (RelativeLayout) findViewById(R.id.toguest_layout);

		// The like animation has two halves. The first grows the icon to 1.5 times its size around
		// its centre and the second shrinks it back; zan chains them with an end listener.
		// setFillAfter keeps the enlarged size in place until the second half starts.
		scaleAnimation1_zan = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation1_zan.setDuration(500);
		scaleAnimation1_zan.setFillAfter(true);

		scaleAnimation2_zan = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation2_zan.setDuration(500);
		scaleAnimation2_zan.setFillAfter(true);
		// Slides from the window's right edge to place in 500 ms. When it ends, the keyboard is
		// toggled on and focus moves into edit_pinlun.
		commentAnimation = new TranslateAnimation(Utils.getWindowWidth(this),
				0, 0, 0);
		commentAnimation.setDuration(500);
		commentAnimation.setFillAfter(false);
		commentAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mInputMethodManager.hideSoftInputFromWindow(
						edit_pinlun.getWindowToken(), 0);
				mInputMethodManager.toggleSoftInput(0, 2);
				edit_pinlun.setFocusable(true);
				edit_pinlun.requestFocus();

			}
		});
		// Emoji picked on the in-layout keyboard are written into edit_pinlun, and its backspace
		// deletes from the same field.
		face_input_edit.setEventListener(new EventListener() {

			@Override
			public void onEmojiSelected(String res) {
				EmojiKeyboard.input(edit_pinlun, res);
			}

			@Override
			public void onBackspace() {
				EmojiKeyboard.backspace(edit_pinlun);
			}
		});
		// Touching the comment field hides the emoji panel so the panel and the soft keyboard
		// never show together. Returning false lets the EditText handle the touch as usual.
		edit_pinlun.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (faceisshow) {
					face_input_edit.setVisibility(View.GONE);
					faceisshow = false;
				}
				mInputMethodManager.showSoftInput(edit_pinlun, 0);
				return false;
			}
		});
		// The send icon switches to the active drawable whenever the field has any text and back
		// when it is empty.
		edit_pinlun.addTextChangedListener(new TextWatcher() {
			String str;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				str = "" + s.toString();

				if (str.length() != 0) {
					send_image.setBackgroundResource(R.drawable.fasong2);
				} else {
					send_image.setBackgroundResource(R.drawable.fasong1);
				}
			}
		});

		// The listeners above use this manager only on later events, so assigning it after them is
		// fine. setPopupWindow assigns it again.
		mInputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		edit_mood.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tiplayout.setVisibility(View.GONE);
			}
		});

		// Runs last so every view is bound before the reply's callback touches it.
		getDetailData();
	};

	/**
	 * Called only from the detail reply's success path, so every handler here can rely on
	 * upperData. It ends with setPopupWindow, which points the expression_image field at the
	 * popup's button. Because of that order, the in-layout button keeps this activity as its
	 * listener and the popup button gets its own.
	 */
	private void initListener() {
		comment_detail.setOnClickListener(this);
		share_detail.setOnClickListener(this);
		comment_thingitem.setOnClickListener(this);
		share_thingitem.setOnClickListener(this);
		zan_pomeloitem_layout.setOnClickListener(this);
		edit_pinlun.setOnClickListener(this);
		expression_image.setOnClickListener(this);
		send_image.setOnClickListener(this);
		addfriend_detail.setOnClickListener(this);
		iv_visitor_more.setOnClickListener(this);
		toguest_layout.setOnClickListener(this);
		imageContent.setOnClickListener(this);
		setPopupWindow();
	}

	/**
	 * The post arrives as the "helpdata" serializable extra; only its helpid and userid are used.
	 * When offline, a no-network view is shown whose retry button reloads once a connection is
	 * back.
	 */
	private void getDetailData() {
		help = (NearByEntity) getIntent().getSerializableExtra("helpdata");
		if (Utils.isNetworkConnected(this)) {
			getHelpPingLun();
		} else {
			showNoNetView(new onLoadListener() {
				@Override
				public void onClick() {
					if (Utils.isNetworkConnected(PomeloDetail.this)) {
						showContnetView();
						getHelpPingLun();
					} else {
						ToastUtils.showToast(PomeloDetail.this, getResources()
								.getString(R.string.net_error), 1);
					}
				}
			});
			T.show(this, "网络异常，请重新再试！", 1);
		}
	}

	/**
	 * Posts the post id and the current user id, plus the auth fields added by AuthUtils, to fetch
	 * the full post with its supplements.
	 */
	private void getHelpPingLun() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("helpid", help.getHelpid());
		params.addBodyParameter("userid",
				mSharedPrefreence.getString("userid", ""));
		AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""),
				params);
		getHttpUtilsInstance().send(HttpMethod.POST,
				"http://app.pomelo-demo.example/Index/Near/getonehelp_110", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						showContnetView();
						String mUpperJson = responseInfo.result;
						UpperEntity mUpperEntity = null;
						// A body of "null" means the post could not be returned. In that case the
						// tip view is shown and both the post frame and the action bar are hidden.
						if (mUpperJson != null && !mUpperJson.equals("null")) {
							initListener();
							if (responseInfo.result != null
									&& !responseInfo.result.equals("null")) {
								mUpperEntity = JSONObject.parseObject(
										responseInfo.result, UpperEntity.class);
							}
							// The data field is a JSON array and only its first element is used.
							// adddata is optional, so addList may stay null.
							upperData = JSONArray.parseArray(
									mUpperEntity.getData(), Upper.class).get(0);
							if (mUpperEntity.getAdddata() != null) {
								addList = JSONArray.parseArray(
										mUpperEntity.getAdddata(),
										AddDataEntity.class);
							}

							setDetailData();
						} else {
							tipLinearLayout.setVisibility(View.VISIBLE);
							upperframe.setVisibility(View.GONE);
							operatelayout.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						T.show(PomeloDetail.this, getResources()
								.getString(R.string.no_error), 0);
					}
				});
	}

	/**
	 * Fills the header, author info, pictures, liker avatars and counters from upperData, then
	 * builds the comment and share tabs and the scroll-to-load logic. It must run after upperData
	 * is set.
	 */
	private void setDetailData() {
		baseHeaderMiddleTextView.setText(upperData.getTitle());
		name.setText(upperData.getNickname());
		constellationm.setText(upperData.getConstellation());
		school.setText(upperData.getSchoolname());
		content.setText(upperData.getContent());
		theme.setText(upperData.getTitle());
		theme.setOnClickListener(this);
		// When authtype is null, "null" or "0", both badges are hidden. "2" hides only the student
		// badge and "1" hides only the video badge. Any other value leaves both badges as the
		// layout set them.
		if (upperData.getAuthtype() == null
				|| upperData.getAuthtype().equals("null")
				|| upperData.getAuthtype().equals("0")) {
			frag_video_iv.setVisibility(View.GONE);
			frag_student_iv.setVisibility(View.GONE);

		} else if (upperData.getAuthtype().equals("2")) {
			frag_student_iv.setVisibility(View.GONE);

		} else if (upperData.getAuthtype().equals("1")) {
			frag_video_iv.setVisibility(View.GONE);
		}

		// A sex of "0" shows the male drawable and "1" shows the female one. Any other value keeps
		// the layout default.
		if (upperData.getSex() != null) {
			if (upperData.getSex().equals("0")) {
				sexImage.setBackgroundResource(R.drawable.manbtn);
			} else if (upperData.getSex().equals("1")) {
				sexImage.setBackgroundResource(R.drawable.woman);
			}
		}
		// The location text is the area followed by the distance and "km"; for example, an area
		// "X" with distance "2.5" shows "X2.5km". The distance check that follows decides
		// visibility again and overrides this.
		if (upperData.getArea() == null || upperData.getArea().equals("null")) {
			locationimageView.setVisibility(View.GONE);
			location.setVisibility(View.GONE);
		} else {
			location.setText(upperData.getArea() + upperData.getDistance()
					+ "km");
		}
		// The distance must be numeric text. It is shown only when it is non-zero and below 3000.
		// Zero, a missing value or 3000 and above hide it with INVISIBLE, which keeps its space in
		// the row.
		if (upperData.getDistance() != null) {
			if (Double.parseDouble(upperData.getDistance()) != 0) {
				if (Double.parseDouble(upperData.getDistance()) < 3000.0) {
					locationimageView.setVisibility(View.VISIBLE);
					location.setVisibility(View.VISIBLE);
				} else {
					locationimageView.setVisibility(View.INVISIBLE);
					location.setVisibility(View.INVISIBLE);
				}

			} else {
				locationimageView.setVisibility(View.INVISIBLE);
				location.setVisibility(View.INVISIBLE);
			}
		} else {
			locationimageView.setVisibility(View.INVISIBLE);
			location.setVisibility(View.INVISIBLE);
		}
		// These base-class helpers can still be null here, so they are created on demand. The HTTP
		// client is given a 20-second timeout.
		if (mBitmapUtils == null) {
			mBitmapUtils = getBitmapUtilsInstance();
		}
		if (mSharedPrefreence == null) {
			mSharedPrefreence = getSharedPreferences(
					BaseApplication.class.getName(), Context.MODE_PRIVATE);
		}
		if (mHttpUtils == null) {
			mHttpUtils = new HttpUtils(20 * 1000);
		}

		// The post belongs to the viewer when its user id equals the stored "userid". This result
		// feeds the menu, the add-friend icon and the comment tab.
		if (upperData.getUserid().equals(
				mSharedPrefreence.getString("userid", ""))) {

			ismy = "1";

		}
		if (ismy.equals("0")) {

			// The add-friend icon is made visible only for someone else's post whose author is not
			// in the local friend table.
			if (!DBUtils.isFriend(db, upperData.getUserid())) {
				addfriend_detail.setVisibility(View.VISIBLE);

			}

		}
		mBitmapUtils.display(headImage,
				"http://app.pomelo-demo.example/" + upperData.getAvatar());
		headImage.setOnClickListener(this);

		/* 设置话题 */
		SpannableString sp = new SpannableString("话题:  " + upperData.getTitle());
		// The prefix "话题:  " is five characters long: two characters, a colon and two spaces. The
		// colour span therefore runs from index 5 to 5 plus the title length and covers exactly
		// the title. For example, a 4-character title gives a 9-character string with the span
		// over 5 to 9.
		sp.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.blue_pomelothing)), 5,
				5 + upperData.getTitle().length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		// This replaces the plain title set earlier. Tapping it reaches the frag_sub_help_textview
		// case in onClick.
		theme.setText(sp);
		theme.setClickable(true);
		theme.setMovementMethod(LinkMovementMethod.getInstance());

		// Thumbnail paths are separated by '|', and split takes a regex, hence the escape. One
		// path shows a single image. More than one fills the grid, which gets the full-size list
		// from piccontent and the thumbnail list, matched by index.
		if (upperData.getSmallpiccontent() == null
				|| upperData.getSmallpiccontent().equals("")
				|| upperData.getSmallpiccontent().equals("null")) {
			imageContent.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
		} else {
			String pics[] = upperData.getSmallpiccontent().split("\\|");
			if (pics.length == 1) {
				imageContent.setVisibility(View.VISIBLE);
				mBitmapUtils.display(imageContent, "http://app.pomelo-demo.example/" + pics[0]);

			} else if (pics.length > 1) {
				gridView.setVisibility(View.VISIBLE);
				UpperGridAdapter mAdapter = new UpperGridAdapter(upperData
						.getPiccontent().split("\\|"), pics);
				gridView.setAdapter(mAdapter);
			}

		}

		// With no response-level supplement list, the whole supplement block is hidden.
		if (addList != null) {
			adapter = new addUpperAdapter(addList, this);
			addListView.setAdapter(adapter);
		} else {
			addLayout.setVisibility(View.GONE);
		}

		// Liker avatars arrive '|'-separated. Replacing '|' with '@' and splitting on '@' cuts at
		// each '|' and at any '@'. Each avatar is a 30 dp square with a 5 dp left gap, added in
		// order; addMeToLove and removeMeFromLove edit this same row.
		String lovestr = upperData.getZanavatar();
		int lovew=Utils.dip2px(this, 30);
		int lovemar=Utils.dip2px(this, 5);
		
		if (lovestr == null || lovestr.equals("")||lovestr.equals("null")) {
			lovelayout_max.setVisibility(View.GONE);
		} else {
			String loves[] = lovestr.replace("|", "@").split("@");
			
			for (int i = 0; i < loves.length; i++) {
				CircleImageView circleView = new CircleImageView(this);
				circleView.setScaleType(ScaleType.CENTER_CROP);
				mBitmapUtils.display(circleView, "http://app.pomelo-demo.example/"+loves[i]);
				LayoutParams param = new LayoutParams(lovew, lovew);
				param.leftMargin = lovemar;
				circleView.setLayoutParams(param);
				lovelayout.addView(circleView);
			}
		}

		// The comment tab receives ismy, type 1, the post id and the author id. The id and author
		// come from the intent's help entity, not from upperData.
		commentDetail = new FragmentDetailPager();
		Bundle comment = new Bundle();
		comment.putString("ismy", ismy);
		comment.putInt("type", 1);
		comment.putString("helpid", help.getHelpid());
		comment.putString("userid", help.getUserid());
		commentDetail.setArguments(comment);
		commentDetail
				.setOnPomeloClick(new FragmentDetailPager.OnPomeloClick() {

					// This is a comment row's add-friend tap. If the friend table has never been
					// filled, the list loads first (type 2 leads to handler message 3 and then
					// showDialog). The row's view and user id travel through the temp fields.
					@Override
					public void pomeloClick(View sendview, String userid) {
						tempSendView = sendview;
						tempSendUserid = userid;
						if (!mSharedPrefreence.getString(
								"isinitfriend", "0").equals("1")) {
							loadingDialog = DialogUtils.createLoadingDialog(
									PomeloDetail.this, "正在加载好友列表...");
							loadFriendData(2);
						} else {
							showDialog(sendview, userid);
						}

					}
				});

		commentDetail
				.setOnSetViewPagerHeigtLisenter(new FragmentDetailPager.OnSetViewPagerHeigtLisenter() {

					// Both tabs report the height of their content, and the pager is resized to
					// match so the outer scroll view can scroll it fully.
					@Override
					public void setHeight(int Heigt) {
						setViewPagerHeight(Heigt);
					}
				});
		commentDetail
				.setOnListItemSelect(new FragmentDetailPager.OnListItemSelect() {

					@Override
					public void itemSelect(String buserid,
							final String bnickname) {
						if (!buserid.equals(mSharedPrefreence.getString(
								"userid", ""))) {
							busername = bnickname;
							buserId = buserid;
							commentType = 2;
							popupd.showAtLocation(comment_thingitem,
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

							mFaceRoot.setVisibility(View.GONE);
							editt.setText("");
							editt.setHint("回复" + bnickname + ":");
							editt.setSelection(editt.getText().length());
							editt.setFocusable(true);
							editt.setFocusableInTouchMode(true);
							editt.requestFocus();
							// The keyboard is forced open because the popup has only just been
							// shown and its field has only just taken focus.
							mInputMethodManager.toggleSoftInput(
									InputMethodManager.SHOW_FORCED,
									InputMethodManager.HIDE_IMPLICIT_ONLY);
						}
					}
				});
		commentDetail
				.setOnLoadMoreComplete(new FragmentDetailPager.OnLoadMoreComplete() {

					// Each tab calls back when its load-more finishes so the scroll view can end
					// its refresh state.
					@Override
					public void loadMoreComplete() {
						detailScroll.onRefreshComplete();
					}
				});

		// The share tab gets only type 2 and the post id, with no ismy, author id or row
		// callbacks.
		shareDetai = new FragmentDetailPager();
		Bundle share = new Bundle();
		share.putInt("type", 2);
		share.putString("helpid", help.getHelpid());
		shareDetai.setArguments(share);

		shareDetai
				.setOnSetViewPagerHeigtLisenter(new FragmentDetailPager.OnSetViewPagerHeigtLisenter() {

					@Override
					public void setHeight(int Heigt) {
						setViewPagerHeight(Heigt);
					}
				});
		shareDetai
				.setOnLoadMoreComplete(new FragmentDetailPager.OnLoadMoreComplete() {

					@Override
					public void loadMoreComplete() {
						detailScroll.onRefreshComplete();
					}
				});
		List<BaseFragment> fragmentlist = new ArrayList<BaseFragment>();
		fragmentlist.add(commentDetail);
		fragmentlist.add(shareDetai);
		ViewPagerNearAdapter pagerAdapter = new ViewPagerNearAdapter(
				getSupportFragmentManager(), fragmentlist);
		CSPager.setAdapter(pagerAdapter);

		// Keeps the tab underline and text colours in step when the user swipes, matching the
		// onClick cases for the tab buttons. The newly shown fragment's setHeight is passed 0 or
		// 1.
		CSPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Drawable bootomDrawable = getResources().getDrawable(
						R.drawable.detail_button);
				bootomDrawable.setBounds(0, 0,
						bootomDrawable.getMinimumWidth(),
						bootomDrawable.getMinimumHeight());
				if (position == 0) {
					commentDetail.setHeight(0);
					comment_detail.setCompoundDrawables(null, null, null,
							bootomDrawable);
					share_detail.setCompoundDrawables(null, null, null, null);
					comment_detail.setTextColor(getResources().getColor(
							R.color.ixvatra_color_hei));
					share_detail.setTextColor(getResources().getColor(
							R.color.ixvatra_color_zhengwen));

				} else {
					shareDetai.setHeight(1);
					share_detail.setCompoundDrawables(null, null, null,
							bootomDrawable);
					comment_detail.setCompoundDrawables(null, null, null, null);
					share_detail.setTextColor(getResources().getColor(
							R.color.ixvatra_color_hei));
					comment_detail.setTextColor(getResources().getColor(
							R.color.ixvatra_color_zhengwen));
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Counts that came back as the text "null" become "0" so the later Integer.parseInt calls
		// in comment, zan and the receiver get a number.
		if (upperData.getDiscussnum().equals("null")) {
			upperData.setDiscussnum("0");
		}
		if (upperData.getGoodnum().equals("null")) {
			upperData.setGoodnum("0");
		}
		if (upperData.getSharecount().equals("null")) {
			upperData.setSharecount("0");
		}
		comment_detail.setText("评论  " + upperData.getDiscussnum());
		share_detail.setText("分享  " + upperData.getSharecount());

		// An iszan of "1" means the viewer has already liked the post, so the filled icon is
		// shown.
		if (upperData.getIszan() != null && upperData.getIszan().equals("1")) {
			zan_imag.setImageResource(R.drawable.zan_2);
		} else {
			zan_imag.setImageResource(R.drawable.zan_1);
		}
		detailScroll
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

						// Loads the next page only for the tab that is currently visible.
						if (CSPager.getCurrentItem() == 0) {
							commentDetail.loadMoreData();
						} else {
							shareDetai.loadMoreData();
						}

					}
				});
		// When a finger lifts anywhere on the page, the open comment bar collapses back to the
		// action bar and the keyboard and emoji panel close. Returning false lets the ScrollView
		// still scroll.
		detailScroll.getRefreshableView().setOnTouchListener(
				new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event != null) {
							int action = event.getAction();
							switch (action) {
							case MotionEvent.ACTION_UP:
								if (commentlayout.getVisibility() == View.VISIBLE) {
									commentlayout.setVisibility(View.GONE);
									operatelayout.setVisibility(View.VISIBLE);
									mInputMethodManager.hideSoftInputFromWindow(
											edit_pinlun.getWindowToken(), 0);
									if (face_input_edit.getVisibility() == View.VISIBLE) {
										face_input_edit
												.setVisibility(View.GONE);
									}
								}
								// 抬起一秒后检查是否已滚动到底部，是则加载更多
								new Handler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										
										scrollHeight = ((ScrollView) detailScroll
												.getRefreshableView())
												.getChildAt(0).getHeight();
										if (scrollAdd == 0) {
											scrollAdd = ((ScrollView) detailScroll
													.getRefreshableView())
													.getPaddingBottom();
										}
										if (scrollViewHeight == 0) {
											scrollViewHeight = ((ScrollView) detailScroll
													.getRefreshableView())
													.getHeight();
										}
										// Fires near the bottom, within 20 px. The test compares
										// content height plus bottom padding, minus 20, with the
										// scroll offset plus the visible height. For example, with
										// content 2000, padding 0 and view 800, it triggers once
										// scrollY reaches 1180. The lastScroll check lets a load
										// fire only at a deeper offset than the previous one.
										if (scrollHeight + scrollAdd - 20 <= ((ScrollView) detailScroll
												.getRefreshableView())
												.getScrollY()
												+ scrollViewHeight) {
											if (((ScrollView) detailScroll
													.getRefreshableView())
													.getScrollY() > lastScroll) {
												lastScroll = ((ScrollView) detailScroll
														.getRefreshableView())
														.getScrollY();
												if (CSPager.getCurrentItem() == 0) {
													commentDetail.loadMoreData();
												} else {
													shareDetai.loadMoreData();
												}
											}
										}
									
									}
								}, 1000);
								break;

							default:
								break;
							}
						}
						return false;
					}
				});

		// 补充

		if (upperData.getAdddata() != null
				&& !upperData.getAdddata().equals("")) {
			// mAddList comes from upperData's own adddata and fills upperaddlist only when it is
			// non-empty.
			mAddList = JSONArray.parseArray(upperData.getAdddata(),
					AddDataEntity.class);
		}

		if (mAddList != null && mAddList.size() != 0) {
			addUpperAdapter adapter = new addUpperAdapter(mAddList, this);
			upperaddlist.setAdapter(adapter);
		}

		// When opened with "iscomment", the comment popup opens after one second as a top-level
		// comment. If showing it throws, the method returns before touching the keyboard or
		// commentType.
		if (getIntent().getBooleanExtra("iscomment", false)) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						popupd.showAtLocation(comment_thingitem,
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					} catch (Exception e) {
						return;
					}

					mFaceRoot.setVisibility(View.GONE);
					editt.setText("");
					editt.setSelection(editt.getText().length());
					editt.setFocusable(true);
					editt.setFocusableInTouchMode(true);
					editt.requestFocus();
					mInputMethodManager.toggleSoftInput(
							InputMethodManager.SHOW_FORCED,
							InputMethodManager.HIDE_IMPLICIT_ONLY);
					commentType = 1;
				}
			}, 1000);

		}

		// The signature field holds the path of a voice clip, and the play button appears only
		// when it is set.
		if (upperData.getSignature() == null
				|| upperData.getSignature().equals("null")) {
			play_photo.setVisibility(View.GONE);
		} else {
			play_photo.setVisibility(View.VISIBLE);
			play_photo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// While a player is live, a tap pauses or resumes it and swaps the icon to
					// match. Otherwise any earlier player is stopped and released and a new one is
					// fetched for the clip. Its completion callback resets the icon and isPlay so
					// the next tap builds a fresh player.
					if (isPlay) {
						if (play.isPlaying()) {
							play.pause();
							play_photo.setImageResource(R.drawable.thingitemplay);
						} else {
							play.start();
							play_photo
									.setImageResource(R.drawable.thingitemstop);
						}
					} else {
						play_photo.setImageResource(R.drawable.thingitemstop);
						if (sound != null) {
							play.stop();
							play.release();
						}
						if (sound == null) {
							sound = new SoundMeter();
						}

						play = sound.getPlayer("http://app.pomelo-demo.example/"
								+ upperData.getSignature());
						play.setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								play_photo
										.setImageResource(R.drawable.thingitemplay);
								isPlay = false;
							}
						});
						play.start();
						isPlay = true;
					}

				}
			});

		}

	}

	/**
	 * Replaces the pager's layout params with LinearLayout params of full width and the given
	 * pixel height.
	 */
	private void setViewPagerHeight(int height) {

		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		CSPager.setLayoutParams(param);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.expression_image:
			// Toggles the in-layout emoji panel and always hides the soft keyboard so the two do
			// not overlap.
			if (faceisshow) {
				faceisshow = false;
				face_input_edit.setVisibility(View.GONE);
			} else {
				faceisshow = true;
				face_input_edit.setVisibility(View.VISIBLE);
			}
			mInputMethodManager.hideSoftInputFromWindow(
					edit_pinlun.getWindowToken(), 0);
			break;
		// Your own avatar opens MyActivity with isMyActivity set. Anyone else's opens
		// GuestActivity2. The toguest_layout case below does the same.
		case R.id.frag_sub_topview:
			Intent toGuest2;
			if (upperData.getUserid().equals(
					mSharedPrefreence.getString("userid", ""))) {
				toGuest2 = new Intent(this, MyActivity.class);
				toGuest2.putExtra("userid", upperData.getUserid());
				toGuest2.putExtra("isMyActivity", true);
			} else {
				toGuest2 = new Intent(this, GuestActivity2.class);
				toGuest2.putExtra("userid", upperData.getUserid());
			}
			startActivity(toGuest2);
			break;
		case R.id.frag_sub_help_textview:
			String title = upperData.getTitle();
			Intent intent = new Intent(this, ThemeTogetherActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("istalk", true);
			startActivity(intent);
			break;
		// Opens the likers list with type "4", the same value zan sends as zantype, and the post
		// id.
		case R.id.iv_visitor_1:
			Intent zanintent = new Intent(this, ZanTogetherActivity.class);
			zanintent.putExtra("type", "4");
			zanintent.putExtra("objectid", upperData.getHelpid());
			startActivity(zanintent);
			break;
		case R.id.toguest_layout:
			Intent toGuest;
			if (upperData.getUserid().equals(
					mSharedPrefreence.getString("userid", ""))) {
				toGuest = new Intent(this, MyActivity.class);
				toGuest.putExtra("userid", upperData.getUserid());
				toGuest.putExtra("isMyActivity", true);
			} else {
				toGuest = new Intent(this, GuestActivity2.class);
				toGuest.putExtra("userid", upperData.getUserid());
			}
			startActivity(toGuest);
			break;
		// The friend table must be filled before the add-friend dialog opens. loadFriendData(1)
		// ends in handler message 1, which checks friendship again and then calls addfriend.
		case R.id.addfriend_detail:
			if (!mSharedPrefreence.getString("isinitfriend", "0")
					.equals("1")) {
				loadingDialog = DialogUtils.createLoadingDialog(this,
						"正在加载好友列表...");
				loadFriendData(1);
			} else {
				addfriend(upperData.getUserid());
			}
			break;
		// Passes the first thumbnail path and the first full-size path to the single-image viewer.
		case R.id.upperclass_image:
			Intent intent1 = new Intent(this, ShowOneImage.class);
			intent1.putExtra("smallUrl", upperData.getSmallpiccontent()
					.split("\\|")[0]);
			intent1.putExtra("bigUrl", upperData.getPiccontent().split("\\|")[0]);
			startActivity(intent1);
			break;
		// The tab buttons switch the pager and restyle themselves directly. onPageSelected will
		// also run for the same change.
		case R.id.comment_detail:
			CSPager.setCurrentItem(0);
			Drawable bootomDrawable = getResources().getDrawable(
					R.drawable.detail_button);
			bootomDrawable.setBounds(0, 0, bootomDrawable.getMinimumWidth(),
					bootomDrawable.getMinimumHeight());
			comment_detail.setCompoundDrawables(null, null, null,
					bootomDrawable);
			share_detail.setCompoundDrawables(null, null, null, null);
			comment_detail.setTextColor(getResources().getColor(
					R.color.ixvatra_color_hei));
			share_detail.setTextColor(getResources().getColor(
					R.color.ixvatra_color_zhengwen));
			break;
		case R.id.share_detail:
			CSPager.setCurrentItem(1);
			Drawable bootomDrawable2 = getResources().getDrawable(
					R.drawable.detail_button);
			bootomDrawable2.setBounds(0, 0, bootomDrawable2
					.getMinimumWidth(), bootomDrawable2.getMinimumHeight());
			share_detail.setCompoundDrawables(null, null, null, bootomDrawable2);
			comment_detail.setCompoundDrawables(null, null, null, null);
			share_detail.setTextColor(getResources().getColor(
					R.color.ixvatra_color_hei));
			comment_detail.setTextColor(getResources().getColor(
					R.color.ixvatra_color_zhengwen));
			break;
		// Opens the comment popup empty with its emoji panel hidden, forces the keyboard up, and
		// marks the next send as a top-level comment.
		case R.id.comment_thingitem:
			popupd.showAtLocation(comment_thingitem,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			mFaceRoot.setVisibility(View.GONE);
			editt.setText("");
			editt.setSelection(editt.getText().length());
			editt.setFocusable(true);
			editt.setFocusableInTouchMode(true);
			editt.requestFocus();
			mInputMethodManager.toggleSoftInput(
					InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
			commentType = 1;
			break;
		case R.id.zan_pomeloitem_layout:
			zan();
			break;
		// The share link is built from the post id. The preview image is the first full-size
		// picture when there is one, otherwise the author's avatar.
		case R.id.share_thingitem:
			Intent shareIntent = new Intent(this, ShareDialog.class);
			shareIntent.putExtra("shareurl",
					"http://www.pomelo-demo.example/share/Index/Index/youyoushare?idx="
							+ upperData.getHelpid());
			shareIntent.putExtra("title", upperData.getTitle());
			shareIntent.putExtra("sharetype", "2");
			shareIntent.putExtra("shareobject", upperData.getHelpid());
			shareIntent.putExtra("where", "theme");
			String imageurl = "http://app.pomelo-demo.example/" + upperData.getAvatar();

			if (upperData.getPiccontent() != null
					&& !upperData.getPiccontent().equals("")) {
				String mst = upperData.getPiccontent().replace("|", "@");
				imageurl = "http://app.pomelo-demo.example/" + mst.split("@")[0];
			}

			shareIntent.putExtra("imageUrl", imageurl);
			shareIntent.putExtra("shareContext", upperData.getContent());
			startActivity(shareIntent);
			break;
		// Chooses between a top-level comment and a reply by the commentType set when the popup
		// was opened.
		case R.id.send_image:
			if (commentType == 1) {
				comment("", "");
			} else {
				comment(buserId, busername);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * iscanzan works as a lock. It is cleared at once and restored by either callback, so only one
	 * like or unlike request runs at a time and taps in between are ignored. The icon, count and
	 * avatar row change before the server replies.
	 */
	private void zan() {
		if (upperData.getIscanzan()) {
			upperData.setIscanzan(false);
			scaleAnimation1_zan
					.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							zan_imag.startAnimation(scaleAnimation2_zan);
						}
					});

			if (Utils.isNetworkConnected(this)) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("userid",
						mSharedPrefreence.getString("userid", ""));
				params.addBodyParameter("objectid", upperData.getHelpid());
				params.addBodyParameter("zantype", "4");
				AuthUtils.setAuth(
						mSharedPrefreence.getString("userid", ""), params);
				// A count of "null" starts at 0. For example, "7" becomes "8" on a like and "6" on
				// an unlike.
				int num = 0;
				if (!upperData.getGoodnum().equals("null")) {
					num = Integer.parseInt(upperData.getGoodnum());
				}
				// If iszan is not "1", this is a like; otherwise it is an unlike. The broadcast
				// carries where "detail", and this activity's own receiver ignores it because it
				// acts only on where "theme".
				if (!"1".equals(upperData.getIszan())) {
					Intent zanIntent = new Intent("com.pomelodetail.zanchange");
					zanIntent.putExtra("where", "detail");
					zanIntent.putExtra("type", "1");
					zanIntent.putExtra("helpid", upperData.getHelpid());
					sendBroadcast(zanIntent);

					addMeToLove();
					upperData.setGoodnum(String.valueOf(num + 1));

					zan_imag.setImageResource(R.drawable.zan_2);
					zan_imag.startAnimation(scaleAnimation1_zan);
					mHttpUtils.send(HttpMethod.POST,
							"http://app.pomelo-demo.example/User/Find/photoZan", params,
							new RequestCallBack<T>() {

								@Override
								public void onSuccess(
										ResponseInfo<T> responseInfo) {

									// iszan changes only when the server confirms. A failure just
									// releases the lock and leaves the on-screen change in place.
									upperData.setIscanzan(true);
									upperData.setIszan("1");

								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									upperData.setIscanzan(true);
								}
							});
				} else {
					Intent zanIntent = new Intent("com.pomelodetail.zanchange");
					zanIntent.putExtra("where", "detail");
					zanIntent.putExtra("type", "0");
					zanIntent.putExtra("helpid", upperData.getHelpid());
					sendBroadcast(zanIntent);
					removeMeFromLove();
					upperData.setGoodnum(String.valueOf(num - 1));
					zan_imag.setImageResource(R.drawable.zan_1);
					zan_imag.startAnimation(scaleAnimation1_zan);
					mHttpUtils.send(HttpMethod.POST,
							"http://app.pomelo-demo.example/User/Find/cancelZan",
							params, new RequestCallBack<T>() {

								@Override
								public void onSuccess(
										ResponseInfo<T> responseInfo) {
									upperData.setIscanzan(true);
									upperData.setIszan("0");
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									upperData.setIscanzan(true);
								}
							});
				}
			} else {
				T.show(this, "网络异常,请重新再试!", 1);
			}

		}
		
	}

	/**
	 * The avatar row holds at most five entries. When it is full, the last one is removed before
	 * your avatar is inserted at the front; for example, three avatars become four with yours
	 * first. Your avatar path is read from the "area" preference.
	 */
	private void addMeToLove() {
		if (lovelayout.getChildCount() == 5) {
			lovelayout.removeViewAt(4);
		}
		if (lovelayout_max.getVisibility() == View.GONE) {
			lovelayout_max.setVisibility(View.VISIBLE);
		}
		
		CircleImageView circleView = new CircleImageView(this);
		circleView.setScaleType(ScaleType.CENTER_CROP);
		mBitmapUtils.display(circleView, "http://app.pomelo-demo.example/"+mSharedPrefreence.getString("area", ""));
		int lovew=Utils.dip2px(this, 30);
		int lovemar=Utils.dip2px(this, 5);
		LayoutParams param = new LayoutParams(lovew, lovew);
		param.leftMargin = lovemar;
		circleView.setLayoutParams(param);
		lovelayout.addView(circleView, 0);
	}

	/**
	 * Removes the first avatar, which is where addMeToLove puts yours, and hides the row once it
	 * is empty.
	 */
	private void removeMeFromLove(){
		lovelayout.removeViewAt(0);
		if (lovelayout.getChildCount()==0) {
			lovelayout_max.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reads the popup's field editt, and empty text sends nothing. A buserid of "" means a
	 * top-level comment, so the buserid parameter is left out. The bars reset as soon as the
	 * request is queued, without waiting for the reply.
	 */
	private void comment(final String buserid, final String bnickname) {
		final String commentstr = editt.getText().toString();

		if (commentstr == null || commentstr.equals("")) {

		} else {
			if (Utils.isNetworkConnected(this)) {
				RequestParams param = new RequestParams();
				param.addBodyParameter("helpid", upperData.getHelpid());
				param.addBodyParameter("userid",
						mSharedPrefreence.getString("userid", ""));
				if (!buserid.equals("")) {
					param.addBodyParameter("buserid", buserid);
				}
				param.addBodyParameter("discusscontent", commentstr);
				AuthUtils.setAuth(
						mSharedPrefreence.getString("userid", ""), param);
				mHttpUtils.send(HttpMethod.POST,
						"http://app.pomelo-demo.example//Help/Index/publishdiscuss",
						param, new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// On success the comment count goes up by one, for example "4" to
								// "5". A comment row is built locally from the stored nickname,
								// avatar and id with the current time, and appended to the comment
								// tab.
								int commentnum = Integer.parseInt(upperData.getDiscussnum());

								comment_detail.setText("评论  " + (commentnum + 1));
								upperData.setDiscussnum(String.valueOf(commentnum + 1));

								Upper upper = new Upper();
								upper.setHelpid(upperData.getHelpid());
								upper.setNickname(mSharedPrefreence
										.getString("nickname", ""));
								upper.setAvatar(mSharedPrefreence.getString("area", ""));
								upper.setUserid(mSharedPrefreence.getString("userid", ""));
								upper.setBuserid(buserid);
								upper.setDiscusscontent(commentstr);
								SimpleDateFormat format = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");

								upper.setCreatetime(format.format(System.currentTimeMillis()));
								upper.setBnickname(bnickname);
								// isfriend comes from the local friend table for the replied-to
								// user. For a top-level comment the id checked is "".
								upper.setIsfriend(DBUtils.isFriend(db, buserid) ? "1" : "0");

								commentDetail.addComment(upper);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								T.show(PomeloDetail.this, getResources()
										.getString(R.string.no_error), 0);
							}
						});

				mInputMethodManager.hideSoftInputFromWindow(
						edit_pinlun.getWindowToken(), 0);
				commentlayout.setVisibility(View.GONE);
				operatelayout.setVisibility(View.VISIBLE);
				face_input_edit.setVisibility(View.GONE);
			} else {
				T.show(this, "网络异常，请重新再试！", 1);
			}

		}

	}

	/**
	 * Builds the header menu from ownership. For the owner, position 0 is supplement, 1 is delete
	 * and 2 is cancel. For others, 0 is report and 1 is cancel. registerLinearLayout works as a
	 * dim backdrop: it is shown with each popup and hidden by their dismiss listeners.
	 */
	private void setPopWindow() {
		List<String> popList = new ArrayList<String>();
		if (ismy == null || ismy.equals("1")) {
			popList.add("补充");
			popList.add("删除");
			popList.add("取消");
		} else {
			popList.add("举报");
			popList.add("取消");
		}

		View mViewType = getLayoutInflater().inflate(R.layout.mydialog, null);
		LinearLayout mLinearlayout = (LinearLayout) mViewType
				.findViewById(R.id.dialot_bottom_linearlayout);
		TextView mTypeTextView = (TextView) mViewType
				.findViewById(R.id.title_text);
		final ListView mTypeListView = (ListView) mViewType
				.findViewById(R.id.mydialog_listview);
		Button button = (Button) mViewType.findViewById(R.id.negativeButton);
		Button button1 = (Button) mViewType.findViewById(R.id.positiveButton);
		final PopupWindow itempopupd = new PopupWindow(mViewType,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		itempopupd.setTouchable(true);
		itempopupd.setFocusable(true);
		// A background drawable is set so touches outside the popup and the back key can dismiss
		// it.
		itempopupd.setBackgroundDrawable(new BitmapDrawable());
		itempopupd.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				registerLinearLayout.setVisibility(View.GONE);

			}
		});

		mTypeTextView.setText("柚柚");

		MydialogAdapter mDialogAdapter = new MydialogAdapter(this, popList);
		mTypeListView.setAdapter(mDialogAdapter);
		mTypeListView.setFocusable(true);
		mTypeListView.setItemsCanFocus(true);
		mTypeListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				mTypeListView.setSelector(R.color.mydialog_title_color);
				if (position == 4) {

				} else if (position == 0) {
					// The first entry starts a supplement for the owner, or opens ReportActivity
					// with reporttype "1" and the author's id for others.
					itempopupd.dismiss();
					if (ismy == null || ismy.equals("1")) {
						setUpperAdd();
					} else {
						Intent intent = new Intent();
						intent.setClass(PomeloDetail.this, ReportActivity.class);
						intent.putExtra("reporttype", "1");
						intent.putExtra("objectid", upperData.getUserid());
						startActivity(intent);
					}
				} else if (position == 1) {
					// The backdrop is shown again because dismissing the menu just hid it. For the
					// owner this entry opens a delete confirmation built from newpwddialog with
					// its icons and text area hidden. For others it is cancel, so the backdrop is
					// simply dropped.
					itempopupd.dismiss();
					registerLinearLayout.setVisibility(View.VISIBLE);
					if (ismy == null || ismy.equals("1")) {
						View mViewType = getLayoutInflater().inflate(
								R.layout.newpwddialog, null);
						TextView mTypeTextView = (TextView) mViewType
								.findViewById(R.id.title_text);
						LinearLayout myTextView = (LinearLayout) mViewType
								.findViewById(R.id.text_layout);
						mTypeTextView.setText("删除柚柚");
						Button mTypeSuccesnnBtn = (Button) mViewType
								.findViewById(R.id.negativeButton);
						Button mTypeFailBtn = (Button) mViewType
								.findViewById(R.id.positiveButton);
						TextView title_icon_tv = (TextView) mViewType
								.findViewById(R.id.title_icon_tv);
						TextView title_ic = (TextView) mViewType
								.findViewById(R.id.title_ic);
						title_icon_tv.setVisibility(View.GONE);
						title_ic.setVisibility(View.GONE);
						myTextView.setVisibility(View.GONE);
						mTypeSuccesnnBtn
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// idex must be 14 before initDataPost so initDataSuccess
										// reads the reply as a delete result. The backdrop is
										// hidden whether or not a request went out.
										idex = 14;
										if (Utils.isNetworkConnected(PomeloDetail.this)) {
											RequestParams param = new RequestParams();
											param.addBodyParameter("helpid",
													upperData.getHelpid());
											initDataPost("http://app.pomelo-demo.example/User/Me/delhelp",
													param);
											sureWindow.dismiss();
										} else {
											ToastUtils.showToast(
													PomeloDetail.this,
													"网络异常，请重新再试！",
													Toast.LENGTH_LONG);
										}
										registerLinearLayout
												.setVisibility(View.GONE);

									}
								});
						mTypeFailBtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								sureWindow.dismiss();
								registerLinearLayout.setVisibility(View.GONE);

							}
						});
						sureWindow = new PopupWindow(mViewType,
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						sureWindow.setTouchable(true);
						sureWindow.setFocusable(true);
						sureWindow.setBackgroundDrawable(new BitmapDrawable());
						sureWindow
								.setOnDismissListener(new OnDismissListener() {
									@Override
									public void onDismiss() {
										registerLinearLayout
												.setVisibility(View.GONE);

									}
								});
						sureWindow.setContentView(mViewType);
						sureWindow.setOutsideTouchable(true);
						sureWindow.update();
						sureWindow.showAtLocation(baseRightBtn, Gravity.CENTER,
								0, 0);
					} else {
						registerLinearLayout.setVisibility(View.GONE);
					}
				} else if (position == 2) {
					registerLinearLayout.setVisibility(View.GONE);
					itempopupd.dismiss();
				}

			}
		});
		mLinearlayout.setVisibility(View.GONE);
		itempopupd.setContentView(mViewType);
		itempopupd.setOutsideTouchable(true);
		itempopupd.update();
		itempopupd.showAtLocation(baseRightBtn, Gravity.CENTER, 0, 0);
		registerLinearLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Swaps the more button for a "完成" text button, shows the input frame and forces the keyboard.
	 * Tapping "完成" with text posts the supplement with idex 9, and initDataSuccess later undoes
	 * the header swap. With no text it shows a prompt instead.
	 */
	private void setUpperAdd() {
		baseRightBtn.setVisibility(View.GONE);
		tipput.setVisibility(View.VISIBLE);
		baseHeaderRightTextView.setVisibility(View.VISIBLE);
		baseHeaderRightTextView.setText("完成");
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(edit_mood, InputMethodManager.SHOW_FORCED);
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		baseHeaderRightTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (edit_mood.getText().toString().length() > 0) {
					if (Utils.isNetworkConnected(PomeloDetail.this)) {
						idex = 9;
						RequestParams params = new RequestParams();
						params.addBodyParameter("helpid", upperData.getHelpid());
						params.addBodyParameter("userid", mSharedPrefreence
								.getString("userid", ""));
						params.addBodyParameter("helpaddcontent", edit_mood
								.getText().toString());
						initDataPost("http://app.pomelo-demo.example/Help/Index/publishhelpadd", params);
					} else {
						T.show(PomeloDetail.this, "网络异常，请重新再试！", 1);
					}

				} else {
					T.show(PomeloDetail.this, "请输入补充内容！", 1);
				}

			}
		});

	}

	private PopupWindow addWindow;
	private RelativeLayout toguest_layout;

	/**
	 * Confirmation dialog for adding a user picked from the comment list. Confirm posts the
	 * current user and the target as bproposer. A reply of "-1" shows the not-enough message; any
	 * other reply hides the row's button and broadcasts a friend refresh. The popup closes right
	 * after the tap, and its dismiss listener hides the backdrop.
	 */
	private void showDialog(final View sendview, final String userid) {
		View mDialogView = LayoutInflater.from(this).inflate(
				R.layout.newpwddialog, null);
		final PopupWindow mPoup = new PopupWindow(mDialogView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPoup.setTouchable(true);
		mPoup.setBackgroundDrawable(new BitmapDrawable());
		TextView successTv = (TextView) mDialogView
				.findViewById(R.id.negativeButton);
		TextView failTv = (TextView) mDialogView
				.findViewById(R.id.positiveButton);
		EditText mEditText = (EditText) mDialogView
				.findViewById(R.id.updateEditText);

		TextView mTextView = (TextView) mDialogView
				.findViewById(R.id.updateTextView);
		TextView mDialogTitleTv = (TextView) mDialogView
				.findViewById(R.id.title_icon_tv);
		TextView mDialogIconTv = (TextView) mDialogView
				.findViewById(R.id.title_ic);
		TextView mDialotTitle = (TextView) mDialogView
				.findViewById(R.id.title_text);

		// The dialog layout is shared with other prompts, so its edit field and youzilayout are
		// hidden and its text and icon are shown.
		mDialogView.findViewById(R.id.youzilayout).setVisibility(View.INVISIBLE);
		mDialotTitle.setText("好友验证");
		mDialogTitleTv.setVisibility(View.VISIBLE);
		mDialogIconTv.setVisibility(View.VISIBLE);
		mTextView.setVisibility(View.VISIBLE);
		mEditText.setVisibility(View.GONE);

		successTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isNetworkConnected(PomeloDetail.this)) {
					RequestParams param = new RequestParams();
					param.addBodyParameter("userid",
							mSharedPrefreence.getString("userid", ""));
					param.addBodyParameter("bproposer", userid);
					AuthUtils.setAuth(
							mSharedPrefreence.getString("userid", ""),
							param);
					mHttpUtils.send(HttpMethod.POST,
							"http://app.pomelo-demo.example/User/Friend/addfriendbykey",
							param, new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException error,
										String msg) {
									T.show(PomeloDetail.this, getResources()
											.getString(R.string.no_error), 0);
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									if (responseInfo.result.equals("-1")) {
										T.show(PomeloDetail.this, "柚子数量不够！", 0);
									} else {
										T.show(PomeloDetail.this, "添加好友成功！", 0);
										sendview.setVisibility(View.GONE);
										Intent mIntent = new Intent(
												"com.refresh.friend.action");
										sendBroadcast(mIntent);
									}
								}
							});
				} else {
					T.show(PomeloDetail.this, getResources().getString(
							R.string.net_error), 0);
				}
				mPoup.dismiss();
			}
		});

		failTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPoup.dismiss();
			}
		});
		mPoup.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				registerLinearLayout.setVisibility(View.GONE);
			}
		});
		registerLinearLayout.setVisibility(View.VISIBLE);

		mPoup.showAtLocation(headImage, Gravity.CENTER, 0, 0);
	}

	/**
	 * Request dialog for adding the post's author, with an optional message. When it is left
	 * empty, a default message is sent. Nothing is sent if no user id is stored, but the window
	 * still closes.
	 */
	private void addfriend(final String userid) {
		View mViewType = getLayoutInflater().inflate(R.layout.newpwddialog,
				null);

		TextView mTypeTextView = (TextView) mViewType
				.findViewById(R.id.title_text);
		TextView mDialogIconTv = (TextView) mViewType
				.findViewById(R.id.title_ic);
		mDialogIconTv.setText("x1");

		mTypeTextView.setText("添加好友");

		Button mTypeSuccesnnBtn = (Button) mViewType
				.findViewById(R.id.negativeButton);
		Button mTypeFailBtn = (Button) mViewType
				.findViewById(R.id.positiveButton);

		final EditText et = (EditText) mViewType
				.findViewById(R.id.updateEditText);

		mTypeSuccesnnBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				RequestParams param = new RequestParams();
				if (!mSharedPrefreence.getString("userid", "").equals("")) {
					param.addBodyParameter("proposer",
							mSharedPrefreence.getString("userid", ""));
					if (et.getText().length() == 0) {
						param.addBodyParameter("checkmsg", "请求加你为好友");
					} else {
						param.addBodyParameter("checkmsg", et.getText()
								.toString());
					}
					param.addBodyParameter("bproposer", userid);
					AuthUtils.setAuth(
							mSharedPrefreence.getString("userid", ""),
							param);
					mHttpUtils.send(HttpMethod.POST,
							"http://app.pomelo-demo.example/User/Friend/addfriend",
							param, new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException error,
										String msg) {
									registerLinearLayout.setVisibility(View.GONE);
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									// A reply of "-1" leaves the backdrop up and shows the toast.
									// Any other reply counts as sent and broadcasts changeNum -1
									// locally.
									if ("-1".equals(responseInfo.result)) {
										ToastUtils.showToast(
												PomeloDetail.this, "没有更多的柚子啦，明天来接受我们的救济吧",
												Toast.LENGTH_LONG);
									} else {
										registerLinearLayout.setVisibility(View.GONE);
										ToastUtils.showToast(
												PomeloDetail.this, "发送成功!",
												Toast.LENGTH_LONG);
										Intent intent = new Intent(
												"com.pomelo.intent.CHANGE_POMELO_NUM");
										intent.putExtra("changeNum", -1);
										LocalBroadcastManager
												.getInstance(PomeloDetail.this)
												.sendBroadcast(intent);
									}

								}
							});

				}
				addWindow.dismiss();
			}
		});

		mTypeFailBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addWindow.dismiss();
				registerLinearLayout.setVisibility(View.GONE);
			}
		});

		// Kept in a field so both buttons can close it, and rebuilt on every call. It opens 150 dp
		// from the top and the keyboard is toggled up for the message field. Dismissing toggles
		// the keyboard again and hides the backdrop.
		addWindow = new PopupWindow(mViewType, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		addWindow.setTouchable(true);
		addWindow.setFocusable(true);
		addWindow.setContentView(mViewType);
		addWindow.setOutsideTouchable(true);
		addWindow.setBackgroundDrawable(new BitmapDrawable());
		addWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				registerLinearLayout.setVisibility(View.GONE);
				mInputMethodManager.toggleSoftInput(0, 2);
			}
		});

		addWindow.update();

		addWindow.showAtLocation(addfriend_detail, Gravity.TOP, 0,
				Utils.dip2px(this, 150.f));
		mInputMethodManager.hideSoftInputFromWindow(
				baseLeftBtn.getWindowToken(), 0);
		mInputMethodManager.toggleSoftInput(0, 2);

		et.setFocusable(true);
		et.requestFocus();

		registerLinearLayout.setVisibility(View.VISIBLE);
	}

	/* 评论表情 */

	private void setPopupWindow() {
		// Builds the comment popup once: -1 and -2 are MATCH_PARENT and WRAP_CONTENT. It is made
		// focusable so its EditText can take the keyboard. It also repoints the expression_image
		// field at the popup's own emoji button.
		popuView = getLayoutInflater().inflate(R.layout.popwindow_pinglun, null);
		popupd = new PopupWindow(popuView, -1, -2);

		popupd.setBackgroundDrawable(new PaintDrawable());
		editt = (EditText) popuView.findViewById(R.id.edit_pinlun);
		editt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				mFaceRoot.setVisibility(View.GONE);

			}
		});
		mFaceRoot = (EmojiKeyboard) popuView.findViewById(R.id.face_input_edit);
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

		ImageView send = (ImageView) popuView.findViewById(R.id.text_image);

		popupd.setFocusable(true);
		expression_image = (ImageButton) popuView
				.findViewById(R.id.expression_image);
		mInputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		expression_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Set<String> keySet = BaseApplication.getInstance().getFaceMap()
						.keySet();
				mFaceMapKeys = new ArrayList<String>();
				mFaceMapKeys.addAll(keySet);
				mInputMethodManager.hideSoftInputFromWindow(
						editt.getWindowToken(), 0);
				// The keyboard is asked to hide first, and the main thread sleeps 80 ms before the
				// emoji panel is shown.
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
		// str is captured in onTextChanged and read in afterTextChanged, which runs after it for
		// each edit. The send icon reflects whether any text is left.
		editt.addTextChangedListener(new TextWatcher() {
			String str;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				str = "" + s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (str.length() > 0) {
					send.setBackgroundResource(R.drawable.fasong2);
				} else {
					send.setBackgroundResource(R.drawable.fasong1);
				}
			}
		});
		// Closes the popup before sending. editt keeps its text after dismissal, so comment still
		// reads what was typed.
		popuView.findViewById(R.id.text_image).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupd.dismiss();
						if (commentType == 1) {
							comment("", "");
						} else {
							comment(buserId, busername);
						}
					}
				});

	}

	/**
	 * The receiver is registered on the activity context, not the local manager, so it gets the
	 * sendBroadcast calls made by zan and other screens. Only the share-finished and like-change
	 * actions are acted on. It is unregistered in onDestroy.
	 */
	private void registerBroadcast() {
		myBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("share.finish.action");
		intentFilter.addAction("com.pomelodetail.zanchange");
		intentFilter.addAction("com.pomelodetail.commentchange");
		intentFilter.addAction("com.pomelodetail.sharechange");
		registerReceiver(myBroadcastReceiver, intentFilter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sound != null) {
			play.stop();
			play.release();
		}
		unregisterReceiver(myBroadcastReceiver);
	}

	/**
	 * The caller must create loadingDialog before calling. Type 1 (post author) ends in handler
	 * message 1 and type 2 (comment row) in message 3. A non-empty list is saved on a worker
	 * thread before posting. An empty or unparsed list posts the same message without saving, and
	 * a network failure posts message 2.
	 */
	private void loadFriendData(final int type) {
		loadingDialog.show();
		RequestParams params = new RequestParams();

		params.addBodyParameter("userid",
				mSharedPrefreence.getString("userid", ""));
		AuthUtils.setAuth(mSharedPrefreence.getString("userid", ""),
				params);

		getHttpUtilsInstance().send(HttpMethod.POST,
				"http://app.pomelo-demo.example/User/Friend/myfriends",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonStr = responseInfo.result;
						if (jsonStr != null && !jsonStr.equals("")
								&& !jsonStr.equals("null")) {

						}
						final List<FriendEntity> mListEnetity = JSONArray
								.parseArray(jsonStr, FriendEntity.class);
						if (mListEnetity != null && mListEnetity.size() != 0) {
							new Thread(new Runnable() {

								@Override
								public void run() {
									DBUtils.saveFriends(db, mListEnetity);
									if (type == 1) {
										myhandler.sendEmptyMessage(1);
									} else if (type == 2) {
										myhandler.sendEmptyMessage(3);
									}

								}
							}).start();
						} else {
							myhandler.sendEmptyMessage(type == 1 ? 1 : 3);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						myhandler.sendEmptyMessage(2);
					}
				});

	}

	/**
	 * Created as a field while the activity is built, so messages are handled on the main thread
	 * where views can be touched. Messages 1 and 3 store isinitfriend as "1", so later taps skip
	 * the load even when the list was empty.
	 */
	Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 保存成功
				loadingDialog.dismiss();
				mEditor.putString("isinitfriend", "1");
				mEditor.commit();
				if (!(DBUtils.isFriend(db, upperData.getUserid()))) {
					addfriend(upperData.getUserid());
				} else {
					addfriend_detail.setVisibility(View.GONE);
					ToastUtils.showToast(PomeloDetail.this, "已是好友", 2);
				}
				break;
			case 2:// 加载失败
				loadingDialog.dismiss();
				ToastUtils
						.showToast(PomeloDetail.this, "好友列表加载失败", 2);
				break;
			case 3:
				loadingDialog.dismiss();
				mEditor.putString("isinitfriend", "1");
				mEditor.commit();
				if (!(DBUtils.isFriend(db, tempSendUserid))) {
					showDialog(tempSendView, tempSendUserid);
				} else {
					ToastUtils.showToast(PomeloDetail.this, "已是好友", 2);
					tempSendView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Acts only when the broadcast carries where "theme" and the current post's id.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String where = intent.getStringExtra("where");
			String helpid = intent.getStringExtra("helpid");
			if (where.equals("theme") && helpid.equals(upperData.getHelpid())) {
				// A finished share raises the share count by one, for example "2" to "3", and
				// appends a row built from the stored avatar and nickname, the "send" extra and
				// the current time.
				if (intent.getAction().equals("share.finish.action")) {
					int sharenum = Integer.parseInt(upperData.getSharecount()) + 1;
					upperData.setSharecount(String.valueOf(sharenum));
					share_detail.setText("分享  " + sharenum);
					ShareBean bean = new ShareBean();
					bean.setAvatar(mSharedPrefreence.getString("area",
							""));
					bean.setSend(intent.getStringExtra("send"));

					bean.setNickname(mSharedPrefreence.getString(
							"nickname", ""));
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					bean.setCreatetime(format.format(System.currentTimeMillis()));
					shareDetai.addShare(bean);
				} else if (intent.getAction().equals(
						"com.pomelodetail.zanchange")) {
					// A like change flips the liked state without a request. For example, a count
					// of "3" with iszan "0" becomes "4" with "1" and your avatar added at the
					// front.
					int zannum = Integer.parseInt(upperData.getGoodnum());
					if (!"1".equals(upperData.getIszan())) {
						addMeToLove();
						upperData.setGoodnum(String.valueOf(zannum + 1));
						zan_imag.setImageResource(R.drawable.zan_2);
						upperData.setIszan("1");
					} else {
						removeMeFromLove();
						upperData.setGoodnum(String.valueOf(zannum - 1));
						zan_imag.setImageResource(R.drawable.zan_1);
						upperData.setIszan("0");
					}
					

				}
			}
		}

	}

	/**
	 * pics holds the full-size paths and smallpics the thumbnails, in the same order. The item
	 * count follows the full-size list, and item ids and objects are not used.
	 */
	class UpperGridAdapter extends BaseAdapter {
		private String[] pics, smallpics;

		public UpperGridAdapter(String[] pics, String[] smallpics) {
			this.pics = pics;
			this.smallpics = smallpics;
		}

		@Override
		public int getCount() {
			return pics.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		ImageView mImageView;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh item view is inflated on every call and convertView is not reused. The click
			// listener captures the final position rather than the shared mImageView field.
			View view = mInflater.inflate(R.layout.upper_grid_item, null);
			mImageView = (ImageView) view
					.findViewById(R.id.upper_grid_item_iv);
			// Paths containing "/storage" are treated as local files. Their thumbnail loads from a
			// file URI through a rotation-aware wrapper, and all other paths load from the server.
			if (pics[position].contains("/storage")) {
				UniversalImageLoadTool.disPlay(""+Uri.fromFile(new File(smallpics[position])), new RotateImageViewAware(mImageView, smallpics[position]),
						R.drawable.loading);
			}else {	
					getBitmapUtilsInstance().display(mImageView,
					"http://app.pomelo-demo.example/" + smallpics[position]);
			}

			mImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the gallery at the tapped index with both lists passed as JSON arrays.
					// The values for flag and isTurn are passed as they are.
					Intent mIntent = new Intent(PomeloDetail.this,
							ShowBigActivity.class);
					mIntent.putExtra("flag", 3);
					mIntent.putExtra("isTurn", 5);
					mIntent.putExtra("index", position);
					mIntent.putExtra("smalljson",
							JSONArray.toJSONString(Arrays.asList(smallpics)));
					mIntent.putExtra("json", JSONArray.toJSONString(Arrays.asList(pics)));
					startActivity(mIntent);

				}
			});

			return view;
		}

	}
	

}
