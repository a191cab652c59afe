/*
 * Serializable holder for one activity record, with every value kept as a String except the isSign
 * flag. Nine values (start time, practise id, practise model name, limit time, class name,
 * organizer name, create time, create user name, stop join time) exist twice, once in camelCase
 * and once in snake_case, and each spelling has its own setter. Each getter of such a pair returns
 * its own field and falls back to the twin when that field is null. A value stored under either
 * spelling therefore reads back through both getters.
 */
package com.ixvatra.wswx.wswxbean;

import java.io.Serializable;

public class ActivityBean implements Serializable {
	private String place;
	
	private String stuCount;
	
	private String actualTime;
	
	private String joinNum;
	
	private String className;
	
    private String organizerName;
	
	private String requirement;
	
	private String startTime;
	
	private String picPath;
	
	private String organizerId;
	
	private String comment;
	
	private String isDelete;
	
	private String createUserId;
	
	private String practiseModelId;
	
    private String summary;
	
	private String joinType;
	
	private String stopJoinTime;
	
	private String limitTime;
	
	private String status;
	
	private String practiseId;
	
	private String practiseModelName;
	
	private String practisePhotoUrl;
	
	private String createTime;
	
	private String createUserName;
	
	private String commentCount;
	
	private String evaluationCount;
	
	/**
	 * Starts as true, not null, so getIsSign returns true until setIsSign changes it;
	 * setIsSign(null) makes the getter return null.
	 */
	private Boolean isSign=true;
	
    /**
     * Returns startTime, or start_time when startTime is null; for example, after only
     * setStart_time("x") this returns "x", and it returns null only when both are null.
     */
    public String getStartTime() {
        return startTime ==null?start_time: startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Same fallback as getStartTime: practiseId first, then practise_id; the setter below writes
     * only the camelCase field, so the snake_case twin is left as it was.
     */
    public String getPractiseId() {
        return practiseId==null?practise_id:practiseId;
    }

    public void setPractiseId(String practiseId) {
        this.practiseId = practiseId;
    }

    public String getPractiseModelName() {
        return practiseModelName ==null?practise_model_name: practiseModelName;
    }

    public void setPractiseModelName(String practiseModelName) {
        this.practiseModelName = practiseModelName;
    }

    public String getPractisePhotoUrl() {
        return practisePhotoUrl;
    }

    public void setPractisePhotoUrl(String practisePhotoUrl) {
        this.practisePhotoUrl = practisePhotoUrl;
    }

    public String getLimitTime() {
        return limitTime==null? limit_time: limitTime;
    }

    public void setLimitTime(String limitTime) {
        this.limitTime = limitTime;
    }

    /**
     * Returns className, else class_name; getClass_name checks the same two fields in the opposite
     * order.
     */
    public String getClassName() {
        return className ==null?class_name: className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    /**
     * Kept as raw text with no numeric parsing and no fallback; this getter returns the stored
     * text, or null if it was never set.
     */
    public String getStuCount() {
        return stuCount;
    }

    public void setStuCount(String stuCount) {
        this.stuCount = stuCount;
    }

    public String getOrganizerName() {
        return organizerName ==null?organizer_name:organizerName;
    }

    public void setOrganizerName(String organizerName) {
        this.organizerName = organizerName;
    }

    public String getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(String joinNum) {
        this.joinNum = joinNum;
    }

    /**
     * actualTime has no snake_case twin here, so this getter has no fallback and returns null
     * until setActualTime is called.
     */
    public String getActualTime() {
        return actualTime;
    }

    public void setActualTime(String actualTime) {
        this.actualTime = actualTime;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreateTime() {
        return createTime==null?create_time:createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getCreateUserName() {
        return createUserName==null?create_user_name: createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    /**
     * The flag is held as a String rather than a Boolean, and its accepted values are not checked
     * here.
     */
    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getJoinType() {
        return joinType;
    }

    public void setJoinType(String joinType) {
        this.joinType = joinType;
    }

    public String getOrganizerId() {
        return organizerId;
    }

    public void setOrganizerId(String organizerId) {
        this.organizerId = organizerId;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getPractiseModelId() {
        return practiseModelId;
    }

    public void setPractiseModelId(String practiseModelId) {
        this.practiseModelId = practiseModelId;
    }

    public String getRequirement() {
        return requirement;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public String getStopJoinTime() {
        return stopJoinTime==null?stop_join_time: stopJoinTime;
    }

    public void setStopJoinTime(String stopJoinTime) {
        this.stopJoinTime = stopJoinTime;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
    
    /**
     * Snake_case twins of nine camelCase fields above; each is read through its own getter first,
     * and through the camelCase getter only when the camelCase field is null.
     */
    private String practise_id;
    
    private String practise_model_name;
    
    private String stop_join_time;
    
    private String limit_time;
    
    private String organizer_name;
    
    private String class_name;
    
    private String create_user_name;
    
    private String create_time;
    
    private String start_time;

    /**
     * Mirror of getStopJoinTime with the order reversed: if setStopJoinTime("a") and
     * setStop_join_time("b") are both called, this returns "b" while getStopJoinTime returns "a",
     * so the two spellings can disagree once both are set.
     */
    public String getStop_join_time() {
        return stop_join_time==null?stopJoinTime: stop_join_time;
    }

    public void setStop_join_time(String stop_join_time) {
        this.stop_join_time = stop_join_time;
    }

    public String getPractise_id() {
        return practise_id==null?practiseId: practise_id;
    }

    public void setPractise_id(String practise_id) {
        this.practise_id = practise_id;
    }

    public String getPractise_model_name() {
        return practise_model_name==null?practiseModelName: practise_model_name;
    }

    public void setPractise_model_name(String practise_model_name) {
        this.practise_model_name = practise_model_name;
    }

    public String getLimit_time() {
        return limit_time==null?limitTime: limit_time;
    }

    public void setLimit_time(String limit_time) {
        this.limit_time = limit_time;
    }

    public String getOrganizer_name() {
        return organizer_name==null?organizerName: organizer_name;
    }

    public void setOrganizer_name(String organizer_name) {
        this.organizer_name = organizer_name;
    }

    public String getClass_name() {
        return class_name ==null?className: class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getCreate_user_name() {
        return create_user_name==null?createUserName: create_user_name;
    }

    public void setCreate_user_name(String create_user_name) {
        this.create_user_name = create_user_name;
    }

    public String getCreate_time() {
        return create_time ==null?createTime: create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Prefers start_time and falls back to startTime, so setting start_time to null does not make
     * this getter return null while startTime holds a value.
     */
    public String getStart_time() {
        return start_time ==null?startTime:start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }
    
    /**
     * Returns the boxed flag directly; unboxing it into a boolean throws NullPointerException if
     * it was set to null.
     */
    public Boolean getIsSign() {
        return isSign;
    }

    public void setIsSign(Boolean isSign) {
        this.isSign = isSign;
    }

    /**
     * The count is held as text exactly as set; nothing here parses it or increments it.
     */
    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getEvaluationCount() {
        return evaluationCount;
    }

    public void setEvaluationCount(String evaluationCount) {
        this.evaluationCount = evaluationCount;
    }

	
}
