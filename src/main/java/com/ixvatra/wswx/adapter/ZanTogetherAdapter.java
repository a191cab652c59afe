/*
 * Binds a list of ZanVisitorBean entries to rows of the item_visitor layout for a list view.
 * getView inflates a row only when no recycled view is passed in, caches its child views in a
 * ViewHolder stored as the row's tag, and then fills in the nickname, creation time,
 * constellation, avatar, and the sex and auth badges from the bean at that position.
 */
package com.ixvatra.wswx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.bean.ZanVisitorBean;
import com.ixvatra.wswx.utils.image.UniversalImageLoadTool;
import com.ixvatra.wswx.view.CircleImageView;

import java.util.List;

/**
 * 一体的
 * 
 * 
 */
public class ZanTogetherAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference, not copied. Its size is the row count, so it must be non-null before the
	 * adapter is first asked for rows.
	 */
	private List<ZanVisitorBean> mList;

	public ZanTogetherAdapter(Context mContext, List<ZanVisitorBean> mList) {
		super();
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

	/**
	 * Reassigned on every getView call, so it refers to the current row's holder only for the
	 * length of that call.
	 */
	ViewHolder mViewHolder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means no row is available for reuse, so one is inflated and its
		// children are looked up once. Otherwise the holder stored earlier as the tag is reused.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_visitor, null);
			convertView.setTag(mViewHolder);
			mViewHolder.tvName = (TextView) convertView
					.findViewById(R.id.friend_item_name);
			mViewHolder.tvJoin = (TextView) convertView
					.findViewById(R.id.friend_item_lavel);
			mViewHolder.tvConstellation = (TextView) convertView
					.findViewById(R.id.friend_item_constellation);
			mViewHolder.tvSchool = (TextView) convertView
					.findViewById(R.id.friend_item_schoolname);
			mViewHolder.ivSex = (ImageView) convertView
					.findViewById(R.id.friend_item_sex);
			mViewHolder.ivStudent = (ImageView) convertView
					.findViewById(R.id.friend_item_type);
			mViewHolder.ivVideo = (ImageView) convertView
					.findViewById(R.id.friend_item_video);
			mViewHolder.ivPhoto = (CircleImageView) convertView
					.findViewById(R.id.friend_item_imageviews);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		//不需要显示加入时间
		mViewHolder.tvJoin.setVisibility(View.GONE);
		mViewHolder.tvName.setText(mList.get(position).getNickname());
		// tvSchool is filled with the bean's createtime value.
		mViewHolder.tvSchool.setText(mList.get(position).getCreatetime());
		mViewHolder.tvConstellation.setText(mList.get(position)
				.getConstellation());

		// The avatar path is appended to a fixed base URL, and the loading drawable shows until
		// the image arrives.
		UniversalImageLoadTool.disPlay("http://app.images.example/" + mList.get(position).getAvatar(),
				new ImageViewAware(mViewHolder.ivPhoto), R.drawable.loading);
		// Any sex value other than "0", null included, gets the woman background.
		if ("0".equals(mList.get(position).getSex())) {
			mViewHolder.ivSex.setBackgroundResource(R.drawable.manbtn);
		} else {
			mViewHolder.ivSex.setBackgroundResource(R.drawable.woman);
		}
		// Authtype "1" shows only ivVideo, "2" only ivStudent, "3" both, and anything else
		// neither. Every branch sets both views, so a recycled row keeps no badge from its earlier
		// item.
		if ("1".equals(mList.get(position).getAuthtype())) {
			//视频
			mViewHolder.ivVideo.setVisibility(View.VISIBLE);
			mViewHolder.ivStudent.setVisibility(View.GONE);
		} else if ("2".equals(mList.get(position).getAuthtype())) {
			//学生
			mViewHolder.ivVideo.setVisibility(View.GONE);
			mViewHolder.ivStudent.setVisibility(View.VISIBLE);
		} else if ("3".equals(mList.get(position).getAuthtype())) {
			mViewHolder.ivVideo.setVisibility(View.VISIBLE);
			mViewHolder.ivStudent.setVisibility(View.VISIBLE);
		} else {
			//都不显示
			mViewHolder.ivVideo.setVisibility(View.GONE);
			mViewHolder.ivStudent.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the child views that are looked up once per inflated row; it lives on as that row's
	 * tag.
	 */
	private class ViewHolder {
		/** 头像 */
		public CircleImageView ivPhoto;
		/** 名字 */
		public TextView tvName;
		/** 等级 */
		public TextView tvJoin;
		/** 学校 */
		public TextView tvSchool;
		/** 性别 */
		public ImageView ivSex;
		/** 星座 */
		public TextView tvConstellation;
		/** 视频认证 */
		public ImageView ivVideo;
		/** 学生 */
		public ImageView ivStudent;
	}

}
