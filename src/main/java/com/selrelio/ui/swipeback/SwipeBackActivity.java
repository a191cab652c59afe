package com.selrelio.ui.swipeback;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ixvatra.wswx.base.BaseApplication;

/**
 * Closes the screen when the user drags it from the left edge more than a third of its width.
 */
public class SwipeBackActivity extends FragmentActivity {

	protected SharedPreferences mSharedPrefreence = null;
	protected SharedPreferences.Editor mEditor = null;

	private int mEdgeSize;
	private int mTouchSlop;
	private boolean mFromEdge;
	private boolean mDragging;
	private float mDownX;
	private float mDownY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSharedPrefreence = getSharedPreferences(BaseApplication.class.getName(),
				MODE_PRIVATE);
		mEditor = mSharedPrefreence.edit();
		mEdgeSize = (int) (20 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
	}

	@Override
	protected void onStart() {
		BaseApplication.getInstance().setNowActivity(this);
		super.onStart();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final View content = findViewById(android.R.id.content);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mFromEdge = ev.getX() < mEdgeSize;
			mDragging = false;
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mFromEdge) {
				break;
			}
			float dx = ev.getX() - mDownX;
			if (!mDragging) {
				if (Math.abs(ev.getY() - mDownY) > mTouchSlop && Math.abs(ev.getY() - mDownY) > dx) {
					mFromEdge = false;
					break;
				}
				if (dx <= mTouchSlop) {
					break;
				}
				mDragging = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			content.setTranslationX(Math.max(0, dx));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mDragging) {
				break;
			}
			mDragging = false;
			mFromEdge = false;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP
					&& content.getTranslationX() > content.getWidth() / 3) {
				content.animate().translationX(content.getWidth()).setDuration(200)
						.withEndAction(new Runnable() {
							@Override
							public void run() {
								finish();
								overridePendingTransition(0, 0);
							}
						});
			} else {
				content.animate().translationX(0).setDuration(200);
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
