/*
 * Binds FriendEntity rows from the inherited childList into black_item rows, and reuses recycled
 * row views through a ChildHolder kept in each view's tag. Each row shows an avatar, nickname,
 * school, join year, constellation, a sex icon and up to two verification badges. Its remove
 * button does not touch the list. It sends a global com.del.action broadcast carrying the row
 * position, so removal is up to whichever receiver handles that action.
 */
package com.ixvatra.wswx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvatra.wswx.R;
import com.ixvatra.wswx.bean.FriendEntity;

import java.util.List;

public class BlackListAdapter extends FriendSubListViewAdapter {
public BlackListAdapter(Context context, List<FriendEntity> childList) {
	super(context, childList);
}

@Override
public View getView(final int position, View convertView, ViewGroup parent) {
	ChildHolder childHolder;
	// Child views are looked up only when a row view is first inflated; a recycled convertView
	// hands them back through its tag.
	if (convertView == null) {
		childHolder = new ChildHolder();
		convertView = inflater.inflate(R.layout.black_item, null);
		childHolder.textName = (TextView) convertView.findViewById(R.id.friend_item_name);
		childHolder.lavel = (TextView) convertView.findViewById(R.id.friend_item_lavel);
		childHolder.schoolName = (TextView) convertView.findViewById(R.id.friend_item_schoolname);
		childHolder.imageView = (ImageView) convertView.findViewById(R.id.friend_item_imageviews);
		childHolder.constellation = (TextView) convertView.findViewById(R.id.friend_item_constellation);
		childHolder.sex = (ImageView) convertView.findViewById(R.id.friend_item_sex);
		childHolder.newFriendTv= (TextView) convertView.findViewById(R.id.new_friend_textview);
		childHolder.removeBtn= (Button) convertView.findViewById(R.id.recent_del_btn);
		childHolder.itemStudentIv= (ImageView) convertView.findViewById(R.id.friend_item_type);
		childHolder.itemVideoIv= (ImageView) convertView.findViewById(R.id.friend_item_video);
		convertView.setTag(childHolder);
	} else {
		childHolder = (ChildHolder) convertView.getTag();
	}
	mBitmapUtils.display(childHolder.imageView, "http://app.example/" + childList.get(position).getAvatar());
	childHolder.textName.setText(childList.get(position).getNickname());
	childHolder.schoolName.setText(childList.get(position).getSchoolname());
	
	//判断几级
	childHolder.lavel.setText(new StringBuilder(String.valueOf(childList.get(position).getJoinyear())).append("级").toString());
	childHolder.constellation.setText(childList.get(position).getConstellation());
	
	//判断性别
	if (childList.get(position).getSex() != null) {
		// Only "0" and "1" set an icon; null or any other value leaves the background as it is, so
		// a recycled row keeps its earlier icon.
		if (childList.get(position).getSex().equals("0")) {
			childHolder.sex.setBackgroundResource(R.drawable.manbtn);
		} else if (childList.get(position).getSex().equals("1")) {
			childHolder.sex.setBackgroundResource(R.drawable.woman);
		}
	}
	
	//判断是否是学生和视频认证，依据为0:未认证；1：学生认证；2：视频认证；3：学生和视频认证
		if(childList.get(position).getAuthtype()!=null){
			// A null auth type leaves both badges as the recycled view had them; non-null values
			// other than 1, 2 and 3 hide both.
			if(childList.get(position).getAuthtype().equals("1")){
				childHolder.itemStudentIv.setVisibility(View.VISIBLE);
				childHolder.itemVideoIv.setVisibility(View.INVISIBLE);
			}else if(childList.get(position).getAuthtype().equals("2")){
				childHolder.itemStudentIv.setVisibility(View.INVISIBLE);
				childHolder.itemVideoIv.setVisibility(View.VISIBLE);
			}else if(childList.get(position).getAuthtype().equals("3")){
				childHolder.itemVideoIv.setVisibility(View.VISIBLE);
				childHolder.itemStudentIv.setVisibility(View.VISIBLE);
			}else{
				childHolder.itemVideoIv.setVisibility(View.INVISIBLE);
				childHolder.itemStudentIv.setVisibility(View.INVISIBLE);
			}
	}
		// The listener is replaced on every bind so the captured position matches the row now
		// shown; for example, a view recycled from row 0 to row 7 broadcasts 7.
		childHolder.removeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			 Intent mIntent=new Intent("com.del.action");
			 mIntent.putExtra("position", position);
			 context.sendBroadcast(mIntent);
			}
		});
	return convertView;
}
}
