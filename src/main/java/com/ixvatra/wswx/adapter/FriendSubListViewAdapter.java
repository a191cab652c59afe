/*
 * Binds FriendEntity rows into the friend_item_child layout, showing avatar, nickname, school,
 * join year and constellation. Unlike the paged friend list, it requests each row's avatar as soon
 * as the row is bound and has no load-more or scroll handling.
 */
package com.ixvatra.wswx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.bean.FriendEntity;

import java.util.List;

/**
 * 最近联系人的homeadapter
 */

public class FriendSubListViewAdapter extends BaseAdapter {
	protected LayoutInflater inflater;// 动态布局映射
	protected List<FriendEntity> childList;// 子条目数据
	protected Context context;
    protected BitmapUtils mBitmapUtils;//图片加载类
      
    public FriendSubListViewAdapter(Context context, List<FriendEntity> childList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.childList = childList;
		// BitmapUtils is made once per adapter; setExpandAdapter keeps the existing one.
		if (mBitmapUtils == null) {
			mBitmapUtils = new BitmapUtils(context);
		}
	}
	//设置adapter
	public void setExpandAdapter(Context context, List<FriendEntity> childList) {
		// Replaces context, inflater and list; callers still need to notify the adapter for the
		// list to redraw.
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.childList = childList;
		
		if (mBitmapUtils == null) {
			mBitmapUtils = new BitmapUtils(context);
		}

	}
	@Override
	public int getCount() {
		return childList.size();
	}

	@Override
	public Object getItem(int position) {
		return childList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A local holder, read back from the view's tag when recycled, ties each row view to its
		// own child views.
		ChildHolder childHolder;
		// 动态加载子条目
		if (convertView == null) {
			childHolder = new ChildHolder();
			convertView = inflater.inflate(
					R.layout.friend_item_child, null);
			childHolder.textName = (TextView) convertView
					.findViewById(R.id.friend_item_name);
			childHolder.lavel = (TextView)convertView.findViewById(R.id.friend_item_lavel);
			childHolder.schoolName=(TextView) convertView.findViewById(R.id.friend_item_schoolname);
			childHolder.imageView = (ImageView)convertView.findViewById(R.id.friend_item_imageviews);
			childHolder.constellation = (TextView) convertView.findViewById(R.id.friend_item_constellation);
			childHolder.sex = (ImageView)convertView.findViewById(R.id.friend_item_sex);
			childHolder.newFriendTv = (TextView) convertView.findViewById(R.id.new_friend_textview);
			childHolder.removeBtn = (Button) convertView.findViewById(R.id.recent_del_btn);
			convertView.setTag(childHolder);
		}else {
			childHolder = (ChildHolder)convertView.getTag();
		}
		
		// Every bind requests this row's avatar straight away, with no placeholder or scroll
		// check.
		mBitmapUtils.display(childHolder.imageView, "http://app.campus.example/"+childList.get(position).getAvatar());
		childHolder.textName.setText(childList.get(position).getNickname());
		childHolder.schoolName.setText(childList.get(position).getSchoolname());
		// Join year is set as returned, without the suffix the friend list adds.
		childHolder.lavel.setText(childList.get(position).getJoinyear());
		childHolder.constellation.setText(childList.get(position).getConstellation());
		return convertView;
	}
	/**
	 * Holds one row's child views and is stored as that row's tag.
	 */
	class ChildHolder {
		TextView textName;
		TextView textAge;
		TextView textAddress;
		ImageView imageView;
		TextView lavel;
		TextView schoolName;
		TextView constellation;
		ImageView sex;
		ImageView itemStudentIv;    //学生认证
		TextView newFriendTv;       //新手标示
		ImageView itemVideoIv;   	//视频认证
		Button removeBtn;		    //删除按钮
	}
}
