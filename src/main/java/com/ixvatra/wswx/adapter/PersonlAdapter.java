/*
 * Shows pairs of strings in two text views per row, with ss in the first view and aa in the
 * second, reusing rows through a ViewHolder tag.
 */
package com.ixvatra.wswx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvatra.wswx.R;

public class PersonlAdapter extends BaseAdapter {
	private Context context;
	private String[] aa;
	private String[] ss;
	public PersonlAdapter(Context context,String[] ss,String[] aa){
		this.context=context;
		this.aa=aa;
		this.ss=ss;
		
	}
	@Override
	public int getCount() {
		// The row count comes from aa alone, so ss needs at least as many entries or getView
		// throws an ArrayIndexOutOfBoundsException.
		return aa.length;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		
		// A new row inflates personladpter and caches both text views in the tag; a recycled row
		// reuses them and only its texts are replaced.
		if (convertView == null) {
			
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.personladpter,null);
			vh.text1 = (TextView) convertView.findViewById(R.id.textpersonla);
			vh.text2 = (TextView) convertView.findViewById(R.id.textpersonlb);
			convertView.setTag(vh);
			
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.text1.setText(ss[position]);
		vh.text2.setText(aa[position]);
		return convertView;
	}
	 class ViewHolder{
		private  TextView text1,text2;
		
	}
}
