package com.ixvatra.wswx.utils;

import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.ixvatra.wswx.base.BaseApplication;

/**
 * Emoji text codes such as [微笑]. addSmileySpans shows each code found in a text as a small
 * round placeholder picture (one colour per code); the text itself keeps the code.
 */
public class SmileyParser {

	public static final String[] mSmileyTexts = { "[微笑]", "[大笑]", "[害羞]", "[调皮]", "[惊讶]", "[难过]",
			"[流泪]", "[生气]", "[酷]", "[困]", "[晕]", "[再见]", "[赞]", "[握手]", "[爱心]", "[心碎]",
			"[玫瑰]", "[礼物]" };

	private static final int[] COLORS = { 0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFFE91E63, 0xFF9C27B0,
			0xFF3F51B5, 0xFF2196F3, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39, 0xFF795548 };

	private static SmileyParser instance;

	public static synchronized SmileyParser getInstance() {
		if (instance == null) {
			instance = new SmileyParser();
		}
		return instance;
	}

	public CharSequence addSmileySpans(CharSequence text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		String str = text.toString();
		int size = (int) (20 * BaseApplication.getInstance().getResources().getDisplayMetrics().density);
		for (int i = 0; i < mSmileyTexts.length; i++) {
			int start = str.indexOf(mSmileyTexts[i]);
			while (start >= 0) {
				GradientDrawable drawable = new GradientDrawable();
				drawable.setShape(GradientDrawable.OVAL);
				drawable.setColor(COLORS[i % COLORS.length]);
				drawable.setBounds(0, 0, size, size);
				int end = start + mSmileyTexts[i].length();
				builder.setSpan(new ImageSpan(drawable), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = str.indexOf(mSmileyTexts[i], end);
			}
		}
		return builder;
	}
}
