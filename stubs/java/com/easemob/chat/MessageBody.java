// Stands in for Easemob 2's MessageBody; this project's own stand-in in stubs/.
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageBody {

	abstract void write(JSONObject json) throws JSONException;

	/** Rebuilds a body stored by write, for the database and for parcels. */
	static MessageBody read(EMMessage.Type type, JSONObject json) {
		if (json == null) {
			return null;
		}
		switch (type) {
		case TXT:
			return new TextMessageBody(json.optString("message"));
		case CMD:
			return new CmdMessageBody(json.optString("action"));
		case IMAGE:
			ImageMessageBody image = new ImageMessageBody();
			image.readFile(json);
			image.thumbnailUrl = json.optString("thumbnailUrl", null);
			return image;
		case VOICE:
			VoiceMessageBody voice = new VoiceMessageBody();
			voice.readFile(json);
			voice.length = json.optInt("length");
			return voice;
		default:
			FileMessageBody file = new FileMessageBody();
			file.readFile(json);
			return file;
		}
	}
}
