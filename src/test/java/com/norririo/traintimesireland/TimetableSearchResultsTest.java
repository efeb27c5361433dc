/*
 * Drives TimetableSearchResults with a From, To and JourneyDate intent against timetables loaded
 * into the StandIns rule, and reads the journeys from the lvTimetable ListView. trains builds the
 * timetable lines, open starts the activity, and departures reads each row's departure time so
 * tests can check order, paging and refresh. Results appear after setup returns, so each check
 * first waits on a condition through Host.waitFor.
 */
package com.norririo.traintimesireland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norririo.traintimesireland.model.TrainScheduledStop;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimetableSearchResultsTest {
	/** A day that is not today, so that the search starts at 00:01. */
	private static final String DATE = "3/3/2025";
	/**
	 * Each test calls standIns.trains before open, so the timetable is in place when the activity
	 * runs its first search.
	 */
	@Rule
	public final StandIns standIns = new StandIns();


	/** Trains from Howth to Bray every 20 minutes from 06:00, count of them. */
	private static String[] trains(int count) {
		List<String> lines = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			// Minutes after midnight. For i = 1 this is 380, so Howth shows 06:20, Sutton 06:24 (4
			// minutes on) and Bray 07:25 (65 minutes on).
			int departs = 6 * 60 + 20 * i;
			lines.add("train | E" + (100 + i) + " | daily | DART | Southbound");
			// A dash marks a time field with no value: Howth has none in two of its fields, and
			// Bray likewise has none in two.
			lines.add(String.format("stop | HOWTH | Howth | - | %02d:%02d | - | %02d:%02d", departs / 60, departs % 60, departs / 60, departs % 60));
			// The indexed %1$ and %2$ reuse one hour and minute pair in all four time fields.
			lines.add(String.format("stop | SUTTN | Sutton | %1$02d:%2$02d | %1$02d:%2$02d | %1$02d:%2$02d | %1$02d:%2$02d", (departs + 4) / 60, (departs + 4) % 60));
			lines.add(String.format("stop | BRAY | Bray (Daly) | %1$02d:%2$02d | - | %1$02d:%2$02d | -", (departs + 65) / 60, (departs + 65) % 60));
		}
		return lines.toArray(new String[0]);
	}

	private static TimetableSearchResults open(String from, String to) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimetableSearchResults.class)
				.putExtra("From", from).putExtra("To", to).putExtra("JourneyDate", DATE);
		// setup drives the activity through create, start and resume, so the search has started
		// when open returns.
		return Robolectric.buildActivity(TimetableSearchResults.class, intent).setup().get();
	}

	private static List<String> departures(ListView list) {
		List<String> times = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			times.add(((TrainScheduledStop) list.getItemAtPosition(i)).getDepartureTime());
		}
		return times;
	}

	@Test
	public void journeysShowDepartureArrivalDurationAndChanges() throws Exception {
		standIns.trains(trains(2));
		TimetableSearchResults activity = open("Howth", "Bray (Daly)");
		ListView list = activity.findViewById(R.id.lvTimetable);
		// The wait needs both rows present and the progress bar gone, so the load has fully
		// finished before the rows are read.
		Host.waitFor(() -> list.getCount() == 2 && activity.findViewById(R.id.llProgress).getVisibility() == View.GONE);

		assertEquals("Howth - Bray (Daly)", ((android.widget.TextView) activity.findViewById(R.id.tvJourney)).getText().toString());
		// getView builds the second train's row directly, without laying out the ListView.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("06:20", LiveTrainTimesTest.text(row, R.id.tvDeparts));
		assertEquals("07:25", LiveTrainTimesTest.text(row, R.id.tvArrives));
		// 1:05 is the 65 minutes from 06:20 to 07:25 written as hours:minutes. Changes is 0
		// because one train runs the whole way.
		assertEquals("1:05", LiveTrainTimesTest.text(row, R.id.tvDuration));
		assertEquals("0", LiveTrainTimesTest.text(row, R.id.tvChanges));
		assertEquals(View.GONE, activity.findViewById(R.id.tvNoTimeTableRecordsFound).getVisibility());
	}

	@Test
	public void nearingTheEndLoadsLaterJourneysWithoutRepeatingATime() throws Exception {
		standIns.trains(trains(12));
		TimetableSearchResults activity = open("Howth", "Bray (Daly)");
		ListView list = activity.findViewById(R.id.lvTimetable);
		Host.waitFor(() -> list.getCount() == 12);
		// Lets any further page, requested as the list nears its end, finish before the rows are
		// compared, so a repeated time would show up here.
		Host.finishBackgroundWork();

		List<String> expected = new ArrayList<>();
		for (int i = 0; i < 12; i++) {
			// (20 * i) % 60 equals departs % 60 because 360 is a multiple of 60. For i = 11, 580 /
			// 60 = 9 and 220 % 60 = 40, giving 09:40.
			expected.add(String.format("%02d:%02d", (6 * 60 + 20 * i) / 60, (20 * i) % 60));
		}
		assertEquals(expected, departures(list));
	}

	@Test
	public void refreshFetchesFromTheStartAndNoJourneysSayNoRecords() throws Exception {
		standIns.trains(trains(12));
		TimetableSearchResults activity = open("Howth", "Sutton");
		ListView list = activity.findViewById(R.id.lvTimetable);
		Host.waitFor(() -> list.getCount() == 12);

		Host.finishBackgroundWork();
		// Refresh replaces the adapter, so the wait below watches for a different adapter instance
		// rather than a count that is already 12.
		android.widget.ListAdapter before = list.getAdapter();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
		// A second refresh while that load runs adds no second copy of its journeys.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
		// Checking >= 12 ends the wait once the new adapter holds a first page; the exact count is
		// checked after background work, where a duplicated load would show as more than 12.
		Host.waitFor(() -> list.getAdapter() != before && list.getCount() >= 12);
		Host.finishBackgroundWork();
		assertEquals(12, list.getCount());
		// The list restarts at 06:00, so the refresh searched from the start of the day instead of
		// continuing from the last row.
		assertEquals("06:00", departures(list).get(0));

		// Every train in trains runs Howth to Bray, so the reverse search finds nothing and shows
		// the no-records label.
		TimetableSearchResults none = open("Bray (Daly)", "Howth");
		Host.waitFor(() -> none.findViewById(R.id.tvNoTimeTableRecordsFound).getVisibility() == View.VISIBLE);
	}

	@Test
	public void noServerGivesTheFailureToast() {
		// No trains are given to the StandIns rule here, so the search fails.
		TimetableSearchResults activity = open("Howth", "Bray (Daly)");
		Host.waitFor(() -> activity.findViewById(R.id.llProgress).getVisibility() == View.GONE);
		assertTrue(ShadowToast.showedToast("Failed to retrieve data. Please check your internet connection."));
	}
}
