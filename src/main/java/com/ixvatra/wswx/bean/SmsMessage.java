/*
 * Wraps the single message text returned for an SMS request in one String property.
 */
package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class SmsMessage implements Serializable{
	
	/**
	 * 短信返回的消息
	 */
	private String Msg;

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}
	
}
