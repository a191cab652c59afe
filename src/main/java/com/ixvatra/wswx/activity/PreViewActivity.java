/*
 * Previews the PhotoInfo list passed in the "photoList" extra as a swipeable pager, with one
 * ImageFragment per photo, a page counter and a finish button. findViews looks up the views and
 * builds the pager before calling the base implementation. setListener then wires the buttons, the
 * page tracking and the pressed overlay. The finish button hands the list back in a WATCH_FINISH
 * local broadcast, while the back image clears the list and closes without broadcasting. The
 * network callbacks are left empty.
 */
package com.ixvatra.wswx.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvatra.wswx.R;
import com.ixvatra.wswx.adapter.ViewPagerNearAdapter;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.base.BaseFragment;
import com.ixvatra.wswx.bean.PhotoInfo;
import com.ixvatra.wswx.fragment.ImageFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 预览
 * 
 */
public class PreViewActivity extends BaseActivity implements OnClickListener {

	public static final int CHOOSE_COMPLETE = 100;

	private TextView tvCompleteDefault;

	private TextView tvComplete;
	private ImageView tvCompeleteBlack;
	private TextView tvNum;
	private ImageView ivBack;
	private ViewPager vpPhoto;

	private ViewPagerNearAdapter mViewPagerAdapter;

	/**
	 * The activity's own list, read by the page counter and sent back in the finish broadcast.
	 */
	private List<PhotoInfo> mList;

	@Override
	protected View addContentView() {
		hiddenHeaderView();
		View layout = mInflater.inflate(R.layout.activity_preview, null);
		return layout;
	}

	protected void findViews() {
		tvCompleteDefault = (TextView) findViewById(R.id.tv_complete_default);
		tvComplete = (TextView) findViewById(R.id.tv_complete);
		tvCompeleteBlack = (ImageView) findViewById(R.id.tv_complete_black);
		tvNum = (TextView) findViewById(R.id.tv_num);
		ivBack = (ImageView)findViewById(R.id.add_imagefinsh);
		vpPhoto = (ViewPager) findViewById(R.id.vp_pre_photo);
		// initDatas writes to tvComplete, tvNum and vpPhoto, so it has to run after the lookups
		// above.
		initDatas();
		super.findViews();
	}

	private void initDatas() {
		@SuppressWarnings("unchecked")
		List<PhotoInfo> tempList = (List<PhotoInfo>) getIntent().getSerializableExtra("photoList");
		mList = new ArrayList<PhotoInfo>();
		// Copying into a new ArrayList gives the activity a mutable list that onClick later clears
		// or sends back.
		mList.addAll(tempList);
		// The label shows the photo count against a fixed limit of 9; for example, 3 photos gives
		// "完成(3/9)".
		tvComplete.setText("完成(" + mList.size() + "/" + 9 + ")");
		// The counter starts at page one to match setCurrentItem(0) below; with 4 photos it reads
		// "1/4".
		tvNum.setText("1" + "/" + mList.size());
		List<BaseFragment> mFragments = new ArrayList<BaseFragment>();
		for (int i = 0; i < mList.size(); i++) {
			mFragments.add(ImageFragment.getInstance(mList.get(i)));
		}
		mViewPagerAdapter = new ViewPagerNearAdapter(getSupportFragmentManager(), mFragments);
		vpPhoto.setAdapter(mViewPagerAdapter);
		vpPhoto.setCurrentItem(0);
	}

	protected void setListener() {
		tvComplete.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		vpPhoto.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Page indexes start at 0, so selecting index 2 of 4 photos shows "3/4".
				tvNum.setText((arg0 + 1) + "/" + mList.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Show the pressed overlay while the finish button is held down
		tvComplete.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					tvCompeleteBlack.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_UP:
					tvCompeleteBlack.setVisibility(View.GONE);
					break;
				}
				// Returning false leaves the event unhandled, so the click listener on the same
				// view still fires after the overlay toggles.
				return false;
			}
		});

		// The base listener setup runs after this class has registered its own listeners.
		super.setListener();
	}

	@Override
	protected void initDataSuccess(String jsonStr) {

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
        case R.id.add_imagefinsh:
     	   // Back throws away the previewed list and closes without sending any broadcast.
     	   mList.clear();
     	   this.finish();
     	   break;
        	
            case R.id.tv_complete:// 完成
                Intent intent_complete = new Intent("com.pomelo.intent.WATCH_FINISH");
		        // The cast holds because initDatas made mList an ArrayList; the receiver gets the
		        // list under "photoList", the same key it came in with.
		        intent_complete.putExtra("photoList", (Serializable) mList);
		    	LocalBroadcastManager.getInstance(this).sendBroadcast(intent_complete);
		    	finish();
                break;
            default:
                break;
        }
    }

}
