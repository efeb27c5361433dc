/*
 * Tests TrainScheduledStops, which is opened with a Train holding only a code and a date, lists
 * that train's stops, and places it on a Google map inside a child fragment. TRAIN is given to the
 * StandIns rule. map reaches the map through the fragment managers, and the tests read the map's
 * markers, camera, click listener and info window from private fields with ReflectionHelpers. The
 * last two tests cover a train the position call does not place and a run with no train data at
 * all.
 */
package com.norririo.traintimesireland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.norririo.traintimesireland.model.Train;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrainScheduledStopsTest {
	/**
	 * Clongriffin's stop ends in an extra T, and the stop list leaves it out, as the test name's
	 * timing points. Rows show the last two time fields, e.g. Sutton 09:57-09:58 rather than
	 * 09:55-09:56. The "at" line gives the position the marker test expects.
	 */
	private static final String[] TRAIN = {
			"train | E1 | " + StandIns.TODAY + " | DART | Southbound",
			"at | 53.3920 | -6.1144",
			"stop | HOWTH | Howth | - | 09:50 | - | 09:52",
			"stop | SUTTN | Sutton | 09:55 | 09:56 | 09:57 | 09:58",
			"stop | GRGRD | Clongriffin | 10:01 | 10:01 | 10:03 | 10:03 | T",
			"stop | CNLLY | Dublin Connolly | 10:15 | 10:16 | 10:17 | 10:18",
			"stop | BRAY | Bray (Daly) | 10:50 | - | 10:52 | -"};
	@Rule
	public final StandIns standIns = new StandIns();


	private static TrainScheduledStops open(String code) {
		Train train = new Train();
		// E9, used in a later test, names a train TRAIN does not contain.
		train.setTrainCode(code);
		train.setTrainDate(StandIns.TODAY);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainScheduledStops.class).putExtra("Train", train);
		return Robolectric.buildActivity(TrainScheduledStops.class, intent).setup().get();
	}

	private static GoogleMap map(TrainScheduledStops activity) {
		Fragment trainMap = activity.getSupportFragmentManager().findFragmentById(R.id.map_frame);
		SupportMapFragment mapFragment = (SupportMapFragment) trainMap.getChildFragmentManager().findFragmentById(R.id.map);
		// The one-element array lets the lambda store the map. It is read straight after
		// getMapAsync, so this relies on the callback having run by then.
		GoogleMap[] map = new GoogleMap[1];
		mapFragment.getMapAsync(ready -> map[0] = ready);
		return map[0];
	}

	@Test
	public void stopsShowDepartedMarksWithoutTimingPointsOrOuterTimes() throws Exception {
		standIns.trains(TRAIN);
		TrainScheduledStops activity = open("E1");
		ListView list = activity.findViewById(R.id.lvRealTimeTrainInfo);
		Host.waitFor(() -> list.getAdapter() != null && list.getCount() > 0);

		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// getCreatedFromResId tells which drawable the departed mark was built from, since the
			// row's views carry no other trace of it.
			int mark = shadowOf(((ImageView) row.findViewById(R.id.ivDeparted)).getDrawable()).getCreatedFromResId();
			rows.add((mark == R.drawable.ic_listview_departed_on ? "left " : "due ")
					+ LiveTrainTimesTest.text(row, R.id.tvStation) + " " + LiveTrainTimesTest.text(row, R.id.tvArrival)
					+ "-" + LiveTrainTimesTest.text(row, R.id.tvDeparture));
		}
		// Clongriffin is absent, Howth has only a departure and Bray only an arrival, so each of
		// those rows shows a dash on one side.
		assertEquals(List.of("left Howth -09:52", "left Sutton 09:57-09:58", "due Dublin Connolly 10:17-10:18",
				"due Bray (Daly) 10:52-"), rows);
		assertEquals(View.GONE, activity.findViewById(R.id.llProgress).getVisibility());

		TrainTimesIrelandApplication app = (TrainTimesIrelandApplication) activity.getApplication();
		// The first hit the application sent carries this screen name under the &cd key.
		assertEquals("Journey Details Screen", LiveTrainTimesTest.sentHits(app).get(0).get("&cd"));
	}

	@Test
	public void mapMarksTheTrainAndItsInfoWindowOpensAndClosesOnClick() throws Exception {
		standIns.trains(TRAIN);
		TrainScheduledStops activity = open("E1");
		GoogleMap map = map(activity);
		List<Marker> markers = ReflectionHelpers.getField(map, "markers");
		// The marker is added only after the position arrives, hence the wait on the list's size.
		Host.waitFor(() -> markers.size() == 1);

		Marker marker = markers.get(0);
		LatLng position = ReflectionHelpers.getField(marker, "position");
		assertEquals(new LatLng(53.3920, -6.1144), position);
		CameraPosition camera = ReflectionHelpers.getField(map, "cameraPosition");
		assertEquals(position, camera.target);
		// The camera centres on the train at zoom 11.5; the unplaced-train test expects 5.5
		// instead.
		assertEquals(11.5f, camera.zoom, 0);

		// A tap on the marker, as the map hands it on.
		GoogleMap.OnMarkerClickListener tap = ReflectionHelpers.getField(map, "markerClickListener");
		// Returning true means the listener consumed the tap; the activity opens the info window
		// itself.
		assertTrue(tap.onMarkerClick(marker));
		View window = ReflectionHelpers.getField(marker, "infoWindow");
		assertEquals("E1", LiveTrainTimesTest.text(window, R.id.title));
		assertEquals("09:50 - Howth to Bray (Daly) (2 mins late)", LiveTrainTimesTest.text(window, R.id.snippet1));
		assertEquals("Departed Sutton next stop Dublin Connolly", LiveTrainTimesTest.text(window, R.id.snippet2));

		// A second tap on the same marker closes the window, leaving the field null.
		assertTrue(tap.onMarkerClick(marker));
		assertNull(ReflectionHelpers.getField(marker, "infoWindow"));
	}

	@Test
	public void aPublicMessageWithOneLineBreakGivesTheTitleAndTheLastLine() throws Exception {
		// The position call answers one train whose PublicMessage holds a literal backslash-n, as
		// the Java "\\n" writes it. With one break, the part before it becomes the title and the
		// part after becomes snippet2, leaving snippet1 empty.
		standIns.answer(80, "/realtime/realtime.asmx/getCurrentTrainsXML", 200, "<ArrayOfObjTrainPositions><objTrainPositions>"
				+ "<TrainLatitude>53.3920</TrainLatitude><TrainLongitude>-6.1144</TrainLongitude><TrainCode>E1</TrainCode>"
				+ "<PublicMessage>E1\\nDeparted Sutton</PublicMessage></objTrainPositions></ArrayOfObjTrainPositions>");
		GoogleMap map = map(open("E1"));
		List<Marker> markers = ReflectionHelpers.getField(map, "markers");
		Host.waitFor(() -> markers.size() == 1);

		GoogleMap.OnMarkerClickListener tap = ReflectionHelpers.getField(map, "markerClickListener");
		tap.onMarkerClick(markers.get(0));
		View window = ReflectionHelpers.getField(markers.get(0), "infoWindow");
		assertEquals("E1", LiveTrainTimesTest.text(window, R.id.title));
		assertEquals("", LiveTrainTimesTest.text(window, R.id.snippet1));
		assertEquals("Departed Sutton", LiveTrainTimesTest.text(window, R.id.snippet2));
	}

	@Test
	public void aTrainTheServerDoesNotPlaceShowsTheCountryAndSaysSo() throws Exception {
		standIns.trains(TRAIN);
		// The position call does not place E9, so no marker is added.
		GoogleMap map = map(open("E9"));
		Host.waitFor(() -> ReflectionHelpers.getField(map, "cameraPosition") != null);

		assertTrue(((List<?>) ReflectionHelpers.getField(map, "markers")).isEmpty());
		// Without a position, the camera falls back to a wide view at zoom 5.5.
		assertEquals(5.5f, ((CameraPosition) ReflectionHelpers.getField(map, "cameraPosition")).zoom, 0);
		assertEquals("Train position is not available at the moment.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noServerGivesTheFailureToast() {
		// No trains are given to the StandIns rule here, so loading the stops fails.
		TrainScheduledStops activity = open("E1");
		Host.waitFor(() -> activity.findViewById(R.id.llProgress).getVisibility() == View.GONE);
		assertTrue(ShadowToast.showedToast("Failed to retrieve data. Please check your internet connection."));
	}
}
