// Stands in for Easemob 2's EMChatManager; this project's own stand-in in stubs/.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

/**
 * The chat client, kept on the device: accounts and the signed-in user's conversations live in
 * a small SQLite database, so they survive restarts.
 */
public class EMChatManager {
	static final String NEW_MESSAGE_ACTION = "easemob.newmsg";
	static final String OFFLINE_MESSAGE_ACTION = "easemob.offlinemsg";
	static final String CMD_MESSAGE_ACTION = "easemob.cmdmsg";
	private static final EMChatManager instance = new EMChatManager();

	private Context context;
	private EMChatDB db;
	private SharedPreferences prefs;
	private String currentUser;
	private String currentUserNick;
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
			context.sendOrderedBroadcast(intent, null);
		}
		heldBroadcasts.clear();
	}

	String getCurrentUser() {
		return currentUser;
	}

	public void createAccountOnServer(String username, String password) throws EaseMobException {
		if (username == null || username.length() == 0) {
			throw new EaseMobException("invalid username");
		}
		if (!db.addAccount(username, password)) {
			throw new EaseMobException("conflict: user " + username + " already exists");
		}
	}

	/** Signs in on a background thread and loads that user's conversations, then calls back there. */
	public void login(final String username, String password, final EMCallBack callback) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				if (username == null || username.length() == 0) {
					callback.onError(-1, "invalid username");
					return;
				}
				synchronized (EMChatManager.this) {
					if (!username.equals(currentUser)) {
						currentUser = username;
						prefs.edit().putString("lastuser", username).commit();
						conversations.clear();
					}
					loadConversations();
					connected = true;
				}
				callback.onSuccess();
			}
		});
	}

	public synchronized void logout() {
		connected = false;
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
				synchronized (EMChatManager.this) {
					sent = connected;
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
			context.sendOrderedBroadcast(intent, null);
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
		db.delete(msgId);
	}

	List<EMMessage> loadBefore(String conversation, long time, int limit) {
		return db.loadBefore(owner(), conversation, time, limit);
	}
}
