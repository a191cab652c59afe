/*
 * Adapter for a list of FriendEntity search results. Each row shows a nickname, school and avatar,
 * opens GuestActivity2 when the avatar is tapped, and offers an add button when the user is not
 * yet a friend. Tapping that button opens a popup with a message field. Confirming posts a friend
 * request for the user id read from shared preferences and, on success, broadcasts a pomelo-count
 * change of -1. The layout passed to setBgLinearLayout is shown while the popup is open and hidden
 * when it closes or the request ends.
 */
package com.ixvatra.wswx.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.GuestActivity2;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.Logs;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

import java.io.File;
import java.util.List;

/**
 * 我的消息||系统通知 搜索适配器
 */
public class AddFriendAdapter extends BaseAdapter {
	Context mContext;
	List<FriendEntity> mList;
	LayoutInflater mInflater;
	/**
	 * The currently open add-friend popup. It is replaced each time an add button is tapped and
	 * dismissed by both popup buttons.
	 */
	PopupWindow addWindow;
	/**
	 * These row view fields are overwritten on every getView call, so they hold the views of the
	 * most recently built row. Click handlers capture their own references instead.
	 */
	ImageView mImageViewIcon;
	private int[] photo;
	TextView mTextView;
	TextView mTextBottomView;
	TextView mImageViewTurn;
	private BitmapUtils mBitmap;
	private SharedPreferences mSharedPrefrence;
	private SharedPreferences.Editor mEditor;
	private HttpUtils mHttpUtils;
	private LinearLayout linearLayout;
	
	public void setBgLinearLayout(LinearLayout linearLayout) {
		this.linearLayout=linearLayout;
	}

	/**
	 * Sets up an image loader with loading and failure placeholders that caches under a SouthNet
	 * folder on external storage. Also opens the app's private preferences named after
	 * BaseApplication and creates an HTTP client with a 20 000 ms timeout.
	 */
	public AddFriendAdapter(Context context, List<FriendEntity> list, int[] photo) {
		this.mContext = context;
		this.mList = list;
		mInflater = LayoutInflater.from(context);
		this.photo = photo;
		if(mBitmap==null){
			File mFile=new File(Environment.getExternalStorageDirectory()+"/SouthNet");
			if(!mFile.exists()){
				mFile.mkdirs();
			}
			mBitmap=new BitmapUtils(context, mFile.getAbsolutePath());
			mBitmap.configDefaultLoadingImage(R.drawable.loading);
			mBitmap.configDefaultLoadFailedImage(R.drawable.loadingfail);
		}
		if(mSharedPrefrence==null){
			mSharedPrefrence=mContext.getSharedPreferences(BaseApplication.class.getName(),Context.MODE_PRIVATE);
		}
		if(mEditor==null){
			mEditor=mSharedPrefrence.edit();
		}
		if(mHttpUtils==null){
			mHttpUtils=new HttpUtils(20*1000);
		}
	}
	
	/**
	 * Re-points the context, list and photo array. The helpers built by the constructor are
	 * non-null by then, so they are kept rather than rebuilt.
	 */
	public void setAddFriendAdapter(Context context,List<FriendEntity> list,int[] photo){
		this.mContext=context;
		this.mList=list;
		this.photo=photo;
		if(mBitmap==null){
			File mFile=new File(Environment.getExternalStorageDirectory()+"/SouthNet");
			if(!mFile.exists()){
				mFile.mkdirs();
			}
			mBitmap=new BitmapUtils(context, mFile.getAbsolutePath());
			mBitmap.configDefaultLoadingImage(R.drawable.loading);
			mBitmap.configDefaultLoadFailedImage(R.drawable.loadingfail);
		}
		if(mSharedPrefrence==null){
			mSharedPrefrence=mContext.getSharedPreferences(BaseApplication.class.getName(),Context.MODE_PRIVATE);
		}
		if(mEditor==null){
			mEditor=mSharedPrefrence.edit();
		}
		if(mHttpUtils==null){
			mHttpUtils=new HttpUtils(20*1000);
		}
	}

