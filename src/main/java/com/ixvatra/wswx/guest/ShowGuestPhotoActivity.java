/*
 * Shows a user's verification photo full-screen and, for the viewer's own photo, offers a popup to
 * redo video verification. findViews wires the views, hides the popup trigger when the two user id
 * extras differ, then posts both ids to the user-info endpoint. initDataSuccess parses the reply
 * string into MyEntity and loads its authfile path, prefixed with the server host, into ivPhoto.
 * While that load runs, the progress bar and percentage text are updated. Tapping the photo area
 * closes the screen.
 */
package com.ixvatra.wswx.guest;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.adapter.MydialogAdapter;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.bean.MyEntity;
import com.ixvatra.wswx.fragmentmys.VideoApproveActivity;
import com.ixvatra.wswx.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowGuestPhotoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * pbPhoto and tvShowProgress are made visible on each onLoading callback and hidden once the
	 * bitmap has arrived.
	 */
	private ProgressBar pbPhoto;
	/**
	 * Full-screen container; a tap on it reaches onClick below and finishes the activity.
	 */
	private FrameLayout rlShowLayout;
	private ImageView ivPhoto;
	private TextView tvShowProgress;
	/**
	 * Opens the verification popup; hidden in findViews when the viewer is not the photo's owner.
	 */
	private TextView custom_setting_tv;
	@Override
	protected View addContentView() {
		hiddenHeaderView();
		return mInflater.inflate(R.layout.activity_show_guest_photo, null);
	}

	@Override
	protected void findViews() {
		super.findViews();
		rlShowLayout = (FrameLayout)findViewById(R.id.rl_guest_photo);
		
		tvShowProgress = (TextView)findViewById(R.id.tv_guest_show_photo);
		ivPhoto = (ImageView)findViewById(R.id.iv_guest_photo);
		pbPhoto = (ProgressBar)findViewById(R.id.pb_guest_show_photo);
		custom_setting_tv = (TextView)findViewById(R.id.custom_setting_tv);
		// A new popup and adapter are built on every tap, so nothing is kept between openings.
		custom_setting_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				List<String> mListString = null;
				if (mListString == null) {
					mListString = new ArrayList<String>();
				} else {
					mListString.clear();
				}
				// The order matters: onItemClick treats position 0 as re-verify and position 1 as
				// cancel.
				mListString.add("重新认证");
				mListString.add("取消");

				View mViewType = getLayoutInflater().inflate(
						R.layout.mydialog, null);
				LinearLayout mLinearlayout = (LinearLayout) mViewType
						.findViewById(R.id.dialot_bottom_linearlayout);
				TextView mTypeTextView = (TextView) mViewType
						.findViewById(R.id.title_text);
				final ListView mTypeListView = (ListView) mViewType
						.findViewById(R.id.mydialog_listview);
				final Button button = (Button) mViewType.findViewById(R.id.negativeButton);
				final Button button1 = (Button) mViewType.findViewById(R.id.positiveButton);

				
				// Full width, with height wrapping the inflated dialog.
				final PopupWindow Photopopupd = new PopupWindow(mViewType,
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				
				Photopopupd.setTouchable(true);
				Photopopupd.setFocusable(true);
				// The popup is given a background drawable, even an empty one, so that
				// setOutsideTouchable can let an outside tap dismiss it.
				Photopopupd.setBackgroundDrawable(new BitmapDrawable());

				mTypeTextView.setText("视频认证");
				MydialogAdapter mDialogAdapter = new MydialogAdapter(ShowGuestPhotoActivity.this, mListString);
				mTypeListView.setAdapter(mDialogAdapter);
				mTypeListView.setFocusable(true);
				mTypeListView.setItemsCanFocus(true);
				mTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						// Sets the row highlight colour when an entry is tapped.
						mTypeListView.setSelector(R.color.mydialog_title_color);
						if (position == 0) {
		    				Intent mIntent = new Intent(ShowGuestPhotoActivity.this, VideoApproveActivity.class);
		    				startActivity(mIntent);
		    				Photopopupd.dismiss();
		    	        } else if (position == 1) {
		    	        	Photopopupd.dismiss();
		    	        }
					}				
				
				});
				

				// Hides the dialog's bottom button bar, so the list entries are the only actions.
				mLinearlayout.setVisibility(View.GONE);
				Photopopupd.setContentView(mViewType);
				Photopopupd.setOutsideTouchable(true);		
			    Photopopupd.update();
			    // Centred in the window that holds the tapped view.
			    Photopopupd.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
		});
		rlShowLayout.setOnClickListener(this);
		Intent intent = getIntent();
		// The userid extra must be present, because equals is called on it directly.
		String userId = intent.getStringExtra("userid");
		String currentUserId = intent.getStringExtra("currnetuserid");
		// the re-verify entry is only offered on the user's own photo
		if(!userId.equals(currentUserId)){
			custom_setting_tv.setVisibility(View.GONE);
		}
		// Both ids are read again from the intent and posted as form body fields.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", intent.getStringExtra("userid"));
		params.addBodyParameter("currnetuserid", intent.getStringExtra("currnetuserid"));

		// The request is sent last, after every view the response handlers touch has been looked
		// up.
		initDataPost("http://app.campus-app.example/User/Me/getuserinfo", params);
		
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		// A null reply leaves the screen unchanged, with no image and no message.
		if (jsonStr != null ) {
			MyEntity myEntity = JSONObject.parseObject(jsonStr, MyEntity.class);
			// authfile is treated as a path relative to the server host; when it is null the image
			// view stays empty.
			if(myEntity.getAuthfile()!=null){
				getBitmapUtilsInstance().display(ivPhoto, "http://app.campus-app.example/"+ myEntity.getAuthfile() , new BitmapLoadCallBack<View>() {
					
					// A failed load leaves the progress views as they were and shows no message.
					@Override
					public void onLoadFailed(View container, String uri,
							Drawable drawable) {
						
					}
					
					@Override
					public void onLoadCompleted(View container, String uri,
							Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						pbPhoto.setVisibility(View.GONE);
						tvShowProgress.setVisibility(View.GONE);
						ivPhoto.setImageBitmap(bitmap);
					}

					@Override
					public void onLoading(View container, String uri,
							BitmapDisplayConfig config, long total, long current) {
						super.onLoading(container, uri, config, total, current);
						// Converting to Double avoids integer division: current 512 of total 2048
						// gives 0.25 × 100 = 25, shown as "25%". With int arithmetic the value
						// would read 0 until the load finished.
						Double curent = new Double(current);
						Double totaol = new Double(total);
						int progress = (int) ((curent/totaol)*100);
						pbPhoto.setVisibility(View.VISIBLE);
						tvShowProgress.setVisibility(View.VISIBLE);
						pbPhoto.setProgress(progress);
						tvShowProgress.setText(progress+"%");
					};
				});
			}
			
	}
	}

	@Override
	protected void initDataStart() {
		
	}

	@Override
	protected void initDataFail(String jsonStr) {
		// Only a toast is shown, and the photo area stays empty.
		ToastUtils.showToast(ShowGuestPhotoActivity.this, "获取图片失败", 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page statistics tracking; each onResume call is paired with the onPause call below.
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_guest_photo:
			finish();
			
			break;

		default:
			break;
		}
		
	}
	
	
}
