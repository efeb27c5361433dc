/*
 * Checks the search form on the launcher activity TrainTimesIreland. It covers station
 * autocomplete, the swap button, the toasts for missing stations, the intent sent to
 * TimetableSearchResults, and the stations kept for the next launch. launch grants location,
 * builds the activity and waits for the from-station field to exist before a test touches it.
 */
package com.norririo.traintimesireland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimetableSearchTest {

	private static TrainTimesIreland launch() {
		Host.grantLocation();
		TrainTimesIreland activity = Robolectric.buildActivity(TrainTimesIreland.class).setup().get();
		Host.waitFor(() -> activity.findViewById(R.id.actvFromStation) != null);
		return activity;
	}

	@Test
	public void stationFieldsSuggestNamesAfterOneLetterAndSwap() {
		TrainTimesIreland activity = launch();
		AutoCompleteTextView from = activity.findViewById(R.id.actvFromStation);
		AutoCompleteTextView to = activity.findViewById(R.id.actvToStation);
		// Threshold 1 means suggestions start after a single typed letter.
		assertEquals(1, from.getThreshold());

		from.requestFocus();
		from.setText("Ho");
		ListAdapter suggestions = from.getAdapter();
		// The upper bound shows the suggestions are filtered, not all 155 stations; the wait
		// covers the filter finishing asynchronously.
		Host.waitFor(() -> suggestions.getCount() > 0 && suggestions.getCount() < 20);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < suggestions.getCount(); i++) {
			names.add(suggestions.getItem(i).toString());
		}
		assertTrue(names.toString(), names.containsAll(List.of("Howth", "Howth Junction and Donaghmede")));
		for (String name : names) {
			// Prefixing a space and lowercasing accepts "ho" at the start of any word, whether the
			// first or a later one.
			assertTrue(name, (" " + name.toLowerCase()).contains(" ho"));
		}

		to.setText("Sutton");
		// The swap exchanges the raw texts, including the unvalidated "Ho".
		activity.findViewById(R.id.fabDirectionSwap).performClick();
		assertEquals("Sutton", from.getText().toString());
		assertEquals("Ho", to.getText().toString());

		// The cursor over the station names is closed once they are read.
		for (Throwable open : ShadowCloseGuard.getErrors()) {
			for (StackTraceElement at : open.getStackTrace()) {
				assertNotEquals(TimetableSearch.class.getName(), at.getClassName());
			}
		}
	}

	@Test
	public void missingStationsAreRefusedAndAValidSearchIsKeptAndOpensTheResults() {
		TrainTimesIreland activity = launch();
		AutoCompleteTextView from = activity.findViewById(R.id.actvFromStation);
		AutoCompleteTextView to = activity.findViewById(R.id.actvToStation);

		// With both fields empty, From is checked first.
		activity.findViewById(R.id.btnSearch).performClick();
		assertEquals("From is required.", ShadowToast.getTextOfLatestToast());
		from.setText("Howth");
		activity.findViewById(R.id.btnSearch).performClick();
		assertEquals("To is required.", ShadowToast.getTextOfLatestToast());
		// No activity is started while either station is missing.
		assertNull(shadowOf(activity).getNextStartedActivity());

		to.setText("Bray (Daly)");
		((DatePicker) activity.findViewById(R.id.datePicker)).updateDate(2027, 0, 5);
		activity.findViewById(R.id.btnSearch).performClick();
		Intent results = shadowOf(activity).getNextStartedActivity();
		assertEquals(TimetableSearchResults.class.getName(), results.getComponent().getClassName());
		assertEquals("Howth", results.getStringExtra("From"));
		assertEquals("Bray (Daly)", results.getStringExtra("To"));
		assertEquals("5/1/2027", results.getStringExtra("JourneyDate"));

		// A fresh launch shows the last valid search, so the stations were saved on the search
		// click.
		TrainTimesIreland again = launch();
		assertEquals("Howth", ((AutoCompleteTextView) again.findViewById(R.id.actvFromStation)).getText().toString());
		assertEquals("Bray (Daly)", ((AutoCompleteTextView) again.findViewById(R.id.actvToStation)).getText().toString());
	}
}
