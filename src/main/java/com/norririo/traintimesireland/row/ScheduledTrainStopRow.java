/*
 * Renders one TrainScheduledStop as a list row: a departed icon, the station name, and the arrival
 * and departure times. It recycles a passed-in view through the ViewHolder kept in its tag, and
 * inflates the layout only when none is given. Its view type is the scheduled-stop ordinal.
 */
package com.norririo.traintimesireland.row;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norririo.traintimesireland.R;
import com.norririo.traintimesireland.model.TrainScheduledStop;

public class ScheduledTrainStopRow implements Row
{
	final private TrainScheduledStop trainScheduledStop;
	final private LayoutInflater inflater;
	
	public ScheduledTrainStopRow(LayoutInflater inflater, TrainScheduledStop trainScheduledStop)
	{
		this.trainScheduledStop = trainScheduledStop;
		this.inflater = inflater;
	}
	
	@Override
	public View getView(View convertView)
	{
		View itemView = convertView;
		ViewHolder holder;
		
		if (itemView == null)
		{
			itemView = inflater.inflate(R.layout.train_scheduled_stop_row, null);
			holder = new ViewHolder(itemView);
			itemView.setTag(holder);
		}
		else
		{
			// A recycled view must come from this row type, so that its tag is this class's
			// ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A case-sensitive match on "no" only: "No", "" or any other text shows the departed icon,
		// and a null flag throws.
		if(trainScheduledStop.getHasDeparted().equals("no"))
		{
			holder.ivDeparted.setImageResource(R.drawable.ic_listview_departed_off);			
		}
		else
		{
			holder.ivDeparted.setImageResource(R.drawable.ic_listview_departed_on);
		}
		
		holder.tvStation.setText(trainScheduledStop.getStationName());
		holder.tvArrival.setText(trainScheduledStop.getArrivalTime());
		holder.tvDeparture.setText(trainScheduledStop.getDepartureTime());
		
		return itemView;
	}
	
	@Override
	public int getViewType()
	{
		return RowType.SCHEDULED_TRAIN_STOP_ROW.ordinal();
	}
	
	@Override
	public Object getItem() 
	{
		return trainScheduledStop;
	}
	
	private class ViewHolder
	{
		ImageView ivDeparted;
		TextView tvStation;
		TextView tvArrival;
		TextView tvDeparture;
		
		public ViewHolder(View v)
		{
			ivDeparted = (ImageView) v.findViewById(R.id.ivDeparted);
			tvStation = (TextView) v.findViewById(R.id.tvStation);
			tvArrival = (TextView) v.findViewById(R.id.tvArrival);
			tvDeparture = (TextView) v.findViewById(R.id.tvDeparture);
		}
	}
}
