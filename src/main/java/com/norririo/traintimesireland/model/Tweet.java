package com.norririo.traintimesireland.model;

import android.graphics.Bitmap;

public class Tweet {
	private String _Username;
	private String _Date;
	private String _Message;
	private String _MediaUrl;
	private String _UrlsUrl;
	private Bitmap _ProfileImage;

	/**
	 * Only the date is reformatted; it is split on single spaces and needs at least four tokens,
	 * the fourth holding hours and minutes separated by a colon, or an array index exception is
	 * thrown.
	 */
	public Tweet(String username, String date, String message, String mediaUrl,
			String urlsUrl, Bitmap profileImage) {
		this._Username = username;

		// For example, "Wed Aug 27 13:08:45 +0000 2008" becomes "Aug 27 13:08": tokens 1 and 2,
		// then hours and minutes of token 3, with seconds dropped.
		String[] temp = date.split(" ");
		String temp2 = temp[3];
		String temp3[] = temp2.split(":");
		this._Date = temp[1] + " " + temp[2] + " " + temp3[0] + ":" + temp3[1];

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
