/*
 * Callback interface that passes a layout id and clicked views to its implementer.
 */
package com.ixvatra.wswx.interf;

import android.view.View;

public interface onTransDataBetweenFrag {
	public void changeViewHeigh(int layoutID);
	public void onChooseUpload(View v);
	public void onChangeSingle(View v);
}
