/*
 * Binds chat messages to list rows and renders only incoming messages, as a left-side bubble with
 * text, sender avatar and time; messages of type "1" become empty views. Avatars load through a
 * BitmapUtils whose disk cache lives in a SouthNet folder on external storage, which is made if
 * missing. setChatReceiverAdapter swaps in a new context and list after construction but keeps the
 * inflater and image loader already created.
 */
package com.selrelio.adapter;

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
import com.ixvatra.wswx.bean.ReceiverMessageEntity;

import java.io.File;
import java.util.List;

public class ChatAdapter extends BaseAdapter
{
	private Context mContext;
	private LayoutInflater mInflater = null;
	private List<ReceiverMessageEntity> mReceiverLsit;
	/**
	 * Holds only the holder of the row being bound in the current getView call and is overwritten
	 * on every incoming-message row.
	 */
	private ReceiverTextHolder mReceiverTextHolder;
	
	private BitmapUtils mBitmapUtils;
	
	public ChatAdapter(Context mContext,List<ReceiverMessageEntity> mReceiverLsit)
	{
		this.mContext = mContext;
		this.mReceiverLsit=mReceiverLsit;
		if(mInflater == null)
			mInflater = LayoutInflater.from(mContext);
		if(mBitmapUtils == null) {
			File mFile=new File(Environment.getExternalStorageDirectory()+"/SouthNet");
			if (!mFile.exists()) {
				mFile.mkdirs();
			}
			mBitmapUtils = new BitmapUtils(mContext,mFile.getAbsolutePath());
		}
		
	}
	/**
	 * 分发adapter
	 * @param mContext
	 */
	public void setChatReceiverAdapter(Context mContext,List<ReceiverMessageEntity> mReceiverLsit)
	{
		this.mContext = mContext;
		this.mReceiverLsit=mReceiverLsit;
		if(mInflater == null)
			mInflater = LayoutInflater.from(mContext);
		// Both null checks fail once the constructor has run, so this method only swaps the
		// context and list; the inflater and image cache stay tied to the first context.
		if(mBitmapUtils == null) {
			File mFile=new File(Environment.getExternalStorageDirectory()+"/SouthNet");
			if (!mFile.exists()) {
				mFile.mkdirs();
			}
			mBitmapUtils = new BitmapUtils(mContext,mFile.getAbsolutePath());
		}
	}
	@Override
	public int getCount()
	{
		return mReceiverLsit.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mReceiverLsit.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row id is just its position, so ids shift when messages are inserted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Type "1" rows have no layout of their own, so they get an empty view.
		if(mReceiverLsit.get(position).getType().equals("1")){//1：发送出去的信息
			convertView = new View(mContext);
		}else if(mReceiverLsit.get(position).getType().equals("2")){//2：返回进来的信息
			// A recycled row from a type "1" message is a bare View with no tag, so the tag check
			// forces a fresh inflate instead of a failing cast.
			if (convertView == null || !(convertView.getTag() instanceof ReceiverTextHolder)) {
				convertView = mInflater.inflate(R.layout.chat_item_left, null);
				mReceiverTextHolder = new ReceiverTextHolder();
				mReceiverTextHolder.receiverContent	= (TextView) convertView.findViewById(R.id.receiver_content_tv);
				mReceiverTextHolder.receiverHeadBg = (ImageView) convertView.findViewById(R.id.receiver_icon_iv);
				mReceiverTextHolder.receiverTime = (TextView) convertView.findViewById(R.id.receiver_time_tv);
				convertView.setTag(mReceiverTextHolder);
			} else {
				mReceiverTextHolder = (ReceiverTextHolder) convertView.getTag();
			}
			mReceiverTextHolder.receiverContent.setText(mReceiverLsit.get(position).getContent());
			mBitmapUtils.display(mReceiverTextHolder.receiverHeadBg,"http://app.campus-social.example/" + mReceiverLsit.get(position).getToHeadPicUrl());
			mReceiverTextHolder.receiverTime.setText(mReceiverLsit.get(position).getTime());
		}
		return convertView;
	}
	
	private class ReceiverTextHolder
	{
		TextView receiverContent;
		ImageView receiverHeadBg;
		TextView receiverTime;
	}
	
}
