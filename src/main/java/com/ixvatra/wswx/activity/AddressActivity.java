package com.ixvatra.wswx.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.adapter.AddressAdapter;
import com.ixvatra.wswx.adapter.MyAddressAdapter;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.bean.AddressEntity;
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.engine.Constant;
import com.ixvatra.wswx.utils.ToastUtils;
import com.ixvatra.wswx.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 通讯录好友：把手机联系人的号码交给 telfriend，已注册的可加好友，其余的可发短信邀请
 */
public class AddressActivity extends BaseActivity {
	private ListView lvUser, lvInvite;
	private LinearLayout llBg;

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_address, null);
	}

	@Override
	protected void findViews() {
		super.findViews();
		baseLeftBtn.setVisibility(View.VISIBLE);
		baseLeftBtn.setBackgroundResource(R.drawable.leftback);
		baseHeaderMiddleTextView.setText("通讯录好友");
		lvUser = (ListView) findViewById(R.id.address_user_listview);
		lvInvite = (ListView) findViewById(R.id.address_invite_listview);
		llBg = (LinearLayout) findViewById(R.id.address_bg);
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, 1);
		} else {
			getDataFromNet();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			getDataFromNet();
		} else {
			ToastUtils.showToast(this, "没有读取通讯录的权限", Toast.LENGTH_LONG);
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		baseLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getDataFromNet() {
		// 号码只留数字，去掉 86 国家码，逗号分隔
		Set<String> tels = new LinkedHashSet<String>();
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String tel = cursor.getString(0);
				if (tel != null) {
					tel = tel.replaceAll("[^0-9]", "");
					if (tel.length() == 13 && tel.startsWith("86")) {
						tel = tel.substring(2);
					}
					if (tel.length() > 0) {
						tels.add(tel);
					}
				}
			}
			cursor.close();
		}
		if (tels.size() == 0) {
			ToastUtils.showToast(this, "通讯录里还没有联系人", Toast.LENGTH_LONG);
			return;
		}
		if (Utils.isNetworkConnected(this)) {
			StringBuilder sb = new StringBuilder();
			for (String tel : tels) {
				sb.append(sb.length() == 0 ? "" : ",").append(tel);
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("userid", mSharedPrefreence.getString("userid", ""));
			params.addBodyParameter("tels", sb.toString());
			initDataPost(Constant.FRIEND_TELPHONE, params);
		} else {
			ToastUtils.showToast(this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG);
		}
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
		List<FriendEntity> userList = null;
		List<String> telList = null;
		try {
			AddressEntity mEntity = JSONObject.parseObject(jsonStr, AddressEntity.class);
			userList = JSONArray.parseArray(mEntity.getData(), FriendEntity.class);
			telList = JSONArray.parseArray(mEntity.getNotexit(), String.class);
		} catch (Exception e) {
		}
		if (userList == null) {
			userList = new ArrayList<FriendEntity>();
		}
		if (telList == null) {
			telList = new ArrayList<String>();
		}
		AddressAdapter mAdapter = new AddressAdapter(this, userList);
		mAdapter.setBgLinearLayout(llBg);
		lvUser.setAdapter(mAdapter);
		List<String> addList = new ArrayList<String>();
		for (int i = 0; i < telList.size(); i++) {
			addList.add("邀请");
		}
		lvInvite.setAdapter(new MyAddressAdapter(this, addList, telList));
	}

	@Override
	protected void initDataStart() {
	}

	@Override
	protected void initDataFail(String msg) {
		ToastUtils.showToast(this, getResources().getString(R.string.no_error), Toast.LENGTH_LONG);
	}
}
