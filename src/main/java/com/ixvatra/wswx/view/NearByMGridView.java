package com.ixvatra.wswx.view;

import android.content.Context;
import android.util.AttributeSet;

import com.selrelio.ui.view.MGridView;

public class NearByMGridView extends MGridView {

	public NearByMGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
