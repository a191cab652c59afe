package com.ixvatra.wswx.wswxbean;

import java.io.Serializable;

public class SchoolIpBean implements Serializable {
	private String success;
	private String msg;
	private Result result;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public static class Result implements Serializable {
		private String schoolIp;
		private String schoolName;

		public String getSchoolIp() {
			return schoolIp;
		}

		public void setSchoolIp(String schoolIp) {
			this.schoolIp = schoolIp;
		}

		public String getSchoolName() {
			return schoolName;
		}

		public void setSchoolName(String schoolName) {
			this.schoolName = schoolName;
		}
	}
}
