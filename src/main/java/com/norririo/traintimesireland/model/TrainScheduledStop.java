/*
 * Serializable bag of strings for one stop or journey option: station, arrival and departure
 * times, a departed flag, duration, service, changes and online price. None of the values is
 * parsed or checked.
 */
package com.norririo.traintimesireland.model;

import java.io.Serializable;

public class TrainScheduledStop implements Serializable
{
	/**
	 * Streams written under a different value fail to deserialize.
	 */
	private static final long serialVersionUID = 3;
	
	private String _StationName;
	private String _ArrivalTime;
	private String _DepartureTime;
	/**
	 * Kept as text. ScheduledTrainStopRow treats exactly "no" as not departed and any other value
	 * as departed, and it throws on null.
	 */
	private String _HasDeparted;
	private String _Duration;
	private String _Service;
	private String _Changes;
	private String _OnlinePrice;
	
	public TrainScheduledStop()
	{
		
	}
	
	public String getStationName()
	{
		return _StationName;
	}
	public void setStationName(String stationName)
	{
		this._StationName = stationName;
	}
	public String getArrivalTime()
	{
		return _ArrivalTime;
	}
	public void setArrivalTime(String arrivalTime)
	{
		this._ArrivalTime = arrivalTime;
	}
	public String getDepartureTime()
	{
		return _DepartureTime;
	}
	public void setDepartureTime(String departureTime)
	{
		this._DepartureTime = departureTime;
	}
	
	public String getDurationTime()
	{
		return _Duration;
	}
	
	/**
	 * Read back through getDurationTime.
	 */
	public void setDuration(String duration)
	{
		this._Duration = duration;
	}
	
	public String getHasDeparted()
	{
		return _HasDeparted;
	}
	public void setHasDeparted(String hasDeparted)
	{
		this._HasDeparted = hasDeparted;
	}
	
	public String getService()
	{
		return _Service;
	}
	
	public void setService(String service)
	{
		this._Service = service;
	}
	
	public String getChanges()
	{
		return _Changes;
	}
	
	public void setChanges(String changes)
	{
		this._Changes = changes;
	}
	
	public String getOnlinePrice()
	{
		return _OnlinePrice;
	}
	
	public void setOnlinePrice(String onlinePrice)
	{
		this._OnlinePrice = onlinePrice;
	}

}
