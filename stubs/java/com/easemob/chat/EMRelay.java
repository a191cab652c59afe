// Part of the Easemob 2 stand-in (its link to the IM server, which the backend stand-in plays at
// im.example/im/...; every call goes through HttpURLConnection and so through the JVM's proxy);
// this project's own stand-in in stubs/.
package com.easemob.chat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

final class EMRelay {
	private static final String SERVER = "http://im.example/im/";

	/** POSTs a form (name, value, ...) and gives the answer's text. */
	static String post(String path, String... pairs) throws IOException {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
					.append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8"));
		}
		return send(path, "application/x-www-form-urlencoded; charset=UTF-8", form.toString().getBytes("UTF-8"));
	}

	/** Uploads an attachment and gives the URL it is served back from. */
	static String upload(File file) throws IOException {
		String boundary = "emchat" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		copy(in, body);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		return send("upload", "multipart/form-data; boundary=" + boundary, body.toByteArray());
	}

	static void download(String url, File target) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (conn.getResponseCode() >= 300) {
			throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
		}
		target.getParentFile().mkdirs();
		copy(conn.getInputStream(), new FileOutputStream(target));
	}

	private static String send(String path, String type, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(SERVER + path).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", type);
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
		if (conn.getResponseCode() >= 300) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		copy(conn.getInputStream(), answer);
		return answer.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
