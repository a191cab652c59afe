package com.ixvatra.wswx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 上拉加载更多的ListView；在顶部下拉或底部上拉时通知翻页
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

	private IXListViewListener mListener;
	private OnGetChangeViewStat mGetChangeViewStat;
	private TextView mFooter;
	private boolean mPullLoading;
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

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setmGetChangeViewStat(OnGetChangeViewStat getChangeViewStat) {
		mGetChangeViewStat = getChangeViewStat;
	}

	public void setPullLoadEnable(boolean enable) {
		if (enable && mFooter == null) {
			mFooter = new TextView(getContext());
			int pad = (int) (15 * getResources().getDisplayMetrics().density);
			mFooter.setPadding(0, pad, 0, pad);
			mFooter.setGravity(Gravity.CENTER);
			mFooter.setText("查看更多");
			mFooter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
			addFooterView(mFooter);
		} else if (!enable && mFooter != null) {
			removeFooterView(mFooter);
			mFooter = null;
		}
	}

	public void stopLoadMore() {
		mPullLoading = false;
		if (mFooter != null) {
			mFooter.setText("查看更多");
		}
	}

	private void startLoadMore() {
		if (mFooter != null && !mPullLoading && mListener != null) {
			mPullLoading = true;
			mFooter.setText("正在加载...");
			mListener.onLoadMore();
		}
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
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (dy < -min && getLastVisiblePosition() == getCount() - 1
					&& (count == 0 || getChildAt(count - 1).getBottom() <= getHeight() - getPaddingBottom())) {
				if (mGetChangeViewStat != null) {
					mGetChangeViewStat.onStat(false);
				}
				startLoadMore();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
