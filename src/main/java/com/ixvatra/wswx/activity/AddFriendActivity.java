/*
 * Hosts two fragments in one container: FragmentAddFriend at first, then FragmentFindFriend once
 * the search field is touched. findViews finds the field, delete icon and cancel text, then calls
 * initData, which creates both fragments and commits the first. The touch listener set in
 * setListener uses manager and findFragment, so it depends on findViews having run. The three
 * response callbacks are empty, so any reply is ignored here.
 */
package com.ixvatra.wswx.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.fragment.FragmentAddFriend;
import com.ixvatra.wswx.fragment.FragmentFindFriend;

public class AddFriendActivity extends BaseActivity {
	private EditText etAddFriend;
	private ImageView ivDelete;
	private TextView tvCancle;

	private FragmentManager manager;

	private FragmentAddFriend addFragment;
	private FragmentFindFriend findFragment;

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_add_friend, null);
	}

	@Override
	protected void initDataStart() {

	}

	@Override
	protected void initDataSuccess(String message) {

	}

	@Override
	protected void initDataFail(String message) {

	}

	@Override
	protected void findViews() {
		super.findViews();
		etAddFriend = (EditText) findViewById(R.id.editText1);
		ivDelete = (ImageView) findViewById(R.id.delete);
		tvCancle = (TextView) findViewById(R.id.fragment_cancel_tv);
		// Called here so the manager and both fragments exist before any touch reaches the
		// listener.
		initData();
	}

	@Override
	protected void initData() {
		manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		addFragment = new FragmentAddFriend();
		findFragment = new FragmentFindFriend();
		// replace is used here, so the container holds only addFragment from the start; the touch handler
		// switches to findFragment with replace.
		transaction.replace(R.id.ll_container_fragment, addFragment);
		transaction.commit();
		super.initData();
	}

	@Override
	protected void setListener() {
		super.setListener();
		etAddFriend.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each touch event commits its own replace, so a tap (down and up) commits twice.
				// Returning false lets the EditText still take focus.
				tvCancle.setVisibility(View.VISIBLE);
				ivDelete.setVisibility(View.VISIBLE);
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.replace(R.id.ll_container_fragment, findFragment);
				transaction.commit();
				return false;
			}
		});
	}
}
