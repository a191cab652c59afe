/*
 * Serializable holder for one practise's details: status, close, start and actual times, counts,
 * place and type as Strings, plus separate lists of CampaignPhotoBean for photos and videos.
 * Several fields use snake_case names, but unlike ActivityBean there are no camelCase twins or
 * fallback getters. Each getter returns its own field, which is null until set.
 */
package com.ixvatra.wswx.wswxbean;

import java.io.Serializable;
import java.util.List;

public class PractiseInfo implements Serializable {
	
    private String status ;//活动状态
	private String close_time;
	
	private String joinCount;
	
	private String actual_time;
	
	private String practise_model_name;
	
	private String start_time;
	
	private String evaluationCount;
	
	private String commentCount;
	
	private String place;
	//活动类型
	private String type;
	
	/**
	 * Null until setPhotoList is called; the setter keeps the caller's list reference and the
	 * getter hands the same reference back, so edits made through either are seen by both.
	 */
	private List<CampaignPhotoBean> photoList;
	
	/**
	 * Videos reuse the CampaignPhotoBean type, so each entry carries the same id, url, path and
	 * flag fields as a photo.
	 */
	private List<CampaignPhotoBean> videoList;
	

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * joinCount is text as set; the bean does not derive it from any list size.
     */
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

	public List<CampaignPhotoBean> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(List<CampaignPhotoBean> photoList) {
		this.photoList = photoList;
	}

	public List<CampaignPhotoBean> getVideoList() {
		return videoList;
	}

	public void setVideoList(List<CampaignPhotoBean> videoList) {
		this.videoList = videoList;
	}

    public String getClose_time() {
        return close_time;
    }

    public void setClose_time(String close_time) {
        this.close_time = close_time;
    }
	
	
}
