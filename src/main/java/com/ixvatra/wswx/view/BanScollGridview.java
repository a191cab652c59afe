package com.ixvatra.wswx.view;

import android.content.Context;
import android.util.AttributeSet;

import com.selrelio.ui.view.MGridView;

/**
 * 不滚动的GridView，用于ScrollView内
 */
public class BanScollGridview extends MGridView {

	public BanScollGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
