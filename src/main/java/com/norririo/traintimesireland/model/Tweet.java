/*
 * Holds one tweet's author, display date, message text, two link strings and avatar bitmap for
 * display; the constructor condenses the raw date string, while the getters and setters store and
 * return values as given.
 */
package com.norririo.traintimesireland.model;

import android.graphics.Bitmap;

public class Tweet {
	private String _Username;
	private String _Date;
	private String _Message;
	private String _MediaUrl;
	private String _UrlsUrl;
	private Bitmap _ProfileImage;

	public Tweet(String username, String date, String message, String mediaUrl,
			String urlsUrl, Bitmap profileImage) {
		this._Username = username;

		// Requires at least four space-separated tokens, the fourth containing a colon, or
		// indexing throws; e.g. "a b c 13:45:07" becomes "b c 13:45", dropping seconds and any
		// trailing tokens.
		String[] arrayDate = date.split(" ");
		String[] time = arrayDate[3].split(":");
		this._Date = arrayDate[1] + " " + arrayDate[2] + " " + time[0] + ":" + time[1];

		this._Message = message;
		this._MediaUrl = mediaUrl;
		this._UrlsUrl = urlsUrl;
		this._ProfileImage = profileImage;
	}

	public String getUsername() {
		return _Username;
	}

	public void setUsername(String _Username) {
		this._Username = _Username;
	}

	public String getDate() {
		return _Date;
	}

	/**
	 * Stores the string as given, without the reformatting the constructor applies.
	 */
	public void setDate(String _Date) {
		this._Date = _Date;
	}

	public String getMessage() {
		return _Message;
	}

	public void setMessage(String _Message) {
		this._Message = _Message;
	}

	public String getMediaUrl() {
		return _MediaUrl;
	}

	public void setMediaUrl(String _MediaUrl) {
		this._MediaUrl = _MediaUrl;
	}

	public String getUrlsUrl() {
		return _UrlsUrl;
	}

	public void setUrlsUrl(String _UrlsUrl) {
		this._UrlsUrl = _UrlsUrl;
	}

	public Bitmap getProfileImage() {
		return _ProfileImage;
	}

	public void setProfileImage(Bitmap _ProfileImage) {
		this._ProfileImage = _ProfileImage;
	}
}
