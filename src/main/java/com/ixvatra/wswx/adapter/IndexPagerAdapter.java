/*
 * Shows a fixed set of four cover pages in a ViewPager. Each page is filled from four parallel
 * arrays indexed by page position. instantiateItem inflates a page, fills its image and text, adds
 * it to the container and returns the view itself as the page key. isViewFromObject then matches
 * by identity, and destroyItem removes that same view. One shared fade-in animation plays on the
 * text block of the first page built by this adapter instance.
 */
package com.ixvatra.wswx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvatra.wswx.R;

public class IndexPagerAdapter extends PagerAdapter {
	private LinearLayout nowLayout;
	/**
	 * The nickname, school, id and pics arrays are read at the same position, so each must have at
	 * least as many entries as pics.
	 */
	private String nickname[] = { "林小雨/女/水平座", "王明远/男/白羊座", "周琳/女/金牛座", "陈悦/女/金牛座" };
	private String school[] = { "天津师范大学  2013级  小柚封面人物VOL 33 ",
			"沈阳市第五中学  高二  小柚封面人物VOL 57",
			"华中科技大学武昌分校  2013级  小柚封面人物VOL 41",
			"辽宁何氏医学院  2014级  小柚封面人物VOL 32" };
	private String id[] = { "小柚ID: 10001", "小柚ID: 10002", "小柚ID: 10003",
			"小柚ID: 10004" };
	/**
	 * The length of pics sets the page count returned by getCount.
	 */
	private int[] pics = { R.drawable.indexpic1, R.drawable.indexpic2,
			R.drawable.indexpic3, R.drawable.indexpic4 };
	private Context context;
	private AlphaAnimation alphaAnimation;
	// the text fades in only on the first page that is created
	private Boolean isNeedShow = true;

	public IndexPagerAdapter(Context context) {
		this.context = context;
		// The fade runs from fully transparent to fully opaque over 2000 ms, and the one instance
		// is reused by startAnimation.
		alphaAnimation = new AlphaAnimation(0.0f, 1f);
		alphaAnimation.setDuration(2000);
	}

	@Override
	public int getCount() {
		return pics.length;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity works because instantiateItem returns the inflated page view as its key object.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {

		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);

	}

	@Override
	public Object instantiateItem(View container, int position) {

		// The page is inflated with no parent and added to the pager by hand just before it is
		// returned.
		View view = LayoutInflater.from(context).inflate(
				R.layout.indexpageritem, null);

		LinearLayout textlayout_index = (LinearLayout) view
				.findViewById(R.id.textlayout_index);

		TextView nickname_index = (TextView) view
				.findViewById(R.id.nickname_index);
		TextView school_index = (TextView) view.findViewById(R.id.school_index);

		TextView id_index = (TextView) view.findViewById(R.id.id_index);
		// The alpha of 0xb5 (181 of 255) gives the three text views the same partly transparent
		// light colour.
		nickname_index.setTextColor(Color.argb(0xb5, 0xd4, 0xcd, 0xd1));
		id_index.setTextColor(Color.argb(0xb5, 0xd4, 0xcd, 0xd1));
		school_index.setTextColor(Color.argb(0xb5, 0xd4, 0xcd, 0xd1));
		ImageView image = (ImageView) view.findViewById(R.id.image_indexpager);

		image.setImageResource(pics[position]);
		nickname_index.setText(nickname[position]);
		school_index.setText(school[position]);
		id_index.setText(id[position]);
		// The tag records which page position this view shows.
		view.setTag(position);
		if (isNeedShow) {
			startAnimation(textlayout_index);
			isNeedShow = false;
		}
		((ViewPager) container).addView(view);
		return view;
	}

	public void startAnimation(View view) {
		// The block is made visible first, so the fade shows whatever visibility the layout starts
		// with.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(alphaAnimation);
	}
}
