package com.ixvatra.wswx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SearchDevicesView extends View {

	public SearchDevicesView(Context context) {
		super(context);
	}

	public SearchDevicesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchDevicesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
