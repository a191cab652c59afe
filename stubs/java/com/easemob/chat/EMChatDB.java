// Part of the Easemob 2 stand-in (its local message store); this project's own stand-in in stubs/.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Messages of every signed-in user (column owner), each user's own copy, grouped by conversation. */
class EMChatDB extends SQLiteOpenHelper {
	private static final String COLUMNS = "msgid, type, direct, status, chattype, fromuser, touser, msgtime, "
			+ "unread, acked, listened, body, attrs, conversation";

	EMChatDB(Context context) {
		super(context, "emchat.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE message (msgid TEXT, owner TEXT, conversation TEXT, type INTEGER, "
				+ "direct INTEGER, status INTEGER, chattype INTEGER, fromuser TEXT, touser TEXT, msgtime INTEGER, "
				+ "unread INTEGER, acked INTEGER, listened INTEGER, body TEXT, attrs TEXT, PRIMARY KEY (owner, msgid))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	synchronized void save(String owner, EMMessage msg) {
		ContentValues v = new ContentValues();
		v.put("msgid", msg.msgId);
		v.put("owner", owner);
		v.put("conversation", msg.conversation);
		v.put("type", msg.type.ordinal());
		v.put("direct", msg.direct.ordinal());
		v.put("status", msg.status.ordinal());
		v.put("chattype", msg.chatType.ordinal());
		v.put("fromuser", msg.from);
		v.put("touser", msg.to);
		v.put("msgtime", msg.msgTime);
		v.put("unread", msg.unread ? 1 : 0);
		v.put("acked", msg.isAcked ? 1 : 0);
		v.put("listened", msg.listened ? 1 : 0);
		v.put("body", msg.bodyJson());
		v.put("attrs", msg.attributesJson());
		getWritableDatabase().replace("message", null, v);
	}

	synchronized void delete(String owner, String msgId) {
		getWritableDatabase().delete("message", "owner = ? AND msgid = ?", new String[] { owner, msgId });
	}

	synchronized void deleteConversation(String owner, String conversation) {
		getWritableDatabase().delete("message", "owner = ? AND conversation = ?", new String[] { owner, conversation });
	}

	synchronized Hashtable<String, EMConversation> loadAll(String owner) {
		Hashtable<String, EMConversation> table = new Hashtable<String, EMConversation>();
		for (EMMessage msg : query("owner = ?", new String[] { owner }, null)) {
			EMConversation conversation = table.get(msg.conversation);
			if (conversation == null) {
				conversation = new EMConversation(msg.conversation);
				table.put(msg.conversation, conversation);
			}
			conversation.getAllMessages().add(msg);
		}
		return table;
	}

	/** Up to limit messages of a conversation older than the given time, oldest first. */
	synchronized List<EMMessage> loadBefore(String owner, String conversation, long time, int limit) {
		List<EMMessage> list = query("owner = ? AND conversation = ? AND msgtime < ?",
				new String[] { owner, conversation, String.valueOf(time) }, String.valueOf(limit));
		List<EMMessage> oldestFirst = new ArrayList<EMMessage>();
		for (EMMessage msg : list) {
			oldestFirst.add(0, msg);
		}
		return oldestFirst;
	}

	private List<EMMessage> query(String where, String[] args, String limit) {
		List<EMMessage> list = new ArrayList<EMMessage>();
		Cursor c = getReadableDatabase().query("message", COLUMNS.split(", "), where, args, null, null,
				limit == null ? "msgtime, rowid" : "msgtime DESC, rowid DESC", limit);
		try {
			while (c.moveToNext()) {
				EMMessage msg = EMMessage.restore(c.getString(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4),
						c.getString(5), c.getString(6), c.getLong(7), c.getInt(8) == 1, c.getInt(9) == 1,
						c.getInt(10) == 1, c.getString(11), c.getString(12));
				msg.conversation = c.getString(13);
				list.add(msg);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
