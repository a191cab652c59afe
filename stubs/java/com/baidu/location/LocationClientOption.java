// Stands in for Baidu location's LocationClientOption; this project's own stand-in in stubs/.
package com.baidu.location;

/** The stand-in's fix does not depend on these options, so none is kept. */
public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setAddrType(String addrType) {
	}
}
