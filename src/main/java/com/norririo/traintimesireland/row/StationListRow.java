/*
 * Renders a Station as a list row with its name and, when the constructor asks for it, its
 * distance from the current location. It reuses a recycled view through its tagged ViewHolder.
 */
package com.norririo.traintimesireland.row;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norririo.traintimesireland.R;
import com.norririo.traintimesireland.model.Station;

public class StationListRow implements Row
{
	final private Station station;
	final private LayoutInflater inflater;
	final private boolean showDistance;
	
	public StationListRow(LayoutInflater inflater, Station station, boolean showDistance)
	{
		this.station = station;
		this.inflater = inflater;
		this.showDistance = showDistance;
	}
	
	@Override
	public View getView(View convertView)
	{
		View itemView = convertView;
		ViewHolder holder;
		
		if (itemView == null)
		{
			itemView = inflater.inflate(R.layout.default_station_row, null);
			holder = new ViewHolder(itemView);
			itemView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvStation.setText(station.getStationName());
		
		// A negative distance blanks the field. 3.14159 shows as "3.14 km" and the default 0 as
		// "0.00 km". The format follows the default locale, so the decimal separator may be a
		// comma.
		if(showDistance && station.getDistanceFromCurrentLocation() >= 0.0f)
		{
			holder.tvDistance.setText(String.format("%.2f km", station.getDistanceFromCurrentLocation()));
		}
		else
		{
			// Cleared explicitly, because a recycled view may still show an earlier station's
			// distance.
			holder.tvDistance.setText("");
		}
		
		return itemView;
	}
	
	@Override
	public int getViewType()
	{
		return RowType.DEFAULT_STATION_ROW.ordinal();
	}
	
	@Override
	public Object getItem() 
	{
		return station;
	}
	
	private class ViewHolder
	{
		TextView tvStation;
		TextView tvDistance;
		
		public ViewHolder(View v)
		{
			tvStation = (TextView) v.findViewById(R.id.tvStation);
			tvDistance = (TextView) v.findViewById(R.id.tvDistance);
		}
	}
}
