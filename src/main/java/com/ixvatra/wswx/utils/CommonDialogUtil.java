/*
 * Builds and immediately shows a popup with a title, a message and two buttons. It reuses the
 * newpwddialog layout, with its edit field and an extra sub-layout hidden. Button taps are only
 * forwarded to the caller's listener, and neither button closes the popup. The window is returned
 * so the caller can dismiss it, typically from inside the listener callbacks.
 */
package com.ixvatra.wswx.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvatra.wswx.R;

public class CommonDialogUtil {

	public interface onDialogButtonClickListener{
		void onConfirmClick();
		void onCancleClick();
	}
	
	/**
	 * listener must be non-null by the time a button is tapped, since each click calls it without
	 * a check. mParentView is used only to find the window the popup is shown in.
	 */
	public static PopupWindow createNoEditDialog(Context context, View mParentView,String title, String content,final onDialogButtonClickListener listener){
		
		View mViewType = LayoutInflater.from(context).inflate(R.layout.newpwddialog,null);
		final TextView mTypeTextView = (TextView) mViewType.findViewById(R.id.title_text);
		final LinearLayout youziLayout = (LinearLayout) mViewType.findViewById(R.id.youzilayout);
		final EditText et = (EditText) mViewType.findViewById(R.id.updateEditText);
		final TextView tvContent = (TextView) mViewType.findViewById(R.id.updateTextView);
		final Button mTypeSuccesnnBtn = (Button) mViewType.findViewById(R.id.negativeButton);
		final Button mTypeFailBtn = (Button) mViewType.findViewById(R.id.positiveButton);
		
		// Hiding these two views and showing tvContent turns the shared input layout into a
		// read-only message dialog.
		youziLayout.setVisibility(View.GONE);
		et.setVisibility(View.GONE);
		tvContent.setVisibility(View.VISIBLE);
		mTypeTextView.setText(title);
		tvContent.setText(content);
		// The negativeButton view triggers onConfirmClick and the positiveButton view triggers
		// onCancleClick, so layout changes must keep this mapping.
		mTypeSuccesnnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onConfirmClick();
			}
		});
		
		mTypeFailBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onCancleClick();
			}
		});
		
		final PopupWindow addWindow = new PopupWindow(mViewType, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addWindow.setTouchable(true);
		addWindow.setFocusable(true);
		addWindow.setContentView(mViewType);
		addWindow.setOutsideTouchable(true);
		// The popup is given a background drawable so that setOutsideTouchable can let an outside
		// tap close it.
		addWindow.setBackgroundDrawable(new BitmapDrawable());
		addWindow.update();
		// Anchored at the top of the parent's window and pushed down by Utils.dip2px(context, 150)
		// pixels.
		addWindow.showAtLocation(mParentView, Gravity.TOP, 0,Utils.dip2px(context, 150));
		return addWindow;
	}
}
