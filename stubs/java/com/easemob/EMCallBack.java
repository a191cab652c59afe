// Stands in for Easemob 2's EMCallBack; this project's own stand-in in stubs/.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
