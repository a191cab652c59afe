// Stands in for Easemob 2's CmdMessageBody; this project's own stand-in in stubs/.
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdMessageBody extends MessageBody {
	public String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}

	@Override
	void write(JSONObject json) throws JSONException {
		json.put("action", action);
	}
}
