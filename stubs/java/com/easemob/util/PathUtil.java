// Stands in for Easemob 2's PathUtil; this project's own stand-in in stubs/.
package com.easemob.util;

import java.io.File;

import com.easemob.chat.EMChat;

public class PathUtil {
	private static final PathUtil instance = new PathUtil();

	public static PathUtil getInstance() {
		return instance;
	}

	/** Chat images live in files/chat/image of the app. */
	public File getImagePath() {
		File dir = new File(EMChat.getInstance().getAppContext().getFilesDir(), "chat/image");
		dir.mkdirs();
		return dir;
	}
}
