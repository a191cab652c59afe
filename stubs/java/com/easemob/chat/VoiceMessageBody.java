// Stands in for Easemob 2's VoiceMessageBody; this project's own stand-in in stubs/.
package com.easemob.chat;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceMessageBody extends FileMessageBody {
	int length;

	VoiceMessageBody() {
	}

	public VoiceMessageBody(File voiceFile, int length) {
		super(voiceFile);
		this.length = length;
	}

	public int getLength() {
		return length;
	}

	@Override
	void write(JSONObject json) throws JSONException {
		super.write(json);
		json.put("length", length);
	}
}
