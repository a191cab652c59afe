/*
 * Holds one activity's detail as plain String fields with getter and setter pairs; nothing is
 * parsed or checked. Being Serializable, an instance can be passed whole as an Intent extra. Every
 * field starts null, and even counts, times and the photo and video lists are kept as single
 * strings, so callers must parse them and handle null.
 */
package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class ActivityDetailEntiy implements Serializable {
	private String stop_join_time;
	private String close_timel;
	private String status;
	/**
	 * joinCount, evaluationCount and commentCount hold counts as text; a caller doing arithmetic
	 * must parse them and decide what a null means.
	 */
	private String joinCount;
	private String actual_time;
	private String practise_model_name;
	private String evaluationCount;
	private String start_time;
	private String commentCount;
	private String place;
	private String type;
	/**
	 * photoList and videoList are each one string, not a collection; any splitting into items
	 * happens outside this class.
	 */
	private String photoList;
	private String videoList;
	private String summary;
	public String getStop_join_time() {
		return stop_join_time;
	}
	public void setStop_join_time(String stop_join_time) {
		this.stop_join_time = stop_join_time;
	}
	public String getClose_timel() {
		return close_timel;
	}
	public void setClose_timel(String close_timel) {
		this.close_timel = close_timel;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getJoinCount() {
		return joinCount;
	}
	public void setJoinCount(String joinCount) {
		this.joinCount = joinCount;
	}
	public String getActual_time() {
		return actual_time;
	}
	public void setActual_time(String actual_time) {
		this.actual_time = actual_time;
	}
	public String getPractise_model_name() {
		return practise_model_name;
	}
	public void setPractise_model_name(String practise_model_name) {
		this.practise_model_name = practise_model_name;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getEvaluationCount() {
		return evaluationCount;
	}
	public void setEvaluationCount(String evaluationCount) {
		this.evaluationCount = evaluationCount;
	}
	public String getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPhotoList() {
		return photoList;
	}
	public void setPhotoList(String photoList) {
		this.photoList = photoList;
	}
	public String getVideoList() {
		return videoList;
	}
	public void setVideoList(String videoList) {
		this.videoList = videoList;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}

}
