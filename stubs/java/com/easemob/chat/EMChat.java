// Stands in for Easemob 2's EMChat; this project's own stand-in in stubs/.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();
	private Context appContext;

	public static EMChat getInstance() {
		return instance;
	}

	/** Opens the local store and restores the last signed-in user's conversations. */
	public void init(Context context) {
		appContext = context.getApplicationContext();
		EMChatManager.getInstance().init(appContext);
	}

	/** The app's UI is ready: message broadcasts held back until now are sent. */
	public void setAppInited() {
		EMChatManager.getInstance().setAppInited();
	}

	public Context getAppContext() {
		if (appContext == null) {
			throw new IllegalStateException("EMChat.getInstance().init(context) was not called");
		}
		return appContext;
	}
}
