/*
 * Displays EMMessage search results in searchmsg_item rows showing the text body, a relative time,
 * the sender's nickname and an avatar. Sent messages use the user's nickname and "area"
 * preference, both read once at construction. Received messages use the message's "nickName" and
 * "friendArea" string attributes. The message timestamp is formatted as "yyyy-MM-dd HH:mm:ss" so
 * that the Utils date helpers can parse it.
 */
package com.selrelio.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.BitmapUtils;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.List;

public class SearchMessageAdapter extends BaseAdapter {
	List<EMMessage> list;
	Context context;
	BitmapUtils bitmapUtils;

	/**
	 * The list is a raw type, but getView takes each element as an EMMessage, so every element
	 * must be one.
	 */
	public SearchMessageAdapter(List list, Context context,
			BitmapUtils bitmapUtils) {
		this.list = list;
		this.context = context;
		this.bitmapUtils = bitmapUtils;
		mSharedPrefreence = context.getSharedPreferences(
				BaseApplication.class.getName(), Context.MODE_PRIVATE);
		mynickname = mSharedPrefreence.getString("nickname", "");
		// The stored "area" value is later appended to the host prefix as the avatar path for sent
		// messages.
		area = mSharedPrefreence.getString("area", "");
	}

	String mynickname = "";
	String area = "";
	private SharedPreferences mSharedPrefreence = null;

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.searchmsg_item, null);
			vh.context = (TextView) convertView.findViewById(R.id.upper_texta);
			vh.time = (TextView) convertView.findViewById(R.id.upper_textb);
			vh.nickName = (TextView) convertView.findViewById(R.id.upper_textc);
			vh.imageView = (ImageView) convertView
					.findViewById(R.id.upper_iamge);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// A new formatter on each call keeps SimpleDateFormat, which holds mutable state,
		// unshared.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		final EMMessage message = list.get(position);
		// The body is cast to TextMessageBody, so only text messages can be listed here.
		vh.context.setText(((TextMessageBody) message.getBody()).getMessage());

		// getMsgTime is in milliseconds. It is turned into the text form that getCreateDate and
		// the other helpers parse.
		String timestr = formatter.format(message.getMsgTime());
		try {
			if (Utils.getCreateDate(timestr) == Utils.getNowDate()) {
				vh.time.setText("今天 " + Utils.getCreateHH(timestr) + ":"
						+ Utils.getCreateMm(timestr));
			} else if (Utils.getCreateDate(timestr) + 1 == Utils.getNowDate()) {
				vh.time.setText("昨天 " + Utils.getCreateHH(timestr) + ":"
						+ Utils.getCreateMm(timestr));
			} else if (Utils.getCreateDate(timestr) + 2 == Utils.getNowDate()) {

				vh.time.setText("前天 " + Utils.getCreateHH(timestr) + ":"
						+ Utils.getCreateMm(timestr));
			} else if (Utils.getCreateYY(timestr) < Utils.getNowYear()) {
				vh.time.setText(Utils.getCreateYYMMDD(timestr));
			} else {
				vh.time.setText(Utils.getCreateMMSS(timestr));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If message was sent ...
		if (message.direct == EMMessage.Direct.SEND) {
			vh.nickName.setText(mynickname);
			bitmapUtils.display(vh.imageView, "http://api.example/" + area);
		} else { // else message was received
			// The nickname and avatar are read in separate try blocks, so a missing nickName
			// attribute still lets the avatar load. On failure the recycled view keeps its
			// previous nickname.
			try {
				vh.nickName.setText(message.getStringAttribute("nickName"));
			} catch (EaseMobException e1) {
				e1.printStackTrace();
			}
			try {
				bitmapUtils.display(vh.imageView, "http://api.example/"
						+ message.getStringAttribute("friendArea"));
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	/**
	 * Caches the four child views of a row. It is stored with setTag and reused when the row is
	 * recycled.
	 */
	class ViewHolder {
		private TextView context;
		private TextView time;
		private ImageView imageView;
		private TextView nickName;
	}

}
