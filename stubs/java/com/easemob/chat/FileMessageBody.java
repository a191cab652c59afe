// Stands in for Easemob 2's FileMessageBody; this project's own stand-in in stubs/.
package com.easemob.chat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import com.easemob.EMCallBack;
import com.easemob.util.PathUtil;

public class FileMessageBody extends MessageBody {
	String localUrl;
	String remoteUrl;
	String secret;

	FileMessageBody() {
	}

	FileMessageBody(File localFile) {
		localUrl = localFile.getAbsolutePath();
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public String getSecret() {
		return secret;
	}

	/**
	 * Fetches the attachment into localUrl (or the chat image folder) on a background thread
	 * when it is not on disk yet, then reports to the callback.
	 */
	public void setDownloadCallback(final EMCallBack callback) {
		if (localUrl != null && new File(localUrl).exists()) {
			callback.onSuccess();
			return;
		}
		if (remoteUrl == null) {
			callback.onError(-1, "no remote file");
			return;
		}
		if (localUrl == null) {
			localUrl = new File(PathUtil.getInstance().getImagePath(),
					remoteUrl.substring(remoteUrl.lastIndexOf('/') + 1)).getAbsolutePath();
		}
		new Thread() {
			@Override
			public void run() {
				File target = new File(localUrl);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(remoteUrl).openConnection();
					InputStream in = conn.getInputStream();
					int total = conn.getContentLength();
					OutputStream out = new FileOutputStream(target);
					byte[] buf = new byte[8192];
					int n, done = 0;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						done += n;
						if (total > 0) {
							callback.onProgress(done * 100 / total, null);
						}
					}
					out.close();
					in.close();
					callback.onSuccess();
				} catch (Exception e) {
					target.delete();
					callback.onError(-1, e.toString());
				}
			}
		}.start();
	}

	void readFile(JSONObject json) {
		localUrl = json.optString("localUrl", null);
		remoteUrl = json.optString("remoteUrl", null);
		secret = json.optString("secret", null);
	}

	@Override
	void write(JSONObject json) throws JSONException {
		json.put("localUrl", localUrl);
		json.put("remoteUrl", remoteUrl);
		json.put("secret", secret);
	}
}
