package com.ixvatra.wswx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class GetHeightTextView extends TextView {

	public GetHeightTextView(Context context) {
		super(context);
	}

	public GetHeightTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GetHeightTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
