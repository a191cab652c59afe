/*
 * Shows a swipeable pager of photo pages for one picture's owner, opened from an intent carrying a
 * picId and optional idx, userid and nickname. onCreate posts the picId to the server.
 * initDataSuccess reads the reply as a page index; when it is not negative, it builds the page
 * list, then the header, adapter and listeners, in the order setListener needs. While the user
 * swipes, onPageSelected adds a page whenever the last one is reached and passes a number to
 * BaseApplication through setFindNum. The header's right button opens a popup menu that differs
 * for the signed-in user's own photos.
 */
package com.ixvatra.wswx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.adapter.MyFragPhotoPagerAdapter;
import com.ixvatra.wswx.adapter.MydialogAdapter;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.PhotoInfoEntity;
import com.ixvatra.wswx.fragment.FragmentMyPhotoInfo;
import com.ixvatra.wswx.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FindSomePhotoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Result code handed back to the caller when the server reports the picture as gone; at -100
	 * it differs from the platform's RESULT_OK (-1) and RESULT_CANCELED (0).
	 */
	private static final int RESULT_PIC_DELETE = -100;// 图片被删除的Code
	private ViewPager vpMyPhoto;
	private MyFragPhotoPagerAdapter mFragPhotoPagerAdapter;

	/**
	 * Fragment pages in pager order; the adapter is built on this same list, so each add here is
	 * followed by notifyDataSetChanged.
	 */
	private List<FragmentMyPhotoInfo> mPhotoInfoList;
	private List<String> mListString;
	private LinearLayout llBlack;
	/**
	 * Owner of the photos in view. It starts from the intent and is replaced by each selected
	 * page's header, so the menu and newly added pages follow the page on screen.
	 */
	private String userid;
	/**
	 * Highest page number created so far and the page the pager opens on. It comes from the server
	 * reply, or from the intent's idx when isformthing is false.
	 */
	private int idx;
	/**
	 * Page opened first; selecting it again sets findNum back to 999 instead of a number derived
	 * from the position.
	 */
	private int firstidx=0;

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_my_photo_info, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("////", getIntent().getBooleanExtra("isformthing", false)+"");
		// Both branches post the picId the same way; only the branch where isformthing is false
		// first sets findNum to 999.
		if (getIntent().getBooleanExtra("isformthing", false)) {
			RequestParams param = new RequestParams();
			if (getIntent().getStringExtra("picId") == null) {
				ToastUtils.showToast(this, "\u56fe\u7247\u4e0d\u5b58\u5728", 2);
				this.finish();
			}
			param.addBodyParameter("picid", getIntent().getStringExtra("picId"));
			// The reply arrives in initDataSuccess, which builds the pages; until then the pager
			// has no adapter.
			initDataPost("http://app.sample.example//Index/Near/getindex", param);
		}else{
			Log.e("////", "HHHHH");
		BaseApplication.getInstance().setFindNum(999);

		RequestParams param = new RequestParams();
		if (getIntent().getStringExtra("picId") == null) {
			ToastUtils.showToast(this, "\u56fe\u7247\u4e0d\u5b58\u5728", 2);
			this.finish();
		}
		param.addBodyParameter("picid", getIntent().getStringExtra("picId"));
		initDataPost("http://app.sample.example//Index/Near/getindex", param);}
	}

	/**
	 * Sets the header buttons and, if the intent has one, the nickname as title; onPageSelected
	 * later replaces the title with each page's nickname.
	 */
	private void initView() {
		baseLeftBtn.setBackgroundResource(R.drawable.leftback);
		baseRightBtn.setVisibility(View.VISIBLE);
		baseRightBtn.setBackgroundResource(R.drawable.rightmore);
		if (getIntent().getStringExtra("nickname") != null) {
			baseHeaderMiddleTextView.setText(getIntent().getStringExtra(
					"nickname"));
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		vpMyPhoto.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// A page with a null header keeps the previous userid and title.
				PhotoInfoEntity photoHeader = mPhotoInfoList
						.get(position).getUseridAndNickName();
				
				if (photoHeader != null) {
					userid=photoHeader.getUserid();
					baseHeaderMiddleTextView.setText(photoHeader.getNickname());
				}
				
				// Example: starting with idx 0 the list holds pages 0 and 1. Selecting position 1
				// takes the idx==0 branch, which raises idx to 1 and then 2 and adds page 2, so no
				// page number repeats. With idx 3, reaching position 3 adds page 4.
				if (position > 0) {
					// 如果滑动到了最后一页就加一页
					if ((position + 1) == mPhotoInfoList.size()&&idx>0) {
						mPhotoInfoList.add(FragmentMyPhotoInfo
								.getFragmentMyPhotoInstance(++idx, userid,1));
						mFragPhotoPagerAdapter.notifyDataSetChanged();
					} else if ((position + 1) == mPhotoInfoList.size()&&idx==0) {
						idx++;
						mPhotoInfoList.add(FragmentMyPhotoInfo
								.getFragmentMyPhotoInstance(++idx, userid,1));
						mFragPhotoPagerAdapter.notifyDataSetChanged();
					}
				}
				
				// Position 7, for example, gives 7 / 6 = 1 by integer division.
				if(position==firstidx){
					BaseApplication.getInstance().setFindNum(999);
				}else{
				BaseApplication.getInstance().setFindNum(position / 6);
				}
			}

		});
		baseLeftBtn.setOnClickListener(this);
		baseRightBtn.setOnClickListener(this);
	}

	/**
	 * Opens on page idx, which initData always creates since it builds pages 0 through idx;
	 * keeping three pages alive on each side lets neighbours load before they are shown.
	 */
	@SuppressWarnings("deprecation")
	private void setAdapter() {
		mFragPhotoPagerAdapter = new MyFragPhotoPagerAdapter(
				getSupportFragmentManager(), mPhotoInfoList);
		vpMyPhoto.setAdapter(mFragPhotoPagerAdapter);
		vpMyPhoto.setCurrentItem(idx);

		/** 设置预加载3个页面 */
		vpMyPhoto.setOffscreenPageLimit(3);
	}

	@Override
	protected void findViews() {
		super.findViews();
		vpMyPhoto = (ViewPager) findViewById(R.id.vp_my_photo);
		llBlack = (LinearLayout) findViewById(R.id.register_linearlayout);
	}

	@Override
	protected void initData() {
		super.initData();
		mPhotoInfoList = new ArrayList<FragmentMyPhotoInfo>();
		mListString = new ArrayList<String>();
		
			// When isformthing is false, the intent's idx (default 1) replaces the index the
			// server just returned.
			if (!getIntent().getBooleanExtra("isformthing", false)) {
				idx = (getIntent().getIntExtra("idx", 1));
			}
			firstidx=idx;
			
			getIntent().getStringExtra("picId");
			userid = getIntent().getStringExtra("userid");

			// Builds idx+1 pages numbered 0 to idx, all for the intent's userid.
			for (int i = 0; i <= idx; i++) {
				FragmentMyPhotoInfo fragmentMyPhotoInfo = FragmentMyPhotoInfo
						.getFragmentMyPhotoInstance(i, userid,1);
				mPhotoInfoList.add(fragmentMyPhotoInfo);
			}
			// With idx 0 a page 1 is added, so there is a last page to swipe onto, which starts
			// the adding in onPageSelected.
			if(idx==0){
				mPhotoInfoList.add(FragmentMyPhotoInfo
						.getFragmentMyPhotoInstance(1, userid,1));
			}
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		Log.e("jsonStr", jsonStr);
		// A null reply or the text "null" leaves the screen without pages.
		if (jsonStr != null && !jsonStr.equals("null")) {
			try {
				// A non-numeric reply falls back to page 0 rather than being treated as a deleted
				// picture.
				idx=Integer.parseInt(jsonStr);
			} catch (Exception e) {
				idx=0;
			}
			// Only a negative number is taken to mean the picture was deleted.
			if(idx>-1){
			initData();
			initView();
			setAdapter();
			setListener();
			}else{
				this.setResult(RESULT_PIC_DELETE);
				ToastUtils.showToast(this, "\u56fe\u7247\u5df2\u88ab\u5220\u9664", 2);
				finish();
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_header_left:
			this.finish();
			break;
		case R.id.base_header_Right:
			/** 显示操作弹窗 */
			reportSomeOne(v);
			break;
		}
	}

	private void reportSomeOne(View v) {

		if (mListString == null) {
			mListString = new ArrayList<String>();
		} else {
			mListString.clear();
		}
		// Compares the signed-in user's id from shared preferences with the current owner. Other
		// users' photos get three entries and the user's own photos get two, so each click
		// position below means different things in the two cases.
		if (!mSharedPrefreence.getString("userid", "").equals(userid)) {
			mListString.add("\u4e3e\u62a5");
			mListString.add("\u53bbTA\u4e3b\u9875");
			mListString.add("\u53d6\u6d88");
		}else{
			mListString.add("\u6211\u7684\u4e3b\u9875");
			mListString.add("\u53d6\u6d88");
		}
		// llBlack is hidden again both on an item click and in the dismiss listener, so closing
		// the popup by an outside touch also clears it.
		llBlack.setVisibility(View.VISIBLE);
		final View mViewType = getLayoutInflater().inflate(R.layout.mydialog,
				null);
		final LinearLayout mLinearlayout = (LinearLayout) mViewType
				.findViewById(R.id.dialot_bottom_linearlayout);
		TextView mTypeTextView = (TextView) mViewType
				.findViewById(R.id.title_text);
		final ListView mTypeListView = (ListView) mViewType
				.findViewById(R.id.mydialog_listview);
		final PopupWindow mPopupWindow = new PopupWindow(mViewType,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mTypeTextView.setText("\u64cd\u4f5c");
		MydialogAdapter mDialogAdapter = new MydialogAdapter(this, mListString);
		mTypeListView.setAdapter(mDialogAdapter);
		mTypeListView.setFocusable(true);
		mTypeListView.setItemsCanFocus(true);
		mTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				llBlack.setVisibility(View.GONE);
				mTypeListView.setSelector(R.color.mydialog_title_color);
				// For the user's own photos, position 0 opens their own profile; for others it
				// reports the page in view.
				if (pos == 0) {
					if(mSharedPrefreence.getString("userid", "").equals(userid)){
						Intent mIntent = new Intent(FindSomePhotoActivity.this,
								MyActivity.class);
						mIntent.putExtra("userid", mSharedPrefreence.getString(
								"userid", ""));
						mIntent.putExtra("isMyActivity", true);
						BaseApplication.getInstance().setMy(false);
						startActivity(mIntent);
						mLinearlayout.setVisibility(View.GONE);
						mPopupWindow.dismiss();
					}else{
					mPopupWindow.dismiss();
					// 举报当前页面的图片
					mPhotoInfoList.get(vpMyPhoto.getCurrentItem()).turnToReport();
					}
				} else if (pos == 1) {
					// For the user's own photos, position 1 is the last entry and only closes the
					// menu; for others it opens the owner's guest page.
					if(mSharedPrefreence.getString("userid", "").equals(userid)){
						mLinearlayout.setVisibility(View.GONE);
						mPopupWindow.dismiss();
					}else{
					mLinearlayout.setVisibility(View.GONE);
					mPopupWindow.dismiss();
					Intent mIntent = new Intent(FindSomePhotoActivity.this,
							GuestActivity2.class);
					mIntent.putExtra("userid", userid);
					startActivity(mIntent);
					}
				} else if (pos == 2) {
					// Reached only from the three-entry list.
					mLinearlayout.setVisibility(View.GONE);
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
		mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

}
