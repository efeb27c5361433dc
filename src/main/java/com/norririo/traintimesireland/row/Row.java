package com.norririo.traintimesireland.row;

import android.view.View;

public interface Row 
{
	/**
	 * convertView is either null or a recycled view to fill in and return.
	 */
	public View getView(View convertView);
	
	public int getViewType();
	
	// Return the underlying object, for example a Train, so that it can be retrieved from outside this class.
	public Object getItem();
}