	@Override
	public int getCount() {
		return mList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so each call also
		// rebinds the shared view fields.
		View mView = mInflater.inflate(R.layout.activity_item_adds, null);
		mImageViewIcon = (ImageView) mView.findViewById(R.id.add_item_icon);
		mImageViewTurn = (TextView) mView.findViewById(R.id.add_item_turn);
		mTextView = (TextView) mView.findViewById(R.id.add_item_text);
		mTextBottomView=(TextView) mView.findViewById(R.id.add_item_texts);
		mImageViewIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent=new Intent(mContext,GuestActivity2.class);
				mIntent.putExtra("user", mList.get(position));
				//用于区分跳转到非好友，跟我的页面
				mIntent.putExtra("indexOf", 2);
				mContext.startActivity(mIntent);
			}
		});
		// Each field is set only when the entity has a value, so missing data leaves the layout's
		// default text or image in place.
		if(mList!=null&&mList.size()!=0){
			//设置备注
			if(mList.get(position).getNickname()!=null){
				mTextView.setText(mList.get(position).getNickname());
			}
			//设置学校
			if(mList.get(position).getSchoolname()!=null){
				mTextBottomView.setText(mList.get(position).getSchoolname());
			}
			//显示图片
			if(mList.get(position).getAvatar()!=null){
				mBitmap.display(mImageViewIcon, "http://app.campus-friends.example/"+mList.get(position).getAvatar());
			}
			//设置状态
			if(mList.get(position).getIsfriend()!=null){
				// An isfriend value of "1" disables the button and labels it as already a friend.
				// Any other non-null value enables the "+ 添加" label. Null leaves the button as
				// inflated.
				if(mList.get(position).getIsfriend().equals("1")){
					mImageViewTurn.setText("已是好友");
					mImageViewTurn.setEnabled(false);
				}else {
					mImageViewTurn.setText("+ 添加");
					mImageViewTurn.setEnabled(true);
				}
			}
		}
		// The listener is attached whatever the friend state, but a disabled view does not deliver
		// clicks, so existing friends cannot open the popup.
		setTouchView(mImageViewTurn,position);
		return mView;
	}
	

	/**
	 * Builds and shows a new add-friend popup on each click, with its buttons bound to the row at
	 * position.
	 */
	private void setTouchView(final View mView,final int position) {
		mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//弹一个窗口
				View mViewType = ((Activity)mContext).getLayoutInflater().inflate(R.layout.newpwddialog, null);
				final TextView mTypeTextView=(TextView) mViewType.findViewById(R.id.title_text);
				final TextView mTypePicTextView=(TextView) mViewType.findViewById(R.id.title_ic);
				mTypePicTextView.setText("x1");
				mTypeTextView.setText("添加好友");
				// Despite its id, negativeButton is the confirm button that sends the request, and
				// positiveButton cancels.
				Button mTypeSuccesnnBtn=(Button) mViewType.findViewById(R.id.negativeButton);
				Button mTypeFailBtn=(Button) mViewType.findViewById(R.id.positiveButton);
				final EditText et=(EditText) mViewType.findViewById(R.id.updateEditText);
				mTypeSuccesnnBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final RequestParams param=new RequestParams();
						// Nothing is sent unless a user id is stored and the target row has a user
						// id. In every case the popup is dismissed right after, while any request
						// completes in the background.
						if(!mSharedPrefrence.getString("userid", "").equals("")){
							param.addBodyParameter("proposer", mSharedPrefrence.getString("userid", ""));
							// An empty message falls back to a default greeting text.
							if(et.getText().length()==0){
								param.addBodyParameter("checkmsg", "请求加你为好友");
							}else {
								param.addBodyParameter("checkmsg", et.getText().toString());
							}
							if(mList.get(position).getUserid()!=null){
								param.addBodyParameter("bproposer", mList.get(position).getUserid());
								// AuthUtils.setAuth receives the stored user id and the params
								// just before the POST is sent.
								AuthUtils.setAuth(mSharedPrefrence.getString("userid", ""), param);
								mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://app.campus-friends.example/User/Friend/addfriend", param, new RequestCallBack<String>() {
									@Override
									public void onFailure(HttpException error,String msg) {
										linearLayout.setVisibility(View.GONE);
										Logs.i(msg);
									}

									@Override
									public void onSuccess(ResponseInfo<String> responseinfo) {
										Log.i("result", responseinfo.result);
										// A body of "-1" means the request was refused for lack of
										// pomelos, and the toast asks the user to come back
										// tomorrow. Any other body counts as sent.
										if("-1".equals(responseinfo.result)){
											ToastUtils.showToast(mContext, "没有更多的柚子啦，明天来接受我们的救济吧", 1);
										}else {
											linearLayout.setVisibility(View.GONE);
											ToastUtils.showToast(mContext, "发送成功!", 1);
											//更新总共的柚子个数
											Intent intent = new Intent("com.pomelo.intent.CHANGE_POMELO_NUM");
											intent.putExtra("changeNum", -1);
											LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
										}
									}
								});
							}
						}
						addWindow.dismiss();
					}
				});
				mTypeFailBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						addWindow.dismiss();
						linearLayout.setVisibility(View.GONE);
					}
				});
				addWindow = new PopupWindow(mViewType,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				addWindow.setTouchable(true);
				addWindow.setFocusable(true);
				addWindow.setContentView(mViewType);
				addWindow.setOutsideTouchable(true);
				// A background drawable lets outside touches dismiss the popup on older Android
				// versions. Focusable lets the message field take keyboard input.
				addWindow.setBackgroundDrawable(new BitmapDrawable());
				addWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Runs on every dismissal, including outside touches. It hides the overlay
						// and closes the soft keyboard opened for the message field.
						linearLayout.setVisibility(View.GONE);
						//软键盘消失
						InputMethodManager inputMethodManager=(InputMethodManager) mContext.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
					}
				});
				addWindow.update();
				// Shown at the top, 150 dp down, converted to pixels for the screen density. The
				// overlay is made visible only if one was set.
				addWindow.showAtLocation(mView, Gravity.TOP,0,Utils.dip2px(mContext, 150));
				if(linearLayout!=null){
					linearLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
