package com.ixvatra.wswx.wswxbean;

import java.io.Serializable;
import java.util.List;

public class CommnetResult implements Serializable {
	private List<CommentBean> results;

	public List<CommentBean> getResults() {
		return results;
	}

	public void setResults(List<CommentBean> results) {
		this.results = results;
	}
}
