package com.selrelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.bean.SendMessageEntity;
import com.ixvatra.wswx.utils.Utils;

import java.util.List;

/**
 * 最近聊天列表的业务逻辑适配器
 */
public class ChatPomeloAdapter extends BaseAdapter {
	/**
	 * The listener and lastLoadMorePosition are stored but not read anywhere in this adapter.
	 */
	private OnLoadMoreListenner onLoadMoreListenner;
	/**
	 * The last load more position.
	 */
	private int lastLoadMorePosition=0;
	private LayoutInflater mInflater;
	private Context mContext;
	private List<SendMessageEntity> mSendList;
	private BitmapUtils mBitmapUtils;
	/**
	 * The holder is kept as a field and reset on every getView call.
	 */
	private ViewHolder holder;
	public void setOnLoadMoreListenner(OnLoadMoreListenner onLoadMoreListenner) {
		this.onLoadMoreListenner = onLoadMoreListenner;
	}
	/**
	 * Inits the last load more position.
	 */
	public void initLastLoadMorePosition() {
		this.lastLoadMorePosition = 0;
	}
	public ChatPomeloAdapter(Context mContext,
			List<SendMessageEntity> mSendList) {
		mBitmapUtils = new BitmapUtils(mContext);
		this.mContext = mContext;
		this.mSendList = mSendList;
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return mSendList.size();
	}
	@Override
	public Object getItem(int position) {
		return mSendList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private String pomole="";
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.chat_pomelo_layout_item, null);
			
			holder = new ViewHolder();
			holder.jidView = (TextView) convertView
					.findViewById(R.id.recent_list_item_name);
			holder.dataView = (TextView) convertView
					.findViewById(R.id.recent_list_item_time);
			holder.msgView = (TextView) convertView
					.findViewById(R.id.recent_list_item_msg);
			holder.unReadView = (TextView) convertView
					.findViewById(R.id.unreadmsg);
			holder.deleteBtn = (Button) convertView
					.findViewById(R.id.recent_del_btn);
			holder.listItemIv = (ImageView) convertView
					.findViewById(R.id.icon);
			holder.noreadText=(TextView) convertView.findViewById(R.id.unreadmsg);
			holder.deletepomelo=(ImageView)convertView.findViewById(R.id.deletepomelo);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Status "1" rows use the sender's head picture and prefer the true nickname; other rows
		// use the mask image and the plain nickname.
		if (mSendList.get(position).getStatus()!=null&&mSendList.get(position).getStatus().equals("1")) {//表示的普通消息
			if(mSendList.get(position).getFromHeadPicUrl()!=null){
				mBitmapUtils.display(holder.listItemIv, "http://app.campus-social.example/"+mSendList.get(position).getFromHeadPicUrl());
			}
			if(mSendList.get(position).getTrueNickName()!=null){
				holder.jidView.setText(mSendList.get(position).getTrueNickName());
			}else{
				holder.jidView.setText(mSendList.get(position).getNickName());
			}
		} else {
			if (mSendList.get(position).getMskimg() != null) {
				mBitmapUtils.display(holder.listItemIv,
						"http://app.campus-social.example/" + mSendList.get(position).getMskimg());
			}
			holder.jidView.setText(mSendList.get(position).getNickName());
		}
		
		// The unread badge shows only for a count other than "" and "0"; a null count throws.
		if(!mSendList.get(position).getNoReadCount().equals("")&&!mSendList.get(position).getNoReadCount().equals("0")){
			holder.noreadText.setVisibility(View.VISIBLE);
			holder.noreadText.setText(mSendList.get(position).getNoReadCount());
		}else{
			holder.noreadText.setVisibility(View.GONE);
		}
		holder.msgView.setText(mSendList.get(position).getContent());
		try {
			// Dates within the last three days show a day word plus hour and minute; older dates
			// in an earlier year show year-month-day, otherwise the other format. Today uses
			// getCreateMm while yesterday and the day before use getCreateMM.
			if(Utils.getCreateDate(mSendList.get(position).getTime())==Utils.getNowDate()){
				holder.dataView.setText("今天 "+Utils.getCreateHH(mSendList.get(position).getTime())+":"+Utils.getCreateMm(mSendList.get(position).getTime()));
			}else if(Utils.getCreateDate(mSendList.get(position).getTime())+1==Utils.getNowDate()){
				holder.dataView.setText("昨天 "+Utils.getCreateHH(mSendList.get(position).getTime())+":"+Utils.getCreateMM(mSendList.get(position).getTime()));
			}else if(Utils.getCreateDate(mSendList.get(position).getTime())+2==Utils.getNowDate()){
				holder.dataView.setText("前天 "+Utils.getCreateHH(mSendList.get(position).getTime())+":"+Utils.getCreateMM(mSendList.get(position).getTime()));
			}else if(Utils.getCreateYY(mSendList.get(position).getTime())<Utils.getNowYear()){
				holder.dataView.setText(Utils.getCreateYYMMDD(mSendList.get(position).getTime()));
			}else{
				holder.dataView.setText(Utils.getCreateYYMMSS(mSendList.get(position).getTime()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The delete icon follows item 0's flag for every row, so all rows show or hide it
		// together.
		if(mSendList.get(0).getIsDelete()){
			holder.deletepomelo.setVisibility(View.VISIBLE);
		}else{
			holder.deletepomelo.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private static class ViewHolder {
		TextView jidView;
		TextView dataView;
		TextView msgView;
		TextView unReadView;
		Button deleteBtn;
		ImageView listItemIv;
		TextView noreadText;
		ImageView deletepomelo;
	}
	/**
	 * loadMoreDatas
	 */
	public interface OnLoadMoreListenner {
		/**
		 * Load more.
		 */
		void loadMore();
	}
}
