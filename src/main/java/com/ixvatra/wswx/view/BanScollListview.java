package com.ixvatra.wswx.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动的ListView，用于ScrollView内
 */
public class BanScollListview extends MListView {

	public BanScollListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
