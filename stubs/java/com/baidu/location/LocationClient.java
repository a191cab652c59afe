// Stands in for Baidu location's LocationClient; this project's own stand-in in stubs/.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The device fix comes from settings: system properties wswx.location.lat, .lng, .province,
 * .city, .district and .addr, with a campus in Wuhan as default.
 */
public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/** The fix does not depend on the options. */
	public void setLocOption(LocationClientOption option) {
	}

	/** Once started, one fix is posted to the main thread for every registered listener. */
	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation fix = currentFix();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(fix);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	private static BDLocation currentFix() {
		return new BDLocation(Double.parseDouble(System.getProperty("wswx.location.lat", "30.5405")),
				Double.parseDouble(System.getProperty("wswx.location.lng", "114.3623")),
				System.getProperty("wswx.location.province", "湖北省"),
				System.getProperty("wswx.location.city", "武汉市"),
				System.getProperty("wswx.location.district", "武昌区"),
				System.getProperty("wswx.location.addr", "湖北省武汉市武昌区八一路299号"));
	}
}
