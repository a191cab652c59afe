// Stands in for Easemob 2's EMConversation; this project's own stand-in in stubs/.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String username;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String username) {
		this.username = username;
	}

	public String getUserName() {
		return username;
	}

	/** The live list, oldest first. */
	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** The message at a position, which is marked as read. */
	public EMMessage getMessage(int position) {
		if (position < 0 || position >= messages.size()) {
			return null;
		}
		return markRead(messages.get(position));
	}

	/** The message with that id, which is marked as read. */
	public EMMessage getMessage(String msgId) {
		for (EMMessage msg : messages) {
			if (msg.msgId.equals(msgId)) {
				return markRead(msg);
			}
		}
		return null;
	}

	private EMMessage markRead(EMMessage msg) {
		if (msg.unread) {
			msg.unread = false;
			EMChatManager.getInstance().store(msg);
		}
		return msg;
	}

	/** Adds a message, or replaces the one with the same id, and stores it. */
	public void addMessage(EMMessage msg) {
		msg.conversation = username;
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).msgId.equals(msg.msgId)) {
				messages.set(i, msg);
				EMChatManager.getInstance().store(msg);
				return;
			}
		}
		messages.add(msg);
		EMChatManager.getInstance().store(msg);
	}

	public void removeMessage(String msgId) {
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).msgId.equals(msgId)) {
				messages.remove(i);
				break;
			}
		}
		EMChatManager.getInstance().deleteStored(msgId);
	}

	/** Loads from the database up to pageSize messages older than startMsgId that are not in memory. */
	public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		List<EMMessage> loaded = new ArrayList<EMMessage>();
		EMMessage start = null;
		for (EMMessage msg : messages) {
			if (msg.msgId.equals(startMsgId)) {
				start = msg;
			}
		}
		if (start == null) {
			return loaded;
		}
		List<String> ids = new ArrayList<String>();
		for (EMMessage msg : messages) {
			ids.add(msg.msgId);
		}
		for (EMMessage msg : EMChatManager.getInstance().loadBefore(username, start.msgTime, pageSize)) {
			if (!ids.contains(msg.msgId)) {
				loaded.add(msg);
			}
		}
		messages.addAll(0, loaded);
		return loaded;
	}
}
