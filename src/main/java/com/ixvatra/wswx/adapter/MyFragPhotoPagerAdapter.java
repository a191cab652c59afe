/*
 * Pages a list of FragmentMyPhotoInfo fragments with a FragmentStatePagerAdapter, which saves and
 * drops the state of fragments far from the current page. getItem returns the list entry at the
 * position, and instantiateItem returns the fragment that the superclass creates or restores,
 * typed as FragmentMyPhotoInfo.
 */
package com.ixvatra.wswx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.ixvatra.wswx.fragment.FragmentMyPhotoInfo;

import java.util.List;

public class MyFragPhotoPagerAdapter extends FragmentStatePagerAdapter {

	private List<FragmentMyPhotoInfo> photoInfoFragmentList;

	public MyFragPhotoPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * getItem and getCount read the list given here, so this constructor is the one that sets it.
	 */
	public MyFragPhotoPagerAdapter(FragmentManager fragmentManager,
			List<FragmentMyPhotoInfo> fragments) {
		super(fragmentManager);
		this.photoInfoFragmentList = fragments;
	}

	@Override
	public Fragment getItem(int location) {
		return photoInfoFragmentList.get(location);
	}

	@Override
	public int getCount() {
		return photoInfoFragmentList.size();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Only the superclass behaviour runs, which marks the fragment at this position as the
		// current one.
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The cast holds because every fragment this adapter supplies comes from a list of
		// FragmentMyPhotoInfo.
		FragmentMyPhotoInfo fragment = (FragmentMyPhotoInfo) super
				.instantiateItem(container, position);
		return fragment;
	}

	// pages are always recreated on notifyDataSetChanged
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
