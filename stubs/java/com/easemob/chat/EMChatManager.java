// Stands in for Easemob 2's EMChatManager; this project's own stand-in in stubs/.
package com.easemob.chat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.PathUtil;

/**
 * The chat client, kept on the device: the signed-in user's conversations live in a small SQLite
 * database, so they survive restarts. Accounts, sending and delivery go through the IM server
 * (EMRelay): while signed in, a background thread fetches the messages queued for the user and
 * hands each to onMessageReceived on the main thread. Messages are announced with plain
 * broadcasts (no receiver of the app aborts one).
 */
public class EMChatManager {
	static final String NEW_MESSAGE_ACTION = "easemob.newmsg";
	static final String OFFLINE_MESSAGE_ACTION = "easemob.offlinemsg";
	static final String CMD_MESSAGE_ACTION = "easemob.cmdmsg";
	private static final EMChatManager instance = new EMChatManager();
	private static final long POLL_MILLIS = 500;

	private Context context;
	private EMChatDB db;
	private SharedPreferences prefs;
	private String currentUser;
	private String currentUserNick;
	private String password;
	/** Counts sign-ins, sign-outs and restarts: a fetching thread of an earlier one stops. */
	private volatile int session;
	private Handler mainHandler;
	private boolean connected;
	private boolean appInited;
	private final List<Intent> heldBroadcasts = new ArrayList<Intent>();
	private EMChatOptions chatOptions = new EMChatOptions();
	private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
	private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "EMChat");
			t.setDaemon(true);
			return t;
		}
	});

	public static EMChatManager getInstance() {
		return instance;
	}

	synchronized void init(Context appContext) {
		context = appContext;
		mainHandler = new Handler(Looper.getMainLooper());
		session++;
		if (db != null) {
			db.close();
		}
		db = new EMChatDB(appContext);
		prefs = appContext.getSharedPreferences("easemob", Context.MODE_PRIVATE);
		currentUser = prefs.getString("lastuser", null);
		connected = false;
		appInited = false;
		heldBroadcasts.clear();
		conversations.clear();
		if (currentUser != null) {
			conversations.putAll(db.loadAll(currentUser));
		}
	}

	synchronized void setAppInited() {
		appInited = true;
		for (Intent intent : heldBroadcasts) {
			context.sendBroadcast(intent);
		}
		heldBroadcasts.clear();
	}

	String getCurrentUser() {
		return currentUser;
	}

	/** Registers the account with the IM server; blocks, so callers use a background thread. */
	public void createAccountOnServer(String username, String password) throws EaseMobException {
		if (username == null || username.length() == 0) {
			throw new EaseMobException("invalid username");
		}
		String answer;
		try {
			answer = EMRelay.post("register", "username", username, "password", password);
		} catch (IOException e) {
			throw new EaseMobException("EMNetworkUnconnectedException: " + e);
		}
		if (!"1".equals(answer)) {
			throw new EaseMobException("conflict: user " + username + " already exists");
		}
	}

	/**
	 * Signs in with the IM server on a background thread, loads that user's conversations, starts
	 * fetching the user's messages, then calls back there.
	 */
	public void login(final String username, final String password, final EMCallBack callback) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				if (username == null || username.length() == 0) {
					callback.onError(-1, "invalid username");
					return;
				}
				String answer;
				try {
					answer = EMRelay.post("login", "username", username, "password", password);
				} catch (IOException e) {
					callback.onError(-1, "EMNetworkUnconnectedException: " + e);
					return;
				}
				if (!"1".equals(answer)) {
					callback.onError(-1, "invalid username or password");
					return;
				}
				synchronized (EMChatManager.this) {
					if (!username.equals(currentUser)) {
						currentUser = username;
						prefs.edit().putString("lastuser", username).commit();
						conversations.clear();
					}
					EMChatManager.this.password = password;
					loadConversations();
					connected = true;
					startFetching(username, password, ++session);
				}
				callback.onSuccess();
			}
		});
	}

	private void startFetching(final String username, final String password, final int mySession) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (session == mySession) {
					fetch(username, password, mySession);
					try {
						Thread.sleep(POLL_MILLIS);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "EMChat-fetch");
		thread.setDaemon(true);
		thread.start();
	}

	/** Takes the messages queued for the user; a voice message's recording is fetched first. */
	private void fetch(String username, String password, final int mySession) {
		JSONArray list;
		try {
			list = new JSONArray(EMRelay.post("fetch", "username", username, "password", password));
		} catch (Exception e) {
			return;
		}
		for (int i = 0; i < list.length(); i++) {
			try {
				final EMMessage msg = EMMessage.fromWire(list.getJSONObject(i));
				if (msg.body instanceof FileMessageBody && ((FileMessageBody) msg.body).remoteUrl != null) {
					FileMessageBody file = (FileMessageBody) msg.body;
					String name = file.remoteUrl.substring(file.remoteUrl.lastIndexOf('/') + 1);
					File dir = PathUtil.getInstance().getImagePath();
					if (msg.type == EMMessage.Type.VOICE) {
						dir = new File(dir.getParentFile(), "voice");
						EMRelay.download(file.remoteUrl, new File(dir, name));
					}
					file.localUrl = new File(dir, name).getAbsolutePath();
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (session == mySession) {
							onMessageReceived(msg);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void logout() {
		session++;
		connected = false;
		password = null;
		currentUser = null;
		conversations.clear();
		prefs.edit().remove("lastuser").commit();
	}

	public boolean isConnected() {
		return connected;
	}

	public void loadAllConversations(EMCallBack callback) {
		synchronized (this) {
			loadConversations();
		}
		callback.onSuccess();
	}

	/** Reads the stored conversations; ones already in memory are kept as they are. */
	private void loadConversations() {
		if (currentUser == null) {
			return;
		}
		Hashtable<String, EMConversation> stored = db.loadAll(currentUser);
		for (String name : stored.keySet()) {
			if (!conversations.containsKey(name)) {
				conversations.put(name, stored.get(name));
			}
		}
	}

	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	/** A copy of the table, so callers may delete conversations while going through it. */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return new Hashtable<String, EMConversation>(conversations);
	}

	public synchronized boolean deleteConversation(String username) {
		db.deleteConversation(owner(), username);
		return conversations.remove(username) != null;
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation conversation : conversations.values()) {
			for (EMMessage msg : conversation.getAllMessages()) {
				if (msg.msgId.equals(msgId)) {
					return msg;
				}
			}
		}
		return null;
	}

	public void importMessage(EMMessage msg, boolean addToConversation) {
		saveMessage(msg, addToConversation);
	}

	public synchronized void saveMessage(EMMessage msg, boolean addToConversation) {
		if (addToConversation) {
			getConversation(conversationOf(msg)).addMessage(msg);
		} else {
			store(msg);
		}
	}

	public void sendMessage(EMMessage msg) {
		sendMessage(msg, null);
	}

	/**
	 * Puts the message into its conversation (command messages are not kept), then delivers it
	 * on a background thread and reports there.
	 */
	public void sendMessage(final EMMessage msg, final EMCallBack callback) {
		synchronized (this) {
			if (msg.from == null) {
				msg.from = currentUser;
			}
			msg.status = EMMessage.Status.INPROGRESS;
			if (msg.type != EMMessage.Type.CMD) {
				getConversation(conversationOf(msg)).addMessage(msg);
			}
		}
		worker.execute(new Runnable() {
			@Override
			public void run() {
				boolean sent;
				String user;
				String pass;
				synchronized (EMChatManager.this) {
					sent = connected;
					user = currentUser;
					pass = password;
				}
				if (sent) {
					sent = deliver(msg, user, pass);
				}
				synchronized (EMChatManager.this) {
					msg.status = sent ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
					if (msg.type != EMMessage.Type.CMD) {
						store(msg);
					}
				}
				if (callback == null) {
					return;
				}
				if (sent) {
					callback.onSuccess();
				} else {
					callback.onError(-1, "not connected");
				}
			}
		});
	}

	/** Uploads the attachment (once) and hands the message to the IM server for its addressee. */
	private boolean deliver(EMMessage msg, String user, String pass) {
		try {
			if (msg.body instanceof FileMessageBody) {
				FileMessageBody file = (FileMessageBody) msg.body;
				if (file.remoteUrl == null && file.localUrl != null) {
					file.remoteUrl = EMRelay.upload(new File(file.localUrl));
					if (file instanceof ImageMessageBody) {
						((ImageMessageBody) file).thumbnailUrl = file.remoteUrl;
					}
				}
			}
			return "1".equals(EMRelay.post("send", "username", user, "password", pass, "message", msg.toWire()));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * A message delivered to the signed-in user: a command message is announced with the command
	 * broadcast (extras msgid and message); any other is stored, unread, in the sender's
	 * conversation and announced with the new-message broadcast (extras msgid, from, type).
	 */
	public synchronized void onMessageReceived(EMMessage msg) {
		msg.direct = EMMessage.Direct.RECEIVE;
		msg.status = EMMessage.Status.SUCCESS;
		if (msg.to == null) {
			msg.to = currentUser;
		}
		Intent intent;
		if (msg.type == EMMessage.Type.CMD) {
			intent = new Intent(CMD_MESSAGE_ACTION);
			intent.putExtra("message", msg);
		} else {
			msg.unread = true;
			getConversation(msg.from).addMessage(msg);
			intent = new Intent(NEW_MESSAGE_ACTION);
			intent.putExtra("from", msg.from);
			intent.putExtra("type", msg.type.ordinal());
		}
		intent.putExtra("msgid", msg.msgId);
		intent.setPackage(context.getPackageName());
		if (appInited) {
			context.sendBroadcast(intent);
		} else {
			heldBroadcasts.add(intent);
		}
	}

	public void ackMessageRead(String username, String msgId) throws EaseMobException {
		if (!connected) {
			throw new EaseMobException("not connected");
		}
		EMMessage msg = getMessage(msgId);
		if (msg != null) {
			msg.isAcked = true;
			store(msg);
		}
	}

	public void setMessageListened(EMMessage msg) {
		msg.listened = true;
		store(msg);
	}

	public String getNewMessageBroadcastAction() {
		return NEW_MESSAGE_ACTION;
	}

	public String getOfflineMessageBroadcastAction() {
		return OFFLINE_MESSAGE_ACTION;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public void setChatOptions(EMChatOptions options) {
		chatOptions = options;
	}

	public void updateCurrentUserNick(String nick) {
		currentUserNick = nick;
	}

	private String conversationOf(EMMessage msg) {
		if (msg.conversation != null) {
			return msg.conversation;
		}
		return msg.direct == EMMessage.Direct.RECEIVE ? msg.from : msg.to;
	}

	private String owner() {
		return currentUser == null ? "" : currentUser;
	}

	void store(EMMessage msg) {
		if (msg.conversation == null) {
			msg.conversation = conversationOf(msg);
		}
		db.save(owner(), msg);
	}

	void deleteStored(String msgId) {
		db.delete(owner(), msgId);
	}

	List<EMMessage> loadBefore(String conversation, long time, int limit) {
		return db.loadBefore(owner(), conversation, time, limit);
	}
}
