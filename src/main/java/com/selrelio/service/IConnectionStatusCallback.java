package com.selrelio.service;

public interface IConnectionStatusCallback {

	public void connectionStatusChanged(int connectedState, String reason);
}
