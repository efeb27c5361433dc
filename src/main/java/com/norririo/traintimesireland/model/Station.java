/*
 * Mutable holder for a station's name, code, location, distance from the current position, a DOM
 * document and the real-time trains listed for it. Unlike the other model classes, it is not
 * Serializable.
 */
package com.norririo.traintimesireland.model;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public class Station 
{	
	private String _StationName;
	private String _StationCode;
	
	private Location _Location;	
	/**
	 * Defaults to 0; StationListRow prints it only when it is not negative.
	 */
	private float _DistanceFromCurrent;
	
	private Document _Document;
	
	/**
	 * Starts empty; AddRealTimeInfo appends in call order and keeps duplicates.
	 */
	private List<RealTimeTrain> _LiveTrainList = new ArrayList<RealTimeTrain>(); // Real time trains for this station
	
	public Station()
	{
		
	}
	
	public Station(String stationName)
	{
		this._StationName = stationName;
	}
	
	public String getStationName()
	{
		return _StationName;
	}

	public void setStationName(String stationName)
	{
		this._StationName = stationName;
	}

	public String getStationCode()
	{
		return _StationCode;
	}

	public void setStationCode(String stationCode)
	{
		this._StationCode = stationCode;
	}

	public Location getLocation() 
	{
		return _Location;
	}

	public void setLocation(Location location) 
	{
		this._Location = location;
	}

	public float getDistanceFromCurrentLocation() 
	{
		return _DistanceFromCurrent;
	}

	public void setDistanceFromCurrentLocation(float distanceFromCurrent) 
	{
		this._DistanceFromCurrent = distanceFromCurrent;
	}

	public Document getDocument() 
	{
		return _Document;
	}

	public void setDocument(Document document) 
	{
		this._Document = document;
	}

	public List<RealTimeTrain> getLiveTrainList()
	{
		// Returns the stored list itself, so changes made through it show up here.
		return _LiveTrainList;
	}
	
	public void setLiveTrainList(List<RealTimeTrain> liveTrainList)
	{
		// Later AddRealTimeInfo calls add to the list passed in, so that list must support add.
		this._LiveTrainList = liveTrainList;
	}
	
	public void AddRealTimeInfo(RealTimeTrain trainObj)
	{
		this._LiveTrainList.add(trainObj);
	}
}
