/*
 * Runs once at start to publish cached nearby-people and nearby-thing data by broadcast, then
 * stops itself. When the stored data version differs from the app's version info, it clears the
 * cache and records the new version.
 */
package com.selrelio.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.lidroid.xutils.DbUtils;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.utils.DataCacheUtils;
import com.ixvatra.wswx.utils.Utils;

public class AppInitService extends Service {
	private DbUtils db;
	private SharedPreferences mShared;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		db = DBUtils.getDB(this);
		mShared = getSharedPreferences(BaseApplication.class.getName(),
				Context.MODE_PRIVATE);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Read before the version check, so the people broadcast carries the cache as it was
		// before any deletion, while the thing cache below is read afterwards.
		String datastr = DataCacheUtils.getNearbyPeopleCache();
		if (!mShared.getString("dataversion", "").equals(Utils.getVersionInfo(this))) {
			DataCacheUtils.deleteCache();
			mShared.edit().putString("dataversion",Utils.getVersionInfo(this)).commit();
		}
		// Each broadcast carries the cached string under the "data" extra.
		Intent peopleDataIntent = new Intent("pomelopeople.action");
		peopleDataIntent.putExtra("data", datastr);
		sendBroadcast(peopleDataIntent);
		datastr = DataCacheUtils.getNearbyThingCache();
		Intent thingDataIntent = new Intent("pomelothing.action");
		thingDataIntent.putExtra("data", datastr);
		sendBroadcast(thingDataIntent);
		// All work happens within this one start call.
		stopSelf();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

}
