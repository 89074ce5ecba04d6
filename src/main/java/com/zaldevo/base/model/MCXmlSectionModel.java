/*
 * A plain holder: the private fields sit behind getters and setters, and the public fields are
 * read and written directly by callers. No method does more than read or write one field.
 */
package com.zaldevo.base.model;

/**
 * One node of a three-screen courseware presentation (ParseXMLUtil): the parent (the whole
 * presentation with its video and screen streams), a chapter, or a slide with its page images.
 * Times are in seconds.
 */
public class MCXmlSectionModel {

	/**
	 * Read by isParent and written by setParent. It is stored apart from parentModel, so setting
	 * one does not change the other.
	 */
	private boolean parent;
	private String id;
	private String title;
	private String videoUrl;
	private String screenUrl;
	/**
	 * Nothing in this class keeps time and strTime in step; each setter writes only its own field.
	 */
	private int time;
	private String strTime;
	/**
	 * A reference to another node of this same type, stored as given.
	 */
	private MCXmlSectionModel parentModel;
	private String thumbImage;
	private String type;

	/**
	 * These public fields have no accessors, so any holder of the object can change them at any
	 * time.
	 */
	public boolean isChapter;
	public String elementId;
	public String thumbName;
	public String filePicName;
	public String file;
	public boolean isVideo_Image;

	public boolean isParent() {
		return parent;
	}

	public void setParent(boolean parent) {
		this.parent = parent;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getScreenUrl() {
		return screenUrl;
	}

	public void setScreenUrl(String screenUrl) {
		this.screenUrl = screenUrl;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getStrTime() {
		return strTime;
	}

	public void setStrTime(String strTime) {
		this.strTime = strTime;
	}

	public MCXmlSectionModel getParentModel() {
		return parentModel;
	}

	public void setParentModel(MCXmlSectionModel parentModel) {
		this.parentModel = parentModel;
	}

	public String getThumbImage() {
		return thumbImage;
	}

	public void setThumbImage(String thumbImage) {
		this.thumbImage = thumbImage;
	}

	public void setType(String type) {
		this.type = type;
	}
}
