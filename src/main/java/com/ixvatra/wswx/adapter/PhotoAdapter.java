package com.ixvatra.wswx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixvatra.wswx.R;
import com.ixvatra.wswx.bean.PhotoInfo;
import com.ixvatra.wswx.utils.image.RotateImageViewAware;
import com.ixvatra.wswx.utils.image.UniversalImageLoadTool;

import java.util.List;

/**
 * 相册选图：正方形缩略图，选中的（PhotoInfo.choose）打勾
 */
public class PhotoAdapter extends BaseAdapter {
	private Context mContext;
	private List<PhotoInfo> mList;
	private GridView mGridView;
	private int width;

	public PhotoAdapter(Context context, List<PhotoInfo> list, GridView gridView, int width) {
		this.mContext = context;
		this.mList = list;
		this.mGridView = gridView;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_select, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.photo_select_image);
			holder.check = (ImageView) convertView.findViewById(R.id.photo_select_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PhotoInfo info = mList.get(position);
		UniversalImageLoadTool.disPlay(info.getPath_file(),
				new RotateImageViewAware(holder.image, info.getPath_absolute()), R.drawable.loading);
		holder.check.setVisibility(info.isChoose() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * 只刷新点中那一格的勾
	 */
	public void refreshView(int position) {
		View view = mGridView.getChildAt(position - mGridView.getFirstVisiblePosition());
		if (view != null) {
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.check.setVisibility(mList.get(position).isChoose() ? View.VISIBLE : View.GONE);
		}
	}

	private class ViewHolder {
		ImageView image;
		ImageView check;
	}
}
