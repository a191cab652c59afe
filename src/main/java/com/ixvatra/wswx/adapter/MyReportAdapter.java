package com.ixvatra.wswx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvatra.wswx.R;

/**
 * 举报原因：每行一个原因，勾（image_report）由举报页点击时切换
 */
public class MyReportAdapter extends BaseAdapter {
	private Context mContext;
	private String[] reasons;

	public MyReportAdapter(Context context, String[] reasons) {
		this.mContext = context;
		this.reasons = reasons;
	}

	@Override
	public int getCount() {
		return reasons.length;
	}

	@Override
	public Object getItem(int position) {
		return reasons[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_report, null);
		}
		((TextView) convertView.findViewById(R.id.text_report)).setText(reasons[position]);
		return convertView;
	}
}
