/*
 * Collects a latitude and a longitude through chained setters and then makes a Location from them.
 */
package com.norririo.traintimesireland.model;

import android.location.Location;

/**
 * Builds a Location from a latitude and a longitude.
 */
public class LocationBuilder
{
	private double latitude;
	private double longitude;

	public LocationBuilder latitude(double latitude)
	{
		this.latitude = latitude;
		return this;
	}

	public LocationBuilder longitude(double longitude)
	{
		this.longitude = longitude;
		return this;
	}

	public Location location()
	{
		// The Location gets an empty provider name; a coordinate never set stays 0.0.
		Location location = new Location("");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}
}
