package com.ixvatra.wswx.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvatra.wswx.utils.SmileyParser;
import com.ixvatra.wswx.utils.Utils;

/**
 * 表情格子：每格是 SmileyParser 的一个表情
 */
public class SimleyAdapter extends BaseAdapter {
	private Context mContext;

	public SimleyAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return SmileyParser.mSmileyTexts.length;
	}

	@Override
	public Object getItem(int position) {
		return SmileyParser.mSmileyTexts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(mContext);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundColor(0xffffffff);
			textView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, 45)));
		}
		textView.setText(SmileyParser.getInstance().addSmileySpans(SmileyParser.mSmileyTexts[position]));
		return textView;
	}
}
