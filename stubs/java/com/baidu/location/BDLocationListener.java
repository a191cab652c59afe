// Stands in for Baidu location's BDLocationListener; this project's own stand-in in stubs/.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
