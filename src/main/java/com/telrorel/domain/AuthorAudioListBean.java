/*
 * Plain holder for one entry of an audio list: id, title, picture URL, play and favourite counts,
 * the two time values and the audio URL, a subset of the fields AudioBean carries, each behind a
 * plain getter and setter. Unlike AudioBean it is not Serializable.
 */
package com.telrorel.domain;

public class AuthorAudioListBean {

	/**
	 * adoId is 0 and every string field null until its setter runs.
	 */
	private int adoId;
	private String adoTitle;
	private String adopicUrl;
	private String adoAmount;
	private String adoCecnt;
	private String adoRetime;
	private String adOntime;
	private String adoUrl;

	public int getAdoId() {
		return adoId;
	}

	public void setAdoId(int adoId) {
		this.adoId = adoId;
	}

	public String getAdoTitle() {
		return adoTitle;
	}

	public void setAdoTitle(String adoTitle) {
		this.adoTitle = adoTitle;
	}

	public String getAdopicUrl() {
		return adopicUrl;
	}

	public void setAdopicUrl(String adopicUrl) {
		this.adopicUrl = adopicUrl;
	}

	public String getAdoAmount() {
		return adoAmount;
	}

	public void setAdoAmount(String adoAmount) {
		this.adoAmount = adoAmount;
	}

	public String getAdoCecnt() {
		return adoCecnt;
	}

	public void setAdoCecnt(String adoCecnt) {
		this.adoCecnt = adoCecnt;
	}

	public String getAdoRetime() {
		return adoRetime;
	}

	public void setAdoRetime(String adoRetime) {
		this.adoRetime = adoRetime;
	}

	public String getAdOntime() {
		return adOntime;
	}

	public void setAdOntime(String adOntime) {
		this.adOntime = adOntime;
	}

	public String getAdoUrl() {
		return adoUrl;
	}

	public void setAdoUrl(String adoUrl) {
		this.adoUrl = adoUrl;
	}

	
}
