package com.ixvatra.wswx.adapter;

import android.widget.BaseExpandableListAdapter;

/**
 * 好友分组列表的适配器类型；FragmentFriend 只声明它，从不创建
 */
public abstract class FriendExpandAdapter extends BaseExpandableListAdapter {
}
