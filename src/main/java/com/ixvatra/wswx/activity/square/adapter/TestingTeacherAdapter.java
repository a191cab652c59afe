/*
 * Lists evaluated sign-up entries as rows of avatar, sex icon, name, major, class and a time
 * field. It uses a list and a BitmapUtils supplied by the caller. getView triggers the OnLoadMore
 * listener once the row five from the end is drawn beyond the last trigger point, and
 * initLastPostion resets that point. Tapping an avatar opens GuestActivity2 with that row's user
 * id.
 */
package com.ixvatra.wswx.activity.square.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.GuestActivity2;
import com.ixvatra.wswx.engine.WswxConstant;
import com.ixvatra.wswx.interf.OnLoadMore;
import com.ixvatra.wswx.wswxbean.SignUpBean;

import java.util.List;

public class TestingTeacherAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<SignUpBean> list;
	private BitmapUtils mBitmapUtils;

	/**
	 * Position that last fired loadMore. It only grows until initLastPostion sets it back to 0.
	 */
	private int lastpostion;
	private OnLoadMore onLoadMore;

	public void initLastPostion() {
		lastpostion = 0;
	}

	public void setOnLoadMore(OnLoadMore onLoadMore) {
		this.onLoadMore = onLoadMore;
	}
	public TestingTeacherAdapter(Context context, LayoutInflater mInflator,
			List<SignUpBean> list, BitmapUtils mBitmapUtils)
	{
		this.context = context;
		mInflater = mInflator;
		this.list = list;
		this.mBitmapUtils = mBitmapUtils;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Example: with 30 items and lastpostion 0, drawing position 25 fires loadMore and sets
		// lastpostion to 25. Scrolling back over row 25 does not fire again.
		if (position == list.size() - 5) {
			if (position > lastpostion && onLoadMore != null) {
				lastpostion = position;
				onLoadMore.loadMore();
			}
		}
		ViewHolder holder;
		if (convertView == null)
		{
			// This layout differs from the ongoing list: the time text view here is
			// istext_studentitem.
			convertView = mInflater.inflate(R.layout.testingcampaign_item, null);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.avatar_studentitem);
			holder.sex = (ImageView) convertView.findViewById(R.id.sex_studentitem);
			holder.name = (TextView) convertView.findViewById(R.id.name_studentitem);
			holder.major = (TextView) convertView.findViewById(R.id.major_studentitem);
			holder.classmate = (TextView) convertView.findViewById(R.id.class_studentitem);
			holder.time = (TextView) convertView.findViewById(R.id.istext_studentitem);
			holder.rl_bottom=(RelativeLayout) convertView.findViewById(R.id.rl_bottom);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.time.setText("已测评");
		mBitmapUtils.display(holder.iv_pic, WswxConstant.PHOTOBASESTRING+ list.get(position).getPhoto());
		// getSex() must be non-null here. Any value other than the literal gets the woman icon.
		if (list.get(position).getSex().equals("男"))
		{
			holder.sex.setImageResource(R.drawable.manbtn);
		} else
		{
			holder.sex.setImageResource(R.drawable.woman);
		}
		holder.name.setText(list.get(position).getName());
		holder.major.setText(list.get(position).getMajor());
		holder.classmate.setText(list.get(position).getClass_name());
		holder.time.setText(list.get(position).getCreate_time());
		// The bean is captured as final so that the click listener reads the row bound now, not
		// whichever row this recycled view shows later.
		final SignUpBean bean=list.get(position);
		// A new listener is set on every bind, replacing the one left from the view's previous
		// row.
		holder.iv_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//头像监听
				Intent i=new Intent(context,GuestActivity2.class);
				i.putExtra("userId", bean.getUser_id());
				context.startActivity(i);
			}
		});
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
		RelativeLayout rl_bottom;
	}

}
