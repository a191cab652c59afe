package com.ixvatra.wswx.view;

import android.content.Context;
import android.util.AttributeSet;

public class MeListView extends MListView {

	public MeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
