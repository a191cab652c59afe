package com.ixvatra.wswx.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class MyViewPagers extends ViewPager {

	public MyViewPagers(Context context) {
		super(context);
	}

	public MyViewPagers(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
