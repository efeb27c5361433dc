/*
 * Serializable result of a timetable query: the from and to stations, the journey date, the
 * TrainScheduledStop entries collected, and a jsoup HTML Document.
 */
package com.norririo.traintimesireland.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;

public class Timetable implements Serializable
{
	private static final long serialVersionUID = 1;
	
	private String _From;
	private String _To;
	private String _JourneyDate;
	/**
	 * Starts empty; AddTimeTableInfo appends in call order and keeps duplicates. After
	 * setTimetableInfoList, appends go to the replacement list.
	 */
	private List<TrainScheduledStop> _TimetableInfoList = new ArrayList<TrainScheduledStop>();
	private Document _HtmlDocument;
	
	public Timetable()
	{
		
	}
	
	/**
	 * Sets only the route and date; the stop list stays empty and the document null.
	 */
	public Timetable(String from, String to, String journeyDate)
	{
		this._From = from;
		this._To = to;
		this._JourneyDate = journeyDate;
	}
	
	public String getFrom()
	{
		return _From;
	}
	
	public void setFrom(String from)
	{
		this._From = from;
	}
	
	public String getTo()
	{
		return _To;
	}
	
	public void setTo(String to)
	{
		this._To = to;
	}
	
	public String getJourneyDate()
	{
		return _JourneyDate;
	}
	
	public void setJourneyDate(String journeyDate)
	{
		this._JourneyDate = journeyDate;
	}
	
	public List<TrainScheduledStop> getTimetableInfoList()
	{
		// Returns the stored list, so callers can change it in place.
		return _TimetableInfoList;
	}
	
	public void setTimetableInfoList(List<TrainScheduledStop> timetableInfoList)
	{
		this._TimetableInfoList = timetableInfoList;
	}
	
	public void AddTimeTableInfo(TrainScheduledStop trainStop)
	{
		this._TimetableInfoList.add(trainStop);
	}
	
	public Document getHtmlDocument()
	{
		return _HtmlDocument;
	}
	
	public void setHtmlDocument(Document htmlDocument)
	{
		this._HtmlDocument = htmlDocument;
	}
}
