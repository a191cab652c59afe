/*
 * Adapter that shows AddDataEntity items as rows of the addupperitem layout. Each row has its
 * content text and a creation time that Utils helpers render relative to the current date.
 */
package com.ixvatra.wswx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvatra.wswx.R;
import com.ixvatra.wswx.bean.AddDataEntity;
import com.ixvatra.wswx.utils.Utils;

import java.util.List;

/**
 * 我说的
 * 
 * 
 */
public class addUpperAdapter extends BaseAdapter {

	/**
	 * Held by reference. Its size is the row count and it must be non-null.
	 */
	private List<AddDataEntity> upperlist;
	private Context context;

	public addUpperAdapter(List<AddDataEntity> upperlist, Context context) {
		super();
		this.upperlist = upperlist;
		this.context = context;
	}

	@Override
	public int getCount() {
		return upperlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the entity itself, while getItemId always returns 0.
		return upperlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.addupperitem, null);
			vh.addcontent = (TextView) convertView
					.findViewById(R.id.adduppercontent);
			vh.addtime = (TextView) convertView.findViewById(R.id.adduppertime);
			vh.line_addupper = (TextView) convertView
					.findViewById(R.id.line_addupper);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Only the first row hides line_addupper. Other positions leave its visibility as the
		// layout or a recycled view has it.
		if (position == 0) {
			vh.line_addupper.setVisibility(View.GONE);
		}
		vh.addcontent.setText(upperlist.get(position).getHelpaddcontent());
		// Branches are tried in order. The same date as getNowDate gives "今天" plus hour and
		// minute, one day earlier gives "昨天", two days earlier gives "前天", an earlier year gives
		// getCreateYYMMDD, and anything else gives getCreateMMSS. For example, a create date of 14
		// with a current date of 15 takes the "昨天" branch.
		try {
			if (Utils.getCreateDate(upperlist.get(position).getAddcreatetime()) == Utils
					.getNowDate()) {
				vh.addtime.setText("今天 "
						+ Utils.getCreateHH(upperlist.get(position)
								.getAddcreatetime())
						+ ":"
						+ Utils.getCreateMm(upperlist.get(position)
								.getAddcreatetime()));
			} else if (Utils.getCreateDate(upperlist.get(position)
					.getAddcreatetime()) + 1 == Utils.getNowDate()) {

				vh.addtime.setText("昨天 "
						+ Utils.getCreateHH(upperlist.get(position)
								.getAddcreatetime())
						+ ":"
						+ Utils.getCreateMM(upperlist.get(position)
								.getAddcreatetime()));
			} else if (Utils.getCreateDate(upperlist.get(position)
					.getAddcreatetime()) + 2 == Utils.getNowDate()) {
				vh.addtime.setText("前天 "
						+ Utils.getCreateHH(upperlist.get(position)
								.getAddcreatetime())
						+ ":"
						+ Utils.getCreateMM(upperlist.get(position)
								.getAddcreatetime()));
			} else if (Utils.getCreateYY(upperlist.get(position)
					.getAddcreatetime()) < Utils.getNowYear()) {
				vh.addtime.setText(Utils.getCreateYYMMDD(upperlist
						.get(position).getAddcreatetime()));
			} else {

				vh.addtime.setText(Utils.getCreateMMSS(upperlist.get(position)
						.getAddcreatetime()));
			}
		} catch (Exception e) {
			// Any exception only prints its stack trace, so addtime keeps whatever text it held
			// before, which may belong to a recycled row.
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		private TextView addcontent;
		private TextView addtime;
		private TextView line_addupper;
	}

}
