/*
 * Creates one analytics Tracker per TrackerName the first time it is asked for, then caches it in
 * a map for the application's lifetime.
 */
package com.norririo.traintimesireland;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class TrainTimesIrelandApplication extends Application {

	private static final String PROPERTY_ID = "UA-00000000-0";

	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * synchronized so concurrent first calls still create one tracker per name. APP_TRACKER is
	 * built from PROPERTY_ID, GLOBAL_TRACKER from the global_tracker XML, and any other name from
	 * ecommerce_tracker.
	 */
	synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t = (trackerId == TrackerName.APP_TRACKER) ? analytics.newTracker(PROPERTY_ID) : (trackerId == TrackerName.GLOBAL_TRACKER) ? analytics.newTracker(R.xml.global_tracker)
					: analytics.newTracker(R.xml.ecommerce_tracker);

			mTrackers.put(trackerId, t);

		}
		return mTrackers.get(trackerId);
	}
}
