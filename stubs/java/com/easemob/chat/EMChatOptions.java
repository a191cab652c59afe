// Stands in for Easemob 2's EMChatOptions; this project's own stand-in in stubs/.
package com.easemob.chat;

public class EMChatOptions {
	boolean noticeBySound = true;
	boolean noticedByVibrate = true;
	boolean notifyBySoundAndVibrate = true;

	public void setNoticeBySound(boolean noticeBySound) {
		this.noticeBySound = noticeBySound;
	}

	public void setNoticedByVibrate(boolean noticedByVibrate) {
		this.noticedByVibrate = noticedByVibrate;
	}

	public void setNotifyBySoundAndVibrate(boolean notifyBySoundAndVibrate) {
		this.notifyBySoundAndVibrate = notifyBySoundAndVibrate;
	}
}
