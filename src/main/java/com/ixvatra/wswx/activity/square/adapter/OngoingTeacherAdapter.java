/*
 * Lists sign-up entries as rows of avatar, sex icon, name, major, class and creation time. It
 * takes the caller's list and a shared BitmapUtils rather than building its own. getView reuses
 * row views through a tagged ViewHolder. When the row five from the end is drawn past the last
 * trigger point, getView calls the OnLoadMore listener. initLastPostion lets that trigger fire
 * again from the top.
 */
package com.ixvatra.wswx.activity.square.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.engine.WswxConstant;
import com.ixvatra.wswx.interf.OnLoadMore;
import com.ixvatra.wswx.wswxbean.SignUpBean;

import java.util.List;

public class OngoingTeacherAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<SignUpBean> list;
	private BitmapUtils mBitmapUtils;
	/**
	 * Highest position that has already fired loadMore. It prevents repeated calls when the same
	 * row is redrawn.
	 */
	private int lastpostion;

	private OnLoadMore onLoadMore;

	/**
	 * Call this when the list is refilled from the start. Otherwise a lastpostion of 35, for
	 * example, would block position 15 of a new 20-item list from firing.
	 */
	public void initLastPostion() {
		lastpostion = 0;
	}

	public void setOnLoadMoreListener(OnLoadMore onLoadMore) {
		this.onLoadMore = onLoadMore;
	}
	public OngoingTeacherAdapter(Context context, LayoutInflater mInflator,
			List<SignUpBean> list, BitmapUtils mBitmapUtils)
	{
		mInflater = mInflator;
		// The reference is stored, not copied, so items the caller adds to this list become rows
		// on the next refresh.
		this.list = list;
		this.context = context;
		this.mBitmapUtils = mBitmapUtils;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Example: with 20 items, position 15 fires once, and the lastpostion check stops any
		// redraw of that row from firing again.
		if (position == list.size() - 5) {
			if (position > lastpostion && onLoadMore != null) {
				lastpostion = position;
				onLoadMore.loadMore();
			}
		}

		ViewHolder holder;
		if (convertView == null)
		{

			convertView = mInflater.inflate(R.layout.studentcampaign_item, null);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.avatar_studentitem);
			holder.sex = (ImageView) convertView.findViewById(R.id.sex_studentitem);
			holder.name = (TextView) convertView.findViewById(R.id.name_studentitem);
			holder.major = (TextView) convertView.findViewById(R.id.major_studentitem);
			holder.classmate = (TextView) convertView.findViewById(R.id.class_studentitem);
			holder.time = (TextView) convertView.findViewById(R.id.time_studentitem);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		mBitmapUtils.display(holder.iv_pic, WswxConstant.PHOTOBASESTRING + list.get(position).getPhoto());
		// getSex() must be non-null here. Any value other than the literal gets the woman icon.
		if (list.get(position).getSex().equals("男"))
		{
			holder.sex.setImageResource(R.drawable.manbtn);
		} else
		{
			holder.sex.setImageResource(R.drawable.woman);
		}
		// A null name clears the text view, so a recycled row does not keep the name it showed
		// before.
		if (list.get(position).getName() != null) 
		{
			holder.name.setText(list.get(position).getName());
		} else
		{
			holder.name.setText("");
		}
		holder.major.setText(list.get(position).getMajor());
		holder.classmate.setText(list.get(position).getClass_name());
		holder.time.setText(list.get(position).getCreate_time());
		return convertView;
	}

	class ViewHolder
	{
		ImageView iv_pic;
		ImageView sex;
		TextView name;
		TextView major;
		TextView classmate;
		TextView time;
	}
}
