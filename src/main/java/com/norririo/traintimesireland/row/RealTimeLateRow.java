/*
 * Builds the list row for a real-time train whose estimated arrival differs from the schedule. It
 * inflates the late-row layout only when no recycled view is passed, and keeps the child views in
 * a ViewHolder stored as the view's tag. It then fills in the times, due-in, service, journey time
 * and any latest information, and adds a red round avatar with the destination's first letter.
 * getViewType returns the off-time ordinal, the same one RealTimeTrain.getViewType gives such
 * trains.
 */
package com.norririo.traintimesireland.row;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norririo.traintimesireland.R;
import com.norririo.traintimesireland.model.RealTimeTrain;
import com.norririo.traintimesireland.utils.TextDrawable;

import java.util.Locale;

/**
 * Represents the individual items that make up the list of real time train information
 */
public class RealTimeLateRow implements Row
{
	final private RealTimeTrain train;
	final private LayoutInflater inflater;
	
	public RealTimeLateRow(LayoutInflater inflater, RealTimeTrain train)
	{
		this.train = train;
		this.inflater = inflater;
	}
	
	@Override
	public View getView(View convertView)
	{
		View itemView = convertView;
		ViewHolder holder;
		
		if (itemView == null)
		{
			itemView = inflater.inflate(R.layout.live_train_times_late_row, null);
			holder = new ViewHolder(itemView);
			itemView.setTag(holder);
		}
		else
		{
			// A recycled view is expected to carry this class's ViewHolder as its tag. That holds
			// when the adapter recycles views only within the same view type.
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvTrain.setText(train.getSheduledArrival() + " - " + train.getDestination());
		// Due-in must be a whole number of minutes as text; anything else, null included, throws
		// NumberFormatException. 75 shows as "1 hr 15 min", 125 as "2 hr 05 min", and 5 as "5
		// min".
		int dueIn = Integer.parseInt(train.getDueIn());
		String strDueIn = "";
		if(dueIn >= 60) // >= 1 hour
		{
			int dueInHours = dueIn / 60;
			dueIn = dueIn - (dueInHours * 60); // minutes left over
			strDueIn = String.format("%d hr %02d min", dueInHours, dueIn);
		}
		else
		{
			strDueIn = String.format("%d min", dueIn);
		}
		
		holder.tvDueIn.setText(strDueIn);
		holder.tvService.setText(train.getOrigin() + "/" + train.getDestination() + " Service");
		holder.tvEstimatedDeparture.setText(train.getEstimatedArrival() + " from " + train.getStationFullName());
		
		String strJourneyTime = "";
		// getJourneyTime parses both times on each call. 85 shows as "1 hr 25 min", while 0 from
		// unreadable times or a negative value goes to the plain minutes branch.
		if(train.getJourneyTime() >= 60) // >= 1 hour
		{
			long journeyTimeHours = train.getJourneyTime() / 60;
			long journeyTime = train.getJourneyTime() - (journeyTimeHours * 60); // minutes left over
			strJourneyTime = String.format("%d hr %02d min", journeyTimeHours, journeyTime);
		}
		else
		{
			strJourneyTime = String.format("%d min", train.getJourneyTime());
		}
		
		holder.tvJourneyTime.setText(strJourneyTime);
		
		// Latest information must not be null. Both visibilities are set, because a recycled view
		// may still hold the other one; GONE leaves no gap.
		if (!train.getLatestInformation().equals(""))
		{
			holder.tvInformation.setVisibility(View.VISIBLE);
			holder.tvInformation.setText(train.getLatestInformation());
		}
		else
		{
			holder.tvInformation.setVisibility(View.GONE);
		}
		
		int color = Color.RED;
		if(train.getService().toLowerCase(Locale.getDefault()).equals("dart"))
		{
		}
		else if(train.getService().toLowerCase(Locale.getDefault()).equals("arrow"))
		{
		}
		else
		{
		}
		
		// An empty destination makes substring throw StringIndexOutOfBoundsException.
		TextDrawable drawable = TextDrawable.builder().buildRound(train.getDestination().substring(0, 1), color);
		holder.ivAvatar.setImageDrawable(drawable);
		
		return itemView;
	}
	
	@Override
	public int getViewType()
	{
		return RowType.REAL_TIME_INFO_OFFTIME_ROW.ordinal();
	}
	
	@Override
	public Object getItem() 
	{
		return train;
	}
	
	private class ViewHolder
	{
		ImageView ivAvatar;
		TextView tvTrain;
		TextView tvDueIn;
		TextView tvService;
		TextView tvEstimatedDeparture;
		TextView tvJourneyTime;
		TextView tvInformation;

		public ViewHolder(View v)
		{
			ivAvatar = (ImageView) v.findViewById(R.id.ivAvatar);
			tvTrain = (TextView) v.findViewById(R.id.tvTrain);
			tvDueIn = (TextView) v.findViewById(R.id.tvDueIn);
			tvService = (TextView) v.findViewById(R.id.tvService);
			tvEstimatedDeparture = (TextView) v.findViewById(R.id.tvEstimatedDeparture);
			tvJourneyTime = (TextView) v.findViewById(R.id.tvJourneyTime);
			tvInformation = (TextView) v.findViewById(R.id.tvInformation);
		}
	}
}
