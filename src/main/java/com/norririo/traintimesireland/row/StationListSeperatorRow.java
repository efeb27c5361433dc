/*
 * Draws one letter heading of the station list as a TextView, and hands back a Station named by
 * that letter so every item of the list is a Station.
 */
package com.norririo.traintimesireland.row;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norririo.traintimesireland.R;
import com.norririo.traintimesireland.model.Station;

/**
 * The letter heading a run of stations. Its item is a name-only Station holding the letter.
 */
public class StationListSeperatorRow implements Row
{
	final private String section;
	final private LayoutInflater inflater;

	public StationListSeperatorRow(LayoutInflater inflater, String section)
	{
		this.section = section;
		this.inflater = inflater;
	}

	@Override
	public View getView(View convertView)
	{
		TextView itemView = (TextView) convertView;
		if (itemView == null)
		{
			// Inflated with no parent, so the layout's root parameters are not applied.
			itemView = (TextView) inflater.inflate(R.layout.station_list_seperator_row, null);
		}
		itemView.setText(section);
		return itemView;
	}

	@Override
	public int getViewType()
	{
		return RowType.STATION_LIST_SEPERATOR_ROW.ordinal();
	}

	@Override
	public Object getItem()
	{
		// A new Station on each call, so two calls return distinct objects with the same name.
		return new Station(section);
	}
}
