/*
 * Callback interface that passes a provinceID and schoolID pair to its implementer.
 */
package com.ixvatra.wswx.interf;

public interface IonClassPicker {
	
	public void onClassPicker(String provinceID, String schoolID);

}
