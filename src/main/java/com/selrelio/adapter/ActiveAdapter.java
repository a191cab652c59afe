/*
 * Binds a list of activity records to list rows, reusing inflated rows through a view holder kept
 * in each row's tag. Each row shows a title, a time, a join count with the number in green, and a
 * banner image that BitmapUtils loads from a relative path on the app server. Rows whose end flag
 * is "0" show a pulsing badge driven by one scale animation shared by every such row. Rows flagged
 * "1" hide it and show the ended badge.
 */
package com.selrelio.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.bean.ActiveBean;

import java.util.List;

public class ActiveAdapter extends BaseAdapter {
	private Context context;
	private List<ActiveBean> activeList;
	private BitmapUtils mBitmapUtils;
	private ScaleAnimation animation;
	public ActiveAdapter(List<ActiveBean> list,Context context,BitmapUtils mBitmapUtils){
		this.activeList=list;
		this.context=context;
		this.mBitmapUtils=mBitmapUtils;
	}
	@Override
	public int getCount() {
		return activeList.size();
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
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.active_item, null);
			holder.text1=(TextView) convertView.findViewById(R.id.text1_active);
			holder.text2=(TextView) convertView.findViewById(R.id.text2_active);
			holder.text3=(TextView) convertView.findViewById(R.id.text3_active);
			holder.imageView=(ImageView) convertView.findViewById(R.id.image_active);
			holder.animView=(ImageView) convertView.findViewById(R.id.anim_image);
			holder.isActiveView=(ImageView) convertView.findViewById(R.id.isactive_image);
			holder.animFrame=(FrameLayout) convertView.findViewById(R.id.anim_frame);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.text1.setText(activeList.get(position).getTitle());
		holder.text2.setText(activeList.get(position).getTimestr());
		// Html.fromHtml colors only the count: a join count of 12 renders as a green 12 followed
		// by the plain text 人参加.
		holder.text3.setText(Html.fromHtml("<font color=#2ecc71>"+activeList.get(position).getJoincount()+"</font>人参加"));
		mBitmapUtils.display(holder.imageView, "http://app.campus-social.example/"+activeList.get(position).getBannerimg());
		// Built once on the first bind and then reused, it scales the view from 1x to 3x about its
		// centre every second and repeats without end.
		if(animation==null){
			animation=new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(1000);
			animation.setRepeatCount(Animation.INFINITE);
		}
		
		// A flag other than "0" or "1" changes neither the badge nor the frame, so a recycled row
		// keeps whatever it last showed.
		if(activeList.get(position).getIsend().equals("0")){//报名中
			holder.animFrame.setVisibility(View.VISIBLE);
			holder.animView.startAnimation(animation);
			holder.isActiveView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.activeing));
		}else if(activeList.get(position).getIsend().equals("1")){
			holder.animFrame.setVisibility(View.GONE);
			holder.isActiveView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.activend));
		}
		return convertView;
	}
	
	/**
	 * Caches a row's child views so getView skips findViewById when a row is recycled.
	 */
	class ViewHolder{
		private TextView text1;
		private TextView text2;
		private TextView text3;
		private ImageView imageView;
		private ImageView animView;
		private ImageView isActiveView;
		private FrameLayout animFrame;
	}
	
	
}
