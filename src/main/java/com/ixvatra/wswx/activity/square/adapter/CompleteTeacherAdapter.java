/*
 * Shows a scrolling list of comments, one row per CommentBean, with avatar, commenter name,
 * comment text and time. The constructor builds its own image loader backed by a SouthNet folder
 * on external storage, and getView binds each row through a ViewHolder cached in the view's tag.
 * While rows are drawn, getView asks the OnLoadMore listener for more data once the row five from
 * the end appears.
 */
package com.ixvatra.wswx.activity.square.adapter;

import android.content.Context;
import android.os.Environment;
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
import com.ixvatra.wswx.wswxbean.CommentBean;
import com.ixvatra.wswx.wswxbean.StudentBean;

import java.io.File;
import java.util.List;

public class CompleteTeacherAdapter extends BaseAdapter {

	private List<CommentBean> comments;
	private LayoutInflater mInflater;
	/**
	 * Highest position that has already fired loadMore. Nothing in this class resets it, so each
	 * trigger position fires at most once per adapter.
	 */
	private int lastpostion;
	private OnLoadMore onLoadMore;

	private List<StudentBean> list;
	private BitmapUtils mBitmapUtils = null;

	public CompleteTeacherAdapter(Context context, LayoutInflater mInflator,
			List<CommentBean> comments)
	{
		mInflater = mInflator;
		this.comments = comments;
		if (null == mBitmapUtils)
		{
			// The folder is created if absent so that it can serve as BitmapUtils' disk cache
			// path. The placeholder images show while an image loads and when loading fails.
			File mBaseFile = new File(Environment.getExternalStorageDirectory()
					+ "/SouthNet");

			if (!mBaseFile.exists())
			{
				mBaseFile.mkdirs();
			}
			mBitmapUtils = new BitmapUtils(context,
					mBaseFile.getAbsolutePath());
			mBitmapUtils.configDefaultLoadingImage(R.drawable.loading);
			mBitmapUtils.configDefaultLoadFailedImage(R.drawable.loadingfail);
		}
	}
	
	public void setOnLoadMore(OnLoadMore onLoadMore) {
		this.onLoadMore = onLoadMore;
	}

	@Override
	public int getCount()
	{
		return comments.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Example: with 20 comments, drawing position 15 calls loadMore once. When the list grows
		// to 40, position 35 fires next. A list of fewer than five items never matches.
		if (position == comments.size() - 5) {
			if (position > lastpostion && onLoadMore != null) {
				lastpostion = position;
				onLoadMore.loadMore();
			}
		}
		ViewHolder holder;
		if (convertView == null)
		{
			// The row is inflated without a parent, and the holder saved in the tag spares
			// findViewById on recycled rows.
			convertView = mInflater.inflate(R.layout.commentcampaign_item,null);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.avatar_studentitem);
			holder.name = (TextView) convertView.findViewById(R.id.name_commentcampaign);
			holder.hfname = (TextView) convertView.findViewById(R.id.hfname_commentcampaign);
			holder.context = (TextView) convertView.findViewById(R.id.context_commentcampaign);
			holder.time = (TextView) convertView.findViewById(R.id.time_commentcampaign);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
			// Each shown field is set again on every call, because a recycled row still holds the
			// previous comment's values.
			mBitmapUtils.display(holder.iv_pic, WswxConstant.PHOTOBASESTRING	+ comments.get(position).getPhoto());
			holder.name.setText(comments.get(position).getComment_user_name());
			holder.context.setText(comments.get(position).getComment());
			holder.time.setText(comments.get(position).getComment_time());
		return convertView;
	}

	class ViewHolder
	{
		ImageView iv_pic;
		TextView name;
		TextView hfname;
		TextView context;
		TextView time;
	}

}
