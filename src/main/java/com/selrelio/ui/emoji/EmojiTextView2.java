package com.selrelio.ui.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiTextView2 extends TextView {

	public EmojiTextView2(Context context) {
		super(context);
	}

	public EmojiTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiTextView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
