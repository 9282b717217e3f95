/*
 * Data model for one comic feature: plain fields filled by the constructors or setters and read
 * through getters that never return null. Each String getter returns "" for an unset field and
 * otherwise the trimmed value, so setTitle("  Zits ") reads back as "Zits". The trimmed title
 * drives both toString and compareTo, so a sorted list orders items by the same text they display.
 */
package com.dalvovia.android.gocomics.datamodel;

import android.graphics.Bitmap;

import java.util.Observable;

public class GocomicsFeature extends Observable implements Comparable<GocomicsFeature> {
	public static final int DESC = 0;
	public static final int ASC = 1;
	public static final int NOT_SET = -1;
	
	/**
	 * Static, so one 64x64 alpha-only bitmap is created when the class loads and shared by every
	 * instance.
	 */
	public static final Bitmap DEFAULT_BITMAP = Bitmap.createBitmap(64, 64, Bitmap.Config.ALPHA_8);
	/**
	 * No constructor takes id; only setId assigns it.
	 */
	private String id;
	/**
	 * A primitive int, so an instance from the no-argument constructor reports 0 until
	 * setFeatureId is called.
	 */
	private int feature_id;
	private String author;
	private String title;
	private String feature_code;
	private String sort_title;
	private String category;
	private String language;
	private String permalink_title;
	private String gocomics_link;
	private String icon_url;
	private String political_slant;
	private String featuredImageLink;

	
	/**
	 * Leaves every String field null and feature_id at 0; the getters turn those Strings into "".
	 */
	public GocomicsFeature() {
		
	}
	
	/**
	 * Same as the eleven-argument constructor, except political slant is stored as ""; id and
	 * featuredImageLink stay null.
	 */
	public GocomicsFeature(int feature_id,
			String author,
			String title, String feature_code, 
			String sort_title, String category, String language,String permalink_title, 
			String gocomics_link, String icon_url) {
		super();
		this.feature_id = feature_id;
		this.author = author;
		this.title = title;
		this.feature_code = feature_code;
		this.sort_title = sort_title;
		this.category = category;
		this.language = language;
		this.permalink_title = permalink_title;
		this.gocomics_link = gocomics_link;
		this.icon_url = icon_url;
		this.political_slant = "";
	}

	public GocomicsFeature(int feature_id,
			String author,
			String title, String feature_code, 
			String sort_title, String category, String language,String permalink_title, 
			String gocomics_link, String icon_url, String politicalSlant) {
		super();
		this.feature_id = feature_id;
		this.author = author;
		this.title = title;
		this.feature_code = feature_code;
		this.sort_title = sort_title;
		this.category = category;
		this.language = language;
		this.permalink_title = permalink_title;
		this.gocomics_link = gocomics_link;
		this.icon_url = icon_url;
		this.political_slant = politicalSlant;
	}
	
	public String getId() {
		if(id == null){
			return "";
		}
		return id.trim();
	}

	public int getFeatureId() {
		return feature_id;
	}

	public String getAuthor() {
		if(author == null){
			return "";
		}
		return author.trim();
	}

	public String getTitle() {
		if(title == null){
			return "";
		}
		return title.trim();
	}

	public String getFeatureCode() {
		if(feature_code == null){
			return "";
		}
		return feature_code.trim();
	}

	public String getFeaturedImageLink() {
		if(featuredImageLink  == null){
			return "";
		}
		return featuredImageLink.trim();
	}

	public String getSortTitle() {
		if(sort_title == null){
			return "";
		}
		return sort_title.trim();
	}

	public String getCategory() {
		if(category == null){
			return "";
		}
		return category.trim();
	}

	public String getLanguage() {
		if(language == null){
			return "";
		}
		return language.trim();
	}

	public String getPermalinkTitle() {
		if(permalink_title == null){
			return "";
		}
		return permalink_title.trim();
	}

	public String getGocomicsLink() {
		if(gocomics_link == null){
			return "";
		}
		return gocomics_link.trim();
	}

	public String getIconUrl() {
		if(icon_url == null){
			return "";
		}
		return icon_url.trim();
	}
	
	/**
	 * Built with the ten-argument constructor this gives ""; with the eleven-argument one, a null
	 * politicalSlant also reads back as "" here.
	 */
	public String getPoliticalSlant() {
		if(political_slant == null){
			return "";
		}
		return political_slant.trim();
	}
	public String getFeed() {
		return "TEST";
	}
	public String getFeed(int page, int context) {
		return "TEST";
	}
	@Override
	public String toString()
	{
		return getTitle();
	}
	
	@Override
	public int compareTo(GocomicsFeature comic2) {
		// Case-sensitive String order: uppercase sorts before lowercase. Both titles are trimmed,
		// and an unset title counts as "".
		return this.getTitle().compareTo(comic2.getTitle());
	}
	
	// Setters
	public void setId(String id) {
		// Setters store values exactly as given, nulls and surrounding whitespace included;
		// cleanup happens only when a getter reads them.
		this.id = id;
	}

	/**
	 * The parameter is named id but it sets feature_id, not the String field returned by getId.
	 */
	public void setFeatureId(int id) {
		this.feature_id = id;
	}

	public void setFeaturedImageLink(String featuredImageLink) {
		this.featuredImageLink = featuredImageLink;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setFeatureCode(String featureCode) {
		this.feature_code = featureCode;
	}

	public void setSortTitle(String sortTitle) {
		this.sort_title = sortTitle;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setPermalinkTitle(String permalinkTitle) {
		this.permalink_title = permalinkTitle;
	}

	public void setGocomicsLink(String gocomicsLink) {
		this.gocomics_link = gocomicsLink;
	}

	public void setIconUrl(String iconUrl) {
		this.icon_url = iconUrl;
	}

	public void setPoliticalSlant(String politicalSlant) {
		this.political_slant = politicalSlant;
	}
	
}
