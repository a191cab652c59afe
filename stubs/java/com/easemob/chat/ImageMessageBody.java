// Stands in for Easemob 2's ImageMessageBody; this project's own stand-in in stubs/.
package com.easemob.chat;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageMessageBody extends FileMessageBody {
	String thumbnailUrl;

	ImageMessageBody() {
	}

	public ImageMessageBody(File imageFile) {
		super(imageFile);
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	@Override
	void write(JSONObject json) throws JSONException {
		super.write(json);
		json.put("thumbnailUrl", thumbnailUrl);
	}
}
