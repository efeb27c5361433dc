/*
 * Shows the stations from StationProvider in a ListView, either sorted by name with fast scroll or
 * sorted nearest first with distances. A CursorLoader started in onCreateView hands the station
 * rows to onLoadFinished, which builds Station objects and the adapter and then fills in distances
 * from the current location. The shared "show_list_view" preference picks the ordering; the list
 * build, the options menu and location updates all read it, and the menu handlers also write it.
 * Location updates are requested in onResume and removed in onPause, and each fix recomputes
 * distances.
 */
package com.norririo.traintimesireland;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.norririo.traintimesireland.data.StationListAdapter;
import com.norririo.traintimesireland.data.StationProvider;
import com.norririo.traintimesireland.location.CriteriaHolder;
import com.norririo.traintimesireland.model.LocationBuilder;
import com.norririo.traintimesireland.model.Station;
import com.norririo.traintimesireland.sorting.StationDistanceComparator;
import com.norririo.traintimesireland.sorting.StationNameComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own loader callback and location listener, so results from both arrive on this
 * fragment.
 */
public class StationList extends Fragment implements  LoaderManager.LoaderCallbacks<Cursor>,LocationListener {

	
	private ListView lvStationList;
	
	private LocationManager lm;
	private String locationProvider;
	/**
	 * Minimum time in milliseconds between location updates passed to requestLocationUpdates.
	 */
	protected static final int UPDATE_MS = 15000;
	/**
	 * Minimum movement in metres before another location update is delivered.
	 */
	protected static final int UPDATE_DISTANCE = 10;
	/**
	 * The same preferences file name is used by TimetableSearch, so both fragments share one
	 * settings file.
	 */
	public static final String PREFS_NAME = "TrainTimesIrelandPreferences";
	private SharedPreferences settings;
	private LinearLayout ll;
	private StationListAdapter stationAdapter;
	/**
	 * Stays null until the first load finishes, which is why onPrepareOptionsMenu and
	 * updateAdapterWithLocation check for null.
	 */
	private List<Station> stationList;
	private Cursor stationCursor;
	private SearchView mSearchView;
	/**
	 * Last search text, reapplied each time the adapter is replaced so the new adapter shows the
	 * same filtered rows.
	 */
	private String filter ="";
	/**
	 * May be null when no network fix is known; distances are then set to -1.
	 */
	private Location currentLocation;

	private int request_Code = 1;
	private FragmentActivity activity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent container there is nothing to attach a layout to, so no view is created.
		if(container==null){
			return null;
		}
		activity = super.getActivity();
		ll = (LinearLayout)inflater.inflate(R.layout.station_list,container,false);

		super.onCreate(savedInstanceState);
		settings =activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		//find current location
		lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// Seeds the location with the last network fix so distances can be shown before the first
		// live update arrives.
		currentLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		
		
		

		// Without this, onCreateOptionsMenu and onPrepareOptionsMenu are never called for this
		// fragment.
		setHasOptionsMenu(true);
		
		try {
			// The loader's results arrive in onLoadFinished; an exception thrown here is discarded
			// and the layout is still returned.
			getLoaderManager().initLoader(R.id.STATIONS_LOADER_ID, null, this);
		} catch(Exception e) {

		}

