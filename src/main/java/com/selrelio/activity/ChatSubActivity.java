package com.selrelio.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.PathUtil;
import com.lidroid.xutils.DbUtils;
import com.selrelio.adapter.ChatReceiverAdapter;
import com.selrelio.ui.emoji.EmojiKeyboard;
import com.selrelio.ui.view.RecordButton;
import com.selrelio.util.XMPPHelper;
import com.ixvatra.wswx.R;
import com.ixvatra.wswx.activity.ChatInfoActivity;
import com.ixvatra.wswx.base.BaseApplication;
import com.ixvatra.wswx.bean.FriendEntity;
import com.ixvatra.wswx.bean.ReceiverMessageEntity;
import com.ixvatra.wswx.bean.SendMessageEntity;
import com.ixvatra.wswx.fragment.FragActivity;
import com.ixvatra.wswx.utils.DBUtils;
import com.ixvatra.wswx.utils.chatUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One-to-one chat with the user in the "userid" extra (or INTENT_EXTRA_USERNAME / the jid in the
 * data). "index" 1 is a secret-pomelo chat (messages with msgtype 2, masked avatars until the light
 * is on); any other index is a friend chat (msgtype 1). The partner's avatar and nickname come from
 * the FriendEntity or SendMessageEntity put under this class's name.
 */
public class ChatSubActivity extends BaseActivity implements OnClickListener, EmojiKeyboard.EventListener {
	public static final String INTENT_EXTRA_USERNAME = ChatSubActivity.class.getName() + ".username";
	private static final int REQUEST_PICK_IMAGE = 1;

	private String userid;
	private int index;
	private int msgtype;
	private boolean isNotificationClick;
	private String titleName;
	private String partnerAvatar;
	private String partnerMsk;
	private String partnerNick;

