package com.ixvatra.wswx.view;

import java.util.HashMap;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带翻页效果的ViewPager
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, FlipHorizontal
	}

	private TransitionEffect mEffect = TransitionEffect.Standard;
	private boolean mIsAnimation;
	private final HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	/** Effects run only while this is set (the callers set it while the user drags). */
	public void setIsAnimation(boolean isAnimation) {
		mIsAnimation = isAnimation;
	}

	/** Remembers the adapter's object of a page, so its view can be found while scrolling. */
	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(position, obj);
	}

	private View findViewFromObject(int position) {
		Object obj = mObjs.get(position);
		PagerAdapter adapter = getAdapter();
		if (obj == null || adapter == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			if (adapter.isViewFromObject(getChildAt(i), obj)) {
				return getChildAt(i);
			}
		}
		return null;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		View left = findViewFromObject(position);
		View right = findViewFromObject(position + 1);
		if (mEffect == TransitionEffect.FlipHorizontal && mIsAnimation && offset > 0.0001f) {
			// The leaving page turns away over the first half, the coming page turns in over the
			// second; each is held in place while it turns.
			flip(left, 180f * offset, offsetPixels);
			flip(right, -180f * (1 - offset), offsetPixels - getWidth() - getPageMargin());
		} else {
			for (int i = 0; i < getChildCount(); i++) {
				View v = getChildAt(i);
				if (v.getRotationY() != 0 || v.getTranslationX() != 0) {
					flip(v, 0, 0);
				}
			}
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}

	private static void flip(View v, float rotation, float translation) {
		if (v == null) {
			return;
		}
		v.setVisibility(Math.abs(rotation) > 90f ? View.INVISIBLE : View.VISIBLE);
		v.setPivotX(v.getMeasuredWidth() * 0.5f);
		v.setPivotY(v.getMeasuredHeight() * 0.5f);
		v.setTranslationX(translation);
		v.setRotationY(rotation);
	}
}
