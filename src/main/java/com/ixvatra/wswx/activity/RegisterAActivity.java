/*
 * Collects a school name and an enrollment year, either during registration or when editing a
 * profile. Each edit of the school field posts a keyword search, and initDataSuccess parses the
 * JSON reply to refill mList, which serves as both the suggestion list and the set of accepted
 * names. The year is picked from a popup built over objects. On next, the "flag" extra forwards
 * the entity to RegisterDActivity. Edit mode (extra "type" 1) posts an update request instead, and
 * otherwise RegisterBActivity is started. Both request kinds share the base class callbacks, so
 * the fields index and isSearch carry the state that tells their replies apart.
 */
package com.ixvatra.wswx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.http.RequestParams;
import com.selrelio.util.T;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.adapter.MydialogAdapter;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.RegisterIndexInfoEntity;
import com.ixvatra.wswx.bean.SignEntity;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 注册：学校,入学时间
 */
public class RegisterAActivity extends BaseActivity {

	protected LocationClient mLocClient ;
	private ArrayAdapter<String> sugAdapter = null;
	private int load_Index = 0;
	private int currentPage = 0;

	/**
	 * Year labels, newest first. A popup position indexes straight into this array, and the first
	 * four characters become the join year, e.g. "2013年" gives "2013".
	 */
	String[] objects = {"2015年","2014年","2013年","2012年","2011年","2010年","2009年","2008年","2007年","2006年"};
	/**
	 * Set from the "type" extra by isChanged. A value of 1 selects edit mode, where the next
	 * button posts an update instead of opening the next screen.
	 */
	private int ischanged = 0;
	/**
	 * Holds 1 while an update request is outstanding, so initDataSuccess reads the reply as an
	 * update status instead of a search result. It is reset to 0 on the reply or on failure.
	 */
	private int index = 0;

	PopupWindow mPopupWindow ;
	private LinearLayout llBlack;
	private PopupWindow popupd ;
	private AutoCompleteTextView school;      //学校
	/**
	 * True from the moment a search is posted until its reply or failure arrives. The next button
	 * uses it to ask the user to retry when no suggestions have loaded yet.
	 */
	private Boolean isSearch = false;        //是否正在搜寻


	TextView schoolTimer;           //入学时间

	private String schoolname;           //学校
	private boolean flag;
	private String openid;
	private String resultSex;
	private String resultTitle;

	/**
	 * Names offered as dropdown suggestions. The typed school must equal one of them exactly to be
	 * accepted. The search callback clears and refills it.
	 */
	private List<String> mList;

	/**
	 * Last parsed search result. The short name of its first entry becomes the school flag, and
	 * the typed name is used instead when the list is empty.
	 */
	private List<RegisterIndexInfoEntity> mRegisterlist;

	private TextView texta;
	private TextView textb;
	private TextView textc;
	private TextView textnext;
	private ImageView imagereturn;

	private ArrayAdapter<String> mArrayAdapter;
	private TextView registerItemTextView;

	private EditText et_grade;

	private EditText et_profession;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initMap();
		super.onCreate(savedInstanceState);

