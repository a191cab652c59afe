package com.ixvatra.wswx.wswxbean;

import java.io.Serializable;

public class HttpResultBean implements Serializable {
	private String success;
	private String result;
	private String results;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResults() {
		return results;
	}

	public void setResults(String results) {
		this.results = results;
	}
}
