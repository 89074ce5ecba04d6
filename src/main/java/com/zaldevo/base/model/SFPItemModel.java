/*
 * Serializable entry holder with public fields only; with no serialVersionUID declared, Java
 * computes a default one from the class shape.
 */
package com.zaldevo.base.model;

import java.io.Serializable;

/**
 * 三分屏课件条目：标题、云端路径、云用户和站点、类型（"video_image" / "video_video"）
 */
public class SFPItemModel implements Serializable {

	public String itemTitle;

	public String itemCloudPath;

	public String itemCloudUserName;

	public String itemCloudSiteCode;

	public String itemType;

	public String itemId;
}
