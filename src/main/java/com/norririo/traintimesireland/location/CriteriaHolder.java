/*
 * Holds one shared location Criteria, set up once at class load to ask for fine accuracy.
 */
package com.norririo.traintimesireland.location;

import android.location.Criteria;

public class CriteriaHolder 
{
	public static Criteria FINE_CRITERIA = null;
	
	static
	{
		FINE_CRITERIA = new Criteria();
		FINE_CRITERIA.setAccuracy(Criteria.ACCURACY_FINE);
	}
}
