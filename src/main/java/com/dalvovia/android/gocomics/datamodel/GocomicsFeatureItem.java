/*
 * Data model for one comic strip entry: String fields for links, dates and identifiers, set
 * through setters (imageLink also through a constructor) and read through getters that map null to
 * "" and trim. Unlike GocomicsFeature, featureId is a String here. Sorting uses the trimmed title,
 * while toString shows the raw one.
 */
package com.dalvovia.android.gocomics.datamodel;

import android.graphics.Bitmap;

import java.util.Observable;

public class GocomicsFeatureItem extends Observable implements Comparable<GocomicsFeatureItem> {
	public static final int DESC = 0;
	public static final int ASC = 1;
	public static final int NOT_SET = -1;
	/**
	 * Static, so a single 64x64 ALPHA_8 bitmap is allocated at class load and shared by all
	 * instances.
	 */
	public static final Bitmap DEFAULT_BITMAP = Bitmap.createBitmap(64, 64, Bitmap.Config.ALPHA_8);
	private String author;
	private String title;
	private String featureCode;
	private String featureId;
	private String id;
	private String imageLink;
	private String displayDate;
	private String previousLink;
	private String nextLink;
	private String publishDate;
	private String gocomicsLink;
	private String icon_url;
	
	public GocomicsFeatureItem(){
		
	}
	
	/**
	 * Only imageLink is set; every other field stays null until its setter runs.
	 */
	public GocomicsFeatureItem(String imageLink){
		super();
		this.imageLink = imageLink;
	}
	
	@Override
	public String toString()
	{
		// Reads the field directly instead of getTitle, so the label keeps its surrounding spaces
		// and a null title shows the fixed fallback text; for example, " Zits " displays as " Zits
		// " but sorts as "Zits".
		return (title!=null?title:"Unkown  Title");
	}
	
	@Override
	public int compareTo(GocomicsFeatureItem comic2) {
		// Case-sensitive String order of the trimmed titles; an unset title counts as "".
		return this.getTitle().compareTo(comic2.getTitle());
	}

	public String getId() {
		if(id == null){
			return "";
		}
		return id.trim();
	}
	public String getTitle() {
		if(title == null){
			return "";
		}
		return title.trim();
	}

	/**
	 * Returns "" both when unset and when set to whitespace only, since trimming a blank string
	 * leaves "".
	 */
	public String getFeatureId() {
		if(featureId == null){
			return "";
		}
		return featureId.trim();
	}

	public String getFeatureCode() {
		if(featureCode == null){
			return "";
		}
		return featureCode.trim();
	}

	public String getImageLink() {
		if(imageLink == null){
			return "";
		}
		return imageLink.trim();
	}

	public String getDisplayDate() {
		if(displayDate == null){
			return "";
		}
		return displayDate.trim();
	}

	public String getPreviousLink() {
		if(previousLink == null){
			return "";
		}
		return previousLink.trim();
	}

	public String getNextLink() {
		if(nextLink == null){
			return "";
		}
		return nextLink.trim();
	}

	public String getPublishDate() {
		if(publishDate == null){
			return "";
		}
		return publishDate.trim();
	}

	public String getGocomicsLink() {
		if(gocomicsLink == null){
			return "";
		}
		return gocomicsLink.trim();
	}

	public String getAuthor() {
		if(author == null){
			return "";
		}
		return author.trim();
	}
	public String getIconUrl() {
		if(icon_url == null){
			return "";
		}
		return icon_url.trim();
	}
	//setters
	public void setId(String id) {
		// Setters keep the value untouched, null included; only the getters normalize it.
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setFeatureId(String featureId) {
		this.featureId = featureId;
	}

	public void setFeatureCode(String featureCode) {
		this.featureCode = featureCode;
	}

	public void setImageLink(String imageLink) {
		this.imageLink = imageLink;
	}

	public void setDisplayDate(String displayDate) {
		this.displayDate = displayDate;
	}

	public void setPreviousLink(String previousLink) {
		this.previousLink = previousLink;
	}

	public void setNextLink(String nextLink) {
		this.nextLink = nextLink;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public void setGocomicsLink(String gocomicsLink) {
		this.gocomicsLink = gocomicsLink;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
	public void setIconUrl(String iconUrl) {
		this.icon_url = iconUrl;
	}
	
}
