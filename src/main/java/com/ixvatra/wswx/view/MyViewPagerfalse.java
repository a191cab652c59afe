/*
 * A ViewPager whose touch paging can be switched off. isScrollable starts false, so swiping stays
 * blocked until setScrollable(true) is called.
 */
package com.ixvatra.wswx.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPagerfalse extends ViewPager {
	private boolean isScrollable;

	public MyViewPagerfalse(Context context) {
		super(context);
	}

	public MyViewPagerfalse(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isScrollable ? super.onTouchEvent(ev) : false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false leaves the touches to the child pages instead of the pager.
		return isScrollable ? super.onInterceptTouchEvent(ev) : false;
	}

	public boolean isScrollable() {
		return isScrollable;
	}

	public void setScrollable(boolean isScrollable) {
		this.isScrollable = isScrollable;
	}
}