		hiddenHeaderView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		// Hides the keyboard tied to the school field before the activity leaves the foreground.
		InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mInputMethodManager.hideSoftInputFromWindow(school.getWindowToken(), 0);
		super.onPause();
		StatService.onPause(this);
	}
	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_registera, null);
	}
	@Override
	protected void initDataSuccess(String jsonStr) {
		// Any reply ends the pending search. mList is emptied first, so after an update reply, an
		// empty result or an unparsable result, no name is accepted until the next search reply
		// fills it.
		isSearch = false;
		if(mList != null){
			mList.clear();
		}
		if(jsonStr != null){
			if(index == 1){
				index = 0;
				// The update reply counts as success only when it is exactly the string "1"; any
				// other text shows the failure toast.
				if(jsonStr.equals("1")){
					ToastUtils.showToast(RegisterAActivity.this, "修改成功!", 1);

					// Stores the same school flag the request sent: the first result's short name,
					// or the typed name when no result is held.
					if(mRegisterlist.size() == 0 ){
						mEditor.putString("schoolFlag", school.getText().toString());
					}else{
						mEditor.putString("schoolFlag", mRegisterlist.get(0).getShortname());
					}
					mEditor.putString("schoolname", school.getText().toString());
					// substring(0, 4) needs at least four characters of year text, which every
					// label in objects has.
					mEditor.putString("joinyear", schoolTimer.getText().toString().trim().substring(0, 4));
					mEditor.commit();
					Intent data = new Intent();
					data.putExtra("schoolname", school.getText().toString());
					data.putExtra("joinyear", schoolTimer.getText().toString().trim().substring(0, 4));

					// Result code 100 returns the new school and year to the activity that started
					// this one.
					setResult(100, data);
					finish();	//结束被调用者
				}else{
					ToastUtils.showToast(RegisterAActivity.this, "修改失败!", 1);
				}

			}else{
				try {
					// If parsing throws, the previous list is kept, but mList is already empty, so
					// no suggestions appear.
					mRegisterlist = JSONArray.parseArray(jsonStr,RegisterIndexInfoEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(mRegisterlist != null ){
					if(mRegisterlist.size() != 0){
						int length = mRegisterlist.size();
						for (int i = 0; i < length; i++) {
							mList.add(mRegisterlist.get(i).getSchoolname());
						}
						// A new adapter over the refilled list replaces the old one. A threshold
						// of 1 opens the dropdown after one typed character.
						mArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mList);
						school.setAdapter(mArrayAdapter);
						mArrayAdapter.notifyDataSetChanged();
						school.setThreshold(1);
					}
				}
			}

		}
	}
	@Override
	protected void initDataStart() {
	}
	@Override
	protected void initDataFail(String jsonStr) {
		// On failure the pending-search and update states are cleared; the next text change
		// sends a new search.
		isSearch = false;
		index = 0;
	}
	@Override
	protected void findViews() {
		super.findViews();
		schoolname = getIntent().getStringExtra("schoolname");
		et_grade = (EditText) findViewById(R.id.grade);
		et_profession = (EditText) findViewById(R.id.profession);
		BaseApplication.getInstance().setmActivity(RegisterAActivity.this);
		mList = new ArrayList<String>();
		flag = getIntent().getBooleanExtra("flag", false);
		textnext = (TextView)findViewById(R.id.textnextone);
		school = (AutoCompleteTextView) findViewById(R.id.school);
		school.setThreshold(1);

		// These seeded names are the first suggestions and the accepted set until the first search
		// reply replaces them.
		mList.add("清华大学");
		mList.add("武汉大学");
		mList.add("北京大学");
		mList.add("人民大学");
		mList.add("复旦大学");
		// This setText, and the ones in isChanged, run before the text watcher below is attached,
		// so they post no search. The explicit search at the end of this method covers a preset
		// school name.
		school.setText(schoolname);

		llBlack = (LinearLayout) findViewById(R.id.register_linearlayout);
		mArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mList);
		school.setAdapter(mArrayAdapter);

		schoolTimer = (TextView)findViewById(R.id.schooltimer); //入学时间
		isChanged();
		mRegisterlist = new ArrayList<RegisterIndexInfoEntity>();
		imagereturn = (ImageView)findViewById(R.id.imagereturn);

		// Every edit posts a search with the whole current text and no delay. For example, typing
		// three characters sends three requests.
		school.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isSearch = true;
				RequestParams params = new RequestParams();
				params.addBodyParameter("keyword", s.toString());
				initDataPost("http://api.campus.example/User/Index/geteduinfo",params);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) { }
			@Override
			public void afterTextChanged(Editable s) {}
		});


		imagereturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		schoolTimer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A fresh copy of objects keeps the popup rows in the same order, so a chosen
				// position maps back to the same label.
				List<String> mList = new ArrayList<String>();
				for(int i = 0 ; i < objects.length;i++){
					mList.add(objects[i]);
				}
				initPopwindow(arg0,"选择入学时间",mList);
			}
		});

		// These checks run once while the views are set up, not on click. The next button gets its
		// handler only when the profession and grade fields are both empty at that moment;
		// otherwise a toast shows. The toString() results are never null, so the first two checks
		// always pass.
		if(school.getText().toString() != null){
			if(schoolTimer.getText().toString() != null){
				if(TextUtils.isEmpty(et_profession.getText().toString())){
					if(TextUtils.isEmpty(et_grade.getText().toString())){
						textnext.setOnClickListener(new OnClickListener() {
							// Becomes true once an update request has been sent, and stays true
							// for later clicks on the same handler, which suppresses the not-found
							// toast.
							private boolean hasExist;

							@Override
							public void onClick(View arg0) {
								SignEntity mSignEntity = new SignEntity();
								InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext()
										.getSystemService(Activity.INPUT_METHOD_SERVICE);
								inputMethodManager.hideSoftInputFromWindow(
										school.getWindowToken(), 0);
								// The "flag" extra selects the path that forwards to
								// RegisterDActivity, carrying the openid and accountfrom extras
								// along.
								if(flag){
									if(!(school.length() > 0)){
										ToastUtils.showToast(RegisterAActivity.this, getResources().getString(R.string.schoolname), 1);
									}else{
										if(!(schoolTimer.length() > 0)){
											ToastUtils.showToast(RegisterAActivity.this, getResources().getString(R.string.schooltimer), 1);
										}else {
											if (mList != null) {
												if(mList.size() != 0){
													int length = mList.size();
													// Compares the typed school with every suggestion. A
													// match forwards the entity, and each non-matching
													// entry shows the not-found toast.
													for (int i = 0; i < length ; i++) {
														if(school.getText().toString().equals(mList.get(i).toString())){
															mSignEntity.setSchoolname(school.getText().toString().trim());
															ToastUtils.showToast(RegisterAActivity.this, schoolTimer.getText().toString().trim(), 1);
															mSignEntity.setJoinyear(schoolTimer.getText().toString().trim());
															// The school flag is the first search result's short
															// name. When no result is held, the entity carries
															// no flag.
															if(mRegisterlist.size() > 0){
																mSignEntity.setSchoolflag(mRegisterlist.get(0).getShortname());
															}
															Intent mInent = new Intent(RegisterAActivity.this,RegisterDActivity.class);
															mInent.putExtra("other",mSignEntity);
															mInent.putExtra("flag", flag);
															mInent.putExtra("openid",getIntent().getStringExtra("openid"));
															mInent.putExtra("accountfrom", getIntent().getStringExtra("accountfrom"));
															startActivity(mInent);
															finish();
														}else{
															ToastUtils.showToast(RegisterAActivity.this, getResources().getString(R.string.schoolnamefull), 1);
														}
													}
												}else{
													T.show(RegisterAActivity.this, getResources().getString(R.string.schoolnamefull), 1);
												}
											}
										}
									}
								}else {
									if(!(school.length() > 0)){
										ToastUtils.showToast(RegisterAActivity.this, getResources().getString(R.string.schoolname), 1);
									}else{
										if(!(schoolTimer.length() > 0)){
											ToastUtils.showToast(RegisterAActivity.this, getResources().getString(R.string.schooltimer), 1);
										}else {
											if (mList != null) {
												if(mList.size() != 0){
													int length = mList.size();
													for (int i = 0; i < length ; i++) {
														if(school.getText().toString().equals(mList.get(i).toString())){
															// In edit mode, posts the update and sets index so
															// that its reply is read as an update status.
															if(ischanged ==1 ){
																if (Utils.isNetworkConnected(RegisterAActivity.this)) {
																	index = 1;
																	RequestParams param = new RequestParams();
																	param.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
																	param.addBodyParameter("joinyear", schoolTimer.getText().toString().trim());
																	param.addBodyParameter("schoolname", school.getText().toString());
																	// With no search result held, the typed name doubles
																	// as the school flag.
																	if(mRegisterlist.size() ==0){
																		param.addBodyParameter("schoolflag", school.getText().toString());
																	}else{
																		param.addBodyParameter("schoolflag", mRegisterlist.get(0).getShortname());
																	}
																	initDataPost("http://api.campus.example/User/Me/upadteInfo",param);
																	hasExist = true;
																} else {
																	ToastUtils.showToast(RegisterAActivity.this, getResources().getString(R.string.net_error), 1);
																}
															}else{
																mSignEntity.setSchoolname(school.getText().toString().trim());
																mSignEntity.setJoinyear(schoolTimer.getText().toString().trim());
																if(mRegisterlist.size() > 0){
																	mSignEntity.setSchoolflag(mRegisterlist.get(0).getShortname());
																}
																Intent mInent = new Intent(RegisterAActivity.this,RegisterBActivity.class);
																// The entity is passed under RegisterBActivity's
																// class name as the extra key.
																mInent.putExtra(RegisterBActivity.class.getName(),mSignEntity);
																startActivity(mInent);
																finish();
															}
														}else{
															// On this path the not-found toast appears at most
															// once per click, and only when the last entry fails
															// to match and no update has been sent.
															if( i == length - 1 ){
																if(!school.getText().toString().equals(mList.get(i).toString())){
																	if(!hasExist){
																		T.show(RegisterAActivity.this, getResources().getString(R.string.schoolnamefull), 1);
																	}
																}
															}
														}
													}
												}else{
													// An empty list while a search is pending means the
													// results have not arrived, so the user is asked to
													// retry rather than told the school is unknown.
													if(isSearch){
														T.show(RegisterAActivity.this, "正在验证学校信息,请稍后重试", 1);
													}else{
														T.show(RegisterAActivity.this, getResources().getString(R.string.schoolnamefull), 1);
													}
												}
											}
										}
									}
								}
							}
						});
					}else{
						Toast.makeText(RegisterAActivity.this, "班级不能为空", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(RegisterAActivity.this, "专业不能为空", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(RegisterAActivity.this, getResources().getString(R.string.schooltimer), Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(RegisterAActivity.this, getResources().getString(R.string.schoolname), Toast.LENGTH_LONG).show();
		}
		// A preset school name from the intent triggers one search, so its suggestions and short
		// name are loaded before the user edits.
		if(schoolname != null && !schoolname.equals("")){
			isSearch = true;
			RequestParams params = new RequestParams();
			params.addBodyParameter("keyword", schoolname.toString());
			initDataPost("http://api.campus.example/User/Index/geteduinfo",params);
		}
	}
	@Override
	protected void setListener() {
		super.setListener();
		school.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
										  int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	private void isChanged(){
		// A "type" of 1 prefills the school and the year from the "school" and "nianji" extras and
		// relabels the next button.
		ischanged = getIntent().getIntExtra("type", 0);
		if(ischanged ==1 ){
			school.setText(getIntent().getStringExtra("school"));
			schoolTimer.setText(getIntent().getStringExtra("nianji"));
			textnext.setText("完成");
		}
	}
	@Override
	protected void getLocation() {
		super.getLocation();
		// Location updates are unregistered right after the base class's location step.
		unRegisterLocation();
	}
	//检索附近的学校
	private void getNearSchool() {
		PoiSearch mPoiSearch = PoiSearch.newInstance();
		OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResult result) {
				//获取POI检索结果
				if (result == null || result.getAllPoi() == null || result.getAllPoi().size() == 1 || result.getAllPoi().size() == 2){
					return;
				}
				if (result.getAllPoi() != null) {
					int length = result.getAllPoi().size();
				}

			}
			@Override
			public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
			}
		};

		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		PoiNearbySearchOption search = new PoiNearbySearchOption();
		// Both coordinates are parsed from stored strings, so a missing "jin" or "wei" entry makes
		// Double.parseDouble throw on the default "". The first LatLng argument is the latitude.
		LatLng point = new LatLng(Double.parseDouble(mSharedPrefreence.getString("jin","")), Double.parseDouble(mSharedPrefreence.getString("wei","")));
		search.location(point);
		search.keyword("大学");
		// The radius is in meters, which limits results to 10 km around the stored point.
		search.radius(10000);
		mPoiSearch.searchNearby(search);
	}
	/**
	 * Builds one row per parsed search result, showing its school name. A new row is inflated on
	 * every call and convertView is not reused.
	 */
	class RegisteAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mRegisterlist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.register_item, null);
			registerItemTextView = (TextView) view.findViewById(R.id.register_item_textview);

			registerItemTextView.setText(mRegisterlist.get(position).getSchoolname());
			return view;
		}

	}
	/**
	 * Builds rows over the year labels. A selectedPosition of -1 means no row is highlighted;
	 * otherwise the matching row gets white text on a blue background.
	 */
	class Schooltext extends BaseAdapter{
		TextView connefttext;

		@Override
		public int getCount() {
			return objects.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		int selectedPosition = -1;
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			View view = mInflater.inflate(R.layout.date_picker_item, null);
			connefttext = (TextView) view.findViewById(R.id.date_picker_item_id);
			connefttext.setText(objects[position]);
			if (selectedPosition != -1) {
				//高亮被选中的position
				if (selectedPosition == position) {
					connefttext.setTextColor(Color.WHITE);
					view.setBackgroundResource(R.color.blue_ss);
					view.setSelected(true);
					view.setPressed(true);
				}
				// 未被选中的颜色
				else {
					// Rows other than the selected one are reset explicitly, so an inflated row
					// never keeps a highlight state.
					view.setSelected(false);
					view.setPressed(false);
					view.setBackgroundColor(Color.TRANSPARENT);
				}
			}
			return view;
		}
	}


	/**
	 * 初始化PopupWindow
	 */
	private View lastView;
	/**
	 * Shows a dim overlay and a centered popup listing list under title. lastView keeps the last
	 * tapped row with its position as the tag and outlives the popup, so confirming a later popup
	 * without a tap reuses the earlier position.
	 */
	private void initPopwindow(View v,String title,List<String> list){
		llBlack.setVisibility(View.VISIBLE);
		final View mViewType = getLayoutInflater().inflate(R.layout.mydialog, null);
		LinearLayout layout = (LinearLayout) mViewType.findViewById(R.id.dialot_bottom_linearlayout);
		TextView mTypeTextView = (TextView) mViewType.findViewById(R.id.title_text);
		ListView mTypeListView = (ListView) mViewType.findViewById(R.id.mydialog_listview);

		LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) mTypeListView.getLayoutParams();
		// Converts the 200 dp list height to pixels for the screen density.
		layoutParams.height = Utils.dip2px(RegisterAActivity.this, 200);
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		mTypeListView.setLayoutParams(layoutParams);
		Button mTypeSuccesnnBtn = (Button) mViewType.findViewById(R.id.negativeButton);
		Button mTypeFailBtn = (Button) mViewType.findViewById(R.id.positiveButton);
		popupd = new PopupWindow(mViewType, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		popupd.setTouchable(true);
		popupd.setFocusable(true);
		// A non-null background lets outside touches and the back key close the popup, which runs
		// the dismiss listener that hides the overlay.
		popupd.setBackgroundDrawable(new BitmapDrawable());
		popupd.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				llBlack.setVisibility(View.GONE);
			}
		});

		mTypeTextView.setText(title);
		final MydialogAdapter mDialogAdapter = new MydialogAdapter(RegisterAActivity.this,list);
		mTypeListView.setAdapter(mDialogAdapter);
		mTypeListView.setFocusable(true);
		mTypeListView.setItemsCanFocus(true);

		mTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Restores the previously tapped row's normal background before highlighting the
				// new one.
				if(lastView != null){
					lastView.setBackgroundResource(R.drawable.selector_itemclick);
				}
				lastView = view;
				(lastView).setTag(position);
				LinearLayout mRootView = (LinearLayout) view.findViewById(R.id.ll_rootview);
				mRootView.setBackgroundResource(R.drawable.click_hui);
				mDialogAdapter.setSelectedPosition(position);

			}
		});

		mTypeFailBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				llBlack.setVisibility(View.GONE);
				popupd.dismiss();
			}
		});

		// The button with id negativeButton acts as confirm here, and positiveButton acts as
		// cancel.
		mTypeSuccesnnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				llBlack.setVisibility(View.GONE);
				popupd.dismiss();
				int location ;
				// If no row was ever tapped, position 0, the first label in objects, is used.
				if(lastView == null){
					location = 0;
				}else{
					location = (Integer) lastView.getTag();
				}
				schoolTimer.setText(objects[location]);
			}
		});

		popupd.setContentView(mViewType);
		popupd.setOutsideTouchable(true);
		popupd.update();
		popupd.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
}
