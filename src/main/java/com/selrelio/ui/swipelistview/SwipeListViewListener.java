package com.selrelio.ui.swipelistview;

public interface SwipeListViewListener {

	void onOpened(int position, boolean toRight);

	void onClosed(int position, boolean fromRight);

	void onClickFrontView(int position);

	void onClickBackView(int position);

	int onChangeSwipeMode(int position);
}
