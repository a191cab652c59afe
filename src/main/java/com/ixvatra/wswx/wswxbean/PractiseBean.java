/*
 * Serializable holder for a practise entry: model id, name, photo url, participant text,
 * participant count, activity time and a mode type. All are Strings that plain getters and setters
 * store and return unchanged, with no defaults and no fallbacks.
 */
package com.ixvatra.wswx.wswxbean;

import java.io.Serializable;

public class PractiseBean implements Serializable {

	private String practiseModelId;

	private String name;

	private String practisePhotoUrl;

	private String participant;

	/**
	 * The count is kept as a String; nothing here checks that it is numeric or that it matches
	 * participant.
	 */
	private String participantNum;

	private String activityTime;

	/**
	 * The type code is held as free text; its accepted values are not checked here.
	 */
	private String practiseModeType;

	public String getPractiseModelId() {
		return practiseModelId;
	}

	public void setPractiseModelId(String practiseModelId) {
		this.practiseModelId = practiseModelId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPractisePhotoUrl() {
		return practisePhotoUrl;
	}

	public void setPractisePhotoUrl(String practisePhotoUrl) {
		this.practisePhotoUrl = practisePhotoUrl;
	}

	public String getParticipant() {
		return participant;
	}

	public void setParticipant(String participant) {
		this.participant = participant;
	}

	public String getParticipantNum() {
		return participantNum;
	}

	public void setParticipantNum(String participantNum) {
		this.participantNum = participantNum;
	}

	public String getActivityTime() {
		return activityTime;
	}

	public void setActivityTime(String activityTime) {
		this.activityTime = activityTime;
	}

	public String getPractiseModeType() {
		return practiseModeType;
	}

	public void setPractiseModeType(String practiseModeType) {
		this.practiseModeType = practiseModeType;
	}

}
