// Stands in for Easemob 2's EMMessage; this project's own stand-in in stubs/.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.exceptions.EaseMobException;

public class EMMessage implements Parcelable {

	public enum Type {
		TXT, IMAGE, VOICE, VIDEO, LOCATION, FILE, CMD
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public Direct direct;
	public Status status = Status.CREATE;
	public boolean isAcked;
	String msgId = UUID.randomUUID().toString();
	Type type;
	ChatType chatType = ChatType.Chat;
	String from;
	String to;
	long msgTime = System.currentTimeMillis();
	boolean unread;
	boolean listened;
	MessageBody body;
	Map<String, Object> attributes = new HashMap<String, Object>();
	/** The conversation holding this message, once added to one. */
	String conversation;

	EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
	}

	public static EMMessage createSendMessage(Type type) {
		EMMessage msg = new EMMessage(type, Direct.SEND);
		msg.from = EMChatManager.getInstance().getCurrentUser();
		return msg;
	}

	public static EMMessage createReceiveMessage(Type type) {
		EMMessage msg = new EMMessage(type, Direct.RECEIVE);
		msg.to = EMChatManager.getInstance().getCurrentUser();
		msg.unread = true;
		return msg;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public String getMsgId() {
		return msgId;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTo(String to) {
		this.to = to;
	}

	/** The addressee of a message to send. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public boolean isUnread() {
		return unread;
	}

	public boolean isListened() {
		return listened;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public void setAttribute(String name, int value) {
		attributes.put(name, value);
	}

	public void setAttribute(String name, boolean value) {
		attributes.put(name, value);
	}

	public String getStringAttribute(String name) throws EaseMobException {
		return String.valueOf(attribute(name));
	}

	public String getStringAttribute(String name, String defaultValue) {
		Object value = attributes.get(name);
		return value == null ? defaultValue : String.valueOf(value);
	}

	public int getIntAttribute(String name) throws EaseMobException {
		Object value = attribute(name);
		if (value instanceof Integer) {
			return (Integer) value;
		}
		try {
			return Integer.parseInt(String.valueOf(value));
		} catch (NumberFormatException e) {
			throw new EaseMobException("attribute " + name + " is not an int");
		}
	}

	public int getIntAttribute(String name, int defaultValue) {
		try {
			return getIntAttribute(name);
		} catch (EaseMobException e) {
			return defaultValue;
		}
	}

	public boolean getBooleanAttribute(String name, boolean defaultValue) {
		Object value = attributes.get(name);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		return value == null ? defaultValue : Boolean.parseBoolean(String.valueOf(value));
	}

	private Object attribute(String name) throws EaseMobException {
		Object value = attributes.get(name);
		if (value == null) {
			throw new EaseMobException("attribute " + name + " not found");
		}
		return value;
	}

	String bodyJson() {
		if (body == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject();
			body.write(json);
			return json.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	String attributesJson() {
		return new JSONObject(attributes).toString();
	}

	/** Rebuilds a message from the stored columns (database rows and parcels alike). */
	static EMMessage restore(String msgId, int type, int direct, int status, int chatType, String from,
			String to, long msgTime, boolean unread, boolean acked, boolean listened, String body,
			String attributes) {
		EMMessage msg = new EMMessage(Type.values()[type], Direct.values()[direct]);
		msg.msgId = msgId;
		msg.status = Status.values()[status];
		msg.chatType = ChatType.values()[chatType];
		msg.from = from;
		msg.to = to;
		msg.msgTime = msgTime;
		msg.unread = unread;
		msg.isAcked = acked;
		msg.listened = listened;
		try {
			msg.body = MessageBody.read(msg.type, body == null ? null : new JSONObject(body));
			JSONObject attrs = new JSONObject(attributes);
			for (Iterator<String> it = attrs.keys(); it.hasNext();) {
				String key = it.next();
				msg.attributes.put(key, attrs.get(key));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return msg;
	}

	/** The message as the IM server carries it. */
	String toWire() {
		try {
			JSONObject json = new JSONObject();
			json.put("msgid", msgId).put("type", type.ordinal()).put("chattype", chatType.ordinal()).put("from", from)
					.put("to", to).put("msgtime", msgTime).put("body", bodyJson()).put("attrs", attributesJson());
			return json.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A message from the IM server, as its addressee receives it: unread. */
	static EMMessage fromWire(JSONObject json) throws JSONException {
		return restore(json.getString("msgid"), json.getInt("type"), Direct.RECEIVE.ordinal(), Status.SUCCESS.ordinal(),
				json.getInt("chattype"), json.getString("from"), json.getString("to"), json.getLong("msgtime"), true,
				false, false, json.optString("body", null), json.getString("attrs"));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(msgId);
		out.writeIntArray(new int[] { type.ordinal(), direct.ordinal(), status.ordinal(), chatType.ordinal(),
				unread ? 1 : 0, isAcked ? 1 : 0, listened ? 1 : 0 });
		out.writeString(from);
		out.writeString(to);
		out.writeLong(msgTime);
		out.writeString(bodyJson());
		out.writeString(attributesJson());
	}

	public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {
		@Override
		public EMMessage createFromParcel(Parcel in) {
			String msgId = in.readString();
			int[] v = in.createIntArray();
			return restore(msgId, v[0], v[1], v[2], v[3], in.readString(), in.readString(), in.readLong(),
					v[4] == 1, v[5] == 1, v[6] == 1, in.readString(), in.readString());
		}

		@Override
		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};
}
