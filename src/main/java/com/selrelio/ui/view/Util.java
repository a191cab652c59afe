/*
 * Static layout helpers: one converts dp to pixels with a Resources object's display metrics, and
 * one reserves space at the bottom of a view, but only when Utils.hasSmartBar() reports true.
 */
package com.selrelio.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ixvatra.wswx.utils.Utils;

public class Util {
	

	/**
	 * Example: 10 dp at density 2.0 gives 20 px; the cast truncates any fraction.
	 */
	public static int dpToPx(Resources r, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	}


	
	
	/******************************
	 * 修改界面，MZ特有的下方虚拟键
	 ******************************/

	public static void setMarginForMZ(View view, Activity context){
		if(Utils.hasSmartBar()){
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			Display d = wm.getDefaultDisplay();
			DisplayMetrics realDisplayMetrics = new DisplayMetrics();
			d.getMetrics(realDisplayMetrics);
			int realHeight = realDisplayMetrics.heightPixels;
			int realWidth = realDisplayMetrics.widthPixels;
			LinearLayout.LayoutParams LayoutParam=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// The bottom margin is 8.3% of the display height, so 1920 px gives 159 px; the new
			// MATCH_PARENT LinearLayout params replace the view's existing ones.
			LayoutParam.setMargins(0, 0, 0,(int)(realHeight*0.083));
			view.setLayoutParams(LayoutParam);
		}
	}


}
