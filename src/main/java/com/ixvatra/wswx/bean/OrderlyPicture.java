package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class OrderlyPicture implements Serializable, Comparable<OrderlyPicture> {
	private int number;
	private String data;

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public int compareTo(OrderlyPicture another) {
		return number < another.number ? -1 : (number == another.number ? 0 : 1);
	}
}
