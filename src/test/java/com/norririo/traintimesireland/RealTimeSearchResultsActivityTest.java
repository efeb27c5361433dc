/*
 * Drives RealTimeSearchResultsActivity, which shows a board inside a pull-to-refresh list with an
 * ad and is the screen that older shortcuts open. It reuses LiveTrainTimesTest's item and label
 * helpers, reaching the inner ListView through getRefreshableView. It checks ordering across
 * midnight, refresh and the no-records text, and favourites and shortcuts through the older menu
 * callbacks.
 */
package com.norririo.traintimesireland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norririo.traintimesireland.model.Train;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealTimeSearchResultsActivityTest {
	private static final String D = StandIns.TODAY;
	@Rule
	public final StandIns standIns = new StandIns();


	/**
	 * The station goes in under the Station extra and the activity is fully set up.
	 */
	static RealTimeSearchResultsActivity open(String station) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealTimeSearchResultsActivity.class)
				.putExtra("Station", station);
		return Robolectric.buildActivity(RealTimeSearchResultsActivity.class, intent).setup().get();
	}

	/**
	 * Headings give their direction and trains their code.
	 */
	private static List<String> shown(ListView list) {
		List<String> labels = new ArrayList<>();
		LiveTrainTimesTest.shownItems(list).forEach(item -> labels.add(LiveTrainTimesTest.label(item)));
		return labels;
	}

	@Test
	public void oldShortcutsShowNorthAndSouthboundWithTrainsAfterMidnightLastAndTheAd() throws Exception {
		// The clock is moved 13 h 40 min past StandIns.CLOCK, to 23:40, so at Sutton N1 arrives at
		// 23:50, N2 at 00:15 after midnight, and S1 at 23:48.
		standIns.trains(Clock.offset(StandIns.CLOCK, Duration.ofMinutes(13 * 60 + 40)),
				"train | N1 | " + D + " | DART | Northbound",
				"stop | BRAY | Bray (Daly) | - | 23:20 | - | 23:20",
				"stop | SUTTN | Sutton | 23:50 | 23:51 | 23:50 | 23:51",
				"stop | HOWTH | Howth | 23:55 | - | 23:55 | -",
				"train | N2 | " + D + " | DART | Northbound",
				"stop | BRAY | Bray (Daly) | - | 23:45 | - | 23:45",
				"stop | SUTTN | Sutton | 00:15 | 00:16 | 00:15 | 00:16",
				"stop | HOWTH | Howth | 00:20 | - | 00:20 | -",
				"train | S1 | " + D + " | DART | Southbound",
				"stop | HOWTH | Howth | - | 23:45 | - | 23:45",
				"stop | SUTTN | Sutton | 23:48 | 23:49 | 23:48 | 23:49",
				"stop | BRAY | Bray (Daly) | 00:20 | - | 00:20 | -");
		RealTimeSearchResultsActivity activity = open("Sutton");
		PullToRefreshListView pull = activity.findViewById(R.id.lvLiveTrainTimes);
		ListView list = pull.getRefreshableView();

		// N2's 00:15 sorts after N1's 23:50 rather than before it, so trains past midnight come
		// last.
		assertEquals(List.of("Northbound", "N1", "N2", "Southbound", "S1"), shown(list));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.tvNoRecordsFound).getVisibility());

		// The first row after the headers is the Northbound heading, so one past it is N1.
		int first = list.getHeaderViewsCount() + 1;
		shadowOf(list).performItemClick(first);
		Intent stops = shadowOf(activity).getNextStartedActivity();
		assertEquals(TrainScheduledStops.class.getName(), stops.getComponent().getClassName());
		assertEquals("N1", ((Train) stops.getSerializableExtra("Train")).getTrainCode());
	}

	@Test
	public void pullingDownFetchesAgainAndAnEmptyBoardSaysNoRecords() throws Exception {
		standIns.trains("train | S1 | " + D + " | Train | Southbound",
				"stop | DDALK | Dundalk (Clarke) | - | 10:30 | - | 10:30",
				"stop | CNLLY | Dublin Connolly | 11:30 | - | 11:30 | -");
		// The served train skips Howth, so the no-records text shows.
		RealTimeSearchResultsActivity activity = open("Howth");
		Host.waitFor(() -> activity.findViewById(R.id.tvNoRecordsFound).getVisibility() == View.VISIBLE);

		standIns.stop();
		standIns.trains("train | S1 | " + D + " | Train | Southbound",
				"stop | HOWTH | Howth | - | 10:30 | - | 10:30", "stop | BRAY | Bray (Daly) | 11:30 | - | 11:30 | -");
		PullToRefreshListView pull = activity.findViewById(R.id.lvLiveTrainTimes);
		PullToRefreshBase.OnRefreshListener<ListView> listener = ReflectionHelpers.getField(pull, "mOnRefreshListener");
		// Calls the private listener with the pull view, as a pull gesture would.
		listener.onRefresh(pull);
		// A second pull while that load runs adds no second copy of its trains.
		listener.onRefresh(pull);
		// Lets the loads finish before the list is read.
		Host.finishBackgroundWork();
		assertEquals(List.of("Southbound", "S1"), shown(pull.getRefreshableView()));
		assertEquals(View.GONE, activity.findViewById(R.id.tvNoRecordsFound).getVisibility());
	}

	@Test
	public void favouriteAndShortcutItemsWorkThroughTheOlderMenus() {
		RealTimeSearchResultsActivity activity = open("Sutton");
		// With no toolbar involved, a RoboMenu is built and prepared through the older callbacks.
		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		activity.onPrepareOptionsMenu(menu);
		assertEquals("Add to favourites", menu.findItem(R.id.menu_favourite).getTitle().toString());

		activity.onOptionsItemSelected(menu.findItem(R.id.menu_favourite));
		assertTrue(activity.getIsDefaultStation("Sutton"));
		// The menu is prepared again after the change so that title and icon follow the new
		// favourite.
		activity.onPrepareOptionsMenu(menu);
		assertEquals("Remove from favourites", menu.findItem(R.id.menu_favourite).getTitle().toString());
		assertEquals(R.drawable.ic_favourite_on, shadowOf(menu.findItem(R.id.menu_favourite).getIcon()).getCreatedFromResId());

		activity.onOptionsItemSelected(menu.findItem(R.id.menu_addshortcut));
		// The shortcut points back at this activity, not at LiveTrainTimes.
		LiveTrainTimesTest.assertShortcutSent("Sutton", RealTimeSearchResultsActivity.class);
	}
}
