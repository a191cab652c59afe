/*
 * Lists plain strings for a dialog, inflating a new row on each call and optionally highlighting
 * one selected position.
 */
package com.ixvatra.wswx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvatra.wswx.R;

import java.util.List;

public class MydialogAdapter extends BaseAdapter {
    private Context mcontext;
    private ImageView dialog_image;
    private TextView dialog_text;
    private List<String>  mList;
    /**
     * A value of -1 means no row is highlighted, so rows keep the layout's own background.
     */
    int selectedPosition=-1;
    public MydialogAdapter(Context mcontext,List<String> mList) {
        this.mcontext=mcontext;
        this.mList=mList;
    }
    @Override
    public int getCount() {
        return mList.size();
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
        // Each call inflates a new view, so the gray text color and highlight state never carry
        // over between rows. dialog_image and dialog_text only hold the latest row's views.
        convertView= LayoutInflater.from(mcontext).inflate( R.layout.mydialogadapter,null);
        dialog_image=(ImageView) convertView.findViewById(R.id.dialog_image);
        dialog_text=(TextView) convertView.findViewById(R.id.dialog_textview);
        // One fixed label is drawn in gray to set it apart from the other entries.
        if(mList.get(position).toString().equals("已加入黑名单")){
        	dialog_text.setTextColor(mcontext.getResources().getColor(R.color.d_gray));
        }
        dialog_text.setText(mList.get(position).toString());
        if (selectedPosition != -1) {

            // When a selection exists, that row gets the title color background and the selected
            // and pressed state, and every other row gets the item click selector.
            if (selectedPosition ==position) {

                convertView.setBackgroundColor(mcontext.getResources().getColor(R.color.mydialog_title_color));
                convertView.setSelected(true);
                convertView.setPressed(true);
            } else
            {
                convertView.setSelected(false);
                convertView.setPressed(false);
                convertView.setBackgroundResource(R.drawable.selector_itemclick);
            }

        }

        return convertView;
    }

    /**
     * Only stores the index; rows change on their next getView, so the list has to be redrawn
     * before the highlight shows.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;

    }
}
