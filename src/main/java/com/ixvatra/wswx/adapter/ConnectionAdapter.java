/*
 * Lists twelve constellation names beside their date ranges and highlights one row chosen through
 * setSelectedPosition. Each getView inflates a new row instead of reusing convertView, so a
 * selection change shows once the list redraws its rows.
 */
package com.ixvatra.wswx.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvatra.wswx.R;

public class ConnectionAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * names and timer are parallel: index i of one matches index i of the other, and getCount uses
     * timer's length.
     */
    private String[] names = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座",
            "双鱼座"};
    private String[] timer = {"（03.21-04.19）", "（04.20-05.20）", "（05.21-06.21）","（06.22-07.22）","（07.23-08.22）", "（08.23-09.22）",
            "（09.23-10.23）", "（10.24-11.22）", "（11.23-12.21）","（12.22-01.19）","（01.20-02.18）","（02.19-03.20）"};
    /**
     * Overwritten by each getView, so they hold the views of the row bound last.
     */
    TextView connectionLeft,connectionright;
    /**
     * While it is -1, rows get no styling and keep the layout's own height.
     */
    int selectedPosition = -1;// 默认位置

    public ConnectionAdapter() {

    }

    public ConnectionAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return timer.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.connection_layout_item, null);
        connectionLeft = (TextView) view.findViewById(R.id.connection_left);
        connectionright = (TextView) view.findViewById(R.id.connection_right);
         connectionLeft.setText(names[position]);
         connectionright.setText(timer[position]);
        // Once any selection is set, every row is styled and sized. With setSelectedPosition(3),
        // row 3 gets white text and the blue_ss background, the other rows turn transparent, and
        // all rows become 100 px tall.
        if (selectedPosition != -1) {
            if (selectedPosition == position) {
                connectionLeft.setTextColor(Color.WHITE);
                connectionright.setTextColor(Color.WHITE);
                view.setBackgroundResource(R.color.blue_ss);
                view.setSelected(true);
                view.setPressed(true);
            } else {
                view.setSelected(false);
                view.setPressed(false);
                view.setBackgroundColor(Color.TRANSPARENT);
            }
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 100);
            view.setLayoutParams(lp);
        }
        return view;
    }

}
