/*
 * Row kinds. The Row classes return these ordinals as view types, so reordering the constants
 * changes those ids.
 */
package com.norririo.traintimesireland.row;

public enum RowType 
{
	REAL_TIME_SEPERATOR_ROW, 
	REAL_TIME_INFO_ONTIME_ROW, 
	REAL_TIME_INFO_OFFTIME_ROW,
	SCHEDULED_TRAIN_STOP_ROW,
	DEFAULT_STATION_ROW,
	STATION_LIST_SEPERATOR_ROW,
	TWITTER_ROW,
	TIMETABLE_ROW
}
