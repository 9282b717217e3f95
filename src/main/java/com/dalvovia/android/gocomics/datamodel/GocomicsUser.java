/*
 * Plain mutable holder for account values: each field has a getter and setter that store and
 * return the value unchanged, with no validation or parsing. Date-like values such as proExpires,
 * tokenExpires and memberSince stay as text.
 */
package com.dalvovia.android.gocomics.datamodel;

/**
 * Account returned by the authenticate and register calls. Fields the answer leaves out stay
 * null (pro stays false); errors holds the server's messages for a failed call.
 */
public class GocomicsUser {
	private String username;
	private String displayName;
	private String email;
	/**
	 * A primitive, so it reads false until setPro is called, unlike the String fields, which start
	 * null.
	 */
	private boolean pro;
	private String proExpires;
	private String avatar;
	private String avatarLarge;
	private String token;
	private String tokenExpires;
	private String memberSince;
	private String description;
	private String errors;

	public String getUsername() {
		return username;
	}

	/**
	 * The setters accept null, which returns a value to its unset state.
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean getPro() {
		return pro;
	}

	public void setPro(boolean pro) {
		this.pro = pro;
	}

	public String getProExpires() {
		return proExpires;
	}

	public void setProExpires(String proExpires) {
		this.proExpires = proExpires;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatarLarge() {
		return avatarLarge;
	}

	public void setAvatarLarge(String avatarLarge) {
		this.avatarLarge = avatarLarge;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTokenExpires() {
		return tokenExpires;
	}

	public void setTokenExpires(String tokenExpires) {
		this.tokenExpires = tokenExpires;
	}

	public String getMemberSince() {
		return memberSince;
	}

	public void setMemberSince(String memberSince) {
		this.memberSince = memberSince;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getErrors() {
		return errors;
	}

	/**
	 * Setting errors leaves every other field as it was.
	 */
	public void setErrors(String errors) {
		this.errors = errors;
	}
}
