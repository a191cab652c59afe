/*
 * Keeps the local friend table in step with the server. Each start posts the stored user id, with
 * auth parameters from AuthUtils, to the friends endpoint. The success callback passes the
 * response body to updataDB, which compares it with the database by user id and only inserts
 * entries that are missing, never updating or deleting rows.
 */
package com.selrelio.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.utils.AuthUtils;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class UpdataDBService extends Service {

	private DbUtils db;
	private List<FriendEntity> myFriendList;
	private List<FriendEntity> netFriendList;
	private List<FriendEntity> needAddFriendList;
	private Intent connectIntent;
	private SharedPreferences mShared;
	
	private HttpUtils http;
	/**
	 * Returns null, so the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		db = DBUtils.getDB(UpdataDBService.this);
		mShared = getSharedPreferences(BaseApplication.class.getName(),
				Context.MODE_PRIVATE);
		// One HTTP client with a 20000 ms timeout is built here and reused by every start command.
		http = new HttpUtils(20000);				
	}

	@Override	
	public int onStartCommand(Intent intent, int flags, int startId) {

		// With no stored user id there is nothing to request, so the start returns without any
		// network work.
		if(mShared.getString("userid", "").equals("") ){

			return super.onStartCommand(intent, flags, startId);
		}
		if (Utils.isNetworkConnected(UpdataDBService.this)) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid", mShared.getString("userid", ""));
			AuthUtils.setAuth(mShared.getString("userid", ""), params);
			// The request is asynchronous: onStartCommand returns before the response arrives, and
			// updataDB runs later in the callback.
			http.send(HttpRequest.HttpMethod.POST, "http://app.example/User/Friend/myfriends", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							if (result != null && !result.equals("null")
									&& !result.equals("")
									&& !"false".endsWith(result)) {
								updataDB(result);
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {

						}
					});

		}

		return super.onStartCommand(intent, flags, startId);
	}

	// Stores friends returned by the server that are not yet in the local database
	private void updataDB(String friendList) {
		// If the local list is null, nothing is parsed or saved.
		myFriendList = DBUtils.getFriendList(db);
		if (myFriendList != null) {
			// The list is kept as a field and cleared here so entries from an earlier start are
			// not saved again.
			if (needAddFriendList != null) {
				needAddFriendList.clear();
			} else {
				needAddFriendList = new ArrayList<FriendEntity>();
			}
			try {
				netFriendList = JSONArray.parseArray(friendList,
						FriendEntity.class);
			} catch (Exception e) {
				// A body that fails to parse is dropped, leaving the database unchanged.
				return;
			}
			if (netFriendList.size() > 0) {
				for (FriendEntity netEetity : netFriendList) {
					Boolean isadd = true;
					// Matches by user id: local ids {1,2} and server ids {2,3} leave only 3 to
					// add.
					for (FriendEntity myEetity : myFriendList) {
						if (netEetity.getUserid().equals(myEetity.getUserid())) {
							isadd = false;
							break;
						}
					}
					if (isadd) {
						needAddFriendList.add(netEetity);
					}
				}
			}
			if (needAddFriendList.size() > 0) {
				DBUtils.saveFriends(db, needAddFriendList);
			}
		}


	}

}
