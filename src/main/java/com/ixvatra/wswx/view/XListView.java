package com.ixvatra.wswx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 在顶部下拉或底部上拉时通知翻页的ListView
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** isStat is true for a pull down at the top (previous), false for a pull up at the bottom (next). */
	public interface OnGetChangeViewStat {
		void onStat(boolean isStat);
	}

	private OnGetChangeViewStat mGetChangeViewStat;
	private float mDownY;

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setmGetChangeViewStat(OnGetChangeViewStat getChangeViewStat) {
		mGetChangeViewStat = getChangeViewStat;
	}

	public void stopLoadMore() {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - mDownY;
			float min = 60 * getResources().getDisplayMetrics().density;
			int count = getChildCount();
			if (dy > min && getFirstVisiblePosition() == 0
					&& (count == 0 || getChildAt(0).getTop() >= getPaddingTop())) {
				if (mGetChangeViewStat != null) {
					mGetChangeViewStat.onStat(true);
				}
			} else if (dy < -min && getLastVisiblePosition() == getCount() - 1
					&& (count == 0 || getChildAt(count - 1).getBottom() <= getHeight() - getPaddingBottom())) {
				if (mGetChangeViewStat != null) {
					mGetChangeViewStat.onStat(false);
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
