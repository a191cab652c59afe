package com.ixvatra.wswx.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same scroll view as StretchScrollView, under the name GuestActivity2 uses.
 */
public class BorderScrollView extends StretchScrollView {

	public interface OnBorderListener extends StretchScrollView.OnBorderListener {
	}

	public BorderScrollView(Context context) {
		super(context);
	}

	public BorderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BorderScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
