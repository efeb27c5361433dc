/*
 * Drives the station list, the launcher's first page, checking the fast-scroll letter index,
 * opening a station's board, search, nearest-first order with its saved choice and icons, the case
 * with no location provider, and the shortcut context item. Rows are read back as Station items,
 * letter headings included, because a heading's item is a Station named by its letter. Location is
 * granted before each test because TrainTimesIreland builds its pages only once both location
 * permissions are granted.
 */
package com.norririo.traintimesireland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SectionIndexer;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.norririo.traintimesireland.model.Station;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StationListTest {
	/**
	 * Set by launch and read by the helpers, so launch must run first in each test.
	 */
	private TrainTimesIreland activity;
	private ListView list;

	@Before
	public void grant() {
		Host.grantLocation();
	}

	private void launch() {
		activity = Robolectric.buildActivity(TrainTimesIreland.class).setup().get();
		Host.waitFor(() -> activity.findViewById(R.id.lvStations) != null
				&& ((ListView) activity.findViewById(R.id.lvStations)).getCount() > 0);
		list = activity.findViewById(R.id.lvStations);
	}

	private List<String> names() {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			// Each item, heading or not, is a Station, so headings show up as their letters, such
			// as A.
			names.add(((Station) list.getItemAtPosition(i)).getStationName());
		}
		return names;
	}

	private Menu menu() {
		Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
		return bar.getMenu();
	}

	private void select(int id) {
		// The item goes through the same options-panel path that a tap on the toolbar takes.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu().findItem(id));
		Host.waitFor(() -> true);
		// The list is looked up again so that later reads use whatever view holds the id after the
		// change.
		list = activity.findViewById(R.id.lvStations);
	}

	private static Location at(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	private LocationManager locations() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	@Test
	public void fastScrollIndexJumpsToEachLetterAndTappingAStationOpensItsBoard() {
		launch();
		SectionIndexer index = (SectionIndexer) list.getAdapter();
		Object[] sections = index.getSections();
		assertEquals("A", sections[0]);
		for (int s = 0; s < sections.length; s++) {
			// Each letter's position holds a row named by that letter, which is its heading.
			assertEquals(sections[s], names().get(index.getPositionForSection(s)));
		}

		int howth = names().indexOf("Howth");
		shadowOf(list).performItemClick(howth);
		Intent board = shadowOf(activity).getNextStartedActivity();
		assertEquals(LiveTrainTimes.class.getName(), board.getComponent().getClassName());
		assertEquals("Howth", board.getStringExtra("Station"));
	}

	@Test
	public void searchKeepsMatchingStationsInAnyCaseAndClearingBringsAllBack() {
		launch();
		int all = list.getCount();
		SearchView search = (SearchView) menu().findItem(R.id.action_search).getActionView();

		// Upper-case HOWTH still finds Howth, so matching ignores case.
		search.setQuery("HOWTH", false);
		Host.waitFor(() -> list.getCount() < all);
		// The filter keeps a heading along with its matches: H, then the two Howth stations.
		assertEquals(List.of("H", "Howth", "Howth Junction and Donaghmede"), names());
		SectionIndexer index = (SectionIndexer) list.getAdapter();
		assertEquals(List.of("H"), List.of(index.getSections()));
		// The index is rebuilt for the filtered rows: a single H section starting at row 0.
		assertEquals(0, index.getPositionForSection(0));

		search.setQuery("", false);
		Host.waitFor(() -> list.getCount() == all);
	}

	@Test
	public void distanceOrderPutsTheNearestFirstFollowsNewFixesAndFlipsBack() {
		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The last network fix sits where the list places Howth, so Howth comes first at 0.00 km.
		shadowOf(locations()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(53.3891, -6.0740));
		launch();
		MenuItem toggle = menu().findItem(R.id.menu_list_view);
		// With a provider on, the order toggle is offered.
		assertTrue(toggle.isVisible());

		select(R.id.menu_list_view);
		assertEquals("Howth", names().get(0));
		assertEquals("Sutton", names().get(1));
		assertEquals("0.00 km", LiveTrainTimesTest.text(list.getAdapter().getView(0, null, list), R.id.tvDistance));
		// Distance order stores show_list_view as false and switches the icon to the alphabetical
		// sort, the action that switches back.
		assertFalse(activity.getSharedPreferences(StationList.PREFS_NAME, 0).getBoolean("show_list_view", true));
		assertEquals(R.drawable.ic_menu_sort_alphabetical, shadowOf(toggle.getIcon()).getCreatedFromResId());

		shadowOf(locations()).simulateLocation(at(53.2043, -6.1004));
		// A new GPS fix near Bray (Daly) reorders the list without a further selection.
		Host.waitFor(() -> names().get(0).equals("Bray (Daly)"));

		// Selecting again returns to name order, led by the A heading, stores true and shows the
		// location icon.
		select(R.id.menu_list_view);
		assertEquals("A", names().get(0));
		assertTrue(activity.getSharedPreferences(StationList.PREFS_NAME, 0).getBoolean("show_list_view", true));
		assertEquals(R.drawable.ic_menu_location, shadowOf(toggle.getIcon()).getCreatedFromResId());
	}

	@Test
	public void withNoLocationProviderTheToggleHidesAndNameOrderStays() {
		for (String provider : locations().getAllProviders()) {
			shadowOf(locations()).setProviderEnabled(provider, false);
		}
		launch();
		// The menu is rebuilt with every provider off, which hides the toggle.
		activity.invalidateOptionsMenu();
		Host.waitFor(() -> true);
		list = activity.findViewById(R.id.lvStations);

		assertFalse(menu().findItem(R.id.menu_list_view).isVisible());
		assertEquals("A", names().get(0));
		// Name order holds, with the A heading before Adamstown.
		assertEquals("Adamstown", names().get(1));
		SearchView search = (SearchView) menu().findItem(R.id.action_search).getActionView();
		search.setQuery("sutton", false);
		// Lower-case search works in this order too, leaving S and Sutton.
		Host.waitFor(() -> names().equals(List.of("S", "Sutton")));
	}

	@Test
	public void createShortcutSendsTheLauncherTheStationsBoard() {
		launch();
		int sutton = names().indexOf("Sutton");
		// The pager's first fragment is the station list, which handles the context item.
		Fragment stations = activity.getSupportFragmentManager().getFragments().get(0);
		// The item id and its menu info both carry Sutton's list position.
		RoboMenuItem item = new RoboMenuItem(sutton) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, sutton, sutton);
			}
		};
		assertTrue(stations.onContextItemSelected(item));

		LiveTrainTimesTest.assertShortcutSent("Sutton", LiveTrainTimes.class);
	}
}
