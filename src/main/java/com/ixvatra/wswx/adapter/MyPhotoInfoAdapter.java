/*
 * Shows a list of CommentEntity comments, each with an avatar, name, text and relative time.
 * Entries whose user id is "-100" appear instead as a single placeholder row. Comment rows reuse
 * views through a ViewHolder tag, while the placeholder is inflated fresh and sized to the height
 * given at construction. Tapping an avatar opens the current user's own page when the comment's
 * user id matches the one saved in shared preferences, and otherwise a guest page for that user.
 */
package com.ixvatra.wswx.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.selrelio.ui.emoji.EmojiTextView;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.GuestActivity2;
import com.ixvatra.wswx.activity.MyActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.CommentEntity;
import com.ixvatra.wswx.utils.Utils;

import java.util.List;

public class MyPhotoInfoAdapter extends BaseAdapter {
	private List<CommentEntity> mList;
	private Context mContext;
	private BitmapUtils mUtils;
	private int heigh;
	
	public MyPhotoInfoAdapter(){}
	/**
	 * screenHeigh becomes the placeholder row's height, and bitmapUtils is shared with the caller
	 * and used to load avatars.
	 */
	public MyPhotoInfoAdapter(List<CommentEntity> mList,Context mcontext,BitmapUtils bitmapUtils,int screenHeigh){
		this.mContext=mcontext;
		this.mList=mList;
		this.mUtils=bitmapUtils;
		this.heigh=screenHeigh;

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// A user id of "-100" marks a placeholder entry rather than a real comment.
		if (mList.get(position).getUserid().equals("-100")) {
			view = View.inflate(mContext, R.layout.no_chart_item, null);
			final LinearLayout llNoComment = (LinearLayout) view.findViewById(R.id.nocomment);
			// The placeholder container's layout params are changed in place: the height comes
			// from the constructor and the width is set to full width.
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) llNoComment.getLayoutParams();
			linearParams.height = heigh;
			linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		} else {
			ViewHolder myHolder=null;
			if(convertView==null){
				convertView=View.inflate(mContext, R.layout.chart_item, null);
				myHolder=new ViewHolder();
				myHolder.iv_head=(ImageView) convertView.findViewById(R.id.iv_head);
				myHolder.tv_content=(EmojiTextView) convertView.findViewById(R.id.tv_content);
				myHolder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
				myHolder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(myHolder);
			}
			else
				myHolder=(ViewHolder) convertView.getTag();
			// A recycled view may be a placeholder, which carries no tag, so getTag returns null;
			// this check inflates a real comment row in that case.
			if(myHolder==null||myHolder.iv_head==null){
				convertView=View.inflate(mContext, R.layout.chart_item, null);
				myHolder=new ViewHolder();
				myHolder.iv_head=(ImageView) convertView.findViewById(R.id.iv_head);
				myHolder.tv_content=(EmojiTextView) convertView.findViewById(R.id.tv_content);
				myHolder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
				myHolder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(myHolder);
			}	

			// Avatars are relative paths appended to the fixed remote host.
			mUtils.display(myHolder.iv_head, "http://app.photohost.example/"+mList.get(position).getAvatar());

			myHolder.tv_name.setText(mList.get(position).getNickname());
			myHolder.tv_content.setText(mList.get(position).getPlcontent());
			// Picks a day word for creation dates 0, 1 or 2 days before Utils.getNowDate(), a
			// year-month-day form for earlier years, and getCreateYYMMSS otherwise. On any
			// exception the stack trace is printed and tv_time keeps its previous text.
			try {
				if(Utils.getCreateDate(mList.get(position).getCreatetime() ) == Utils.getNowDate() )
					myHolder.tv_time.setText("今天 " +Utils.getCreateHH(mList.get(position).getCreatetime()) + ":" + Utils.getCreateMm(mList.get(position).getCreatetime()));
				else if(Utils.getCreateDate(mList.get(position).getCreatetime() ) == Utils.getNowDate()-1 )
					myHolder.tv_time.setText("昨天 " +Utils.getCreateHH(mList.get(position).getCreatetime()) + ":" + Utils.getCreateMM(mList.get(position).getCreatetime()));
				else if(Utils.getCreateDate(mList.get(position).getCreatetime() ) == Utils.getNowDate()-2 )
					myHolder.tv_time.setText("前天 " +Utils.getCreateHH(mList.get(position).getCreatetime()) + ":" + Utils.getCreateMM(mList.get(position).getCreatetime()));
				else if(Utils.getCreateYY(mList.get(position).getCreatetime()) < Utils.getNowYear())
					myHolder.tv_time.setText(Utils.getCreateYYMMDD(mList.get(position).getCreatetime()));
				else
					myHolder.tv_time.setText(Utils.getCreateYYMMSS(mList.get(position).getCreatetime()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			myHolder.iv_head.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent mIntent;
					// The saved user id is read from preferences named after BaseApplication's
					// class, with an empty string when none is stored.
					SharedPreferences sharedPre=mContext.getSharedPreferences(BaseApplication.class.getName(),0);
					String userid=sharedPre.getString("userid", "");
					// On a match it opens MyActivity marked as the user's own and calls
					// setMy(false) on the application. Otherwise GuestActivity2 receives the
					// comment's user id.
					if(userid.equals(mList.get(position).getUserid() )){
						mIntent = new Intent(mContext, MyActivity.class);
						mIntent.putExtra("isMyActivity", true);
						BaseApplication.getInstance().setMy(false);
					}
					else {
						mIntent = new Intent(mContext, GuestActivity2.class);
						mIntent.putExtra("userid", mList.get(position).getUserid());
					}
					mContext.startActivity(mIntent);
				}

			});
			view = convertView;
		}
		return view;
	}
	/**
	 * Holds a comment row's four child views.
	 */
	private class ViewHolder {
		private ImageView iv_head;
		private EmojiTextView tv_content;
		private TextView tv_name;
		private TextView tv_time;
	}
}
