/*
 * Shows recent conversations, with fixed rows for "系统消息", "评论我的" and "回复我的" and per-contact rows
 * whose title and avatar source depend on nickname and idx. Two layouts are used: getItemViewType
 * returns 1 for the two notification rows and 0 otherwise, matching getViewTypeCount. Each row's
 * delete button clears local data for that entry and removes it from the caller's list in place.
 * The 秘柚 entry also posts a delete to the server. The click then broadcasts "chat.aciton", calls
 * notifyDataSetChanged and closes swiped items in BaseApplication's mSwipeListView.
 */
package com.selrelio.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.selrelio.db.ChatProvider;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.SendMessageEntity;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.utils.Utils;
import com.ixvatra.wswx.utils.chatUtils;
import com.ixvatra.wswx.utils.image.UniversalImageLoadTool;
import com.ixvatra.wswx.view.CircleImageView;

import java.util.List;

public class RecentChatAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<SendMessageEntity> mReceiverList;
	private Context mContext;
	private ContentResolver mContentResolver;
	BitmapUtils mBitmapUtils;
	SharedPreferences mShared;
	SharedPreferences.Editor mEditor;
	private DbUtils db;
	/**
	 * A single holder field is overwritten on every getView call, so it only refers to the row
	 * currently being bound.
	 */
	ViewHolder holder;
	private HttpUtils mHttpUtils;

	private onDeleteFinish ondeletefinish = null;

	/**
	 * The null fallback only replaces the local parameter. mContext, mBitmapUtils and db still
	 * come from the argument as passed, while the inflater and preferences use the application
	 * context.
	 */
	public RecentChatAdapter(Context context, List<SendMessageEntity> mList) {
		this.mContext = context;
		if (mContext != null) {
			mBitmapUtils = new BitmapUtils(mContext);
		}
		mReceiverList = mList;
		if (context == null) {
			context = BaseApplication.applicationContext;
		}
		mLayoutInflater = LayoutInflater.from(context);
		mShared = context.getSharedPreferences(BaseApplication.class.getName(),
				Context.MODE_PRIVATE);
		mEditor = mShared.edit();
		if (mHttpUtils == null) {
			mHttpUtils = new HttpUtils(20000);
		}
		// This database handle is what the delete listeners pass to chatUtils and DBUtils.
		db = DBUtils.getDB(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// The layout is picked only when convertView is null. The declared view types keep
			// recycled views of the other layout away from these rows.
			if (mReceiverList.get(position).getNickName().equals("评论我的")
					|| mReceiverList.get(position).getNickName()
							.equals("回复我的")) {
				convertView = mLayoutInflater.inflate(
						R.layout.recent_listview_item2, parent, false);
			} else {
				convertView = mLayoutInflater.inflate(
						R.layout.recent_listview_item, parent, false);
			}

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
			holder.listItemIv = (CircleImageView) convertView
					.findViewById(R.id.icon);
			holder.noreadcount = (TextView) convertView
					.findViewById(R.id.noreadcount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each entry needs a non-null nickname, because equals is called on it here and in the
		// layout choice above.
		if (mReceiverList.get(position).getNickName().equals("系统消息")) {
			holder.jidView.setText("系统消息");
			holder.listItemIv.setImageBitmap(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.login_default_avatar));
		} else if (mReceiverList.get(position).getNickName().equals("评论我的")) {
			holder.jidView.setText("评论我的");
			holder.listItemIv.setImageBitmap(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.plwd));

		} else if (mReceiverList.get(position).getNickName().equals("回复我的")) {
			holder.jidView.setText("回复我的");
			holder.listItemIv.setImageBitmap(BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.hfwd));
		} else {

			// idx chooses the row style. A null idx loads the remote avatar, "1" shows the fixed
			// 秘柚 title and drawable, "4" loads the remote avatar under the nickname, and any other
			// value shows the default avatar.
			if (mReceiverList.get(position).getIdx() != null) {
				if (mReceiverList.get(position).getIdx().equals("1")) {
					holder.jidView.setText("秘柚消息");
					holder.listItemIv.setImageResource(R.drawable.chat_miyou_bg);
				} else if (mReceiverList.get(position).getIdx().equals("4")) {
					holder.jidView.setText(mReceiverList.get(position)
							.getNickName());

					UniversalImageLoadTool.disPlay("http://api.example/"
							+ mReceiverList.get(position).getFromHeadPicUrl(),
							new ImageViewAware(holder.listItemIv),
							R.drawable.loading);

				} else {
					holder.jidView.setText(mReceiverList.get(position)
							.getNickName());
					// The pending ImageLoader task is cancelled and the old bitmap cleared so that
					// a load started for this view's earlier row cannot land on top of the default
					// avatar, which is set as the background.
					ImageLoader.getInstance().cancelDisplayTask(holder.listItemIv);
					holder.listItemIv.setImageDrawable(null);
					holder.listItemIv
							.setBackgroundResource(R.drawable.login_default_avatar);
				}
			} else {

				UniversalImageLoadTool.disPlay("http://api.example/"
						+ mReceiverList.get(position).getFromHeadPicUrl(),
						new ImageViewAware(holder.listItemIv),
						R.drawable.loading);

				holder.jidView.setText(mReceiverList.get(position)
						.getNickName());
			}
		}

		// 显示未读数量
		if (mReceiverList.get(position).getNoReadCount() != null
				&& !mReceiverList.get(position).getNoReadCount().equals("0")) {
			// The badge appears only for a non-null count other than "0", and shows the raw
			// string, for example "12".
			holder.noreadcount
					.setText(mReceiverList.get(position).getNoReadCount());
			holder.noreadcount.setVisibility(View.VISIBLE);
		} else {
			holder.noreadcount.setVisibility(View.GONE);
		}

		holder.msgView.setText(mReceiverList.get(position).getContent());
		// Uses the same day rules as the other adapters, written as created day + 1 or + 2 equal
		// to today. Other dates in the current year use getCreateYYMMSS. A parse failure leaves
		// the previous text in place.
		try {
			if (Utils.getCreateDate(mReceiverList.get(position).getTime()) == Utils
					.getNowDate()) {
				holder.dataView.setText("今天 "
						+ Utils.getCreateHH(mReceiverList.get(position)
								.getTime())
						+ ":"
						+ Utils.getCreateMm(mReceiverList.get(position)
								.getTime()));
			} else if (Utils.getCreateDate(mReceiverList.get(position)
					.getTime()) + 1 == Utils.getNowDate()) {
				holder.dataView.setText("昨天 "
						+ Utils.getCreateHH(mReceiverList.get(position)
								.getTime())
						+ ":"
						+ Utils.getCreateMm(mReceiverList.get(position)
								.getTime()));
			} else if (Utils.getCreateDate(mReceiverList.get(position)
					.getTime()) + 2 == Utils.getNowDate()) {
				holder.dataView.setText("前天 "
						+ Utils.getCreateHH(mReceiverList.get(position)
								.getTime())
						+ ":"
						+ Utils.getCreateMm(mReceiverList.get(position)
								.getTime()));
			} else if (Utils.getCreateYY(mReceiverList.get(position).getTime()) < Utils
					.getNowYear()) {
				holder.dataView.setText(Utils.getCreateYYMMDD(mReceiverList
						.get(position).getTime()));
			} else {
				holder.dataView.setText(Utils.getCreateYYMMSS(mReceiverList
						.get(position).getTime()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This is keyed on position alone: rows 0 to 2 never show a time, whatever entry they
		// hold.
		if (position < 3)
			holder.dataView.setVisibility(View.GONE);
		else
			holder.dataView.setVisibility(View.VISIBLE);

		// 设置监听
		setTouchView(holder.deleteBtn, position);

		return convertView;

	}

	void removeChatHistory(String JID) {
		mContentResolver.delete(ChatProvider.CONTENT_URI, "jid = ?",
				new String[] { JID });
	}

	@Override
	public int getCount() {
		return mReceiverList.size();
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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The constant is compared first, so a null nickname gets type 0 instead of throwing.
		String name = mReceiverList.get(position).getNickName();
		return "评论我的".equals(name) || "回复我的".equals(name) ? 1 : 0;
	}

	/**
	 * A new listener is attached on every bind, replacing the one from the view's earlier row, so
	 * the captured position always matches the row shown.
	 */
	private void setTouchView(View mView, final int position) {

		mView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The choice is made on the nickname. A 秘柚 row set from idx "1" is also
				// treated as "秘柚消息", whatever its own nickname.
				String nickName = mReceiverList.get(position).getNickName();
				if (nickName.equals("系统消息")) {
					// Only the list entry is dropped for the system row. No database or server
					// data is touched.
					mReceiverList.remove(position);
				} else if (nickName.equals("秘柚消息")
						|| "1".equals(mReceiverList.get(position).getIdx())) {
					// Clears all of the user's conversations and the related forwarded-message
					// data in the local database before the entry is removed.
					chatUtils.deleteAllMyConversation(db);
					// 删除和一条转发信息有关的数据
					DBUtils.delAllPomelo(db);

					mReceiverList.remove(position);
					// 删除用户服务器的数据
					HttpUtils http = new HttpUtils(20000);
					// The request carries the stored userid, with auth added by AuthUtils. Both
					// callbacks are empty, so the entry is gone locally whatever the server
					// answers.
					RequestParams params = new RequestParams();

					params.addBodyParameter("userid",
							mShared.getString("userid", ""));
					AuthUtils.setAuth(
							mContext.getSharedPreferences(
									BaseApplication.class.getName(),
									Context.MODE_PRIVATE).getString(
									"userid", ""), params);
					http.send(
							HttpRequest.HttpMethod.POST,
							"http://api.example//User/Find/delallmydata",
							params, new RequestCallBack<String>() {

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {

								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
								}
							});

				} else {
					// fromId is read for both deletes before the remove below, because after
					// removal the position refers to a different entry or to none.
					chatUtils.deletefriendConversation(mReceiverList.get(
							position).getFromId());

					DBUtils.deleteNoReadCount(db, mReceiverList.get(position)
							.getFromId(), "1");
					mReceiverList.remove(position);
				}

				Intent intent = new Intent();

				// Receivers registered for this exact action string are told that the conversation
				// list changed.
				intent.setAction("chat.aciton");
				mContext.sendBroadcast(intent);
				// Rebinding re-attaches listeners, so every captured position is valid again after
				// the shift.
				notifyDataSetChanged();

				// 删除之后清除滑动的点
				if (BaseApplication.getInstance().mSwipeListView != null) {
					// Closing opened items stops the swiped-open state from carrying over to the
					// row that moves into the removed one's place.
					BaseApplication.getInstance().mSwipeListView
							.closeOpenedItems();
				}

			}

		});
	}

	public void setOnDeleteFinish(onDeleteFinish ondeletefinish) {
		this.ondeletefinish = ondeletefinish;
	}

	public interface onDeleteFinish {
		void deleteFinish();
	}

	/**
	 * Holds the child views found once per inflated row. It is static, so it keeps no reference to
	 * the adapter.
	 */
	private static class ViewHolder {
		CircleImageView listItemIv;
		TextView jidView;
		TextView msgView;
		TextView dataView;
		TextView unReadView;
		TextView noreadcount;
		Button deleteBtn;
	}
}
