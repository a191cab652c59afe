/*
 * Feeds a ListView of FriendEntity rows. getView inflates find_her_fav_item only for a new row,
 * keeps its child views in a ViewHolder stored as the view tag, then fills name, constellation,
 * join year, school, avatar and certification icons from the entity at that position. One
 * BitmapUtils, kept for the adapter's lifetime, loads every avatar asynchronously. A click on a
 * row opens GuestActivity2 with the entity read from mAllList at that moment, so the list given to
 * the constructor or setFavAdapter must match what the ListView shows.
 */
package com.ixvatra.wswx.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.GuestActivity2;
import com.ixvatra.wswx.bean.FriendEntity;

import java.util.List;

public class FavAdapter extends BaseAdapter {
	// 上下文
	Context mContext;
	// 好友界面数据源
	List<FriendEntity> mAllList;
	// 异步加载图片类
	private BitmapUtils mBitmap;

	public FavAdapter(List<FriendEntity> mList, Context context) {
		this.mContext = context;
		this.mAllList = mList;
		//如果为空就在创建
		if (mBitmap == null) {
			mBitmap = new BitmapUtils(context);
		}
	}

	/**
	 * 单独封装各个类的 适配器
	 * @param mList 数据源
	 * @param context 调取当前适配器类的上下文
	 */
	public void setFavAdapter(List<FriendEntity> mList, Context context) {
		// Swaps in a new list and context in place. Nothing here calls notifyDataSetChanged, so
		// the caller has to trigger the refresh; the BitmapUtils made by the constructor is kept.
		this.mContext = context;
		this.mAllList = mList;
		//如果为空就再创建
		if (mBitmap == null) {
			mBitmap = new BitmapUtils(context);
		}
	}

	@Override
	public int getCount() {
		return mAllList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAllList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id belongs to a slot and not to an entity once the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row hands back the holder it was tagged with, so the layout lookups run once
		// per inflated row.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.find_her_fav_item,
					null);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
			viewHolder.nickName = (TextView) convertView
					.findViewById(R.id.find_her_fav_name);//昵称
			viewHolder.starSign = (TextView) convertView
					.findViewById(R.id.find_her_fav_star_sign);//星座
			viewHolder.schoolGrade = (TextView) convertView
					.findViewById(R.id.find_her_fav_school_grade);//入读时间
			viewHolder.schoolName = (TextView) convertView
					.findViewById(R.id.find_her_fav_school);//大学名
			viewHolder.herImageView = (ImageView) convertView
					.findViewById(R.id.find_her_fav_left_imageview);//头像
			viewHolder.ivCeStudent = (ImageView) convertView
					.findViewById(R.id.find_her_fav_ce_student);//学生认证图标
			viewHolder.ivCeVideo = (ImageView) convertView
					.findViewById(R.id.find_her_fav_ce_video);//视频认证图标
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.nickName.setText(mAllList.get(position).getNickname());//昵称
		viewHolder.starSign.setText(mAllList.get(position).getConstellation());//星座
		// The join year gets the grade suffix, e.g. 2015 is shown as "2015级".
		viewHolder.schoolGrade.setText(mAllList.get(position).getJoinyear()
				+ "级");//年级
		viewHolder.schoolName.setText(mAllList.get(position).getSchoolname());//学校名
		// Each bind starts a new asynchronous load into this row's ImageView with a fresh display
		// config.
		mBitmap.display(viewHolder.herImageView,
				"http://media.campus-images.example/"
						+ mAllList.get(position).getAvatar(),
				new BitmapDisplayConfig().cloneNew());
		//判断认证类型
		if ("1".equals(mAllList.get(position).getAuthtype())) {//视频认证完成
			// Auth type "1" shows only the video badge, "2" only the student badge, "3" both, and
			// anything else hides both, null included because the literal is the receiver of
			// equals. Each branch sets both icons, so a recycled row never keeps the previous
			// entry's badges.
			viewHolder.ivCeVideo.setVisibility(View.VISIBLE);
			viewHolder.ivCeStudent.setVisibility(View.INVISIBLE);

		} else if ("2".equals(mAllList.get(position).getAuthtype())) {//学生认证完成
			viewHolder.ivCeVideo.setVisibility(View.INVISIBLE);
			viewHolder.ivCeStudent.setVisibility(View.VISIBLE);
		} else if ("3".equals(mAllList.get(position).getAuthtype())) {//视频和学生认证都完成
			viewHolder.ivCeVideo.setVisibility(View.VISIBLE);
			viewHolder.ivCeStudent.setVisibility(View.VISIBLE);
		} else {//未认证
			viewHolder.ivCeVideo.setVisibility(View.INVISIBLE);
			viewHolder.ivCeStudent.setVisibility(View.INVISIBLE);
		}
		//调取单击事件方法
		setTouchView(convertView, position);
		return convertView;

	}

	/**
	 * @param mView,单击事件
	 * @param position：跳转到  的类  插入position
	 */
	private void setTouchView(final View mView, final int position) {
		// The listener is replaced on every bind, so a recycled row's click uses its current
		// position.
		mView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext, GuestActivity2.class);
				mIntent.putExtra("user", mAllList.get(position));
				// The entity goes under "user" and the fixed value 2 under "indexOf".
				mIntent.putExtra("indexOf", 2);
				mContext.startActivity(mIntent);
			}
		});

	}

	/**
	 * Holds the seven child views of one row so a recycled row needs no findViewById calls.
	 */
	private class ViewHolder {
		TextView nickName; // 昵称
		TextView starSign; // 星座
		TextView schoolGrade;// 入读时间
		TextView schoolName;// 学校名
		ImageView herImageView;// 头像
		ImageView ivCeVideo;// 视频认证图片
		ImageView ivCeStudent;// 大学学生认证图片
	}
}
