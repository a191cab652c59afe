package com.ixvatra.wswx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPagerNearAdapter extends FragmentPagerAdapter {

	private List<? extends Fragment> mFragments;

	public ViewPagerNearAdapter(FragmentManager fragmentManager,
			List<? extends Fragment> fragments) {
		super(fragmentManager);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int location) {
		return mFragments.get(location);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
