/*
 * Serializable model of one train: its code, its date, an optional DOM document and its stops in
 * the order they were added.
 */
package com.norririo.traintimesireland.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public class Train implements Serializable
{
	private static final long serialVersionUID = 1;
	
	/**
	 * Starts as an empty string, so getTrainCode is not null before setTrainCode runs.
	 * setTrainCode trims its argument and throws on null.
	 */
	private String _TrainCode = ""; 
	private String _TrainDate;
	
	/**
	 * AddScheduledStop appends here in call order; setScheduledStops swaps in another list.
	 */
	private List<TrainScheduledStop> _ScheduledStops = new ArrayList<TrainScheduledStop>(); // Station list for this specific train
	
	private Document _Document;
	
	public Train()
	{
		
	}
	
	public String getTrainCode()
	{
		return _TrainCode;
	}

	public void setTrainCode(String trainCode)
	{
		this._TrainCode = trainCode.trim();
	}

	public String getTrainDate() 
	{
		return _TrainDate;
	}

	public void setTrainDate(String trainDate)
	{
		this._TrainDate = trainDate;
	}

	public Document getDocument() 
	{
		return _Document;
	}

	public void setDocument(Document document)
	{
		this._Document = document;
	}

	public List<TrainScheduledStop> getScheduledStops() 
	{
		// Returns the stored list, not a copy.
		return _ScheduledStops;
	}

	public void setScheduledStops(List<TrainScheduledStop> scheduledStops) 
	{
		this._ScheduledStops = scheduledStops;
	}
	
	public void AddScheduledStop(TrainScheduledStop trainStop)
	{
		this._ScheduledStops.add(trainStop);
	}		
}
