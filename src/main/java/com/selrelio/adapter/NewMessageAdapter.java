/*
 * Binds a list of NewMessageBean notifications into newmessage_item rows, each showing a relative
 * time label, the sender's nickname, an avatar loaded through BitmapUtils and HTML-styled content
 * text. messageType is fixed at construction and picks how the content string is built: 1 builds
 * the comment form and 2 builds the reply form. getView also drives paging. When the row five from
 * the end is bound at a position past lastpostion, it records that position and calls the
 * registered OnLoadMore. initLastPostion resets that marker so the trigger can fire again.
 */
package com.selrelio.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.NewMessageBean;
import com.ixvatra.wswx.utils.Utils;

import java.util.List;

public class NewMessageAdapter extends BaseAdapter {
	// 点赞评论是1 ，收到回复是2
	private int messageType;
	private Context context;
	private BitmapUtils mBitmapUtils;
	private List<NewMessageBean> messageList;
	private String mynickname = "";
	private SharedPreferences mSharedPrefreence = null;

	public NewMessageAdapter(List<NewMessageBean> messageList,
			int messageType, Context context, BitmapUtils mBitmapUtils) {
		this.messageList = messageList;
		this.messageType = messageType;
		this.context = context;
		this.mBitmapUtils = mBitmapUtils;
		// The preferences file is named after the BaseApplication class name, so it is the same
		// store that the other adapters read for "nickname".
		mSharedPrefreence = context.getSharedPreferences(
				BaseApplication.class.getName(), Context.MODE_PRIVATE);
		mynickname = mSharedPrefreence.getString("nickname", "");
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Highest position that has already fired LoadMore. It starts at 0 by default and guards
	 * against calling LoadMore again while the user scrolls back and forth over the trigger row.
	 */
	private int lastpostion;

	/**
	 * Rearms the paging trigger. Call this when the list is replaced or refilled from the start,
	 * or a trigger position at or below the old marker will never fire.
	 */
	public void initLastPostion() {
		lastpostion = 0;

	}

	/**
	 * The deprecation suppression covers the single-argument Html.fromHtml call that renders the
	 * content text.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// With 20 items the trigger row is position 15, and it fires once unless lastpostion is
		// reset. After the list grows to 40, row 35 becomes the trigger. Lists of 5 or fewer items
		// never fire: with 5 items the trigger is position 0, which is not greater than the
		// initial 0.
		if (position == messageList.size() - 5 && (position > lastpostion)) {

			if (onLoadMore != null) {
				// The marker is advanced only when a listener is set, so without one the trigger
				// stays armed.
				lastpostion = position;
				onLoadMore.LoadMore();
			}
		}
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			// Inflating with a null parent means the root element's layout_ attributes are not
			// applied to the row.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.newmessage_item, null);
			vh.context = (TextView) convertView.findViewById(R.id.upper_texta);
			vh.time = (TextView) convertView.findViewById(R.id.upper_textb);
			vh.nickName = (TextView) convertView.findViewById(R.id.upper_textc);
			vh.imageView = (ImageView) convertView
					.findViewById(R.id.upper_iamge);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Log.e("messageList.get(position).getCreatetime()", messageList.get(
				position).getCreatetime()
				+ "---");

		// Uses the same day comparison as the other adapters: the day value from
		// Utils.getCreateDate equal to getNowDate, or to one or two less, gives "今天", "昨天" or "前天"
		// plus hour:minute. An earlier year uses getCreateYYMMDD and anything else uses
		// getCreateMMSS. If parsing throws, the label is left as it was, so a recycled row keeps
		// the previous row's time.
		try {
			if (Utils.getCreateDate(messageList.get(position).getCreatetime()) == Utils
					.getNowDate()) {
				vh.time.setText("今天 "
						+ Utils.getCreateHH(messageList.get(position)
								.getCreatetime())
						+ ":"
						+ Utils.getCreateMm(messageList.get(position)
								.getCreatetime()));
			} else if (Utils.getCreateDate(messageList.get(position)
					.getCreatetime()) == Utils.getNowDate() - 1) {
				vh.time.setText("昨天 "
						+ Utils.getCreateHH(messageList.get(position)
								.getCreatetime())
						+ ":"
						+ Utils.getCreateMm(messageList.get(position)
								.getCreatetime()));
			} else if (Utils.getCreateDate(messageList.get(position)
					.getCreatetime()) == Utils.getNowDate() - 2) {
				vh.time.setText("前天 "
						+ Utils.getCreateHH(messageList.get(position)
								.getCreatetime())
						+ ":"
						+ Utils.getCreateMm(messageList.get(position)
								.getCreatetime()));
			} else if (Utils.getCreateYY(messageList.get(position)
					.getCreatetime()) < Utils.getNowYear()) {
				vh.time.setText(Utils.getCreateYYMMDD(messageList.get(position)
						.getCreatetime()));
			} else {
				vh.time.setText(Utils.getCreateMMSS(messageList.get(position)
						.getCreatetime()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		vh.nickName.setText(messageList.get(position).getNickname());
		// The avatar URL is the fixed host prefix followed by the bean's avatar path.
		mBitmapUtils.display(vh.imageView,
				"http://api.example/" + messageList.get(position).getAvatar());

		/* 设置评论 内容 */
		String contextstr = "";
		// 点赞评论是1 ，收到回复是2
		if (messageType == 1) {
			// A discusstype of "0" builds the 柚柚[title] form and "1" builds the [照片] form. Any
			// other value leaves contextstr empty, so the row shows no content text.
			if (messageList.get(position).getDiscusstype().equals("0")) {
				if (messageList.get(position).getDiscusscontent()
						.contains("回复")) {// 回复
					// Example: "回复Tom:hi" splits into "回复Tom" and "hi". bnickname becomes "Tom",
					// and neirong is what is left after removing "回复Tom:", which is "hi".
					String[] splitArray = messageList.get(position)
							.getDiscusscontent().split(":");
					String bnickname = splitArray[0].replace("回复", "");
					String neirong = messageList
							.get(position)
							.getDiscusscontent()
							.replace(splitArray[0] + ":",
									"");
					// Every value taken from the bean is passed through htmlEncode, so only the
					// fixed font tags are parsed by Html.fromHtml. A "<" typed in a title shows as
					// text.
					contextstr = "评论了我的<font color=#262626>柚柚[" + TextUtils.htmlEncode(messageList.get(position).getTitle()) + "]</font>:回复<font color=#262626>"
							+ TextUtils.htmlEncode(bnickname) + "</font>:" + TextUtils.htmlEncode(neirong);
				} else {// 评论
					contextstr = "评论了我的<font color=#262626>柚柚["
							+ TextUtils.htmlEncode(messageList.get(position).getTitle()) + "]</font>:"
							+ TextUtils.htmlEncode(messageList.get(position).getDiscusscontent());
				}
			} else if (messageList.get(position).getDiscusstype().equals("1")) {
				contextstr = "评论了我的<font color=#262626>[照片]</font>:"
						+ TextUtils.htmlEncode(messageList.get(position).getDiscusscontent());
			}

		} else if (messageType == 2) {
			String str = messageList.get(position).getDiscusscontent();
			// Example: "回复Amy:ok" splits into two parts and renders 回复 Amy:ok with Amy styled.
			// Content without a colon is shown encoded as is.
			if (str.split(":").length >= 2) {
				contextstr = "回复<font color=#262626>"
						+ TextUtils.htmlEncode(str.split(":")[0].replace("回复", "")) + "</font>:"
						+ TextUtils.htmlEncode(str.split(":")[1]);
			} else {
				contextstr = TextUtils.htmlEncode(str);
			}
		}
		vh.context.setText(Html.fromHtml(contextstr));

		return convertView;
	}

	/**
	 * Caches the four child views found once per inflated row. The holder is stored with setTag
	 * and read back when ListView hands the row in again as convertView.
	 */
	class ViewHolder {
		private TextView context;
		private TextView time;
		private ImageView imageView;
		private TextView nickName;
	}

	/* 初始化 上拉加载的接口 */
	OnLoadMore onLoadMore;

	public void setOnLoadMore(OnLoadMore onLoadMore) {
		this.onLoadMore = onLoadMore;
	}

	/**
	 * LoadMore is called on the thread running getView, from inside the bind of the trigger row.
	 */
	public interface OnLoadMore {
		public void LoadMore();
	}

}
