/*
 * Shows one post with its author, pictures, likes, supplements and a paged comment list, and lets
 * the viewer like it, comment, reply, add a supplement, report it or delete their own post. Every
 * network call goes through the inherited initDataPost, and the field idex is set just before each
 * call so that initDataSuccess, which reads idex when the reply comes back, knows how to parse it:
 * 1 loads the post, 2 and 4 load or append comment pages, 3 and 5 post comments, 7 and 8 toggle
 * likes, 9 adds a supplement and 14 deletes. findViews wires the views and starts the first load,
 * and a successful post load chains the request for the first comment page. Comment input lives in
 * popup windows, and the shared fields editt, mEdit, send and the emoji keyboards are reassigned
 * whenever showPopWindow or its delayed runnable builds a new popup, so handlers act on whichever
 * popup was built last.
 */
package com.ixvatra.wswx.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.http.RequestParams;
import com.selrelio.ui.emoji.EmojiEditText;
import com.selrelio.ui.emoji.EmojiKeyboard;
import com.selrelio.util.T;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.adapter.MydialogAdapter;
import com.ixvatra.wswx.adapter.UpperAdapter;
import com.ixvatra.wswx.adapter.addUpperAdapter;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.AddDataEntity;
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.bean.NearByEntity;
import com.ixvatra.wswx.bean.ReceiverMessageEntity;
import com.ixvatra.wswx.bean.ReleasePomeloBean;
import com.ixvatra.wswx.bean.UpLoadEntity;
import com.ixvatra.wswx.bean.Upper;
import com.ixvatra.wswx.bean.UpperEntity;
import com.ixvatra.wswx.bean.UpperPicDataEntity;
import com.ixvatra.wswx.fragmentnews.ReportActivity;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.utils.image.RotateImageViewAware;
import com.ixvatra.wswx.utils.image.UniversalImageLoadTool;
import com.ixvatra.wswx.view.BanScollListview;
import com.ixvatra.wswx.view.MListView;
import com.ixvatra.wswx.view.NearByMGridView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class UpperclassmanActivity extends BaseActivity {
	private ImageView item_image1;
	private ImageButton expression_image;

	private ImageView image_pinlun;
	private InputMethodManager mInputMethodManager;
	private List<String> mFaceMapKeys;
	/**
	 * True while the emoji keyboard rather than the soft keyboard is the chosen input; all three
	 * popup variants read and reset this one flag.
	 */
	private boolean mIsFaceShow = false;
	/**
	 * mFaceRoot is the emoji keyboard inside popupd, and mFaceRoots is the one inside popupds;
	 * either may be null until its popup is built.
	 */
	private EmojiKeyboard mFaceRoot;
	private EmojiKeyboard mFaceRoots;
	/**
	 * Second comment popup, built only by the delayed runnable in showPopWindow; it stays null
	 * until then, which is why every use of it elsewhere is null-checked.
	 */
	PopupWindow popupds;
	/**
	 * Comment edit text of popupd; showPopWindow replaces it with the edit text of the new popupd
	 * it builds.
	 */
	EmojiEditText editt;
	/**
	 * registerLinearLayout acts as a backdrop shown while a menu or dialog popup is open and
	 * hidden on dismiss; upperLinearLayout holds the post, and tipLinearLayout replaces it when
	 * the post data parses to null.
	 */
	private LinearLayout registerLinearLayout,upperLinearLayout, tipLinearLayout;
	private ImageButton expressionImage;
	public List<ReceiverMessageEntity> mListReceiver;

	/**
	 * 1-based page number of the comment list last requested; pull-up raises it and each
	 * successful comment resets it to 1 so the list reloads from the top.
	 */
	private int current = 1;
	private MListView mlistview;
	private BanScollListview upperaddlist;
	private String mWithJabberID = null;

	private UpperAdapter upperadapter;
	/**
	 * Upper bound for current, taken from the count field of each comment-page reply; pull-up
	 * stops requesting once current passes it.
	 */
	private int count;
	/**
	 * List position of the comment being replied to; the idex 5 reply handler reads the helpid of
	 * that row when it reloads the list.
	 */
	private int indexof;
	PopupWindow mPw,popupd;
	/**
	 * Picture paths split from the post's piccontent; UpperGridAdapter reports its length as the
	 * cell count and reads each cell's path from it.
	 */
	private String[] mStr = null;
	private TextView upptemrtext,upperclass_text,texttimer;
	private TextView mUpperContentTv;
	private TextView mUpperCreateTimeTv;
	private TextView mUpperHelpTv;
	private ImageView mUpperSexIv;
	/**
	 * Parsed post reply; only element 0 is ever read, and the like, profile, comment and pull-up
	 * handlers all index it, so they assume the post has loaded.
	 */
	private List<Upper> mUpperList;
	/**
	 * Comments currently shown; a page-1 reply replaces it and an idex 4 reply appends to it.
	 */
	private List<Upper> mUpperArray;
	private ImageView mUpperTopImageView,frag_student_iv, frag_video_iv;
	private ImageView mUpperImageView;
	private NearByMGridView mUpperGridView;
	/**
	 * Same paths as mStr kept as a list so it can be serialized to JSON and handed to
	 * ShowBigActivity.
	 */
	private List<String> mListString;
	private UpperGridAdapter mUpperGridAdapter;
	private TextView mUpperDisanceTv;
	private TextView mUpperAvarTv;
	private TextView mSupperTimeTv, mSupperZanTv;
	private ImageView mSupperImageView;
	private TextView mUpperSchoolGradeTv, mUpperConectionTv, mUpperSchoolNameTv,mUpperTitleTv;
	private ScrollView mScrollViewRefresh;
	private PullToRefreshScrollView mScrollView;
	private List<AddDataEntity> mAddList;

	private ImageView mSupperImagePositionIv;

	/**
	 * Intent extra; -1 means findViews starts no load, 2 means the load uses helpId directly, any
	 * other value also falls back to the entity's helpid.
	 */
	private int indexOf = 0;
	/**
	 * The helpUser intent extra; supplies a fallback helpid, the title, the owner check and the
	 * report target.
	 */
	private NearByEntity mNearByEntity = null;
	private LinearLayout tiplayout;
	private EditText edit_mood;
	private EmojiEditText mEdit;
	private ImageView send;
/**
 * Alternates between 0 and 1 on each like click, so successive clicks alternate between idex 7 and
 * idex 8.
 */
private int poi;
	/**
	 * Id of the shown post, from the helpid extra or else the entity; it is also parsed as an int
	 * to look up a local release record.
	 */
	private String helpId;
	/**
	 * Request tag read by initDataSuccess; it must be assigned before initDataPost, and any later
	 * assignment before the reply arrives changes how that reply is parsed.
	 */
	int idex;

	private UpperBroadCast mUpperBroadCast;
	private IntentFilter mIntentFilter;
	/**
	 * True when the stored user id equals the post's author; passed to UpperAdapter and used to
	 * skip the first-comment notice on the main popup.
	 */
	private boolean isMyUU;
	private FrameLayout tipput;
	/**
	 * Local copies of the comment and like counts; they are changed in place after a comment or
	 * like so the counters update without reloading the post.
	 */
	private int pinglunIndex, zanIndex;
	private RelativeLayout toGuestLayout;

	/**
	 * User id of the comment author being replied to, sent as buserid on a reply.
	 */
	private String buserId;

	/**
	 * 1 means the next send comments on the post itself, 2 means it replies to a listed comment;
	 * the send handlers branch on it.
	 */
	private int positionOf;
	/**
	 * True once a list row was tapped; the send handlers then prepend dataStr and, for replies,
	 * send buserid.
	 */
	private boolean isClick = false;

	/**
	 * Reply prefix built from the tapped comment's nickname; cleared when the comment button is
	 * tapped so a later top-level comment carries no prefix.
	 */
	private String dataStr = "";

	/**
	 * "1" gives the owner menu in setPopWindow; a null value also gives the owner menu, because
	 * only a non-null value other than "1" selects the report menu.
	 */
	private String ismy = "0";
	private PopupWindow sureWindow = null;
	/**
	 * Counts help-hint callbacks; the hint overlay is built only on the run where this equals
	 * exactly 3, so it appears at most once per activity instance.
	 */
	private int findCount = 0;

	/**
	 * Read from preferences at the end of findViews and written false once the hint overlay has
	 * been shown.
	 */
	private boolean isHelpFrist = true;// 是否第一次进入帮助页面
	/**
	 * Set when the server reports the post as deleted; while true, likes, the comment button, list
	 * replies and the more menu do nothing.
	 */
	private Boolean isDelete = false;

	@Override
	protected View addContentView() {
		// BaseActivity uses the returned view as the screen content, so views found later in
		// findViews come from this layout.
		return mInflater.inflate(R.layout.upperclassman, null);
	}

	@Override
	protected void initDataStart() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the app-wide flag that, when 1, makes a post load open the comment popup, so the
		// next open of this screen does not pop it up again.
		BaseApplication.getInstance().setIsPingLun(0);
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editt.getWindowToken(), 0);
		if (popupd != null) {
			popupd.dismiss();
		}
		if (popupds != null) {
			popupds.dismiss();
		}
		if (mFaceRoot != null) {
			mFaceRoot.setVisibility(View.GONE);
		}
		if (mFaceRoots != null) {
			mFaceRoots.setVisibility(View.GONE);
		}
		// The receiver is registered in findViews; unregistering here pairs with that call.
		if (mUpperBroadCast != null) {
			unregisterReceiver(mUpperBroadCast);
		}
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		// Any exception in any branch, such as a non-numeric reply to a parseInt, falls to the
		// outer catch, which shows the generic failure toast.
		try {
			upperLinearLayout.setVisibility(View.VISIBLE);
			tipLinearLayout.setVisibility(View.GONE);
			// 是否为编辑数据
			DbUtils finalDb = DBUtils.getReleasePomeloDB(UpperclassmanActivity.this);
			// helpId must be numeric here; a non-numeric id throws, skips the whole handler and
			// shows the failure toast.
			ReleasePomeloBean releaseBean = DBUtils.findReleaseBean(finalDb, Integer.parseInt(helpId));

			// When a local release record exists for this id, the server reply is discarded and a
			// one-item reply is built from the record and the user's stored profile, so the screen
			// shows the local version with zero likes and comments.
			if(releaseBean != null){
				UpperEntity ue = new UpperEntity();
				Upper upper = new Upper();
				AddDataEntity addDataEntity = new AddDataEntity();
				addDataEntity.setAddcreatetime("");
				addDataEntity.setHelpaddcontent("");
				addDataEntity.setHelpid(new StringBuilder(String.valueOf(releaseBean.getId())).toString());
				upper.setAddcreatetime(System.currentTimeMillis()+"");
				upper.setAdddata("");
				upper.setArea(releaseBean.getArea());
				upper.setAuthtype(mSharedPrefreence.getString("authtype", "0"));
				upper.setAvatar(mSharedPrefreence.getString("area", "0"));
				upper.setBnickname("");
				upper.setBuserid(mSharedPrefreence.getString("userid", ""));
				upper.setConstellation(mSharedPrefreence.getString(
						"constellation", ""));
				upper.setContent(releaseBean.getContent());
				upper.setCreatetime(Utils.nowString());
				upper.setDiscusscontent(releaseBean.getContent());
				upper.setDiscussnum("0");
				upper.setDistance("0.00");
				upper.setGoodnum("0");
				upper.setHelpaddcontent("");
				upper.setHelpid(new StringBuilder(String.valueOf(releaseBean.getId())).toString());
				upper.setIsauth(mSharedPrefreence.getString("isautb", "0"));
				upper.setIsfriend("1");
				upper.setIszan("0");
				upper.setJoinyear(mSharedPrefreence.getString("joinyear", ""));
				upper.setNickname(mSharedPrefreence.getString("nickname", ""));
				upper.setPiccontent("");
				String pics = releaseBean.getPics();
				List<String> picsStringList = JSONArray.parseArray(pics, String.class);
				List<UpperPicDataEntity> picList = new ArrayList<UpperPicDataEntity>();
				StringBuilder picString = new StringBuilder();
				// Builds both forms of the picture list: a JSON list of UpperPicDataEntity and a
				// "|"-joined string, the form the idex 1 branch splits later.
				for(int i = 0; picsStringList != null && i < picsStringList.size(); i++){
					UpperPicDataEntity up = new UpperPicDataEntity();
					up.setPic(picsStringList.get(i));
					picList.add(up);
					picString.append(new StringBuilder(picsStringList.get(i) + "|"));
				}

				// Drops the trailing separator: pics ["a.jpg","b.jpg"] gives "a.jpg|b.jpg|" then
				// "a.jpg|b.jpg"; an empty or null list leaves "".
				if (picString.length() > 0) {
					picString = picString.deleteCharAt(picString.length() - 1);
				}
				upper.setPiccontent(picString.toString());
				upper.setPicdata(JSON.toJSONString(picList));
				upper.setRebacknickname("");
				upper.setSchoolflag(mSharedPrefreence.getString("schoolflag", ""));
				upper.setSchoolname(mSharedPrefreence.getString("schoolname", ""));
				upper.setSex(mSharedPrefreence.getString("sex", ""));
				upper.setTitle(releaseBean.getTheme());
				upper.setUserid(mSharedPrefreence.getString("userid", ""));
				upper.setXyposition(releaseBean.getPositionxy());

				// Wrapped in brackets because the idex 1 branch parses data as a JSON array of
				// Upper; adddata null means no supplements are shown.
				ue.setData("[" + JSON.toJSONString(upper) + "]");
				ue.setAdddata(null);
				jsonStr = JSON.toJSONString(ue);

			}

			// Post reply: fills the header, counters, like button, pictures and distance, then
			// requests comment page current with idex 2.
			if (idex == 1) {
				try {
					UpperEntity mUpperEntity = JSONObject.parseObject(jsonStr,
							UpperEntity.class);

					// A null list shows the tip layout instead of the post; an empty list leaves
					// the screen unchanged and requests no comments.
					mUpperList = JSONArray.parseArray(mUpperEntity.getData(),
							Upper.class);
					if (mUpperEntity.getAdddata() != null) {
						mAddList = JSONArray.parseArray(
								mUpperEntity.getAdddata(),
								AddDataEntity.class);
					} 
					if(mUpperList != null){
						if (mUpperList.size() != 0) {
							getBitmapUtilsInstance().display(mUpperTopImageView,
									"http://api.campus.example/"+
											mUpperList.get(0).getAvatar());
							mUpperTitleTv.setText(mUpperList.get(0).getNickname());
							mUpperSchoolNameTv.setText(mUpperList.get(0)
									.getSchoolname());
							mUpperConectionTv.setText(mUpperList.get(0)
									.getConstellation());
							mUpperSchoolGradeTv.setText(mUpperList.get(0).getJoinyear()
									+ "级");
							mUpperHelpTv.setText(mUpperList.get(0).getTitle());
							mUpperCreateTimeTv.setText(mUpperList.get(0).getCreatetime());
							baseHeaderMiddleTextView.setText(mUpperList.get(0).getTitle());

							// The "000" default only matters when no user id is stored, in which
							// case the viewer is treated as not the author.
							if (mSharedPrefreence.getString("userid", "000")
									.equals(mUpperList.get(0).getUserid())){
								isMyUU = true;
							} else {
								isMyUU = false;
							}

							// parseInt on the counts throws on non-numeric text; the inner
							// NumberFormatException catch then abandons the rest of this branch,
							// including the comment request.
							if (mUpperList.get(0).getDiscussnum() != null) {
								pinglunIndex = Integer.parseInt(mUpperList.get(0).getDiscussnum());
								upperclass_text.setText(mUpperList.get(0).getDiscussnum());
							}
							if (mUpperList.get(0).getGoodnum() != null) {
								zanIndex = Integer.parseInt(mUpperList.get(0).getGoodnum());
								mSupperZanTv.setText(mUpperList.get(0).getGoodnum());
							}
							if ("1".equals(mUpperList.get(0).getIszan())) {
								mSupperImageView.setBackgroundResource(R.drawable.zan_bg2);
							} else {
								mSupperImageView.setBackgroundResource(R.drawable.supportbtn);
							}

							// Supplements go to upperaddlist; with none, the supplement time label
							// is hidden instead.
							if (mAddList != null) {
								if (mAddList.size() != 0) {
									addUpperAdapter addUpperAdapter = new addUpperAdapter(
											mAddList, UpperclassmanActivity.this);
									upperaddlist.setAdapter(addUpperAdapter);
								} else {
									mSupperTimeTv.setVisibility(View.GONE);
								}
							} else {
								mSupperTimeTv.setVisibility(View.GONE);
							}
							// Like button: the icon, counter and iszan are updated before the
							// server replies, and the request choice depends on the current iszan,
							// where null or "0" sends a like and anything else cancels.
							mSupperImageView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if(!isDelete)
									if(poi==0){
										if (Utils.isNetworkConnected(UpperclassmanActivity.this)) {
											idex = 7;
											RequestParams patams = new RequestParams();
											patams.addBodyParameter("userid",mSharedPrefreence.getString("userid", ""));
											patams.addBodyParameter("objectid",mUpperList.get(0).getHelpid());
											patams.addBodyParameter("zantype", "4");
											if (mUpperList.get(0).getIszan() == null || mUpperList.get(0).getIszan()
													.equals("0")) {
												zanIndex++;
												mSupperImageView
														.setBackgroundResource(R.drawable.zan_bg2);
												mSupperZanTv.setText(zanIndex
														+ "");
												Upper discuss = mUpperList
														.get(0);
												discuss.setIszan("1");
												mUpperList.set(0, discuss);
												initDataPost(
														"http://api.campus.example/User/Find/photoZan",
														patams);
											} else {
												zanIndex--;
												mSupperImageView
														.setBackgroundResource(R.drawable.supportbtn);
												mSupperZanTv.setText(zanIndex
														+ "");
												Upper discuss = mUpperList
														.get(0);
												discuss.setIszan("0");
												mUpperList.set(0, discuss);
												initDataPost(
														"http://api.campus.example/User/Find/cancelZan",
														patams);
											}
											// poi moves only when a request was actually sent; an
											// offline click leaves it and the counters unchanged.
											poi++;
										} else {
											T.show(UpperclassmanActivity.this,
													"网络异常,请重新再试!", 1);
										}
									}else{
										if (Utils.isNetworkConnected(UpperclassmanActivity.this)) {
											idex = 8;
											RequestParams patams = new RequestParams();
											patams.addBodyParameter("userid",mSharedPrefreence.getString("userid", ""));
											patams.addBodyParameter("objectid",mUpperList.get(0).getHelpid());
											patams.addBodyParameter("zantype","4");
											if (mUpperList.get(0).getIszan() == null || mUpperList.get(0).getIszan()
													.equals("0")) {
												zanIndex++;
												mSupperImageView
														.setBackgroundResource(R.drawable.zan_bg2);
												mSupperZanTv.setText(zanIndex
														+ "");
												mUpperList.get(0).setIszan("1");
												initDataPost(
														"http://api.campus.example/User/Find/photoZan",
														patams);
											} else {
												zanIndex--;
												mSupperImageView
														.setBackgroundResource(R.drawable.supportbtn);
												mSupperZanTv.setText(zanIndex
														+ "");
												mUpperList.get(0).setIszan("0");
												initDataPost(
														"http://api.campus.example/User/Find/cancelZan",
														patams);
											}
											poi--;
										} else {
											T.show(UpperclassmanActivity.this,
													"网络异常,请重新再试!", 1);
										}
									}
									
								}
							});
							// Tapping the author block opens MyActivity for the viewer's own post,
							// with the isMyActivity extra, and GuestActivity2 for anyone else's.
							toGuestLayout.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									if (mUpperList.get(0).getUserid()
											.equals(mSharedPrefreence.getString("userid", ""))) {
										Intent mIntent = new Intent(
												UpperclassmanActivity.this,
												MyActivity.class);
										mIntent.putExtra("userid", mUpperList.get(0).getUserid());
										BaseApplication.getInstance().setMy(false);
										mIntent.putExtra("isMyActivity", true);
										startActivity(mIntent);
									} else {
										Intent mIntent = new Intent(UpperclassmanActivity.this, GuestActivity2.class);
										mIntent.putExtra("userid", mUpperList.get(0).getUserid());
										startActivity(mIntent);
									}
								}
							});
							// An app-wide flag of 1 asks for the comment popup as soon as the post
							// is shown; mHandler opens it through showPopWindow whatever message
							// it receives.
							if (BaseApplication.getInstance().getIsPingLun() == 1){
								mHandler.sendEmptyMessage(1);
							}

							// authtype "1", "2" and "3" choose which of the two badge images show;
							// any other value hides both.
							if (mUpperList.get(0).getAuthtype().equals("1")) {
								frag_video_iv.setVisibility(View.VISIBLE);
								frag_student_iv.setVisibility(View.INVISIBLE);
							} else if (mUpperList.get(0).getAuthtype()
									.equals("2")) {
								frag_video_iv.setVisibility(View.INVISIBLE);
								frag_student_iv.setVisibility(View.VISIBLE);
							} else if (mUpperList.get(0).getAuthtype()
									.equals("3")) {
								frag_video_iv.setVisibility(View.VISIBLE);
								frag_student_iv.setVisibility(View.VISIBLE);
							} else {
								frag_video_iv.setVisibility(View.INVISIBLE);
								frag_student_iv.setVisibility(View.INVISIBLE);
							}
							
							try {
								// Picks a relative label when the creation day equals today,
								// yesterday or the day before per Utils' day values, a full date
								// for an earlier year, and a shorter date otherwise; any parse
								// error is swallowed and leaves the raw createtime set above.
								if(Utils.getCreateDate(mUpperList.get(0).getCreatetime()) == Utils.getNowDate()){
									mUpperCreateTimeTv.setText("今天"+" "+Utils.getCreateHH(mUpperList.get(0).getCreatetime())+":"+Utils.getCreateMm(mUpperList.get(0).getCreatetime()));
								}else if(Utils.getCreateDate(mUpperList.get(0).getCreatetime()) + 1 ==Utils.getNowDate()){
									mUpperCreateTimeTv.setText("昨天"+" "+Utils.getCreateHH(mUpperList.get(0).getCreatetime())+":"+Utils.getCreateMM(mUpperList.get(0).getCreatetime()));
								}else if(Utils.getCreateDate(mUpperList.get(0).getCreatetime()) + 2 == Utils.getNowDate()){
									mUpperCreateTimeTv.setText("前天"+" "+Utils.getCreateHH(mUpperList.get(0).getCreatetime())+":"+Utils.getCreateMM(mUpperList.get(0).getCreatetime()));
								}else if(Utils.getCreateYY(mUpperList.get(0).getCreatetime()) < Utils.getNowYear()){
									mUpperCreateTimeTv.setText(Utils.getCreateYYMMDD(mUpperList
											.get(0).getCreatetime()));
								}else{
									mUpperCreateTimeTv.setText(Utils.getCreateYYMMSS(mUpperList
											.get(0).getCreatetime()));
								}
								
							} catch (Exception e) {e.printStackTrace();}
							mUpperContentTv.setText(mUpperList.get(0).getContent());
							// Distance and area show only when location is on, both fields are
							// present and the distance is under 3000; distance "1.234" is shown as
							// 1.23 followed by km.
							if (Utils.isOPen(UpperclassmanActivity.this)) {
								if (mUpperList.get(0).getArea() != null) {
									if (mUpperList.get(0).getDistance() != null) {
										if (Double.parseDouble(mUpperList.get(0).getDistance())< 3000) {
											mUpperAvarTv.setVisibility(View.VISIBLE);
											mUpperDisanceTv.setVisibility(View.VISIBLE);
											mSupperImagePositionIv.setVisibility(View.VISIBLE);
											mUpperDisanceTv.setText("距离"
													+ String.format("%.2f",
															(Double.parseDouble(mUpperList.get(0).getDistance())))
													+ "km");
											mUpperAvarTv.setText(mUpperList.get(0).getArea());
										} else {
											mUpperAvarTv.setVisibility(View.INVISIBLE);
											mUpperDisanceTv.setVisibility(View.INVISIBLE);
											mSupperImagePositionIv.setVisibility(View.INVISIBLE);
										}
									} else {
										mUpperAvarTv.setVisibility(View.INVISIBLE);
										mUpperDisanceTv.setVisibility(View.INVISIBLE);
										mSupperImagePositionIv.setVisibility(View.INVISIBLE);
									}
								} else {
									mUpperAvarTv.setVisibility(View.INVISIBLE);
									mUpperDisanceTv.setVisibility(View.INVISIBLE);
									mSupperImagePositionIv.setVisibility(View.INVISIBLE);
								}
							} else {
								// The GPS prompt shows only while the app-wide counter is 0, and
								// setting it to 1 keeps it from showing again in this app session.
								if (BaseApplication.getInstance().getCountGps() == 0) {
									T.show(UpperclassmanActivity.this, "请设置GPS访问!", Toast.LENGTH_SHORT);
									BaseApplication.getInstance().setCountGps(1);
								}
								mUpperAvarTv.setVisibility(View.INVISIBLE);
								mUpperDisanceTv.setVisibility(View.INVISIBLE);
								mSupperImagePositionIv.setVisibility(View.INVISIBLE);
							}

							try {
								// Sex "0" and "1" pick an icon; other values leave the image as it
								// is.
								if (mUpperList.get(0).getSex() != null) {
									if (mUpperList.get(0).getSex().equals("0")) {
										mUpperSexIv.setBackgroundResource(R.drawable.manbtn);
									} else if (mUpperList.get(0).getSex()
											.equals("1")) {
										mUpperSexIv.setBackgroundResource(R.drawable.woman);
									}
								}
							} catch (Exception e) {
							}

							// Replacing "|" with "@" before splitting keeps "|" out of
							// String.split, which reads its argument as a regular expression;
							// "a.jpg|b.jpg" gives two paths and shows the grid.
							if (mUpperList.get(0).getPiccontent() != null) {
								String mst = mUpperList.get(0).getPiccontent().replace("|", "@");
								mStr = mst.split("@");
								if (mListString == null) {
									mListString = new ArrayList<String>();
								} else {
									mListString.clear();
								}
								int xxx = mStr.length;
								for (int i = 0; i < xxx; i++) {
									mListString.add(mStr[i]);
								}

								// More than one path uses the grid, exactly one non-empty path
								// uses the single image, and "" splits to one empty path and hides
								// both.
								if (mStr.length > 1) {
									mUpperImageView.setVisibility(View.GONE);
									mUpperGridView.setVisibility(View.VISIBLE);
									if (mUpperGridAdapter == null) {
										mUpperGridAdapter = new UpperGridAdapter();
										mUpperGridView.setAdapter(mUpperGridAdapter);
									} else {
										mUpperGridAdapter.notifyDataSetChanged();
									}
								} else if (mStr.length == 1) {
									if (mStr[0].equals("")) {
										mUpperImageView.setVisibility(View.GONE);
										mUpperGridView.setVisibility(View.GONE);
									} else {
										mUpperImageView.setVisibility(View.VISIBLE);
										mUpperGridView.setVisibility(View.GONE);
										// Paths containing "/storage" are local files loaded
										// through UniversalImageLoadTool with rotation handling;
										// other paths are relative and loaded from the server.
										if (mStr[0].contains("/storage")) {
											String imageUri = Uri.fromFile(
													new File(mStr[0])).toString();
											UniversalImageLoadTool.disPlay(
													imageUri, new RotateImageViewAware(
															mUpperImageView,
															mStr[0]),
													R.drawable.loading);
										} else {
											getBitmapUtilsInstance()
													.display(mUpperImageView, "http://api.campus.example/"
															+ mStr[0]);
										}
										// Opens the full-size viewer at index 0 with every path as
										// JSON; flag and isTurn are values ShowBigActivity reads.
										mUpperImageView
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														Intent mIntent = new Intent(
																UpperclassmanActivity.this,
																ShowBigActivity.class);
														mIntent.putExtra("flag", 3);
														mIntent.putExtra("index", 0);
														mIntent.putExtra("isTurn", 5);
														mIntent.putExtra("json", JSONArray.toJSONString(mListString));
														startActivity(mIntent);
													}
												});
									}
								} else {
									mUpperImageView.setVisibility(View.GONE);
									mUpperGridView.setVisibility(View.GONE);
								}

								// Chained request for the comment list of this post; idex 2 makes
								// the reply replace the current list.
								if (Utils.isNetworkConnected(UpperclassmanActivity.this)) {
									idex = 2;
									RequestParams params = new RequestParams();
									params.addBodyParameter("helpid", mUpperList.get(0).getHelpid());
									params.addBodyParameter("current",new StringBuilder(String.valueOf(current)).toString());
									params.addBodyParameter("userid",
											mSharedPrefreence.getString("userid", ""));
									initDataPost(
											"http://api.campus.example/Help/Index/helpdiscuss",
											params);
								} else {
									T.show(UpperclassmanActivity.this,"网络异常，请重新再试！", 1);
								}
							} else {
								mUpperImageView.setVisibility(View.GONE);
								mUpperGridView.setVisibility(View.GONE);
							}
						}
					} else {
						// Reached only when the data array parsed to null: the post area is hidden
						// and the tip layout shown.
						upperLinearLayout.setVisibility(View.GONE);
						tipLinearLayout.setVisibility(View.VISIBLE);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			} else if (idex == 2) {
				// Re-enables the send button, which each send handler disables before posting.
				send.setEnabled(true);
				if (jsonStr != null) {
					try {
						UpLoadEntity mUpLoadEntity = JSONObject.parseObject(
								jsonStr, UpLoadEntity.class);
						// Without a count the reply is ignored; an empty page also leaves the
						// current list and adapter as they are.
						if (mUpLoadEntity.getCount() != null
								&& (!"".equals(mUpLoadEntity.getCount()))) {
							count = Integer.parseInt(mUpLoadEntity.getCount());
							if (mUpLoadEntity.getData() != null) {
								mUpperArray = JSONArray.parseArray(
										mUpLoadEntity.getData(), Upper.class);

								if (mUpperArray.size() != 0) {
									// The first non-empty page creates the adapter and hooks the
									// help-hint callback; later pages only pass the new list to
									// the existing adapter.
									if (upperadapter == null) {
										upperadapter = new UpperAdapter(
												   mUpperArray, UpperclassmanActivity.this, getBitmapUtilsInstance(),isMyUU);
										upperadapter.setOnFindPemole(new UpperAdapter.OnFindPemole() {
											@Override
											public void onFind(final View v,final int position) {
									            final ScrollView view = mScrollView.getRefreshableView();
												// Each callback schedules a run 500 ms later, and
												// findCount counts these runs rather than the
												// callbacks.
												new Handler().postDelayed(new Runnable() {
													@Override
													public void run() {
														findCount++;
														// Shows the overlay only on the third run, when it
														// is not already visible and the stored first-time
														// flag is still true; the flag is stored false so
														// later launches skip it.
														if( (findCount == 3) && (basefrist.getVisibility() != View.VISIBLE) && isHelpFrist){
															mEditor.putBoolean("isHelpFrist", false);
															mEditor.commit();
														basefrist.setVisibility(View.VISIBLE);
														int [] loactionA = new int[2];
														int [] loactionB = new int[2];
														v.getLocationOnScreen(loactionA);
														int tempx = loactionA[0];
														int tempy = loactionA [1];

														// The scroll changes where the item sits, so its
														// screen position is measured again before placing
														// the hint images.
														view.scrollTo(tempx, tempy);
														v.getLocationOnScreen(loactionB);
														ImageView item_image5 = new ImageView(UpperclassmanActivity.this);
														RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
														// Screen y minus the status bar height gives the
														// item's offset within the window content, where the
														// overlay's margins apply.
														params3.topMargin	 = loactionB[1]-Utils.getStatusHeight(UpperclassmanActivity.this);
														params3.leftMargin = tempx;
														item_image5.setLayoutParams(params3);
														item_image5.setBackgroundResource(R.drawable.hlep_frist4);
														basefrist.addView(item_image5);
														ImageView item_image6 = new ImageView(UpperclassmanActivity.this);
														RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
														// The text image sits 110 dp above the item so it
														// does not cover the highlighted row.
														params4.topMargin	 = loactionB[1]-Utils.getStatusHeight(UpperclassmanActivity.this)-Utils.dip2px(UpperclassmanActivity.this, 110);
														item_image6.setLayoutParams(params4);
														item_image6.setBackgroundResource(R.drawable.hlep_font);
														basefrist.addView(item_image6);
														basefrist.setOnClickListener(new OnClickListener() {
															@Override
															public void onClick(View arg0) {
																basefrist.setVisibility(View.GONE);
															}});}
													}},500);

											}
										});
										mlistview.setAdapter(upperadapter);
										
									} else {
										upperadapter.setUpperAdapter(mUpperArray, UpperclassmanActivity.this, getBitmapUtilsInstance(),isMyUU);
										upperadapter.notifyDataSetChanged();
									}
								}
							}
						}
					} catch (Exception e) {
					}
				}
				// Sent after every comment-page reply, even when parsing failed, carrying the
				// helpid and the comment count now on screen so other screens can refresh their
				// counters.
				Intent mIntent = new Intent("com.refresh.pinglun.action");
				Upper strUrpper = new Upper();
				strUrpper.setHelpid(mUpperList.get(0).getHelpid());
				strUrpper.setDiscussnum(upperclass_text.getText().toString());
				mIntent.putExtra(Upper.class.getName(), strUrpper);
				sendBroadcast(mIntent);
			} else if (idex == 3) {
				// Hides the keyboard and dismisses both comment popups whatever the outcome; a
				// positive reply means success, -404 marks the post deleted, and any other number
				// shows a failure toast.
				InputMethodManager imm = (InputMethodManager) getApplicationContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (editt != null)
					imm.hideSoftInputFromWindow(editt.getWindowToken(), 0);
				if (mEdit != null)
					imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);

				if (popupd != null) {
					popupd.dismiss();
				}
				if (popupds != null) {
					popupds.dismiss();
				}
				if (Integer.parseInt(jsonStr) > 0) {
					T.show(UpperclassmanActivity.this, "评论成功！", 1);
					// Raises the local counter, then reloads page 1 so the new comment appears in
					// the list.
					upperclass_text.setText(String.valueOf(++pinglunIndex));

					if (Utils.isNetworkConnected(UpperclassmanActivity.this)) {
						idex = 2;
						current = 1;
						RequestParams params = new RequestParams();
						params.addBodyParameter("userid",mSharedPrefreence.getString("userid", ""));
						params.addBodyParameter("helpid",mUpperList.get(0).getHelpid());
						params.addBodyParameter("current",new StringBuilder(String.valueOf(current)).toString());
						initDataPost("http://api.campus.example/Help/Index/helpdiscuss", params);
					} else {
						T.show(UpperclassmanActivity.this, "网络异常，请重新再试！", 1);
					}
				} else if (Integer.parseInt(jsonStr) == -404){
				   T.show(UpperclassmanActivity.this, "该柚柚已被删除！", 1);
				   isDelete = true;
				}else{
					T.show(UpperclassmanActivity.this, "评论失败！", 1);
				}

			} else if (idex == 5) {
				// Same handling as idex 3 for a reply to a listed comment, except that there is no
				// -404 case and the reload uses the helpid of the row at indexof.
				InputMethodManager imm = (InputMethodManager) getApplicationContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (editt != null)
					imm.hideSoftInputFromWindow(editt.getWindowToken(), 0);
				if (mEdit != null)
					imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
				if (popupd != null) {
					popupd.dismiss();
				}
				if (popupds != null) {
					popupds.dismiss();
				}

				if (Integer.parseInt(jsonStr) > 0) {
					T.show(UpperclassmanActivity.this, "评论成功！", 1);
					upperclass_text.setText(String.valueOf(++pinglunIndex));

					if (Utils.isNetworkConnected(UpperclassmanActivity.this)) {
						current = 1;
						idex = 2;
						RequestParams params = new RequestParams();
						params.addBodyParameter("userid",mSharedPrefreence.getString("userid", ""));
						params.addBodyParameter("helpid",mUpperArray.get(indexof).getHelpid());
						params.addBodyParameter("current",new StringBuilder(String.valueOf(current)).toString());
						initDataPost("http://api.campus.example/Help/Index/helpdiscuss",
								params);
					} else {
						T.show(UpperclassmanActivity.this, "网络异常，请重新再试！", 1);
					}

				} else {
					T.show(UpperclassmanActivity.this, "评论失败！", 1);
				}
			} else if (idex == 7) {
				// iszan is "1" here only when a like, not a cancel, was just sent; any reply other
				// than 100 to a like then marks the post as deleted.
				if ("1".equals(mUpperList.get(0).getIszan()) && Integer.parseInt(jsonStr)!=100) {
					ToastUtils.showToast(UpperclassmanActivity.this,
							"该柚柚已被删除\t", 1);
					isDelete = true;
				}
			} else if (idex == 8) {
				// The reply is only parsed; a non-numeric body still reaches the failure toast.
				Integer.parseInt(jsonStr);
			} else if (idex == 4) {
				// Pull-up page: the new rows are appended, and the adapter is refreshed or created
				// on first use.
				UpLoadEntity mUpLoadEntity = JSONObject.parseObject(jsonStr,UpLoadEntity.class);
				count = Integer.parseInt(mUpLoadEntity.getCount());
				if (mUpLoadEntity.getData() != null) {
					mUpperArray.addAll(JSONArray.parseArray(
							mUpLoadEntity.getData(), Upper.class));

					if (mUpperArray.size() != 0) {
						if (upperadapter == null) {
							upperadapter = new UpperAdapter(
									mUpperArray, UpperclassmanActivity.this, getBitmapUtilsInstance(), isMyUU);
							mlistview.setAdapter(upperadapter);
						} else {
							upperadapter.setUpperAdapter(mUpperArray,
									UpperclassmanActivity.this,
									getBitmapUtilsInstance(), isMyUU);
							upperadapter.notifyDataSetChanged();
						}
						mScrollView.onRefreshComplete();
					}
				}
			}else if(idex == 9){
				// Supplement saved: the input area and done button are hidden, the more button
				// returns, and the post is loaded again with idex 1 so the new supplement shows.
				if(Integer.parseInt(jsonStr)>0){
					InputMethodManager imm = (InputMethodManager) getApplicationContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edit_mood.getWindowToken(), 0);
					tipput.setVisibility(View.GONE);
					baseHeaderRightTextView.setVisibility(View.GONE);
					idex = 1;
					baseRightBtn.setVisibility(View.VISIBLE);

					if (Utils.isNetworkConnected(UpperclassmanActivity.this)) {
						RequestParams params = new RequestParams();
						if (helpId != null || mNearByEntity.getHelpid() != null) {
							helpId = helpId == null ?mNearByEntity.getHelpid() : helpId;
							params.addBodyParameter("helpid", helpId);
							params.addBodyParameter("userid",
									mSharedPrefreence.getString("userid", ""));
							initDataPost("http://api.campus.example/Index/Near/getonehelp_110",
									params);
						}
					} else {
						T.show(UpperclassmanActivity.this, "网络异常，请重新再试！", 1);
					}

				}
			} else if(idex == 14){
				// Delete succeeded: the app-wide release flag and the isdeleteUU preference tell
				// other screens about it before this screen closes.
				if (Integer.parseInt(jsonStr)>0) {
					BaseApplication.getInstance().setIsRelease(1);
					ToastUtils.showToast(UpperclassmanActivity.this, "删除成功", 1);
					mEditor.putString("isdeleteUU", "1");
					mEditor.commit();
					finish();
				} else {
					ToastUtils.showToast(UpperclassmanActivity.this, "删除失败", 1);
				}
			}
		} catch (Exception e) {
			// Any exception above ends here and shows the generic failure toast.
			initDataFail(jsonStr);
		}
	}

	@Override
	protected void initDataFail(String jsonStr) {
		// Shown both for failed requests and for replies that threw while being parsed in
		// initDataSuccess.
		T.show(UpperclassmanActivity.this, "未知异常，请重新再试！", 1);
	}

	@Override
	protected void initDataLoading() {
		super.initDataLoading();
	}
	
	@Override
	protected void findViews() {
		super.findViews();

		// Receiver and filter are created once and registered here; onDestroy unregisters them.
		if (mIntentFilter == null) {
			mIntentFilter = new IntentFilter("com.zhezhao.action");
		}
		if (mUpperBroadCast == null) {
			mUpperBroadCast = new UpperBroadCast();
		}
		registerReceiver(mUpperBroadCast, mIntentFilter);


		BaseApplication.getInstance().setIsLoveNum(1);
		registerLinearLayout = (LinearLayout) findViewById(R.id.register_linearlayout);
		tipLinearLayout = (LinearLayout) findViewById(R.id.tipLinearLayout);

		upperLinearLayout = (LinearLayout) findViewById(R.id.upper_linear);
		// The post area stays hidden until a post reply fills it.
		upperLinearLayout.setVisibility(View.GONE);
		mSupperImagePositionIv = (ImageView) findViewById(R.id.position_iv);
		mSupperImageView = (ImageView) findViewById(R.id.image_zan);
		mSupperZanTv = (TextView) findViewById(R.id.image_zan_tv);
		mSupperTimeTv = (TextView) findViewById(R.id.supplements_time);
		frag_student_iv = (ImageView) findViewById(R.id.frag_video_iv);
		frag_video_iv = (ImageView) findViewById(R.id.frag_student_iv);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.upper_scrollview);
		mScrollViewRefresh = mScrollView.getRefreshableView();
		mScrollView.setScrollY(0);
		mUpperArray = new ArrayList<Upper>();
		mlistview = (MListView) findViewById(R.id.upper_listview);
		upperaddlist = (BanScollListview) findViewById(R.id.upperaddlist);
		mUpperDisanceTv = (TextView) findViewById(R.id.text_juli);
		mUpperAvarTv = (TextView) findViewById(R.id.text_dizhi);
		mUpperGridView = (NearByMGridView) findViewById(R.id.gridview);
		mUpperImageView = (ImageView) findViewById(R.id.upperclass_image);
		mUpperContentTv = (TextView) findViewById(R.id.upptemrtext);
		mUpperCreateTimeTv = (TextView) findViewById(R.id.uppertemr);
		mUpperHelpTv = (TextView) findViewById(R.id.textView2);
		mUpperSexIv = (ImageView) findViewById(R.id.frag_imagee);
		upperclass_text = (TextView) findViewById(R.id.upperclass_text);
		mUpperSchoolGradeTv = (TextView) findViewById(R.id.frag_sub_schoolgrade_tv);
		mUpperConectionTv = (TextView) findViewById(R.id.frag_sub_conetion_textview);
		mUpperSchoolNameTv = (TextView) findViewById(R.id.frag_sub_school_textview);
		mUpperTopImageView = (ImageView) findViewById(R.id.frag_sub_topview);
		toGuestLayout = (RelativeLayout)findViewById(R.id.toguest_layout);
		mUpperTitleTv = (TextView) findViewById(R.id.frag_sub_name_textview);
		// Gives initial focus to the avatar image, so no edit text takes focus when the screen
		// opens.
		mUpperTopImageView.setFocusable(true);
		mUpperTopImageView.setFocusableInTouchMode(true);
		mUpperTopImageView.requestFocus();

		tipput = (FrameLayout) findViewById(R.id.tipput);
		tiplayout = (LinearLayout) findViewById(R.id.tiplayout);
		edit_mood = (EditText) findViewById(R.id.edit_mood);
		final ImageView tsimage = (ImageView) findViewById(R.id.upload_imageview);
		// Hides the hint image while the supplement box has text and shows it again when it is
		// empty.
		edit_mood.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					tsimage.setVisibility(View.GONE);
				} else {
					tsimage.setVisibility(View.VISIBLE);
				}
			}
		});
		edit_mood.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tiplayout.setVisibility(View.GONE);
			}
		});

		// With isAdd 1 the supplement input is open on arrival, and its done button sends the same
		// request as the one set up in setUpperAdd.
		if (getIntent().getIntExtra("isAdd", 0) == 1) {
			tipput.setVisibility(View.VISIBLE);
			baseHeaderRightTextView.setVisibility(View.VISIBLE);
			baseHeaderRightTextView.setText("完成");
			baseHeaderRightTextView
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (edit_mood.getText().toString().length() > 0) {
								if (Utils
										.isNetworkConnected(UpperclassmanActivity.this)) {
									idex = 9;
									RequestParams params = new RequestParams();
									if (helpId != null
											|| mNearByEntity.getHelpid() != null) {
										helpId = helpId == null ? mNearByEntity
												.getHelpid() : helpId;
										params.addBodyParameter("helpid",
												helpId);
										params.addBodyParameter("userid",
												mSharedPrefreence.getString(
														"userid", ""));
										params.addBodyParameter(
												"helpaddcontent", edit_mood
														.getText().toString());
										initDataPost(
												"http://api.campus.example/Help/Index/publishhelpadd",
												params);
									}
								} else {
									T.show(UpperclassmanActivity.this,
											"网络异常，请重新再试！", 1);
								}
							} else {
								T.show(UpperclassmanActivity.this, "请输入补充内容！", 1);
							}
						}
					});
		}
		// A missing indexOf extra gives -1, which skips the initial load below.
		indexOf = getIntent().getIntExtra("indexOf", -1);
		mNearByEntity = (NearByEntity) getIntent().getSerializableExtra(
				"helpUser");
		helpId = getIntent().getStringExtra("helpid");
		// The helpid extra takes priority over the helpid of the helpUser entity.
		helpId = helpId == null ? mNearByEntity.getHelpid() : helpId;
		// Owner check: the entity's author compared with the stored user id; without an entity the
		// ismy extra is used as given, which may be null.
		if (mNearByEntity != null && mNearByEntity.getUserid() != null) {
			if (mNearByEntity.getUserid().equals(
					mSharedPrefreence.getString("userid", ""))) {
				ismy = "1";
			} else {
				ismy = "0";
			}
		} else {
			ismy = getIntent().getStringExtra("ismy");
		}

		baseRightBtn.setVisibility(View.VISIBLE);
		baseRightBtn.setBackgroundResource(R.drawable.rightmore);
		// More button opens the report or owner menu unless the post is known to be deleted.
		baseRightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isDelete) {
					setPopWindow();
				}
			}
		});
		// Both paths set idex 1 first so the reply is parsed as the post.
		if (indexOf != -1) {
			idex = 1;
			if(indexOf == 2){
				if (Utils.isNetworkConnected(UpperclassmanActivity.this)) {
					RequestParams params = new RequestParams();
					FriendEntity fe = (FriendEntity)getIntent().getSerializableExtra("helpUser");
					
					params.addBodyParameter("helpid", helpId);
					params.addBodyParameter("userid",
							mSharedPrefreence.getString("userid", ""));
					initDataPost("http://api.campus.example/Index/Near/getonehelp_110",
							params);
				} else {
					T.show(UpperclassmanActivity.this, "网络异常，请重新再试！", 1);
				}
				
			}else{
				if (Utils.isNetworkConnected(UpperclassmanActivity.this)) {
					RequestParams params = new RequestParams();
					if (helpId != null || mNearByEntity.getHelpid() != null) {
						helpId = helpId == null ? mNearByEntity.getHelpid() : helpId;
						params.addBodyParameter("helpid", helpId);
						params.addBodyParameter("userid",mSharedPrefreence.getString("userid", ""));
						initDataPost(
								"http://api.campus.example/Index/Near/getonehelp_110",
								params);
					}
				}else {
					T.show(UpperclassmanActivity.this, "网络异常，请重新再试！", 1);
				}
			}
		}
		
		// texttimer is the same view as mUpperCreateTimeTv, so today's date shows until the post
		// reply replaces it.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		texttimer = (TextView) findViewById(R.id.uppertemr);
		texttimer.setText(str);
		item_image1 = (ImageView) findViewById(R.id.item_image1);
		image_pinlun = (ImageView) findViewById(R.id.image_pinlun);
		baseHeaderMiddleTextView.setText("柚柚详情");

		// Title priority: a non-empty uuTheme extra, else the entity's title; a post reply later
		// replaces it with the post's own title.
		if (getIntent() != null) {
			if(getIntent().getStringExtra("uuTheme") != null && !("".equals(getIntent().getStringExtra("uuTheme")))){
				baseHeaderMiddleTextView.setText(getIntent().getStringExtra("uuTheme"));
			}else if ( ((NearByEntity) getIntent().getSerializableExtra(
					"helpUser")) != null) {
				baseHeaderMiddleTextView.setText(((NearByEntity) getIntent()
						.getSerializableExtra("helpUser")).getTitle());
			}
		}

		baseLeftBtn.setVisibility(View.VISIBLE);
		baseLeftBtn.setBackgroundResource(R.drawable.leftback);

		mScrollView.setMode(Mode.PULL_UP_TO_REFRESH);
		mScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// current is raised before the check: with count 3, pulls request pages 2 and 3,
				// and the next pull makes current 4 and only shows the done toast.
				current++;
				if (current <= count) {
					if (Utils.isNetworkConnected(UpperclassmanActivity.this)) {
						idex = 4;
						RequestParams params = new RequestParams();
						params.addBodyParameter("helpid",
								mUpperList.get(0).getHelpid());
						params.addBodyParameter("current",
								new StringBuilder(String.valueOf(current)).toString());
						params.addBodyParameter("userid",
								mSharedPrefreence.getString("userid", ""));
						initDataPost(
								"http://api.campus.example/Help/Index/helpdiscuss",
								params);
					} else {
						T.show(UpperclassmanActivity.this, "网络异常，请重新再试！", 1);
					}
				} else {
					T.show(UpperclassmanActivity.this, "已加载完数据！", 1);
				}
				// The refresh indicator is closed at once instead of waiting for the reply.
				mScrollView.onRefreshComplete();
			}
		});

		baseLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mInputMethodManager
						.hideSoftInputFromWindow(baseLeftBtn.getWindowToken(), 0);
				finish();
			}
		});
		final View type = getLayoutInflater().inflate(
				R.layout.popwindow_pinglun, null);
		// Main comment popup built once here; showPopWindow builds a replacement and rebinds the
		// shared fields to it.
		popupd = new PopupWindow(type, LayoutParams.MATCH_PARENT,
				 LayoutParams.WRAP_CONTENT);
		// A background drawable is what lets a PopupWindow close on outside touches and the back
		// key on older platform versions.
		popupd.setBackgroundDrawable(new BitmapDrawable());
		popupd.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				mInputMethodManager
						.hideSoftInputFromWindow(image_pinlun.getWindowToken(),
								0);
			}
		});
		isClick = false;
		editt = (EmojiEditText) type.findViewById(R.id.edit_pinlun);
		mFaceRoot = (EmojiKeyboard) type.findViewById(R.id.face_input_edit);
		// The emoji listener reads the editt field at callback time, so it writes to whichever
		// edit text was assigned last.
		mFaceRoot.setEventListener(new EmojiKeyboard.EventListener() {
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
		send = (ImageView) type.findViewById(R.id.text_image);
		popupd.setFocusable(true);
		popupd.setTouchable(true);
		popupd.setOutsideTouchable(true);

		expression_image = (ImageButton) type
				.findViewById(R.id.expression_image);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// First tap shows the emoji keyboard, the next hides it and asks for the soft keyboard;
		// the soft keyboard is hidden at the end in both cases.
		expression_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获得系统表情
				Set<String> keySet = BaseApplication.getInstance().getFaceMap()
						.keySet();
				mFaceMapKeys = new ArrayList<String>();
				mFaceMapKeys.addAll(keySet);

				if (!mIsFaceShow) {
					try {
						Thread.sleep(80);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// 隐藏软键盘，显示表情键盘
					mFaceRoot.setVisibility(View.VISIBLE);
					mIsFaceShow = true;
				} else {
					// 显示软键盘，隐藏表情键盘
					mFaceRoot.setVisibility(View.GONE);
					mInputMethodManager.showSoftInput(editt, 0);
					mIsFaceShow = false;
				}
				mInputMethodManager.hideSoftInputFromWindow(
						editt.getWindowToken(), 0);
			}
		});
		// Touching the text hides both emoji keyboards and returns false so the edit text still
		// handles the touch.
		editt.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mFaceRoot != null)
					mFaceRoot.setVisibility(View.GONE);
				if (mFaceRoots != null)
					mFaceRoots.setVisibility(View.GONE);
				mIsFaceShow = false;
				return false;
			}
		});
		editt.setHint("不评论你瞅啥");
		// Switches the send icon between its filled and empty states by whether the text is
		// non-empty.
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
					send.setBackgroundResource(R.drawable.fasong2);
				} else {
					send.setBackgroundResource(R.drawable.fasong1);
				}
			}
		});

		type.findViewById(R.id.text_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed text must be non-empty; the first comment on someone else's post also
				// shows the one-time notice and stores that it was shown.
				String esitts = editt.getText().toString().trim();
				if (esitts.length() != 0) {
					if(Utils.isNetworkConnected(UpperclassmanActivity.this)){
						if("0".equals(mSharedPrefreence.getString("isFirstComment", "0")) && !isMyUU){
							showDialog();
							mSharedPrefreence.edit().putString("isFirstComment", "1").commit();
						}
						
						// Disabled until the idex 2 reply re-enables it, which stops repeated
						// sends while a comment is in flight.
						send.setEnabled(false);
						if (positionOf == 1) {
							idex = 3;
							RequestParams patams = new RequestParams();
							patams.addBodyParameter("userid",mSharedPrefreence.getString("userid", ""));
							patams.addBodyParameter("helpid",mUpperList.get(0).getHelpid());
							// dataStr is cleared when the comment button opens the popup, so a
							// top-level comment adds no prefix even if isClick is still true from
							// an earlier reply.
							if (isClick) {
								patams.addBodyParameter("discusscontent", dataStr
										+ esitts);
							} else {
								patams.addBodyParameter("discusscontent", esitts);
							}
							initDataPost(
									"http://api.campus.example//Help/Index/publishdiscuss",
									patams);
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(editt.getWindowToken(),
									0);
							imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
							popupd.dismiss();
						} else if (positionOf == 2) {
							idex = 5;
							RequestParams patams = new RequestParams();
							patams.addBodyParameter("userid",mSharedPrefreence.getString("userid", ""));
							// Replies take the helpid from the first listed comment rather than
							// from the post.
							patams.addBodyParameter("helpid", mUpperArray.get(0).getHelpid());
							if (isClick) {
								patams.addBodyParameter("buserid", buserId);
								patams.addBodyParameter("discusscontent", dataStr
										+ esitts);
							} else {
								patams.addBodyParameter("discusscontent", esitts);
							}
							initDataPost(
									"http://api.campus.example//Help/Index/publishdiscuss",
									patams);
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(editt.getWindowToken(),
									0);
							imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
							popupd.dismiss();
						}
					}else{
						T.show(UpperclassmanActivity.this,
								"网络异常，请重新再试！", 1);
					}
					
				} else {
					T.show(UpperclassmanActivity.this, "请输入评论的内容！", 1);
				}
			}
		});
		// Comment button: hides emoji keyboards, clears the text and prefix, shows popupd at the
		// bottom and forces the soft keyboard open.
		image_pinlun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isDelete) {
					if (mFaceRoot != null)
						mFaceRoot.setVisibility(View.GONE);
					if (mFaceRoots != null)
						mFaceRoots.setVisibility(View.GONE);
					positionOf = 1;
					editt.setHint("回复");
					editt.setText("");
					dataStr = "";
					 popupd.showAtLocation((View) findViewById(R.id.image_pinlun), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				             0, 0);
					 editt.setFocusable(true);
					 editt.setFocusableInTouchMode(true);
					 editt.requestFocus();
					 InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
					 // showSoftInput alone may not open the keyboard while the popup is still
					 // attaching, so the forced toggle follows it.
					 inputManager.showSoftInput(editt, 2);  
					 inputManager.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY); 
				}
			}
		});

		

		LayoutInflater inflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View prView = inflater2.inflate(R.layout.listview_popwindow, null);
		mPw = new PopupWindow(prView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		// Tapping a comment sets up a reply: stores the target's user id and row, builds the
		// nickname prefix and opens popupd over the list.
		mlistview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, final long id) {
				if (!isDelete) {
					isClick = true;
					editt.setHint("回复" + mUpperArray.get(position).getNickname()
							+ "：");
					buserId = mUpperArray.get(position).getUserid();
					if (mFaceRoot != null)
						mFaceRoot.setVisibility(View.GONE);
					if (mFaceRoots != null)
						mFaceRoots.setVisibility(View.GONE);
					mIsFaceShow = false;
					positionOf = 2;
					indexof = position;
					editt.setText("");
					
					popupd.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				             0, 0);
					dataStr = "回复" + mUpperArray.get(position).getNickname()
							+ ":";
					editt.setFocusable(true);
					editt.setFocusableInTouchMode(true);
					editt.requestFocus();
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
					inputManager.showSoftInput(editt, 2);  
					inputManager.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY); 
				}
			}
		});
		
		// Read last, so the help-hint condition sees the stored value once comment pages start
		// arriving.
		isHelpFrist = mSharedPrefreence.getBoolean("isHelpFrist", true);
	}

	@SuppressWarnings("deprecation")
	private void showPopWindow() {
		final View type = getLayoutInflater().inflate(
				R.layout.popwindow_pinglun, null);
		// Reassigns editt, so later emoji and send handlers use this popup's edit text.
		editt = (EmojiEditText) type.findViewById(R.id.edit_pinlun);
		 editt.setHint("回复");
         isClick = false;
		mFaceRoot = (EmojiKeyboard) type.findViewById(R.id.face_input_edit);
		mFaceRoot.setEventListener(new EmojiKeyboard.EventListener() {
			@Override
			public void onEmojiSelected(String res) {
				EmojiKeyboard.input(editt, res);
			}
			@Override
			public void onBackspace() {
				EmojiKeyboard.backspace(editt);
			}
		});
		editt.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isClick = false;
				if (mFaceRoot != null)
					mFaceRoot.setVisibility(View.GONE);
				if (mFaceRoots != null)
					mFaceRoots.setVisibility(View.GONE);
				mIsFaceShow = false;
				return false;
			}
		});
        
		popupd.setTouchable(true);
		popupd = new PopupWindow(type, LayoutParams.MATCH_PARENT,
				 LayoutParams.WRAP_CONTENT);
		popupd.setBackgroundDrawable(new PaintDrawable());
		mIsFaceShow = false;
		send = (ImageView) type.findViewById(R.id.text_image);
		popupd.setFocusable(true);
		// A failure to show is ignored so the focus and input setup below still runs.
		try {
			popupd.showAtLocation((View) findViewById(R.id.image_pinlun), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
		             0, 0);
		} catch (Exception e) {
		}
		positionOf = 1;
		editt.setText("");
		editt.setVisibility(View.VISIBLE);
		editt.setFocusable(true);
		editt.setFocusableInTouchMode(true);
		editt.requestFocus();

		
		expression_image = (ImageButton) type
				.findViewById(R.id.expression_image);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		expression_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Set<String> keySet = BaseApplication.getInstance().getFaceMap()
						.keySet();
				mFaceMapKeys = new ArrayList<String>();
				mFaceMapKeys.addAll(keySet);

				if (!mIsFaceShow) {
					try {
						Thread.sleep(80);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mFaceRoot.setVisibility(View.VISIBLE);
					mIsFaceShow = true;
				} else {
					mFaceRoot.setVisibility(View.GONE);
					mInputMethodManager.showSoftInput(editt, 0);
					mIsFaceShow = false;
				}
				mInputMethodManager.hideSoftInputFromWindow(
						editt.getWindowToken(), 0);
			}
		});
		
		editt.addTextChangedListener(new TextWatcher() {
			String str;
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				str = s + "";
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void afterTextChanged(Editable s) {
				if (str.length() > 0) {
					send.setBackgroundResource(R.drawable.fasong2);
				} else {
					send.setBackgroundResource(R.drawable.fasong1);
				}
			}
		});
		type.findViewById(R.id.text_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String esitts = editt.getText().toString().trim();
				if (esitts.length() != 0) {
				 if (Utils.isNetworkConnected(UpperclassmanActivity.this)) {
					// Unlike the first popup, this check does not skip the one-time notice on the
					// viewer's own post.
					if("0".equals(mSharedPrefreence.getString("isFirstComment", "0"))){
						showDialog();
						mSharedPrefreence.edit().putString("isFirstComment", "1").commit();
					 }
					send.setEnabled(false);
					if (positionOf == 1) {
						idex = 3;
						RequestParams patams = new RequestParams();
						patams.addBodyParameter("userid",
								mSharedPrefreence.getString("userid", ""));
						patams.addBodyParameter("helpid", mUpperList.get(0).getHelpid());
						if (isClick) {
							patams.addBodyParameter("discusscontent", dataStr
									+ esitts);
						} else {
							patams.addBodyParameter("discusscontent", esitts);
						}
						initDataPost("http://api.campus.example//Help/Index/publishdiscuss",
								patams);
						InputMethodManager imm = (InputMethodManager) getApplicationContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(editt.getWindowToken(),
								0);
						popupds.dismiss();
					}else if (positionOf == 2) {
						idex = 5;
						RequestParams patams = new RequestParams();
						patams.addBodyParameter("userid",
								mSharedPrefreence.getString("userid", ""));
						patams.addBodyParameter("helpid", mUpperArray.get(0).getHelpid());
						if (isClick) {
							patams.addBodyParameter("buserid", buserId);
							patams.addBodyParameter("discusscontent", dataStr
									+ esitts);
						} else {
							patams.addBodyParameter("discusscontent", esitts);
						}
						initDataPost("http://api.campus.example//Help/Index/publishdiscuss",
								patams);
						InputMethodManager imm = (InputMethodManager) getApplicationContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(editt.getWindowToken(),
								0);
						popupds.dismiss();
					}
				 }else{
					 T.show(UpperclassmanActivity.this,
								"网络异常，请重新再试！", 1);
				 }
				} else {
					T.show(UpperclassmanActivity.this, "请输入评论的内容！", 1);
				}
			}
		});
		// Rebinds the comment button to the new popupd, replacing the listener set in findViews.
		image_pinlun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				positionOf = 1;
				editt.setHint("回复");
				editt.setText("");
				 popupd.showAtLocation((View) findViewById(R.id.image_pinlun), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
		             0, 0);
				 editt.setFocusable(true);
				 editt.setFocusableInTouchMode(true);
				 editt.requestFocus();
				 InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				 inputManager.showSoftInput(editt, 2);  
				 inputManager.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY); 
				if (mFaceRoot != null)
					mFaceRoot.setVisibility(View.GONE);
				if (mFaceRoots != null)
					mFaceRoots.setVisibility(View.GONE);
			}
		});

		// Rebinds row taps to the new popupd, with the same reply setup as in findViews.
		mlistview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, final long id) {
				editt.setHint("回复"
						+ mUpperArray.get(position).getNickname() + "：");
				buserId = mUpperArray.get(position).getUserid();
				isClick = true;
				if (mFaceRoot != null)
					mFaceRoot.setVisibility(View.GONE);
				if (mFaceRoots != null)
					mFaceRoots.setVisibility(View.GONE);
				mIsFaceShow = false;
				positionOf = 2;
				indexof = position;
				editt.setText("");
				
				popupd.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
			             0, 0);
				dataStr = "回复" + mUpperArray.get(position).getNickname()
						+ ":";
				editt.setFocusable(true);
				editt.setFocusableInTouchMode(true);
				editt.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				inputManager.showSoftInput(editt, 2);  
				inputManager.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		});

		// Polls for a laid-out scroll view; until it has a width and height, it re-posts itself
		// every 5 seconds.
		Runnable showpop = new Runnable() {
			@Override
			public void run() {
				View rootView = findViewById(R.id.upper_scrollview);
				if (rootView != null && rootView.getWidth() > 0
						&& rootView.getHeight() > 0) { // 宽高都不为0时，说明视图已经显示了
					// 显示popoupwindow
					final View type = getLayoutInflater().inflate(
							R.layout.popwindow_pinglun, null);
					 isClick = false;
			        mEdit = (EmojiEditText) type.findViewById(R.id.edit_pinlun);
			        mEdit.setHint("回复");
					mFaceRoots = (EmojiKeyboard) type
							.findViewById(R.id.face_input_edit);
					mFaceRoots
							.setEventListener(new EmojiKeyboard.EventListener() {
								@Override
								public void onEmojiSelected(String res) {
									EmojiKeyboard.input(mEdit, res);
								}
								@Override
								public void onBackspace() {
									EmojiKeyboard.backspace(mEdit);
								}
							});
					
					// Second popup: from here mEdit, mFaceRoots and send belong to it, and popupds
					// replaces popupd as the popup the comment button and row taps open.
					popupds = new PopupWindow(type, LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					popupds.setBackgroundDrawable(new PaintDrawable());
					popupds.setTouchable(true);
					mIsFaceShow = false;
					send = (ImageView) type.findViewById(R.id.text_image);
					popupds.setFocusable(true);
					popupds.showAtLocation((View) findViewById(R.id.image_pinlun), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				             0, 0);
					positionOf = 1;
					expressionImage = (ImageButton) type
							.findViewById(R.id.expression_image);
					mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					expressionImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 获得系统表情
							Set<String> keySet = BaseApplication.getInstance()
									.getFaceMap().keySet();
							mFaceMapKeys = new ArrayList<String>();
							mFaceMapKeys.addAll(keySet);

							// Unlike the other popups, a second tap here only clears the flag and
							// leaves the emoji keyboard visible.
							if (!mIsFaceShow) {
								try {
									Thread.sleep(80);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								mFaceRoots.setVisibility(View.VISIBLE);
								mIsFaceShow = true;
							} else {
								mIsFaceShow = false;
							}
							mInputMethodManager.hideSoftInputFromWindow(
									mEdit.getWindowToken(), 0);
						}
					});
					mEdit.setOnTouchListener(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (mFaceRoot != null)
								mFaceRoot.setVisibility(View.GONE);
							if (mFaceRoots != null)
								mFaceRoots.setVisibility(View.GONE);
							mIsFaceShow = false;
							return false;
						}
					});
					// This watcher reads the final text in afterTextChanged instead of caching it
					// in onTextChanged.
					mEdit.addTextChangedListener(new TextWatcher() {
						String str;
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							
						}

						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {
						}

						@SuppressLint("NewApi") public void afterTextChanged(Editable s) {
							str = s.toString() + "";
							if (str.length() != 0) {
								send.setBackgroundResource(R.drawable.fasong2);
							} else {
								send.setBackgroundResource(R.drawable.fasong1);
							}
						}
					});
					type.findViewById(R.id.text_image).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String esitts = mEdit.getText().toString().trim();
							if (esitts.length() != 0) {
								if (Utils
										.isNetworkConnected(UpperclassmanActivity.this)) {
									if("0".equals(mSharedPrefreence.getString("isFirstComment", "0"))){
										showDialog();
										mSharedPrefreence.edit().putString("isFirstComment", "1").commit();
									}
									
									send.setEnabled(false);
									// A top-level comment here is sent without any reply prefix,
									// whatever isClick holds.
									if (positionOf == 1) {
										idex = 3;
										RequestParams patams = new RequestParams();
										patams.addBodyParameter("userid",
												mSharedPrefreence.getString(
														"userid", ""));
										patams.addBodyParameter("helpid",
												mUpperList.get(0).getHelpid());
										patams.addBodyParameter("discusscontent",esitts);
										initDataPost(
												"http://api.campus.example//Help/Index/publishdiscuss",
												patams);
										popupds.dismiss();
										InputMethodManager imm = (InputMethodManager) getApplicationContext()
												.getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(mEdit
												.getWindowToken(), 0);
									} else if (positionOf == 2) {
										idex = 5;
										RequestParams patams = new RequestParams();
										patams.addBodyParameter("userid",
												mSharedPrefreence.getString(
														"userid", ""));
										patams.addBodyParameter("helpid",
												mUpperArray.get(0).getHelpid());
										if (isClick) {
											patams.addBodyParameter(
													"buserid", buserId);
											patams.addBodyParameter(
													"discusscontent", dataStr
															+ esitts);
										} else {
											patams.addBodyParameter(
													"discusscontent", esitts);
										}
										initDataPost("http://api.campus.example//Help/Index/publishdiscuss",patams);
										popupds.dismiss();
										InputMethodManager imm = (InputMethodManager) getApplicationContext()
												.getSystemService(Context.INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
									}
								} else {
									T.show(UpperclassmanActivity.this,"网络异常，请重新再试！", 1);
								}
							} else {
								T.show(UpperclassmanActivity.this, "请输入评论的内容！",1);
							}

						}
					});
					// Final binding of the comment button: it now opens popupds with mEdit.
					image_pinlun.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							positionOf = 1;
							mEdit.setHint("回复");
							mEdit.setText("");
							 popupds.showAtLocation((View) findViewById(R.id.image_pinlun), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
						             0, 0);
							 mEdit.setFocusable(true);
							 mEdit.setFocusableInTouchMode(true);
							 mEdit.requestFocus();
							 InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
							 inputManager.showSoftInput(mEdit, 2);  
							 inputManager.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY); 
							if (mFaceRoot != null)
								mFaceRoot.setVisibility(View.GONE);
							if (mFaceRoots != null)
								mFaceRoots.setVisibility(View.GONE);
						}
					});

					// Final binding of row taps: replies now open popupds, with the prefix built
					// as before.
					mlistview.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							isClick = true;
							mEdit.setHint("回复"
									+ mUpperArray.get(position).getNickname()
									+ "：");
							buserId = mUpperArray.get(position).getUserid();
							if (mFaceRoot != null)
								mFaceRoot.setVisibility(View.GONE);
							if (mFaceRoots != null)
								mFaceRoots.setVisibility(View.GONE);
							mIsFaceShow = false;
							positionOf = 2;
							indexof = position;
							mEdit.setText("");
							
							popupds.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
						             0, 0);
							dataStr = "回复"
									+ mUpperArray.get(position).getNickname()
									+ ":";
							mEdit.setFocusable(true);
							mEdit.setFocusableInTouchMode(true);
							mEdit.requestFocus();
							InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
							inputManager.showSoftInput(editt, 2);  
							inputManager.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY); 
						}
					});
					// Opens the soft keyboard for mEdit as the new popup appears.
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
					inputManager.showSoftInput(mEdit, 2);  
					inputManager.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY); 
					// Removes any pending copy of this runnable so polling stops once the popup is
					// shown.
					mHandler.removeCallbacks(this);
				} else {
					// 视图还没有显示，5秒后继续判断
					mHandler.postDelayed(this, 5000);
				}
			}
		};
		// Posting instead of running inline lets this call return before the first size check.
		mHandler.post(showpop);
	}

	/**
	 * Every message, whatever its what value, opens the comment popup; runnables posted to this
	 * handler run directly and do not pass through handleMessage.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showPopWindow();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Page statistics start here and stop in onPause, so the two calls stay paired.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	/**
	 * One-button notice shown before a user's first comment; the cancel view is hidden, and the
	 * backdrop is hidden on confirm or any other dismissal.
	 */
	private void showDialog() {
        final View mDialogView = mInflater.inflate(R.layout.newpwd_sub_dialog,
                null);
        final PopupWindow mPoup = new PopupWindow(mDialogView,
                 LayoutParams.MATCH_PARENT,
                 LayoutParams.WRAP_CONTENT);
        mPoup.setTouchable(true);
        mPoup.setBackgroundDrawable(new BitmapDrawable());
        mPoup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                registerLinearLayout.setVisibility(View.GONE);
            }
        });
        TextView successTv = (TextView) mDialogView.findViewById(R.id.dialog_successs);
        TextView failTv = (TextView) mDialogView.findViewById(R.id.dialog_cancels);
        successTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mPoup.dismiss();
                registerLinearLayout.setVisibility(View.GONE);
            }
        });
        failTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mPoup.dismiss();
                registerLinearLayout.setVisibility(View.GONE);
            }
        });
        failTv.setVisibility(View.GONE);
        registerLinearLayout.setVisibility(View.VISIBLE);
        mPoup.showAtLocation((View) findViewById(R.id.image_pinlun), Gravity.CENTER, 0, 0);
    }


	/**
	 * Bottom menu from the more button: report and cancel for other users' posts, supplement,
	 * delete and cancel for the viewer's own.
	 */
	private void setPopWindow() {
		List<String> popList = new ArrayList<String>();
		if (ismy != null && !ismy.equals("1")) {
			popList.add("举报");
			popList.add("取消");
		} else {
			popList.add("补充");
			popList.add("删除");
			popList.add("取消");
		}
		
		final View type = getLayoutInflater().inflate(
				R.layout.mydialog, null);
		LinearLayout linearlayout = (LinearLayout) type.findViewById(R.id.dialot_bottom_linearlayout);
		TextView mTypeTextView = (TextView) type.findViewById(R.id.title_text);
		final ListView mTypeListView = (ListView) type.findViewById(R.id.mydialog_listview);
		Button button = (Button) type.findViewById(R.id.negativeButton);
		Button button1 = (Button) type.findViewById(R.id.positiveButton);
		
		final PopupWindow itempopupd = new PopupWindow(type, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		itempopupd.setTouchable(true);
		itempopupd.setFocusable(true);
		itempopupd.setBackgroundDrawable(new BitmapDrawable());
		itempopupd.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                registerLinearLayout.setVisibility(View.GONE);
            }
        });
		  mTypeTextView.setText("柚柚");

		  MydialogAdapter mDialogAdapter = new MydialogAdapter(UpperclassmanActivity.this, popList);
		  mTypeListView.setAdapter(mDialogAdapter);
		  mTypeListView.setFocusable(true);  
		  mTypeListView.setItemsCanFocus(true);
		  mTypeListView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows map by position: 0 is report or supplement, 1 is the other user's cancel or
				// the owner's delete, 2 is the owner's cancel.
				mTypeListView.setSelector(R.color.mydialog_title_color);
				if(position == 4){
					
				}else if(position == 0){
					itempopupd.dismiss();
					if (ismy != null && !ismy.equals("1")) {
						Intent intent = new Intent();
						intent.setClass(UpperclassmanActivity.this, ReportActivity.class);
						intent.putExtra("reporttype", "1");
						// Report target: the entity's author, else the loaded post's author, else
						// null.
						intent.putExtra("objectid", mNearByEntity != null ? mNearByEntity.getUserid()
								: (mUpperList != null && !mUpperList.isEmpty() ? mUpperList.get(0).getUserid() : null));
						startActivity(intent);
						
					} else {
						// Clears and focuses the supplement box before setUpperAdd shows it with
						// the done button.
						edit_mood.setText("");
						edit_mood.setFocusable(true);
						edit_mood.setFocusableInTouchMode(true);
						edit_mood.requestFocus();
						setUpperAdd();
							}
				}else if(position == 1){
					itempopupd.dismiss();
					// The backdrop is shown first and hidden again at once for the report menu,
					// where row 1 is cancel.
					registerLinearLayout.setVisibility(View.VISIBLE);
							if (ismy != null && !ismy.equals("1")) {
								registerLinearLayout.setVisibility(View.GONE);
								
							} else {
								View mViewType = getLayoutInflater().inflate(
										R.layout.newpwddialog, null);
								TextView mTypeTextView = (TextView) mViewType.findViewById(R.id.title_text);
								LinearLayout myTextView = (LinearLayout) mViewType.findViewById(R.id.text_layout);
								mTypeTextView.setText("删除柚柚");
								Button mTypeSuccesnnBtn = (Button) mViewType.findViewById(R.id.negativeButton);
								Button mTypeFailBtn = (Button) mViewType.findViewById(R.id.positiveButton);
								TextView title_icon_tv=(TextView)mViewType.findViewById(R.id.title_icon_tv);
								TextView title_ic=(TextView)mViewType.findViewById(R.id.title_ic);
								title_icon_tv.setVisibility(View.GONE);
								title_ic.setVisibility(View.GONE);
								myTextView.setVisibility(View.GONE);
								mTypeSuccesnnBtn.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// idex is set even when offline; without a network only a
										// toast shows and the confirm window stays open.
										idex = 14;
										if (Utils.isNetworkConnected(UpperclassmanActivity.this)) {
											RequestParams param = new RequestParams();
											param.addBodyParameter("helpid", helpId);
											initDataPost("http://api.campus.example/User/Me/delhelp", param);
											sureWindow.dismiss();
										} else {
										ToastUtils.showToast(UpperclassmanActivity.this, "网络异常，请重新再试！", 1);
										}
										registerLinearLayout.setVisibility(View.GONE);
									}
								});
								mTypeFailBtn.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										sureWindow.dismiss();
										registerLinearLayout.setVisibility(View.GONE);
									}
								});
								sureWindow = new PopupWindow(mViewType, LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT);
								sureWindow.setTouchable(true);
								sureWindow.setFocusable(true);
								sureWindow.setBackgroundDrawable(new BitmapDrawable());
								sureWindow.setOnDismissListener(new OnDismissListener() {
						            @Override
						            public void onDismiss() {
						                registerLinearLayout.setVisibility(View.GONE);
						            }
						        });
								sureWindow.setContentView(mViewType);
								sureWindow.setOutsideTouchable(true);
								sureWindow.update();
								// Confirm window centered over the more button; each close path
								// also hides the backdrop.
								sureWindow.showAtLocation(baseRightBtn, Gravity.CENTER, 0, 0);
							}
					
				}else if(position == 2){
					// Owner's cancel row: closes the menu and hides the backdrop.
					registerLinearLayout.setVisibility(View.GONE);
					itempopupd.dismiss();
				}
			}
			});
		 // The dialog layout's own bottom buttons are hidden because the list rows act as the
		 // buttons.
		 linearlayout.setVisibility(View.GONE);
		 itempopupd.setContentView(type);
		 itempopupd.setOutsideTouchable(true);
		 itempopupd.update();
		 itempopupd.showAtLocation(baseRightBtn, Gravity.CENTER, 0, 0);
		
		 registerLinearLayout.setVisibility(View.VISIBLE);
	}

	
	
	
	/**
	 * Switches the header into supplement mode: the more button hides, the input area and a done
	 * button show, and the soft keyboard is forced open. The done button sends the text with idex
	 * 9, so a positive reply reloads the post.
	 */
	private void setUpperAdd() {
		baseRightBtn.setVisibility(View.GONE);
		tipput.setVisibility(View.VISIBLE);
		baseHeaderRightTextView.setVisibility(View.VISIBLE);
		baseHeaderRightTextView.setText("完成");
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edit_mood, 2);
        imm.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);
		baseHeaderRightTextView
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Empty text only shows a toast and sends nothing.
						if (edit_mood.getText().toString().length() > 0) {
							if (Utils
									.isNetworkConnected(UpperclassmanActivity.this)) {
								idex = 9;
								RequestParams params = new RequestParams();
								if (helpId != null || mNearByEntity.getHelpid() != null) {
									helpId = helpId == null ? mNearByEntity.getHelpid() : helpId;
									params.addBodyParameter("helpid", helpId);
									params.addBodyParameter("userid",
											mSharedPrefreence.getString("userid", ""));
									params.addBodyParameter("helpaddcontent", edit_mood.getText().toString());
									initDataPost("http://api.campus.example/Help/Index/publishhelpadd",
											params);
								}
							} else {
								T.show(UpperclassmanActivity.this,"网络异常，请重新再试！", 1);
							}
						} else {
							T.show(UpperclassmanActivity.this, "请输入补充内容！", 1);
						}
					}
				});
	}

	/**
	 * Shows or hides the backdrop for broadcasts with the action registered in findViews: idx 0
	 * hides it, any other value except -1 shows it, and a missing idx is ignored.
	 */
	class UpperBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (intent.getIntExtra("idx", -1) != -1) {
				if (intent.getIntExtra("idx", -1) == 0) {
					registerLinearLayout.setVisibility(View.GONE);
				} else {
					registerLinearLayout.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	/**
	 * Grid of the post's pictures, used when there is more than one path; cell count and paths
	 * come from mStr, so mStr must be set before the adapter is attached or notified.
	 */
	class UpperGridAdapter extends BaseAdapter {
		ImageView mImageView;
		@Override
		public int getCount() {
			return mStr.length;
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
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			// A new cell is inflated on every call instead of reusing convertView, and mImageView
			// just holds the last cell built.
			View contentView = mInflater
					.inflate(R.layout.upper_grid_item, null);
			mImageView = (ImageView) contentView
					.findViewById(R.id.upper_grid_item_iv);
			// Local "/storage" paths load as file URIs with rotation; others are relative server
			// paths.
			if (mStr[position].contains("/storage")) {
				String imageUri = Uri.fromFile(new File(mStr[position]))
						.toString();
				UniversalImageLoadTool.disPlay(imageUri,
						new RotateImageViewAware(mImageView, mStr[position]),
						R.drawable.loading);
			} else {
				getBitmapUtilsInstance().display(mImageView,
						"http://api.campus.example/" + mStr[position]);
			}
			// The click handler captures position, so each cell opens the viewer at its own index
			// with the full path list.
			mImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(UpperclassmanActivity.this,
							ShowBigActivity.class);
					mIntent.putExtra("flag", 3);
					mIntent.putExtra("isTurn", 5);
					mIntent.putExtra("index", position);
					mIntent.putExtra("json", JSONArray.toJSONString(mListString));
					startActivity(mIntent);
				}
			});
			return contentView;
		}
	}

}
