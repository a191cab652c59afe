package com.ixvatra.wswx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可监听滚动到顶部/底部的ScrollView，可暂停滚动
 */
public class StretchScrollView extends ScrollView {

	public interface OnBorderListener {
		void onTop();

		void onBottom();
	}

	private OnBorderListener mOnBorderListener;
	private boolean mStop;

	public StretchScrollView(Context context) {
		super(context);
	}

	public StretchScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StretchScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnBorderListener(OnBorderListener onBorderListener) {
		mOnBorderListener = onBorderListener;
	}

	/** While stopped the view neither scrolls nor takes touches from its children (e.g. a held record button). */
	public void setStop(boolean stop) {
		mStop = stop;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !mStop && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !mStop && super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		View child = getChildAt(0);
		if (mOnBorderListener == null || child == null || t == oldt) {
			return;
		}
		if (t + getHeight() >= child.getMeasuredHeight()) {
			mOnBorderListener.onBottom();
		} else if (t == 0) {
			mOnBorderListener.onTop();
		}
	}
}
