package com.ixvatra.wswx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直的SeekBar，底部为0
 */
public class VerticalSeekBar extends SeekBar {

	public interface OnStopTracking {
		void onStop();
	}

	private OnStopTracking mOnStopTracking;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnStopTracking(OnStopTracking onStopTracking) {
		mOnStopTracking = onStopTracking;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas c) {
		// Drawn as a horizontal bar turned a quarter left.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// The thumb is placed in onSizeChanged, with the sides swapped.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			int h = getHeight() - getPaddingLeft() - getPaddingRight();
			if (h > 0) {
				float y = Math.min(Math.max(event.getY() - getPaddingLeft(), 0), h);
				setProgress(getMax() - (int) (getMax() * y / h));
			}
			if (event.getAction() == MotionEvent.ACTION_UP && mOnStopTracking != null) {
				mOnStopTracking.onStop();
			}
			break;
		}
		return true;
	}
}
