/*
 * Checks the launcher's station list once location is granted and the list has filled. Each row
 * must be a one-letter separator or a station, stations must appear in case-insensitive order, and
 * there must be 155 of them.
 */
package com.norririo.traintimesireland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.norririo.traintimesireland.model.Station;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrainTimesIrelandTest {

	@Test
	public void launcherListsTheBundledStationsInNameOrderWithLetterSeparators() {
		Host.grantLocation();
		TrainTimesIreland activity = Robolectric.buildActivity(TrainTimesIreland.class).setup().get();
		Host.waitFor(() -> activity.findViewById(R.id.lvStations) != null
				&& ((ListView) activity.findViewById(R.id.lvStations)).getCount() > 0);

		ListView list = activity.findViewById(R.id.lvStations);
		String letter = "";
		String previous = "";
		int stations = 0;
		for (int i = 0; i < list.getCount(); i++) {
			String name = ((Station) list.getItemAtPosition(i)).getStationName();
			// A name outside the current letter must be a separator. The isEmpty test is needed
			// because startsWith("") is true for the very first row.
			if (!name.startsWith(letter) || letter.isEmpty()) {
				assertEquals("a separator opens each new letter", 1, name.length());
				letter = name;
				continue;
			}
			// previous starts as "", which compares at or before any name, so the first station
			// always passes.
			assertTrue(previous + " before " + name, previous.compareToIgnoreCase(name) <= 0);
			previous = name;
			stations++;
		}
		// Only station rows are counted, so this matches the 155 the provider returns.
		assertEquals(155, stations);
		assertEquals("A", ((Station) list.getItemAtPosition(0)).getStationName());
	}
}
