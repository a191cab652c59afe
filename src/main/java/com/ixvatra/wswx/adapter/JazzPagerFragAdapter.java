/*
 * Hands a fixed list of fragments to a FragmentPagerAdapter for a JazzyViewPager. Each time the
 * framework asks for a page, the fragment at that position is also registered with the pager under
 * that position, then returned.
 */
package com.ixvatra.wswx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixvatra.wswx.base.BaseFragment;
import com.ixvatra.wswx.view.JazzyViewPager;

import java.util.List;

public class JazzPagerFragAdapter extends FragmentPagerAdapter {

	private List<BaseFragment> mFragments;
	private JazzyViewPager mJazzyViewPager;

	public JazzPagerFragAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * getItem and getCount read the list and pager given here, so this constructor is the one that
	 * sets them.
	 */
	public JazzPagerFragAdapter(FragmentManager fragmentManager,
			List<BaseFragment> fragments, JazzyViewPager jazzyViewPager) {
		super(fragmentManager);
		mFragments = fragments;
		mJazzyViewPager = jazzyViewPager;
	}

	@Override
	public Fragment getItem(int location) {
		// The fragment is registered with the pager under its position before it is returned for
		// display.
		mJazzyViewPager.setObjectForPosition(mFragments.get(location), location);
		return mFragments.get(location);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
