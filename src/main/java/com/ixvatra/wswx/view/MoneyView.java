/*
 * Draws a money amount as a green currency sign, the fullwidth yen sign, followed by the number in
 * a larger font on the same baseline. Sizes come in sp and dp and are turned into pixels once at
 * construction. setText stores the string and asks for a redraw.
 */
package com.ixvatra.wswx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixvatra.wswx.utils.Utils;

public class MoneyView extends View {
	private int mFlagSize;// 标志符号大小
	private int mNumberSize;// 数字大小

	private Paint mPaint;
	private Paint mMoneyPaint;
	private String text;

	/**
	 * Used as the baseline y of both drawText calls, not as the view's measured height.
	 */
	private int heigh;// 高度

	private int left;// 水平的位置

	public MoneyView(Context context) {
		this(context, null);
	}

	public MoneyView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		// initRes must run before initPaint, because the paints take their text sizes from
		// mFlagSize and mNumberSize.
		initRes(context);
		initPaint();
	}

	private void initRes(Context context) {
		mFlagSize = Utils.sp2px(context, 35);
		mNumberSize = Utils.sp2px(context, 60);
		heigh = Utils.dip2px(context, 59);
		// A negative offset starts drawing 6dp to the left of the view's edge.
		left = Utils.dip2px(context, -6);
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	private void initPaint() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int red = 46;
		int green = 204;
		int blue = 113;
		mPaint.setColor(Color.rgb(red, green, blue));
		mPaint.setTextSize(mFlagSize);

		mMoneyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mMoneyPaint.setColor(Color.rgb(red, green, blue));
		mMoneyPaint.setTextSize(mNumberSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawText("\uffe5", left, heigh, mPaint);
		// With null text only the sign is drawn.
		if (text != null) {

			// The number starts after the sign by the sign paint's font size rather than the
			// measured glyph width.
			canvas.drawText(text, left + mPaint.getTextSize(), heigh,
					mMoneyPaint);
		}
	}
}
