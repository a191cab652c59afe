/*
 * Single-method callback interface; create receives the SwipeMenu to be set up.
 */
package com.ixvatra.wswx.view.swipelistview;

/**
 *侧滑菜单创建器
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);

}