		return ll;
	}
	

	@Override
	public void onResume() {
		super.onResume();
		//resume the location manager update about every 15 seconds or 10 metres
		// With enabledOnly set to true this returns null when no matching provider is enabled, and
		// then no updates are requested.
		locationProvider = lm.getBestProvider(CriteriaHolder.FINE_CRITERIA, true);
		if(locationProvider!=null){
			lm.requestLocationUpdates(locationProvider, UPDATE_MS, UPDATE_DISTANCE, this);		
		}
		// Keeps the soft keyboard hidden when the fragment comes back into view.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public void onPause() {
		// Must match the registration in onResume so no fixes reach this fragment while it is
		// paused.
		lm.removeUpdates(this);
		super.onPause();
	}

	private void initStationList(){
		lvStationList = (ListView)ll.findViewById(R.id.lvStations);
		lvStationList.setClickable(true);
		stationList = new ArrayList<Station>();

		if(stationCursor!=null){
			// Rewinds the cursor so every row is read from the start, even if the cursor was read
			// before.
			stationCursor.moveToFirst();
			stationList = new ArrayList<Station>();
		}
		while (!stationCursor.isAfterLast()){
			Station station = new Station(stationCursor.getString(stationCursor.getColumnIndexOrThrow("station_name")));
			double lat = stationCursor.getDouble(stationCursor.getColumnIndexOrThrow("latitude"));
			double lon = stationCursor.getDouble(stationCursor.getColumnIndexOrThrow("longitude"));
			// Each station keeps a Location built from its stored coordinates so
			// updateAdapterWithLocation can measure distance to it.
			station.setLocation(new LocationBuilder().latitude(lat).longitude(lon).location() );
			stationList.add(station);
			stationCursor.moveToNext();
		}

		//sort alphabetically if shared prefs says so
		if(settings.getBoolean("show_list_view", true)){
			Collections.sort(stationList,
					new StationNameComparator());
			lvStationList.setFastScrollEnabled(true);
			// Alphabetical mode always passes true, true, false and distance mode false, false,
			// true; the other places that rebuild the adapter use the same sets.
			stationAdapter = new StationListAdapter(activity, stationList, true, true, false);
		} else {
			//sort closest first if the shared prefs says to
			Collections.sort(stationList,
					new StationDistanceComparator());
			lvStationList.setFastScrollEnabled(false);
			stationAdapter = new StationListAdapter(activity, stationList, false, false, true);
		}


		lvStationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try{
					Station station = (Station)parent.getItemAtPosition(position);
					Intent i = new Intent(activity, LiveTrainTimes.class);

					//include the bundle
					Bundle b = new Bundle();
					// The station name goes under the key "Station", the same key the shortcut
					// intent in onContextItemSelected uses.
					b.putSerializable("Station", station.getStationName());
					i.putExtras(b);
					startActivityForResult(i,request_Code);

				}catch (Exception e){
				}

			}
		});
		lvStationList.setAdapter(stationAdapter);
		// Registers the list for long press so that onCreateContextMenu builds the menu for the
		// pressed row.
		registerForContextMenu(lvStationList);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.station_list_menu, menu);

		MenuItem item = menu.findItem(R.id.action_search);

		mSearchView = (SearchView) MenuItemCompat.getActionView(item);
		mSearchView.setOnQueryTextListener
		(new SearchView.OnQueryTextListener() {
			public boolean onQueryTextChange(String newText) {
				// Stored so later adapter rebuilds, on a mode switch or a location update, keep
				// this filter.
				filter = newText.toString();
				if(settings.getBoolean("show_list_view", true)){
					stationAdapter.setShowDistance(false);
				} else {
					stationAdapter.setShowDistance(true);
				}
				stationAdapter.filterStations(newText.toString());
				// Returning false leaves the SearchView to do its default handling of the change.
				return false;
			}

			public boolean onQueryTextSubmit(String query) {
				// Returning true marks the submit as handled; filtering already happened as the
				// text changed.
				return true;
			}
		});

		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
	    MenuItem loc_view_btn = menu.findItem(R.id.menu_list_view);
		// With no enabled fine provider, distance mode cannot work, so the code forces
		// alphabetical mode, saves that choice, rebuilds the list and hides the toggle button.
		if(lm.getBestProvider(CriteriaHolder.FINE_CRITERIA, true)!=null){
		     if(settings.getBoolean("show_list_view", true)){

				 // The icon shows the mode the button would switch to: the location icon while the
				 // list is alphabetical.
				 loc_view_btn.setIcon(R.drawable.ic_menu_location);
			} else {

				 loc_view_btn.setIcon(R.drawable.ic_menu_sort_alphabetical);
			}
		} else {
			SharedPreferences.Editor editor = settings.edit();
		    editor.putBoolean("show_list_view", true);
		    editor.commit();
		    // Before the first load finishes there is no list to re-sort.
		    if(stationList!=null){
				Collections.sort(stationList,
						new StationNameComparator());
				lvStationList.setFastScrollEnabled(true);
				stationAdapter = new StationListAdapter(activity, stationList, true, true, false);
				lvStationList.setAdapter(stationAdapter);
				stationAdapter.filterStations(filter);
		    }
		    loc_view_btn.setVisible(false);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_search:
			mSearchView.setIconified(false);
			break;
		// Flips the saved mode, re-sorts the same list and swaps in an adapter built for the new
		// mode.
		case R.id.menu_list_view:
			SharedPreferences.Editor editor = settings.edit();
			if(settings.getBoolean("show_list_view", true)){
				item.setIcon(R.drawable.ic_menu_sort_alphabetical);
				editor.putBoolean("show_list_view", false);
				Collections.sort(stationList,
						new StationDistanceComparator());
				lvStationList.setFastScrollEnabled(false);
				stationAdapter = new StationListAdapter(activity, stationList, false, false, true);
				
				
			} else {
				item.setIcon(R.drawable.ic_menu_location);
				editor.putBoolean("show_list_view", true);
				Collections.sort(stationList,
						new StationNameComparator());
				lvStationList.setFastScrollEnabled(true);
				stationAdapter = new StationListAdapter(activity, stationList, true, true, false);
			}
			lvStationList.setAdapter(stationAdapter);
			// A new adapter starts unfiltered, so the current search text is applied again.
			stationAdapter.filterStations(filter);
		    
			// commit writes the preference synchronously before the menu handler returns.
			editor.commit();
			break;
		
		default:
			break;
		}


		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (v.getId()==R.id.lvStations) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			Station station = (Station)lvStationList.getItemAtPosition(info.position);
			menu.setHeaderTitle(station.getStationName());
			String[] menuItems = {"Create Shortcut"};
			for (int i = 0; i<menuItems.length; i++) {
				// The item id carries the list position of the pressed row; "Create Shortcut" is
				// the only item added.
				menu.add(Menu.NONE, info.position, i, menuItems[i]);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item){
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Looks up the station from the position stored in the context menu info.
		Station station = (Station)lvStationList.getItemAtPosition(info.position);
		Intent shortcutIntent = new Intent(activity,
				LiveTrainTimes.class);

		// The shortcut is started from the home screen, so it opens in a new task and clears
		// activities above an existing LiveTrainTimes.
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		shortcutIntent.putExtra("Station",station.getStationName());


		Intent addIntent = new Intent();
		addIntent
	     .putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, station.getStationName());
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(
						activity.getApplicationContext(), 
						R.drawable.ic_launcher));

		// The launcher that receives this broadcast action adds a home screen icon that opens
		// LiveTrainTimes for this station.
		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		activity.sendBroadcast(addIntent);
		return true;
	}

	@Override
	public void onLocationChanged(Location location) {
		// A null fix falls back to the last network location without recomputing distances.
		if(location!=null){
			this.currentLocation = location;
			updateStopsWithLocation();
		} else {
			this.currentLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
	}
	
	
	
	private void updateStopsWithLocation(){
		updateAdapterWithLocation();
		
	}

	

	/**
	 * For each station, distanceBetween writes metres into results[0], which is divided by 1000 to
	 * give kilometres; for example 2500 m becomes 2.5. A station with no location, or no current
	 * fix, gets -1.
	 */
	private void updateAdapterWithLocation(){
		if(stationList!=null){
			for (int i = 0; i < stationList.size(); i++) {
				Station station =  stationList.get(i);
				if(station.getLocation()!=null && currentLocation!=null){
					float[] results = new float[3];
					Location.distanceBetween(currentLocation.getLatitude(), currentLocation.getLongitude(), station.getLocation().getLatitude(), station.getLocation().getLongitude(), results);

					station.setDistanceFromCurrentLocation((results[0]/1000));
				} else {
					station.setDistanceFromCurrentLocation(-1);
				}
			}

			// Only distance mode is re-sorted; in alphabetical mode the existing adapter is set
			// again so the rows redraw with the new distances.
			if(!settings.getBoolean("show_list_view", true)){
				//sort closest first
				Collections.sort(stationList,
						new StationDistanceComparator());
				lvStationList.setFastScrollEnabled(false);
				stationAdapter = new StationListAdapter(activity, stationList, false, false, true);
			} 





			lvStationList.setAdapter(stationAdapter);
			stationAdapter.filterStations(filter);
		}
	}
	

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Requests every station row and column with no selection or sort order; sorting is done
		// in memory by the comparators.
		CursorLoader cursorLoader = new CursorLoader(this.getActivity(),
				StationProvider.CONTENT_STATIONS_URI,
				null, null, null, null);

		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
		stationCursor =cursor;
		// The list must be built before distances are computed, because updateStopsWithLocation
		// works on stationList.
		initStationList();
		updateStopsWithLocation();
		
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		
		
	}

}
