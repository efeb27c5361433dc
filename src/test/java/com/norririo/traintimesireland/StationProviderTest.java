/*
 * Exercises StationProvider through the application's ContentResolver, and through an instance
 * built by Robolectric.setupContentProvider where a test needs getIsDefaultStation or needs to
 * call the provider itself. The helpers names and favourite wrap query and update, so each test
 * reads station names or sets a favourite by name. The tests cover listing and selection, adding
 * and removing favourites, delete by both URI forms, MIME types, and the refusal of a path the
 * provider does not know. They also cover the upgrade of a version-3 database file that is written
 * before the provider opens it.
 */
package com.norririo.traintimesireland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norririo.traintimesireland.data.StationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StationProviderTest {
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Collects the NAME column of every row in cursor order. An empty args array is passed as null
	 * selection args, so callers with no placeholders pass nothing, and try-with-resources closes
	 * the cursor even if reading a row throws.
	 */
	private List<String> names(Uri uri, String selection, String... args) {
		List<String> names = new ArrayList<>();
		try (Cursor cursor = resolver.query(uri, null, selection, args.length == 0 ? null : args, null)) {
			while (cursor.moveToNext()) {
				// getColumnIndexOrThrow fails the test at once if the cursor lacks the NAME
				// column, rather than reading column -1.
				names.add(cursor.getString(cursor.getColumnIndexOrThrow(StationProvider.NAME)));
			}
		}
		return names;
	}

	/**
	 * Only the URI decides between adding and removing. The values carry nothing but the name and
	 * the selection is null, so the provider must find the station by that name alone.
	 */
	private void favourite(Uri addOrRemove, String station) {
		ContentValues values = new ContentValues();
		values.put(StationProvider.NAME, station);
		resolver.update(addOrRemove, values, null, null);
	}

	@Test
	public void queriesGiveAllStationsInNameOrderOrThoseSelected() {
		List<String> all = names(StationProvider.CONTENT_STATIONS_URI, null);
		// The bundled list holds 155 stations; deleteTypesAndUnknownUris and the upgrade test
		// count from this same total.
		assertEquals(155, all.size());
		assertEquals("Adamstown", all.get(0));
		List<String> sorted = new ArrayList<>(all);
		// sort(null) uses String's natural, case-sensitive order, so the equality checks the
		// provider's own ordering rather than just the set of names.
		sorted.sort(null);
		assertEquals(sorted, all);

		try (Cursor cursor = resolver.query(StationProvider.CONTENT_STATIONS_URI, null, "station_name = ?",
				new String[]{"Howth"}, null)) {
			assertTrue(cursor.moveToFirst());
			assertEquals("HOWTH", cursor.getString(cursor.getColumnIndexOrThrow(StationProvider.CODE)));
			// Exactly one row matches, so station_name identifies Howth uniquely.
			assertEquals(1, cursor.getCount());
		}
		// "stations/#" gives the station with that _id.
		assertEquals(List.of("Howth"), names(Uri.withAppendedPath(StationProvider.CONTENT_STATIONS_URI, "43"), null));
	}

	@Test
	public void addAndRemoveUrisMarkFavouritesByExactName() {
		favourite(StationProvider.CONTENT_ADD_FAVOURITE_URI, "Howth Junction and Donaghmede");
		favourite(StationProvider.CONTENT_ADD_FAVOURITE_URI, "Sutton");
		// The favourites list holds exactly these two after the adds, so no bundled station starts
		// as a favourite.
		assertEquals(List.of("Howth Junction and Donaghmede", "Sutton"), names(StationProvider.CONTENT_FAVOURITES_URI, null));

		StationProvider provider = Robolectric.setupContentProvider(StationProvider.class, StationProvider.PROVIDER_NAME);
		// False although Howth Junction and Donaghmede is a favourite: the name must match as a
		// whole, not as a prefix.
		assertFalse(provider.getIsDefaultStation("Howth"));
		assertTrue(provider.getIsDefaultStation("Sutton"));

		favourite(StationProvider.CONTENT_REMOVE_FAVOURITE_URI, "Sutton");
		assertEquals(List.of("Howth Junction and Donaghmede"), names(StationProvider.CONTENT_FAVOURITES_URI, null));
		assertFalse(provider.getIsDefaultStation("Sutton"));
	}

	@Test
	public void deleteTypesAndUnknownUris() {
		// Delete returns the number of rows removed, here the single Howth row.
		assertEquals(1, resolver.delete(StationProvider.CONTENT_STATIONS_URI, "station_name = ?", new String[]{"Howth"}));
		// stations/40 deletes the row with _id 40; the Sutton check below shows that row is
		// Sutton. 155 - 2 leaves 153.
		assertEquals(1, resolver.delete(Uri.withAppendedPath(StationProvider.CONTENT_STATIONS_URI, "40"), null, null));
		assertEquals(153, names(StationProvider.CONTENT_STATIONS_URI, null).size());
		assertFalse(names(StationProvider.CONTENT_STATIONS_URI, null).contains("Sutton"));

		// Every expected type ends in a space, which the provider's strings carry. The dir or item
		// prefix follows whether the URI names a collection or one row, and the add-favourite URI
		// gets the item type of favourites.
		assertEquals("vnd.android.cursor.dir/vnd.traintimesireland.stations ", resolver.getType(StationProvider.CONTENT_STATIONS_URI));
		assertEquals("vnd.android.cursor.item/vnd.traintimesireland.stations ",
				resolver.getType(Uri.withAppendedPath(StationProvider.CONTENT_STATIONS_URI, "1")));
		assertEquals("vnd.android.cursor.dir/vnd.traintimesireland.favourites ", resolver.getType(StationProvider.CONTENT_FAVOURITES_URI));
		assertEquals("vnd.android.cursor.item/vnd.traintimesireland.favourites ",
				resolver.getType(StationProvider.CONTENT_ADD_FAVOURITE_URI));

		// The provider's URI matcher has no "lines" path, so each call below throws
		// IllegalArgumentException.
		Uri unknown = Uri.parse("content://" + StationProvider.PROVIDER_NAME + "/lines");
		StationProvider provider = Robolectric.setupContentProvider(StationProvider.class, StationProvider.PROVIDER_NAME);
		assertThrows(IllegalArgumentException.class, () -> provider.getType(unknown));
		assertThrows(IllegalArgumentException.class, () -> provider.delete(unknown, null, null));
		assertThrows(IllegalArgumentException.class, () -> provider.update(unknown, new ContentValues(), null, null));
	}

	@Test
	public void upgradeFromAnOlderDatabaseKeepsFavouritesByStationCode() {
		// Written at the path the provider opens, before the provider exists, so that its first
		// open finds this older file instead of creating a new one.
		String path = RuntimeEnvironment.getApplication().getDatabasePath("IrishRailTimes.db").getPath();
		// The databases directory may not exist before any database has been opened, and
		// openOrCreateDatabase does not create parent directories.
		new java.io.File(path).getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
		old.execSQL("create table station (_id INTEGER PRIMARY KEY, station_name TEXT NOT NULL, station_code TEXT NULL,"
				+ " latitude REAL NULL, longitude REAL NULL, default_station TEXT NOT NULL)");
		// Howth is a favourite stored under an old name, so carrying it over must go by its code
		// HOWTH. Closed Halt is also marked 'Y', and Sutton is 'N'.
		old.execSQL("insert into station values(1, 'Howth (old name)', 'HOWTH', 53.3, -6.0, 'Y')");
		old.execSQL("insert into station values(2, 'Closed Halt', 'CLOSD', 53.0, -6.0, 'Y')");
		old.execSQL("insert into station values(3, 'Sutton', 'SUTTN', 53.3, -6.1, 'N')");
		// Version 3 makes the provider treat the file as older and run its upgrade on first open.
		old.setVersion(3);
		old.close();

		StationProvider provider = Robolectric.setupContentProvider(StationProvider.class, StationProvider.PROVIDER_NAME);
		try (Cursor favourites = provider.query(StationProvider.CONTENT_FAVOURITES_URI, null, null, null, null)) {
			// A single favourite remains: Howth is kept, while Closed Halt's mark is dropped and
			// Sutton stays unmarked.
			assertEquals(1, favourites.getCount());
			favourites.moveToFirst();
			// The name comes from the new list, not the old row's "Howth (old name)".
			assertEquals("Howth", favourites.getString(favourites.getColumnIndexOrThrow(StationProvider.NAME)));
		}
		try (Cursor all = provider.query(StationProvider.CONTENT_STATIONS_URI, null, null, null, null)) {
			// The same 155 as a fresh install: the old rows are replaced, not kept alongside the
			// new list.
			assertEquals(155, all.getCount());
		}
	}
}
