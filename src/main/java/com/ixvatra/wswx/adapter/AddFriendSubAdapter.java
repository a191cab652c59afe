/*
 * Builds the rows of the add-friend menu from AddFriendEntity items. Rows 0 to 2 get fixed left
 * icons and no badge, and later rows show a pending new-friend count read from the local database
 * on every draw.
 */
package com.ixvatra.wswx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.bean.AddFriendEntity;
import com.ixvatra.wswx.utils.DBUtils;

import java.util.List;

public class AddFriendSubAdapter extends BaseAdapter {

	ImageView mImageViewIcon,mImageViewTurn;
	TextView mTextView,mTextBottomView;
	Context mContext;
	LayoutInflater mInflater;
	List<AddFriendEntity> mList;
	
	public AddFriendSubAdapter(Context mContext,List<AddFriendEntity> mList){
		this.mContext = mContext;
		this.mList = mList;
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Replaces the context and list without notifying, so the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void setAddFriendAdapter(Context mContext,List<AddFriendEntity> mList){
		this.mContext = mContext;
		this.mList = mList;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, so the shared view
		// fields only point at the last row drawn.
		View view = mInflater.inflate(R.layout.activity_item_add, null);
		mImageViewIcon = (ImageView) view.findViewById(R.id.add_item_icon);
		mImageViewTurn = (ImageView) view.findViewById(R.id.add_item_turn);
		mTextView = (TextView) view.findViewById(R.id.add_item_text);
		mTextBottomView = (TextView) view.findViewById(R.id.add_item_texts);
		TextView tvPoint=(TextView) view.findViewById(R.id.friendtip2);
		ImageView ivLeft = (ImageView) view.findViewById(R.id.iv_left);
		if(position==0){
			ivLeft.setBackgroundResource(R.drawable.aa);
		}else if(position==1){
			ivLeft.setBackgroundResource(R.drawable.cc);
		}else if(position==2){
			ivLeft.setBackgroundResource(R.drawable.dd);
		}
		// Only rows from index 3 onward query the database for the badge.
		if(position<3){
			tvPoint.setVisibility(View.GONE);
		}else{
			refreshFriendTip(tvPoint);
		}
		// A null or empty school name hides the second line; getTitle must be non-null because
		// toString is called on it.
		if(mList.get(position).getSchoolName()==null||mList.get(position).getSchoolName().equals("")){
			mTextBottomView.setVisibility(View.GONE);
		}
		mTextView.setText(mList.get(position).getTitle().toString());
		mTextBottomView.setText(mList.get(position).getSchoolName());
		return view;
	}
	/**
	 * 刷新界面好友提示数量
	 * @param friendtip
	 */
	public void refreshFriendTip(TextView friendtip){
		DbUtils db = DBUtils.getDB(mContext);
		int newfriendcount = DBUtils.getNewFriendCount(db);
		if(newfriendcount > 0){
			friendtip.setVisibility( View.VISIBLE);
		}else{
			friendtip.setVisibility( View.GONE);
		}
		friendtip.setText(newfriendcount+"");
	}

}
