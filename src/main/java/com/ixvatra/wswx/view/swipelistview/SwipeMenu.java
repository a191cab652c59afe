package com.ixvatra.wswx.view.swipelistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单：一行滑开后露出的按钮
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
