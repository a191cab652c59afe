package com.selrelio.util;

public class XMPPHelper {

	public static String splitJidAndServer(String jid) {
		if (jid == null) {
			return null;
		}
		int at = jid.indexOf('@');
		return at < 0 ? jid : jid.substring(0, at);
	}
}
