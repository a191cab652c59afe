/*
 * Shows a user's photos in a swipe pager, with one FragmentMyPhotoInfo page per photo, starting at
 * the photoNum index from the intent. onCreate reads the extras, sets the header depending on
 * whether the viewed userid is the signed-in user, and posts to the photo endpoint.
 * initDataSuccess reads the total count from the reply, builds that many pages and shows the
 * position in the header. In one's own album the right header button deletes the current photo
 * after confirmation; in another user's album it opens a report menu. When a page reports a
 * deletion through ondelete, the page list is rebuilt and the total is lowered.
 */
package com.ixvatra.wswx.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.adapter.MyFragPhotoPagerAdapter;
import com.ixvatra.wswx.adapter.MydialogAdapter;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.PhotoInfoEntity;
import com.ixvatra.wswx.fragment.FragmentMyPhotoInfo;
import com.ixvatra.wswx.utils.CommonDialogUtil;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyPhotoInfoActivity extends BaseActivity implements View.OnClickListener,FragmentMyPhotoInfo.onDeletePhotoListener{
	private ViewPager vpMyPhoto;
	private List<FragmentMyPhotoInfo> mPhotoInfoList;
	private MyFragPhotoPagerAdapter mFragPhotoPagerAdapter;
	/**
	 * Set to 1 before each request and checked in initDataSuccess, which builds pages only in that
	 * case.
	 */
	private int index;
	/**
	 * Total photo count from the server; it is the header's denominator and drops by one on each
	 * delete.
	 */
	private int allcount;
	private String userid;
	private PopupWindow mPopupWindow;
	private ListView mTypeListView;
	List<String> mListString;
	private LinearLayout llBlack,mLinearlayout;
	PopupWindow dialog;

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_my_photo_info, null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run first, because initView compares userid, which initData reads from the
		// intent.
		initData();
		initView();
		index   = 1;
		RequestParams params = new RequestParams();
		// idx is the starting photo number from the intent, 0 when absent.
		params.addBodyParameter("idx", new StringBuilder(String.valueOf(getIntent().getIntExtra("photoNum", 0))).toString());
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("currentuserid", mSharedPrefreence.getString("userid", ""));
		if (Utils.isNetworkConnected(this)) {
			initDataPost("http://server.example/User/Me/userphoto", params);
		}else{
		    // The retry handler sends the same request again once the network is back, and shows
		    // the network-error toast otherwise.
		    showNoNetView(new BaseActivity.onLoadListener() {
				
				@Override
				public void onClick() {
					if (Utils.isNetworkConnected(MyPhotoInfoActivity.this)) {
						showContnetView();
						index   = 1;
						RequestParams params = new RequestParams();
						params.addBodyParameter("idx", new StringBuilder(String.valueOf(getIntent().getIntExtra("photoNum", 0))).toString());
						params.addBodyParameter("userid", userid);
						params.addBodyParameter("currentuserid", mSharedPrefreence.getString("userid", ""));
						initDataPost("http://server.example/User/Me/userphoto", params);
					}else{
						ToastUtils.showToast(MyPhotoInfoActivity.this, getResources().getString(R.string.net_error), 1);
					}
					
				}
			});
		}
		
		setListener();
		
		
	}

	private void initView() {
		baseLeftBtn.setBackgroundResource(R.drawable.leftback);
		// Comparing with the signed-in userid from preferences picks a delete button for one's own
		// album and a more button for anyone else's.
		if (userid.equals(mSharedPrefreence.getString("userid", ""))) {
			baseRightBtn.setVisibility(View.VISIBLE);
			baseRightBtn.setBackgroundResource(R.drawable.selector_delete);
			baseHeaderMiddleTextView.setText("我的相册");
		}else{
			baseHeaderMiddleTextView.setText("TA的相册");
			baseRightBtn.setVisibility(View.VISIBLE);
			baseRightBtn.setBackgroundResource(R.drawable.rightmore);
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		vpMyPhoto.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if (userid.equals(mSharedPrefreence.getString("userid", ""))) {
					// position is zero-based and the header is one-based, so position 2 of 5 shows
					// (3/5).
					baseHeaderMiddleTextView.setText("我的相册("+(position+1)+"/"+allcount+")");
				}else{
					baseHeaderMiddleTextView.setText("TA的相册("+(position+1)+"/"+allcount+")");
				}
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		baseLeftBtn.setOnClickListener(this);
		baseRightBtn.setOnClickListener(this);
	}

	private void setAdapter() {
		mFragPhotoPagerAdapter = new MyFragPhotoPagerAdapter(getSupportFragmentManager(), mPhotoInfoList);
		vpMyPhoto.setAdapter(mFragPhotoPagerAdapter);
		// Keeps up to three pages on each side of the current one alive.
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
		userid = getIntent().getStringExtra("userid");
		mPhotoInfoList = new ArrayList<FragmentMyPhotoInfo>();
		mListString = new ArrayList<String>();
		mListString.add("举报");
		mListString.add("取消");
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		// A null reply is ignored and no pages are built.
		if (jsonStr == null) {
			return;
		}
		if (index == 1) {
			PhotoInfoEntity tempPhotoInfoEntity = JSONObject.parseObject(jsonStr, PhotoInfoEntity.class);
			// allcount arrives as a string; a non-numeric value makes parseInt throw.
			allcount = Integer.parseInt(tempPhotoInfoEntity.getAllcount());
			for (int i = 0; i < allcount; i++) {
				// Pages are numbered from 1 to allcount, while the pager positions run from 0 to
				// allcount-1.
				FragmentMyPhotoInfo fragmentMyPhotoInfo = FragmentMyPhotoInfo.getFragmentMyPhotoInstance( i+1,userid,0);
				mPhotoInfoList.add(fragmentMyPhotoInfo);
			}
			setAdapter();
			// photoNum is used directly as the zero-based pager position, which matches the +1 in
			// the header.
			vpMyPhoto.setCurrentItem(getIntent().getIntExtra("photoNum", 0));
			if (userid.equals(mSharedPrefreence.getString("userid", ""))) {
				baseHeaderMiddleTextView.setText("我的相册("+(getIntent().getIntExtra("photoNum", 0)+1+"/"+allcount)+")");
			}else{
				baseHeaderMiddleTextView.setText("TA的相册("+(getIntent().getIntExtra("photoNum", 0)+1+"/"+allcount)+")");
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
			if (userid.equals(mSharedPrefreence.getString("userid", ""))) {
				// The dim overlay stays visible while the dialog is open, and both buttons hide it
				// again.
				llBlack.setVisibility(View.VISIBLE);
				dialog = CommonDialogUtil.createNoEditDialog(this, v, "删除图片", "是否删除图片？", new CommonDialogUtil.onDialogButtonClickListener() {
					
					@Override
					public void onConfirmClick() {
						int currentItem = vpMyPhoto.getCurrentItem();
						// The current page's fragment performs the delete, and the application
						// flag marks that the photos changed.
						mPhotoInfoList.get(currentItem).delete();
						BaseApplication.getInstance().setIsUploadPhoto(1);
						llBlack.setVisibility(View.GONE);
						MyPhotoInfoActivity.this.dialog.dismiss();
					}
					
					@Override
					public void onCancleClick() {
						llBlack.setVisibility(View.GONE);
						MyPhotoInfoActivity.this.dialog.dismiss();
					}
				});
			}else{
				// In another user's album the right button opens the report menu instead.
				reportSomeOne(v);
			}
			break;

		default:
			break;
		}
	}
	
	private void reportSomeOne(View view){
		llBlack.setVisibility(View.VISIBLE);
		View mViewType= getLayoutInflater().inflate(R.layout.mydialog, null);
		mLinearlayout=(LinearLayout)mViewType.findViewById(R.id.dialot_bottom_linearlayout);
		TextView mTypeTextView= (TextView) mViewType.findViewById(R.id.title_text);
		mTypeListView = (ListView) mViewType.findViewById(R.id.mydialog_listview);
		// The popup spans the full width and wraps its content height; it takes focus so it
		// receives touches and can be closed.
		mPopupWindow = new PopupWindow(mViewType,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mTypeTextView.setText("举报");
		MydialogAdapter mDialogAdapter = new MydialogAdapter(this, mListString);
		mTypeListView.setAdapter(mDialogAdapter);
		mTypeListView.setFocusable(true);
		mTypeListView.setItemsCanFocus(true);
		mTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				llBlack.setVisibility(View.GONE);
				mTypeListView.setSelector(R.color.mydialog_title_color);
				// Position 0 is the report entry and position 1 is cancel, following the order of
				// mListString in initData.
				if(position==0){
					mPhotoInfoList.get(vpMyPhoto.getCurrentItem()).turnToReport();
					mLinearlayout.setVisibility(View.GONE);
					mPopupWindow.dismiss();
				}else if (position==1) {
					mPopupWindow.dismiss();
				};
				
			}
		});
		mLinearlayout.setVisibility(View.GONE);
		mPopupWindow.setContentView(mViewType);
	    mPopupWindow.setOutsideTouchable(true);
		// The overlay is hidden however the popup closes, including a touch outside it.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				llBlack.setVisibility(View.GONE);
			}
		});
		mPopupWindow.update();
		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	@Override
	public void ondelete(int deleteIndex) {
		// deleteIndex is one-based; with 5 pages and deleteIndex 2, pages 2 to 5 are removed and
		// new pages numbered 2, 3 and 4 are added, giving 4 pages.
		int size=mPhotoInfoList.size();
		// rebuild the pages from the deleted one onward with shifted indexes
		List<FragmentMyPhotoInfo> tempList = new ArrayList<FragmentMyPhotoInfo>();
		for (int i = deleteIndex; i < size+1; i++) {
			tempList.add(mPhotoInfoList.get(i-1));
		}
		mPhotoInfoList.removeAll(tempList);
		for (int i = deleteIndex; i < size; i++) {
			FragmentMyPhotoInfo instance = FragmentMyPhotoInfo.getFragmentMyPhotoInstance(i, userid,0);
			mPhotoInfoList.add(instance);
		}
		// With one page and deleteIndex 1, the only page is removed and none is added, so the
		// activity closes.
		if (mPhotoInfoList.size()==0) {
			finish();
		}
		// The header shows deleteIndex as the current position, and allcount is decremented first,
		// so 5 photos become "(2/4)".
		baseHeaderMiddleTextView.setText("我的相册("+deleteIndex+"/"+(--allcount)+")");
		// The adapter is notified after the list is rebuilt.
		mFragPhotoPagerAdapter.notifyDataSetChanged();
	}

}
