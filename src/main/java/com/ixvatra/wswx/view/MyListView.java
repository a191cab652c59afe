/*
 * A ListView that notes where a touch goes down and where it lifts, and logs a horizontal swipe of
 * more than 400 pixels as left or right. Each event is still passed to ListView afterwards, so
 * scrolling and item clicks work as usual. Each constructor casts the Context to Activity to read
 * the display width, so the view throws ClassCastException under any other Context.
 */
package com.ixvatra.wswx.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ixvatra.wswx.utils.Logs;

public class MyListView extends ListView {
	float x1 = 0;
	float x2 = 0;
	float y1 = 0;
	float y2 = 0;
	int w;

	View.OnTouchListener mGestureListener;

	public MyListView(Context context) {

		super(context);
		w = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();

	}

	public MyListView(Context context, AttributeSet attrs) {

		super(context, attrs);
		w = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		w = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		
		// getAction() is compared whole, so only primary-pointer down and up match here.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			x1 = event.getX();
			y1 = event.getY();

		}

		if (event.getAction() == MotionEvent.ACTION_UP) {

			// The threshold is raw pixels, not scaled for density. For example, down at x=500 and
			// up at x=50 gives 450, which logs "left".
			x2 = event.getX();
			y2 = event.getY();
			// 左右距离足够大
			if (x1 - x2 > 400) {

				Logs.i("left");
			} else if (x2 - x1 > 400) {

				Logs.i("rigth");
			}
		}

		// Logging does not consume the event.
		return super.onTouchEvent(event);
	}
}
