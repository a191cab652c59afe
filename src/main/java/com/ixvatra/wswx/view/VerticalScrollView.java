/*
 * A ScrollView that can be told to stop taking touches from its children. When a finger lifts, it
 * reports to a listener whether the content is scrolled to the bottom or to the top.
 */
package com.ixvatra.wswx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {

	/**
	 * This flag is ANDed with the parent's decision, so setting it false stops all interception.
	 */
	private boolean bool = true;
	private View mChildRootView;// 子View
	private StretchScrollView.OnBorderListener onBorderListener;

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// Caches the first child, whose measured height marks where the content ends.
		if (getChildCount() > 0) {
			// 定位到子View
			mChildRootView = getChildAt(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev) && bool;
	}

	public void setInterceptEvent(boolean bool) {
		this.bool = bool;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			doOnBorderListener();
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 滚动边界监听
	 */
	private void doOnBorderListener() {
		// Bottom is reached when the child height is no more than scrollY plus the view height.
		// For example, 2000 <= 1200 + 800 counts as bottom. Bottom is checked first, so content
		// shorter than the view reports onBottom and never onTop.
		if (mChildRootView != null
				&& mChildRootView.getMeasuredHeight() <= getScrollY()
						+ getHeight()) {
			if (onBorderListener != null) {

				onBorderListener.onBottom();
			}
		} else if (getScrollY() == 0 && onBorderListener != null) {
			onBorderListener.onTop();
		}
	}

	public void setOnBorderListener(StretchScrollView.OnBorderListener onBorderListener) {
		this.onBorderListener = onBorderListener;
		// Covers views built in code without inflation. If there is no child yet, the border
		// checks skip.
		if (onBorderListener != null && mChildRootView == null) {
			mChildRootView = getChildAt(0);
		}
	}
}