	private SharedPreferences mShared;
	private DbUtils db;
	private ListView mListView;
	private EditText mInput;
	private Button mVoiceBtn;
	private Button mSendBtn;
	private RecordButton mRecordBtn;
	private EmojiKeyboard mEmojiKeyboard;
	private List<ReceiverMessageEntity> mList = new ArrayList<ReceiverMessageEntity>();
	private ChatReceiverAdapter mAdapter;
	private NewMsgReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_sub);
		mShared = getSharedPreferences(BaseApplication.class.getName(), Context.MODE_PRIVATE);
		db = getInstnaceDb();
		readExtras();

		((TextView) findViewById(R.id.chat_sub_title)).setText(titleName);
		findViewById(R.id.chat_sub_back).setOnClickListener(this);
		View info = findViewById(R.id.chat_sub_info);
		// The settings screen searches and clears friend messages only.
		info.setVisibility(index == 1 ? View.GONE : View.VISIBLE);
		info.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.chat_sub_list);
		mInput = (EditText) findViewById(R.id.chat_sub_input);
		mVoiceBtn = (Button) findViewById(R.id.chat_sub_voice);
		mSendBtn = (Button) findViewById(R.id.chat_sub_send);
		mRecordBtn = (RecordButton) findViewById(R.id.chat_sub_record);
		mEmojiKeyboard = (EmojiKeyboard) findViewById(R.id.chat_sub_emoji_keyboard);
		mVoiceBtn.setOnClickListener(this);
		findViewById(R.id.chat_sub_emoji).setOnClickListener(this);
		mSendBtn.setOnClickListener(this);
		findViewById(R.id.chat_sub_image).setOnClickListener(this);
		mInput.setOnClickListener(this);
		mEmojiKeyboard.setEventListener(this);
		mRecordBtn.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
			@Override
			public void onFinishedRecord(String audioPath, int time) {
				if (audioPath != null && new File(audioPath).exists()) {
					send(EMMessage.Type.VOICE, new VoiceMessageBody(new File(audioPath), time));
				}
			}
		});

		mAdapter = new ChatReceiverAdapter(this, mList, false, index);
		mAdapter.setContext(this);
		mAdapter.setRegisterLinearLayout((LinearLayout) findViewById(R.id.chat_sub_mask));
		mListView.setAdapter(mAdapter);

		mReceiver = new NewMsgReceiver();
		IntentFilter filter = new IntentFilter("hx.newmsg.action");
		filter.addAction("com.openlight.action");
		registerReceiver(mReceiver, filter);
	}

	private void readExtras() {
		Intent intent = getIntent();
		userid = intent.getStringExtra("userid");
		if (userid == null) {
			userid = intent.getStringExtra(INTENT_EXTRA_USERNAME);
		}
		if (userid == null && intent.getData() != null) {
			userid = XMPPHelper.splitJidAndServer(intent.getData().toString());
		}
		index = intent.getIntExtra("index", 4);
		msgtype = index == 1 ? 2 : 1;
		isNotificationClick = intent.getBooleanExtra("isNotificationClick", false);
		Serializable extra = intent.getSerializableExtra(ChatSubActivity.class.getName());
		if (extra instanceof FriendEntity) {
			FriendEntity friend = (FriendEntity) extra;
			partnerAvatar = friend.getAvatar();
			partnerMsk = friend.getMskImg();
			partnerNick = friend.getNickname();
		} else if (extra instanceof SendMessageEntity) {
			SendMessageEntity send = (SendMessageEntity) extra;
			partnerAvatar = send.getFromHeadPicUrl();
			partnerMsk = send.getMskimg();
			partnerNick = send.getTrueNickName();
		}
		titleName = intent.getStringExtra("titleName");
		if (titleName == null) {
			titleName = partnerNick != null ? partnerNick : userid;
		}
		if (partnerNick == null) {
			partnerNick = titleName;
		}
	}

	/** In a secret-pomelo chat both sides show their mask until the light is on. */
	private boolean isMasked() {
		return index == 1 && !"1".equals(DBUtils.getIsOnLight(db, userid));
	}

	private void refreshList() {
		EMConversation conversation = EMChatManager.getInstance().getConversation(userid);
		if (msgtype == 2) {
			chatUtils.resetMyUnsetMsgCount(conversation);
		} else {
			chatUtils.resetUnsetMsgCount(conversation);
		}
		List<EMMessage> messages = msgtype == 2 ? chatUtils.getNowMYConversation(conversation)
				: chatUtils.getNowConversation(conversation);
		boolean masked = isMasked();
		String mine = masked ? mShared.getString("mskimage", "") : mShared.getString("area", "");
		String his = masked ? partnerMsk : partnerAvatar;
		mList.clear();
		mList.addAll(chatUtils.toMessageListEntity(messages, mine, his));
		mAdapter.notifyDataSetChanged();
		if (mList.size() > 0) {
			mListView.setSelection(mList.size() - 1);
		}
		DBUtils.deleteNoReadCount(db, userid, msgtype + "");
		sendBroadcast(new Intent("chat.aciton"));
	}

	private void send(EMMessage.Type type, MessageBody body) {
		final EMMessage message = EMMessage.createSendMessage(type);
		message.addBody(body);
		message.setReceipt(userid);
		// Seen from the addressee: nickName/friendArea/friendMsk are the sender, my* the addressee.
		message.setAttribute("msgtype", msgtype);
		message.setAttribute("nickName", mShared.getString("nickname", ""));
		message.setAttribute("friendArea", mShared.getString("area", ""));
		message.setAttribute("friendMsk", mShared.getString("mskimage", ""));
		message.setAttribute("mynickName", partnerNick == null ? "" : partnerNick);
		message.setAttribute("myfriendArea", partnerAvatar == null ? "" : partnerAvatar);
		message.setAttribute("myfriendMsk", partnerMsk == null ? "" : partnerMsk);
		if (!EMChatManager.getInstance().isConnected()) {
			chatUtils.reLoginToHx(mShared.getString("userid", ""));
		}
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				refreshOnUi(false);
			}

			@Override
			public void onError(int code, String error) {
				refreshOnUi(true);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		refreshList();
	}

	private void refreshOnUi(final boolean failed) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (failed) {
					Toast.makeText(ChatSubActivity.this, R.string.chat_send_fail, Toast.LENGTH_SHORT).show();
				}
				mAdapter.refresh();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_sub_back:
			onBackPressed();
			break;
		case R.id.chat_sub_info:
			Intent info = new Intent(this, ChatInfoActivity.class);
			info.putExtra("userid", userid);
			info.putExtra("avatar", partnerAvatar);
			info.putExtra("nickname", partnerNick);
			startActivity(info);
			break;
		case R.id.chat_sub_send:
			String text = mInput.getText().toString();
			if (text.trim().length() > 0) {
				send(EMMessage.Type.TXT, new TextMessageBody(text));
				mInput.setText("");
			}
			break;
		case R.id.chat_sub_emoji:
			boolean show = mEmojiKeyboard.getVisibility() != View.VISIBLE;
			if (show) {
				setVoiceMode(false);
				hideSoftInput();
			}
			mEmojiKeyboard.setVisibility(show ? View.VISIBLE : View.GONE);
			break;
		case R.id.chat_sub_voice:
			setVoiceMode(mRecordBtn.getVisibility() != View.VISIBLE);
			break;
		case R.id.chat_sub_image:
			Intent pick = new Intent(Intent.ACTION_PICK, null);
			pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(pick, REQUEST_PICK_IMAGE);
			break;
		case R.id.chat_sub_input:
			mEmojiKeyboard.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void setVoiceMode(boolean voice) {
		if (voice) {
			mEmojiKeyboard.setVisibility(View.GONE);
			hideSoftInput();
			if (Build.VERSION.SDK_INT >= 23
					&& checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, 0);
			}
		}
		mRecordBtn.setVisibility(voice ? View.VISIBLE : View.GONE);
		mInput.setVisibility(voice ? View.GONE : View.VISIBLE);
		mSendBtn.setVisibility(voice ? View.GONE : View.VISIBLE);
		mVoiceBtn.setText(voice ? R.string.chat_keyboard : R.string.chat_voice);
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
	}

	@Override
	public void onEmojiSelected(String res) {
		EmojiKeyboard.input(mInput, res);
	}

	@Override
	public void onBackspace() {
		EmojiKeyboard.backspace(mInput);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			File image = copyImage(data.getData());
			if (image != null) {
				send(EMMessage.Type.IMAGE, new ImageMessageBody(image));
			} else {
				Toast.makeText(this, R.string.chat_image_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** The picked picture is copied into the chat image folder, which any content Uri allows. */
	private File copyImage(Uri uri) {
		File file = new File(PathUtil.getInstance().getImagePath(), System.currentTimeMillis() + ".jpg");
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			return null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaseApplication.getInstance().setIsInChat(1);
		refreshList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		BaseApplication.getInstance().setIsInChat(0);
		mAdapter.stopPlay();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	@Override
	public void onBackPressed() {
		if (mEmojiKeyboard.getVisibility() == View.VISIBLE) {
			mEmojiKeyboard.setVisibility(View.GONE);
			return;
		}
		// Opened from a notification with nothing under it: go back to the main screen.
		if (isNotificationClick && isTaskRoot()) {
			startActivity(new Intent(this, FragActivity.class));
		}
		finish();
	}

	private class NewMsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshList();
		}
	}
}
