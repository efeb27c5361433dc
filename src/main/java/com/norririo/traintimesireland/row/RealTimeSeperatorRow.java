/*
 * Draws one heading row of a real-time board as a TextView holding the separator train's
 * direction, and hands back that train as the row's item.
 */
package com.norririo.traintimesireland.row;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norririo.traintimesireland.R;
import com.norririo.traintimesireland.model.RealTimeTrain;

/**
 * The heading of a group of trains, showing the separator entry's direction.
 */
public class RealTimeSeperatorRow implements Row
{
	final private RealTimeTrain seperator;
	final private LayoutInflater inflater;

	public RealTimeSeperatorRow(LayoutInflater inflater, RealTimeTrain seperator)
	{
		this.seperator = seperator;
		this.inflater = inflater;
	}

	@Override
	public View getView(View convertView)
	{
		// The cast holds because a recycled view only comes from another separator row.
		TextView itemView = (TextView) convertView;
		if (itemView == null)
		{
			// Inflated with no parent, so the layout's root parameters are not applied.
			itemView = (TextView) inflater.inflate(R.layout.real_time_seperator_row, null);
		}
		itemView.setText(seperator.getDirection());
		return itemView;
	}

	@Override
	public int getViewType()
	{
		return RowType.REAL_TIME_SEPERATOR_ROW.ordinal();
	}

	@Override
	public Object getItem()
	{
		// Headings also yield a RealTimeTrain, so a caller can check getIsSeperator before
		// treating the item as a train.
		return seperator;
	}
}
