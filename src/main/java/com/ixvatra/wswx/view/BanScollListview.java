package com.ixvatra.wswx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的ListView，用于ScrollView内
 */
public class BanScollListview extends ListView {

	public BanScollListview(Context context) {
		super(context);
	}

	public BanScollListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BanScollListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measured at full height, so the whole list shows inside a scrolling parent.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
