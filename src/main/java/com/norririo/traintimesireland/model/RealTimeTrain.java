/*
 * Serializable model of one entry on a station's live train board, filled through setters. The
 * station name, train code, origin, destination and destination time are trimmed as they are
 * stored, so passing null to those setters throws. Times stay as HH:mm strings and are parsed only
 * on request, to get the journey length or the arrival delay in minutes. Missing or unreadable
 * times give 0 instead of an exception. getViewType turns the separator flag and an on-time check
 * into one of three RowType ordinals, the same values RealTimeRow and RealTimeLateRow report, so a
 * list can pick the matching row layout.
 */
package com.norririo.traintimesireland.model;

import android.util.Log;

import com.norririo.traintimesireland.row.RowType;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class RealTimeTrain implements Serializable
{
	/**
	 * A stream written under a different value fails to deserialize into this class.
	 */
	private static final long serialVersionUID = 2;
	
	private String _StationFullName;
	private String _TrainCode;
	private String _TrainDate;
	private String _Direction;
	private String _Origin;
	private String _Destination;	
	private String _DestinationTime;
	private String _Service;	
	private String _SheduledArrival;
	private String _EstimatedArrival;
	private String _ScheduledDeparture;	
	private String _DueIn;	
	private String _LatestInformation;
	/**
	 * When true, getViewType reports a separator row whatever the times hold.
	 */
	private boolean _IsSeperator;
	private boolean _IsArrival; // Set to true if this is an arrival time
	
	/**
	 * Not set by the constructor, so it is null until setTrain is called.
	 */
	private Train _Train;
	
	private final String LOG_TAG = "RealTimeTrain";
	
	/**
	 * New entries start as ordinary rows: not a separator and not an arrival.
	 */
	public RealTimeTrain()
	{
		this.setIsSeperator(false);
		this.setIsArrival(false);
	}
	
	public String getTrainCode()
	{
		return this._TrainCode;
	}
	public void setStationFullName(String stationFullName)
	{
		// Trimmed on store; a null argument throws NullPointerException, as in the other trimming
		// setters.
		this._StationFullName = stationFullName.trim();
	}
	
	public String getStationFullName()
	{
		return this._StationFullName;
	}
	
	public void setTrainCode(String trainCode)
	{
		this._TrainCode = trainCode.trim();
	}
	
	public String getDirection()
	{
		return this._Direction;
	}
	
	public void setDirection(String direction)
	{
		// Stored as given, without the trimming that the neighbouring setters apply.
		this._Direction = direction;
	}
	
	public String getOrigin()
	{
		return this._Origin;
	}
	
	public void setOrigin(String origin)
	{
		this._Origin = origin.trim();
	}
	
	public String getDestination()
	{
		return this._Destination;
	}
	
	public void setDestination(String destination)
	{
		this._Destination = destination.trim();
	}
	
	public String getDestinationTime()
	{
		return this._DestinationTime;
	}
	
	public void setDestinationTime(String destinationTime)
	{
		this._DestinationTime = destinationTime.trim();
	}
	
	/**
	 * Minutes from scheduled departure to destination time. Both times are parsed onto the same
	 * day, so only the time of day counts: "10:15" to "11:40" gives 85. A missing time or one not
	 * in that form gives 0.
	 */
	public long getJourneyTime()
	{
		long timeMilliSec = 0L;
		long timeInMinutes = 0L;
		
		Date scheduledDeparture = null;
        Date destinationTime = null;
        // Create Date objects from the HH:mm time strings
    	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm"); 
    	
		try 
		{
			// Destination is parsed first; if it fails, the departure is never parsed, and the
			// null left behind is turned into 0 by the check below. A null string reaches the
			// NullPointerException handler, because SimpleDateFormat.parse rejects null text.
			destinationTime = sdf.parse(getDestinationTime());
			scheduledDeparture = sdf.parse(getScheduledDeparture());
		} 
		catch (ParseException e) 
		{
			Log.e(LOG_TAG, e.getMessage(), e);
		}
		catch (NullPointerException e)
		{
			Log.e(LOG_TAG, e.getMessage(), e);
		}
				        			
		if (destinationTime == null || scheduledDeparture == null)
		{
			return 0L;
		}
        // Both Dates fall on the formatter's same base day, so a trip across midnight comes out
        // negative: 23:30 to 00:45 gives 45 - 1410 = -1365 minutes.
        timeMilliSec = destinationTime.getTime() - scheduledDeparture.getTime();
				        			
        // Convert the difference in milli seconds to minutes
        timeInMinutes = TimeUnit.MILLISECONDS.toMinutes(timeMilliSec);
        	
		return timeInMinutes;
	}
	
	public String getService()
	{
		return this._Service;
	}
	
	public void setService(String service)
	{
		this._Service = service;
	}
	
	public String getSheduledArrival()
	{
		return this._SheduledArrival;
	}
	
	/**
	 * Parses the scheduled arrival as HH:mm onto the formatter's base day, and returns null when
	 * the string is null or unreadable.
	 */
	public Date getSheduledArrivalTime()
	{
		Date sheduledArrival = null;
		
    	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm"); 
    	
		try 
		{
			sheduledArrival = sdf.parse(getSheduledArrival());
		} 
		catch (ParseException e) 
		{
			Log.e(LOG_TAG, e.getMessage(), e);
		}
		catch (NullPointerException e)
		{
			Log.e(LOG_TAG, e.getMessage(), e);
		}
		
		if(sheduledArrival != null)
		{
			return sheduledArrival;
		}
				        			
		return null;
	}
	
	public void setSheduledArrival(String sheduledArrival)
	{
		this._SheduledArrival = sheduledArrival;
	}
	
	public String getEstimatedArrival()
	{
		return this._EstimatedArrival;
	}
	
	public void setEstimatedArrival(String estimatedArrival)
	{
		this._EstimatedArrival = estimatedArrival;
	}
	
	public String getScheduledDeparture()
	{
		return this._ScheduledDeparture;
	}
	
	public void setScheduledDeparture(String scheduledDeparture)
	{
		this._ScheduledDeparture = scheduledDeparture;
	}
	
	/**
	 * Minutes by which the estimate is later than the schedule. Scheduled "09:05" and estimated
	 * "09:12" give 7; an earlier estimate gives a negative count, and a missing or unreadable time 0.
	 */
	public long getScheduledArrivalDifference()
	{		
		Date sheduledArrival = null;
        Date estimatedArrival = null;
        // Create Date objects from the HH:mm time strings
    	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm"); 
    	
		try 
		{
			sheduledArrival = sdf.parse(getSheduledArrival());
			estimatedArrival = sdf.parse(getEstimatedArrival());
		} 
		catch (ParseException e) 
		{
			Log.e(LOG_TAG, e.getMessage(), e);
		}
		catch (NullPointerException e)
		{
			Log.e(LOG_TAG, e.getMessage(), e);
		}
				        			
		if (sheduledArrival == null || estimatedArrival == null)
		{
			return 0L;
		}
        // Difference in minutes
        return TimeUnit.MILLISECONDS.toMinutes(estimatedArrival.getTime() - sheduledArrival.getTime());
	}
	
	public String getDueIn()
	{
		return this._DueIn;
	}
	
	public void setDueIn(String dueIn)
	{
		this._DueIn = dueIn;
	}
	
	public String getLatestInformation()
	{
		return this._LatestInformation;
	}
	
	public void setLatestInformation(String latestInformation)
	{
		this._LatestInformation = latestInformation;
	}
		
	public void setTrainDate(String trainDate)
	{
		this._TrainDate = trainDate;
	}
	
	public String getTrainDate()
	{
		return this._TrainDate;
	}
	
	public void setIsSeperator(boolean isSeperator)
	{
		this._IsSeperator = isSeperator;
	}
	
	public boolean getIsSeperator()
	{
		return this._IsSeperator;
	}
	
	public void setIsArrival(boolean _IsArrival) {
		this._IsArrival = _IsArrival;
	}

	public boolean getIsArrival() {
		return _IsArrival;
	}

	public Train getTrain() 
	{
		return _Train;
	}

	public void setTrain(Train train)
	{
		this._Train = train;
	}
	
	public boolean isOntime()
	{
		// A case-insensitive string match, not a time comparison: "9:05" against "09:05" counts as
		// off time. Both arrival strings must be non-null, or this throws.
		return this.getSheduledArrival().compareToIgnoreCase(this.getEstimatedArrival()) == 0;
	}
	
	/**
	 * The separator flag is checked first, so the on-time check never runs for separators; other
	 * rows map to the on-time or off-time ordinal.
	 */
	public int getViewType()
	{
		if(!this.getIsSeperator())
		{
			if(this.isOntime())
			{
				return RowType.REAL_TIME_INFO_ONTIME_ROW.ordinal();
			}
			else
			{
				return RowType.REAL_TIME_INFO_OFFTIME_ROW.ordinal();
			}
		}
		else
		{
			return RowType.REAL_TIME_SEPERATOR_ROW.ordinal();
		}
	}
}
