package com.ixvatra.wswx.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.selrelio.adapter.SearchMessageAdapter;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.base.BaseActivity;
import com.ixvatra.wswx.utils.chatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the text messages of the chat with the "userid" extra as the user types.
 */
public class SearchMessageActivity extends BaseActivity {
	private String userid;
	private TextView mNoneText;
	private List<EMMessage> mList = new ArrayList<EMMessage>();
	private SearchMessageAdapter mAdapter;

	@Override
	protected View addContentView() {
		return mInflater.inflate(R.layout.activity_search_message, null);
	}

	@Override
	protected void findViews() {
		super.findViews();
		userid = getIntent().getStringExtra("userid");
		baseLeftBtn.setVisibility(View.VISIBLE);
		baseLeftBtn.setBackgroundResource(R.drawable.leftback);
		baseHeaderMiddleTextView.setText(R.string.chat_search_title);
		baseRightBtn.setVisibility(View.GONE);
		baseLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mNoneText = (TextView) findViewById(R.id.search_message_none);
		ListView listView = (ListView) findViewById(R.id.search_message_list);
		mAdapter = new SearchMessageAdapter(mList, this, getBitmapUtilsInstance());
		listView.setAdapter(mAdapter);
		((EditText) findViewById(R.id.search_message_edit)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				search(s.toString().trim());
			}
		});
	}

	private void search(String keyword) {
		mList.clear();
		if (keyword.length() > 0 && userid != null) {
			mList.addAll(chatUtils.searchMessage(userid, keyword));
		}
		mAdapter.notifyDataSetChanged();
		mNoneText.setVisibility(keyword.length() > 0 && mList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void initDataSuccess(String jsonStr) {
	}

	@Override
	protected void initDataStart() {
	}

	@Override
	protected void initDataFail(String jsonStr) {
	}
}
