package com.ixvatra.wswx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class MExapndListView extends ExpandableListView {

	public MExapndListView(Context context) {
		super(context);
	}

	public MExapndListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MExapndListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
