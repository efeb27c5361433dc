/*
 * Drives the live board, LiveTrainTimes, in Robolectric against trains served by the StandIns
 * rule, checking grouping and order, row text and colours, refresh, empty and offline states,
 * sharing, tapping, favourites and shortcuts. Each test hands StandIns the lines of a trains file,
 * opens the board for a station by name, and reads rows back through static helpers that the other
 * test classes reuse. Times are measured from StandIns.CLOCK at 10:00, so a due-in value is the
 * minutes from then to a train's expected time.
 */
package com.norririo.traintimesireland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norririo.traintimesireland.model.RealTimeTrain;
import com.norririo.traintimesireland.model.Train;
import com.norririo.traintimesireland.utils.TextDrawable;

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
public class LiveTrainTimesTest {
	/**
	 * D puts each train on the day of StandIns.CLOCK.
	 */
	private static final String D = StandIns.TODAY;
	/**
	 * The rule stops its servers after each test once background work ends, so every test begins
	 * with nothing served.
	 */
	@Rule
	public final StandIns standIns = new StandIns();


	/**
	 * The station travels as an intent extra under the key Station; setup() carries the activity
	 * through create, start and resume.
	 */
	static LiveTrainTimes open(String station) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveTrainTimes.class).putExtra("Station", station);
		return Robolectric.buildActivity(LiveTrainTimes.class, intent).setup().get();
	}

	/**
	 * Waits until the adapter is set and holds a row, then returns the items in adapter order.
	 */
	static List<Object> shownItems(ListView list) {
		Host.waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
		List<Object> items = new ArrayList<>();
		// Starting after the header views and stopping before the footers leaves out the list's
		// added views, which getItemAtPosition would otherwise count.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			items.add(list.getItemAtPosition(i));
		}
		return items;
	}

	/**
	 * A heading's item is its separator train, labelled by direction; any other train is labelled
	 * by its code, so a board reads like Northbound, N2, N1.
	 */
	static String label(Object item) {
		RealTimeTrain train = (RealTimeTrain) item;
		return train.getIsSeperator() ? train.getDirection() : train.getTrainCode();
	}

	/** The hits that the analytics stand-in's app tracker kept. */
	static List<java.util.Map<String, String>> sentHits(TrainTimesIrelandApplication app) {
		// Reads the tracker's private sent field by reflection; each entry is one hit as a map of
		// parameter to value.
		return org.robolectric.util.ReflectionHelpers.getField(
				app.getTracker(TrainTimesIrelandApplication.TrackerName.APP_TRACKER), "sent");
	}

	/** The launcher was asked for a shortcut named for the station that opens its screen. */
	static void assertShortcutSent(String station, Class<?> screen) {
		// Only the first broadcast is read, so this must run before anything else in the test
		// broadcasts.
		Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcast.getAction());
		assertEquals(station, broadcast.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// The shortcut's own intent must name the screen class and carry the station under the
		// same Station key that open uses.
		Intent shortcut = broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(screen.getName(), shortcut.getComponent().getClassName());
		assertEquals(station, shortcut.getStringExtra("Station"));
	}

	/**
	 * Finds a TextView by id within a row and returns its text as a String.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void boardGroupsNorthboundThenSouthboundByTimeWithDueAndJourneyTimes() throws Exception {
		// N2 is scheduled at Howth at 10:05 but expected at 10:12 and left Sutton at 09:59; N1 is
		// on time at 10:20; S1 starts from Howth at 11:15.
		standIns.trains(
				"train | N1 | " + D + " | DART | Northbound",
				"stop | BRAY | Bray (Daly) | - | 09:15 | - | 09:15",
				"stop | HOWTH | Howth | 10:20 | - | 10:20 | -",
				"train | N2 | " + D + " | DART | Northbound",
				"stop | BRAY | Bray (Daly) | - | 09:00 | - | 09:07",
				"stop | SUTTN | Sutton | 09:55 | 09:56 | 09:58 | 09:59",
				"stop | HOWTH | Howth | 10:05 | - | 10:12 | -",
				"train | S1 | " + D + " | Train | Southbound",
				"stop | HOWTH | Howth | - | 11:15 | - | 11:15",
				"stop | BRAY | Bray (Daly) | 12:20 | - | 12:20 | -");
		LiveTrainTimes activity = open("Howth");
		ListView list = activity.findViewById(R.id.lvLiveTrainTimes);
		List<Object> items = shownItems(list);

		List<String> labels = new ArrayList<>();
		items.forEach(item -> labels.add(label(item)));
		// Northbound comes first, and within it N2 (10:05, expected 10:12) comes before N1
		// (10:20).
		assertEquals(List.of("Northbound", "N2", "N1", "Southbound", "S1"), labels);
		assertEquals(View.GONE, activity.findViewById(R.id.svNoTrainsFound).getVisibility());

		// Position 1 is N2: scheduled time and destination, 12 min from 10:00 to its expected
		// 10:12, and Sutton as the last stop it has left.
		View late = list.getAdapter().getView(1, null, list);
		assertEquals("10:05 - Howth", text(late, R.id.tvTrain));
		assertEquals("12 min", text(late, R.id.tvDueIn));
		assertEquals("Departed Sutton", text(late, R.id.tvInformation));
		// The avatar's colour is read from the shape paint and its letter from the private text
		// field; red marks this late train.
		TextDrawable lateAvatar = (TextDrawable) ((android.widget.ImageView) late.findViewById(R.id.ivAvatar)).getDrawable();
		assertEquals(Color.RED, lateAvatar.getPaint().getColor());
		assertEquals("H", org.robolectric.util.ReflectionHelpers.getField(lateAvatar, "text"));

		// N1 runs on time, so its avatar is green, and the last stop it has left is Bray (Daly),
		// at 09:15.
		View onTime = list.getAdapter().getView(2, null, list);
		assertEquals(Color.GREEN, ((TextDrawable) ((android.widget.ImageView) onTime.findViewById(R.id.ivAvatar)).getDrawable()).getPaint().getColor());
		assertEquals("Departed Bray (Daly)", text(onTime, R.id.tvInformation));

		// S1 at position 4 is due in 1 hr 15 min (10:00 to 11:15) and takes 1 hr 05 min (11:15 to
		// 12:20 at Bray (Daly)); having left no stop, it shows no information line.
		View later = list.getAdapter().getView(4, null, list);
		assertEquals("11:15 - Bray (Daly)", text(later, R.id.tvTrain));
		assertEquals("1 hr 15 min", text(later, R.id.tvDueIn));
		assertEquals("1 hr 05 min", text(later, R.id.tvJourneyTime));
		assertEquals(View.GONE, later.findViewById(R.id.tvInformation).getVisibility());
		// Position 3 is the Southbound heading, whose text sits in tvSeperator.
		assertEquals("Southbound", text(list.getAdapter().getView(3, null, list), R.id.tvSeperator));
	}

	@Test
	public void terminusShowsDeparturesThenArrivalsAndAThroughTrainMergesAllIntoOneList() throws Exception {
		// Dublin Connolly is the last stop of A1 and A2 and the first stop of D1, so no train
		// passes through it.
		standIns.trains(
				"train | A1 | " + D + " | Train | To Dublin Connolly",
				"stop | DDALK | Dundalk (Clarke) | - | 09:30 | - | 09:30",
				"stop | CNLLY | Dublin Connolly | 10:30 | - | 10:30 | -",
				"train | A2 | " + D + " | Train | To Dublin Connolly",
				"stop | DDALK | Dundalk (Clarke) | - | 09:10 | - | 09:10",
				"stop | CNLLY | Dublin Connolly | 10:10 | - | 10:10 | -",
				"train | D1 | " + D + " | Train | Sligo",
				"stop | CNLLY | Dublin Connolly | - | 10:40 | - | 10:40",
				"stop | SLIGO | Sligo (MacDiarmada) | 13:40 | - | 13:40 | -");
		List<String> labels = new ArrayList<>();
		shownItems(open("Dublin Connolly").findViewById(R.id.lvLiveTrainTimes)).forEach(item -> labels.add(label(item)));
		// Departures come before Arrivals, and the arrivals are ordered A2 at 10:10 before A1 at
		// 10:30.
		assertEquals(List.of("Departures", "D1", "Arrivals", "A2", "A1"), labels);

		standIns.stop();
		// T1 both arrives at and leaves Dublin Connolly, and this one through train is enough to
		// drop the Departures and Arrivals headings.
		standIns.trains(
				"train | D1 | " + D + " | Train | Sligo",
				"stop | CNLLY | Dublin Connolly | - | 10:40 | - | 10:40",
				"stop | SLIGO | Sligo (MacDiarmada) | 13:40 | - | 13:40 | -",
				"train | T1 | " + D + " | Train | Westbound",
				"stop | PERSE | Dublin Pearse | - | 10:20 | - | 10:20",
				"stop | CNLLY | Dublin Connolly | 10:25 | 10:26 | 10:25 | 10:26",
				"stop | SLIGO | Sligo (MacDiarmada) | 13:40 | - | 13:40 | -");
		labels.clear();
		shownItems(open("Dublin Connolly").findViewById(R.id.lvLiveTrainTimes)).forEach(item -> labels.add(label(item)));
		// With no headings the labels are train codes alone: T1 at 10:25 before D1 at 10:40.
		assertEquals(List.of("T1", "D1"), labels);
	}

	@Test
	public void noTrainsShowTheNoTrainsViewAndNoServerShowsTheFailureToast() throws Exception {
		// Nothing is served yet, so the fetch fails and the board shows the connection toast.
		LiveTrainTimes offline = open("Howth");
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Failed to retrieve data. Please check your internet connection.", ShadowToast.getTextOfLatestToast());

		// This train never calls at Howth, so the board loads with no trains for it.
		standIns.trains("train | S1 | " + D + " | Train | Southbound",
				"stop | DDALK | Dundalk (Clarke) | - | 10:30 | - | 10:30",
				"stop | CNLLY | Dublin Connolly | 11:30 | - | 11:30 | -");
		LiveTrainTimes activity = open("Howth");
		Host.waitFor(() -> activity.findViewById(R.id.svNoTrainsFound).getVisibility() == View.VISIBLE);
		// The empty view takes the list's place rather than showing above it.
		assertEquals(View.GONE, activity.findViewById(R.id.lvLiveTrainTimes).getVisibility());
	}

	@Test
	public void swipingDownFetchesTheBoardAgain() throws Exception {
		// One Southbound train from Howth gives two shown items: its heading and S1.
		String[] first = {"train | S1 | " + D + " | Train | Southbound",
				"stop | HOWTH | Howth | - | 10:30 | - | 10:30", "stop | BRAY | Bray (Daly) | 11:30 | - | 11:30 | -"};
		standIns.trains(first);
		LiveTrainTimes activity = open("Howth");
		ListView list = activity.findViewById(R.id.lvLiveTrainTimes);
		assertEquals(2, shownItems(list).size());

		standIns.stop();
		// The second file keeps S1 and adds S2 at 10:50, so a refresh that succeeds shows three
		// items.
		List<String> more = new ArrayList<>(List.of(first));
		more.addAll(List.of("train | S2 | " + D + " | Train | Southbound",
				"stop | HOWTH | Howth | - | 10:50 | - | 10:50", "stop | BRAY | Bray (Daly) | 11:50 | - | 11:50 | -"));
		standIns.trains(more.toArray(new String[0]));
		SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_container);
		// The listener is taken from the layout's private mListener field and called directly in
		// place of a swipe gesture.
		SwipeRefreshLayout.OnRefreshListener listener = org.robolectric.util.ReflectionHelpers.getField(swipe, "mListener");
		listener.onRefresh();
		// Refreshing is already true when onRefresh returns, and it is cleared only once the new
		// board is in the list.
		assertTrue(swipe.isRefreshing());
		Host.waitFor(() -> list.getCount() == 3);
		assertFalse(swipe.isRefreshing());
	}

	/**
	 * A context item whose menu info points at a list position, used as both position and id, with
	 * no target view.
	 */
	private static RoboMenuItem share(int position) {
		return new RoboMenuItem(0) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		};
	}

	/**
	 * An empty destination time gives a journey time of 0; with only the scheduled arrival set,
	 * the arrival difference is also 0.
	 */
	@Test
	public void aMissingTimeCountsAsNoMinutes() {
		RealTimeTrain train = new RealTimeTrain();
		train.setScheduledDeparture("10:00");
		train.setDestinationTime("");
		assertEquals(0, train.getJourneyTime());
		train.setSheduledArrival("10:00");
		assertEquals(0, train.getScheduledArrivalDifference());
	}

	@Test
	public void aRecreatedBoardShowsTheSameStation() throws Exception {
		standIns.trains("train | S1 | " + D + " | Train | Southbound",
				"stop | HOWTH | Howth | - | 10:30 | - | 10:30", "stop | BRAY | Bray (Daly) | 11:30 | - | 11:30 | -");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveTrainTimes.class).putExtra("Station", "Howth");
		// recreate() tears the activity down and builds it again, and the rebuilt one must still
		// show Howth and load both items.
		LiveTrainTimes activity = Robolectric.buildActivity(LiveTrainTimes.class, intent).setup().recreate().get();
		assertEquals("Howth", text(activity.getWindow().getDecorView(), R.id.tvStation));
		assertEquals(2, shownItems(activity.findViewById(R.id.lvLiveTrainTimes)).size());
	}

	@Test
	public void shareSendsTheTrainAndWhenItIsDueAndTheHeaderHasNothingToShare() throws Exception {
		// S1 is due at Howth at 11:15, 1 hr 15 min after the clock.
		standIns.trains("train | S1 | " + D + " | Commuter | Southbound",
				"stop | HOWTH | Howth | - | 11:15 | - | 11:15", "stop | BRAY | Bray (Daly) | 12:20 | - | 12:20 | -");
		LiveTrainTimes activity = open("Howth");
		shownItems(activity.findViewById(R.id.lvLiveTrainTimes));
		// Position 0 is the Southbound heading, so sharing it is refused; position 1 is S1.
		assertFalse(activity.onContextItemSelected(share(0)));
		assertTrue(activity.onContextItemSelected(share(1)));

		// Sharing starts a chooser whose EXTRA_INTENT is the ACTION_SEND intent carrying the text.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("The 11:15 train to Bray (Daly) is due in 1 hr 15 mins", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void tappingATrainOpensItsStopsAndTheScreenHitReachesAnalytics() throws Exception {
		standIns.trains("train | S1 | " + D + " | Train | Southbound",
				"stop | HOWTH | Howth | - | 10:30 | - | 10:30", "stop | BRAY | Bray (Daly) | 11:30 | - | 11:30 | -");
		LiveTrainTimes activity = open("Howth");
		ListView list = activity.findViewById(R.id.lvLiveTrainTimes);
		shownItems(list);
		// Position 1 is S1, just after its Southbound heading.
		shadowOf(list).performItemClick(1);

		Intent stops = shadowOf(activity).getNextStartedActivity();
		assertEquals(TrainScheduledStops.class.getName(), stops.getComponent().getClassName());
		// The Train arrives as a Serializable extra under Train, carrying its code and D as its
		// date.
		Train train = (Train) stops.getSerializableExtra("Train");
		assertEquals("S1", train.getTrainCode());
		assertEquals(D, train.getTrainDate());

		TrainTimesIrelandApplication app = (TrainTimesIrelandApplication) activity.getApplication();
		// The first hit's &cd value names the screen that the board reports.
		assertEquals("Live Trains Screen", sentHits(app).get(0).get("&cd"));
	}

	static android.view.Menu menu(LiveTrainTimes activity) {
		// Reads the options menu from the Toolbar that has appcompat's action_bar id.
		androidx.appcompat.widget.Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
		return bar.getMenu();
	}

	@Test
	public void favouriteTogglesThroughTheProviderAndTheMenuShowsItAfterReopening() {
		LiveTrainTimes activity = open("Howth");
		android.view.MenuItem favourite = menu(activity).findItem(R.id.menu_favourite);
		// Howth starts out as no favourite, so the item offers to add it.
		assertEquals("Add to favourites", favourite.getTitle().toString());

		activity.onOptionsItemSelected(favourite);
		assertTrue(activity.getIsDefaultStation("Howth"));
		assertEquals(R.drawable.ic_favourite_on, shadowOf(favourite.getIcon()).getCreatedFromResId());

		// A fresh board for Howth reads the stored favourite, so its item now offers removal and
		// shows the filled icon.
		LiveTrainTimes reopened = open("Howth");
		android.view.MenuItem shown = menu(reopened).findItem(R.id.menu_favourite);
		assertEquals("Remove from favourites", shown.getTitle().toString());
		assertEquals(R.drawable.ic_favourite_on, shadowOf(shown.getIcon()).getCreatedFromResId());
		// A longer name that begins with Howth does not count as a favourite.
		assertFalse(reopened.getIsDefaultStation("Howth Junction and Donaghmede"));

		// Selecting again clears the favourite and puts back the empty icon.
		reopened.onOptionsItemSelected(shown);
		assertFalse(reopened.getIsDefaultStation("Howth"));
		assertEquals(R.drawable.ic_favourite_off, shadowOf(shown.getIcon()).getCreatedFromResId());
	}

	@Test
	public void addShortcutSendsTheLauncherThisBoardAndUpGoesToTheStationList() {
		LiveTrainTimes activity = open("Sutton");
		activity.onOptionsItemSelected(menu(activity).findItem(R.id.menu_addshortcut));
		assertShortcutSent("Sutton", LiveTrainTimes.class);

		// Selecting the home item reports the event as handled.
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
		// Robolectric's system side does not carry out navigateUpTo: the parent it goes to is checked.
		Intent up = androidx.core.app.NavUtils.getParentActivityIntent(activity);
		assertEquals(TrainTimesIreland.class.getName(), up.getComponent().getClassName());
	}
}
