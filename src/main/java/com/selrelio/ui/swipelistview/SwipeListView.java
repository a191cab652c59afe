package com.selrelio.ui.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixvatra.wswx.R;

/**
 * A ListView whose rows slide sideways to show a view behind them. A row holds a front view with
 * the id swipelist_frontview over a back view with the id swipelist_backview; a row without them
 * only reports clicks on itself as front clicks.
 */
public class SwipeListView extends ListView {

	public static final int SWIPE_MODE_DEFAULT = -1;
	public static final int SWIPE_MODE_NONE = 0;
	public static final int SWIPE_MODE_BOTH = 1;
	public static final int SWIPE_MODE_RIGHT = 2;
	public static final int SWIPE_MODE_LEFT = 3;

	private static final int ANIMATION_TIME = 200;

	private SwipeListViewListener mListener;
	private int mOffsetLeft;
	private boolean mCloseAllWhenMoveList = true;
	private int mOpenedPosition = INVALID_POSITION;
	private boolean mOpenedToRight;

	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private int mDownPosition = INVALID_POSITION;
	private View mDownFront;
	private boolean mSwiping;

	public SwipeListView(Context context) {
		super(context);
		init();
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public void setSwipeListViewListener(SwipeListViewListener listener) {
		mListener = listener;
	}

	public void setOffsetLeft(float offsetLeft) {
		mOffsetLeft = (int) offsetLeft;
	}

	public void setSwipeCloseAllItemsWhenMoveList(boolean close) {
		mCloseAllWhenMoveList = close;
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		mOpenedPosition = INVALID_POSITION;
		super.setAdapter(adapter == null ? null : new ListAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = adapter.getView(position, convertView, parent);
				bindRow(row, position);
				return row;
			}

			@Override
			public boolean areAllItemsEnabled() {
				return adapter.areAllItemsEnabled();
			}

			@Override
			public boolean isEnabled(int position) {
				return adapter.isEnabled(position);
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
				adapter.registerDataSetObserver(observer);
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
				adapter.unregisterDataSetObserver(observer);
			}

			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			@Override
			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			@Override
			public boolean hasStableIds() {
				return adapter.hasStableIds();
			}

			@Override
			public int getItemViewType(int position) {
				return adapter.getItemViewType(position);
			}

			@Override
			public int getViewTypeCount() {
				return adapter.getViewTypeCount();
			}

			@Override
			public boolean isEmpty() {
				return adapter.isEmpty();
			}
		});
	}

	private void bindRow(View row, final int position) {
		View front = frontOf(row);
		front.animate().cancel();
		front.setTranslationX(position == mOpenedPosition ? openedX(mOpenedToRight) : 0);
		front.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickFrontView(position);
				}
			}
		});
		View back = row.findViewById(R.id.swipelist_backview);
		if (back != null) {
			back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onClickBackView(position);
					}
				}
			});
		}
	}

	private View frontOf(View row) {
		View front = row.findViewById(R.id.swipelist_frontview);
		return front != null ? front : row;
	}

	private View rowAt(int position) {
		return getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
	}

	private float openedX(boolean toRight) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		return toRight ? width : -(width - mOffsetLeft);
	}

	private int modeOf(int position) {
		int mode = mListener == null ? SWIPE_MODE_DEFAULT : mListener.onChangeSwipeMode(position);
		return mode == SWIPE_MODE_DEFAULT ? SWIPE_MODE_LEFT : mode;
	}

	public void closeOpenedItems() {
		if (mOpenedPosition == INVALID_POSITION) {
			return;
		}
		int position = mOpenedPosition;
		mOpenedPosition = INVALID_POSITION;
		View row = rowAt(position);
		if (row != null) {
			frontOf(row).animate().translationX(0).setDuration(ANIMATION_TIME);
		}
		if (mListener != null) {
			mListener.onClosed(position, mOpenedToRight);
		}
	}

	private void open(int position, View front, boolean toRight) {
		mOpenedPosition = position;
		mOpenedToRight = toRight;
		front.animate().translationX(openedX(toRight)).setDuration(ANIMATION_TIME);
		if (mListener != null) {
			mListener.onOpened(position, toRight);
		}
	}

	private boolean startSwipe(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
			if (mCloseAllWhenMoveList) {
				closeOpenedItems();
			}
			mDownFront = null;
			return false;
		}
		if (mDownFront == null || Math.abs(dx) <= mTouchSlop) {
			return false;
		}
		int mode = modeOf(mDownPosition);
		boolean opened = mDownPosition == mOpenedPosition;
		boolean toRight = dx > 0;
		if (mode == SWIPE_MODE_NONE || (!opened && !(toRight ? mode == SWIPE_MODE_RIGHT
				|| mode == SWIPE_MODE_BOTH : mode == SWIPE_MODE_LEFT || mode == SWIPE_MODE_BOTH))) {
			mDownFront = null;
			return false;
		}
		mSwiping = true;
		getParent().requestDisallowInterceptTouchEvent(true);
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mSwiping = false;
			mDownX = ev.getX();
			mDownY = ev.getY();
			int listPosition = pointToPosition((int) mDownX, (int) mDownY);
			mDownPosition = listPosition - getHeaderViewsCount();
			mDownFront = null;
			View row = listPosition == INVALID_POSITION ? null
					: getChildAt(listPosition - getFirstVisiblePosition());
			if (row != null && row.findViewById(R.id.swipelist_backview) != null) {
				mDownFront = frontOf(row);
			}
			if (mOpenedPosition != INVALID_POSITION && mOpenedPosition != mDownPosition) {
				closeOpenedItems();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mSwiping && startSwipe(ev)) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (!mSwiping && !(action == MotionEvent.ACTION_MOVE && startSwipe(ev))) {
			return super.onTouchEvent(ev);
		}
		float base = mDownPosition == mOpenedPosition ? openedX(mOpenedToRight) : 0;
		float x = base + ev.getX() - mDownX;
		int mode = modeOf(mDownPosition);
		float min = mode == SWIPE_MODE_LEFT || mode == SWIPE_MODE_BOTH ? openedX(false) : 0;
		float max = mode == SWIPE_MODE_RIGHT || mode == SWIPE_MODE_BOTH ? openedX(true) : 0;
		x = Math.max(min, Math.min(max, x));
		if (action == MotionEvent.ACTION_MOVE) {
			mDownFront.setTranslationX(x);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mSwiping = false;
			boolean toRight = x > 0;
			boolean wasOpened = mDownPosition == mOpenedPosition;
			if (action == MotionEvent.ACTION_UP && x != 0
					&& Math.abs(x) > Math.abs(openedX(toRight)) / 2) {
				if (wasOpened && mOpenedToRight == toRight) {
					mDownFront.animate().translationX(openedX(toRight))
							.setDuration(ANIMATION_TIME);
				} else {
					closeOpenedItems();
					open(mDownPosition, mDownFront, toRight);
				}
			} else if (wasOpened) {
				closeOpenedItems();
			} else {
				mDownFront.animate().translationX(0).setDuration(ANIMATION_TIME);
			}
		}
		return true;
	}
}
