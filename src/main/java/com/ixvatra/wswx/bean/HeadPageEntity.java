/*
 * Groups the figures for one home page: four int counters and two list values, each with a getter
 * and setter that store values as given.
 */
package com.ixvatra.wswx.bean;

import java.io.Serializable;

public class HeadPageEntity implements Serializable{
	/**
	 * The counters default to 0 until they are set, so an unset count reads the same as a real
	 * zero.
	 */
	private int schoolPractiseCount;//依附学校的实操数量
	private int joinPractiseCount;//参加的实操数量
	private int teaDecidePractiseCount;//老师选择的实操数量
	private int stuCount;//学生数量
	/**
	 * Each list travels as one String, not a collection, so splitting or parsing it is left to
	 * whoever reads it.
	 */
	private String teaPractiseList;//老师上传的实操列表
	private String stuPractiseList;//学生上传的实操列表
	
	public int getSchoolPractiseCount() {
		return schoolPractiseCount;
	}
	public void setSchoolPractiseCount(int schoolPractiseCount) {
		this.schoolPractiseCount = schoolPractiseCount;
	}
	public int getJoinPractiseCount() {
		return joinPractiseCount;
	}
	public void setJoinPractiseCount(int joinPractiseCount) {
		this.joinPractiseCount = joinPractiseCount;
	}
	public int getTeaDecidePractiseCount() {
		return teaDecidePractiseCount;
	}
	public void setTeaDecidePractiseCount(int teaDecidePractiseCount) {
		this.teaDecidePractiseCount = teaDecidePractiseCount;
	}
	public int getStuCount() {
		return stuCount;
	}
	public void setStuCount(int stuCount) {
		this.stuCount = stuCount;
	}
	public String getTeaPractiseList() {
		return teaPractiseList;
	}
	public void setTeaPractiseList(String teaPractiseList) {
		this.teaPractiseList = teaPractiseList;
	}
	public String getStuPractiseList() {
		return stuPractiseList;
	}
	public void setStuPractiseList(String stuPractiseList) {
		this.stuPractiseList = stuPractiseList;
	}
}
