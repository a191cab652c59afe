package com.ixvatra.wswx.wswxbean;

import java.io.Serializable;
import java.util.List;

public class StuResultBean implements Serializable {
	private Result result;

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public static class Result implements Serializable {
		private List<ActivityBean> resultList;

		public List<ActivityBean> getResultList() {
			return resultList;
		}

		public void setResultList(List<ActivityBean> resultList) {
			this.resultList = resultList;
		}
	}
}
