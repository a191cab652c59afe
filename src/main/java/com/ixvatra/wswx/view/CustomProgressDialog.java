package com.ixvatra.wswx.view;

import android.app.Dialog;
import android.content.Context;

import com.ixvatra.wswx.R;

/**
 * 加载中对话框：转动的进度圈和一行提示
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.ViewsProgressDialog);
		dialog.setContentView(R.layout.dialog_custom_progress);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
