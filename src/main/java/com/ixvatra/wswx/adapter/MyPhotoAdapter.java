package com.ixvatra.wswx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.bean.BrowsePhtot;

import java.util.List;

/**
 * 我的相册：第一格是上传，其余是照片缩略图
 */
public class MyPhotoAdapter extends BaseAdapter {
	protected Context mContext;
	protected List<BrowsePhtot> mList;
	private BitmapUtils mBitmapUtils;
	private int width;

	public MyPhotoAdapter(Context context, List<BrowsePhtot> list, BitmapUtils bitmapUtils, int width) {
		this.mContext = context;
		this.mList = list;
		this.mBitmapUtils = bitmapUtils;
		this.width = width;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 不是照片的那一格及其文字 */
	protected String getButtonText(int position) {
		return position == 0 ? "上传照片" : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_grid, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.photo_grid_image);
		TextView text = (TextView) convertView.findViewById(R.id.photo_grid_text);
		String buttonText = getButtonText(position);
		if (buttonText != null) {
			image.setImageResource(R.drawable.addphoto);
			text.setText(buttonText);
			text.setVisibility(View.VISIBLE);
		} else {
			mBitmapUtils.display(image, "http://api.campus.example/" + mList.get(position).getSmallpic());
			text.setVisibility(View.GONE);
		}
		return convertView;
	}
}
