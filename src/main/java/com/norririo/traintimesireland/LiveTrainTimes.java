/*
 * Shows live trains for one station. The station name comes from saved state or launch extras, and
 * a background task looks up the station's code through StationProvider and downloads the realtime
 * XML for that code. The XML is then parsed on the UI thread into RealTimeTrain rows. Rows are
 * grouped into northbound/southbound, arrivals/departures or a mixed list. Each group is sorted
 * with RealTimeComparator and inserted behind a header row into the station's live list, which
 * RealTimeAdapter displays. Pull-to-refresh reruns the same task on the shared station object.
 * Rows can open scheduled stops or be shared, and the options menu toggles the station as a
 * favourite or broadcasts a home-screen shortcut back to this screen.
 */
package com.norririo.traintimesireland;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norririo.traintimesireland.data.RealTimeAdapter;
import com.norririo.traintimesireland.data.StationProvider;
import com.norririo.traintimesireland.model.RealTimeTrain;
import com.norririo.traintimesireland.model.Station;
import com.norririo.traintimesireland.model.Train;
import com.norririo.traintimesireland.sorting.RealTimeComparator;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LiveTrainTimes extends BaseActivity {

	/**
	 * Request code passed to startActivityForResult when a train's scheduled stops screen is
	 * opened.
	 */
	private int request_Code = 1;
	private Station station;
	/**
	 * Never assigned in this class, so it stays 0 and the task always indexes the single station
	 * passed to execute.
	 */
	private int stationPostion;
	private ListView lvLiveTrainTimes;
	/**
	 * Replaced by a new task on every load or refresh, because an AsyncTask instance can only be
	 * executed once.
	 */
	private BackgroundTask backgroundTask;
	private SwipeRefreshLayout swipeView;
	/**
	 * Set and closed inside doInBackground; getIsDefaultStation uses its own local cursor instead.
	 */
	private Cursor stationCursor;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before the content view is installed, so this comes
		// ahead of super.onCreate and setContentView.
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.live_train_times);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);


		// A failure while wiring views or reading the station is shown as a toast, and the
		// analytics screen view below is still sent.
		try {
			setTitle(R.string.title_live_info);

			lvLiveTrainTimes = (ListView) findViewById(R.id.lvLiveTrainTimes);

			swipeView = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

			swipeView.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_green_light,
					android.R.color.holo_orange_light, android.R.color.holo_red_light);
			
			// A refresh starts a fresh task on the same station, which clears and refills that
			// station's live list.
			swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
		         @Override
		         public void onRefresh() {
		              backgroundTask = new BackgroundTask();
		      		  backgroundTask.execute(station);
		         }
			});
			// load saved state
			if (savedInstanceState == null) {
				// With no saved state, launch extras are treated as saved state, since both use
				// the "Station" key. A shortcut built in onOptionsItemSelected reopens this screen
				// this way.
				Bundle extras = getIntent().getExtras();
				if (extras != null) {
					savedInstanceState = extras;
				}
			}

			if (savedInstanceState != null) {
				// Only the name is restored; the background task looks up the station code again.
				station = new Station(savedInstanceState.getString("Station"));
			}

			if (station != null) {
				TextView stationName = (TextView) findViewById(R.id.tvStation);
				stationName.setText(station.getStationName());
					
				
				Display display = getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				int height = size.y;
				
		        
			    // The spinner starts at -200 so it is hidden above the top, and ends a ninth of
			    // the way down the screen. For example, a 1920 px tall display gives an end offset
			    // of 213 px.
			    swipeView.setProgressViewOffset(false, -200, height /9);
				
				// The first load happens only when a station name was found; otherwise nothing is
				// fetched and the list stays empty.
				backgroundTask = new BackgroundTask();
				backgroundTask.execute(station);
			}
		} catch (Exception ex) {
			showToast(ex.getMessage());
		}
		
		// Get tracker.
        Tracker t = ((TrainTimesIrelandApplication) super.getApplication()).getTracker(
            TrainTimesIrelandApplication.TrackerName.APP_TRACKER);
		t.setScreenName("Live Trains Screen");
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads the station back from here when the screen is recreated.
		if (station != null) {
			outState.putString("Station", station.getStationName());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPermissionsGranted(int requestCode) {
		// Not needed
	}


	private void showToast(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Builds the realtime request from the station code and parses the response stream into a DOM.
	 * Any network or parse exception is swallowed and the method returns null, which onPostExecute
	 * reports as a connection problem.
	 */
	private Document getRealTimeXML(String stationCode) {

		String urlString = "http://api.irishrail.ie/realtime/realtime.asmx/getStationDataByCodeXML?StationCode="
				+ stationCode;

		Document doc = null;

		try (InputStream stream = (new URL(urlString)).openStream()) {
			doc = DocumentBuilderFactory
					.newInstance()
					.newDocumentBuilder()
					.parse(stream);

		} catch (Exception ex) {
		}

		return doc;
	}

	/**
	 * Returns the value of the first child node of the first element with this tag. A missing tag
	 * or child leaves an empty string, because the resulting exception is caught. This lets the
	 * equals checks in onPostExecute run on absent fields without throwing.
	 */
	private String getNodeValue(String tag, Element element) {
		String result = "";

		try {
			result = element.getElementsByTagName(tag).item(0).getChildNodes()
					.item(0).getNodeValue();
		} catch (Exception ex) {

		}

		return result;
	}

	/**
	 * Lookup and download run off the UI thread, while the list is built and bound in
	 * onPostExecute on the UI thread. onPreExecute and onPostExecute touch views and the live
	 * list, so they must stay on that side.
	 */
	private class BackgroundTask extends AsyncTask<Station, Integer, Station> {

		@Override
		protected void onPreExecute() {
			// Starts the spinner and empties the list before loading, so stale trains are dropped
			// at once.
			swipeView.setRefreshing(true);
			station.getLiveTrainList().clear();
		}

		@Override
		protected Station doInBackground(Station... stations) {

			// Clears again on the worker thread; when started from this activity, this element is
			// the same object as station.
			stations[stationPostion].getLiveTrainList().clear();

			String[] selectionArgs = { stations[stationPostion].getStationName() };
			String selection = "station_name = ?";

			// Resolves the station name to its station_code through the provider. With no matching
			// row, no request is made and setDocument is not called.
			stationCursor = getContentResolver().query(
					StationProvider.CONTENT_STATIONS_URI, null, selection,
					selectionArgs, null);

			if (stationCursor != null) {

				// moveToFirst positions the cursor on the row that is read below, and the count
				// check covers an empty result.
				stationCursor.moveToFirst();

				if (stationCursor.getCount() > 0) {

					int stationCodeColIndex = stationCursor
							.getColumnIndexOrThrow("station_code");

					stations[stationPostion].setStationCode(stationCursor
							.getString(stationCodeColIndex));

					// Perform http request and update model with returned data
					stations[stationPostion].setDocument(getRealTimeXML(stations[stationPostion]
							.getStationCode()));
				}
				stationCursor.close();
			}

			return stations[stationPostion];
		}

		@Override
		protected void onPostExecute(Station station) {
			try {

				List<RealTimeTrain> northbound = new ArrayList<>();
				List<RealTimeTrain> southbound = new ArrayList<>();
				List<RealTimeTrain> arrivals = new ArrayList<>();
				List<RealTimeTrain> departures = new ArrayList<>();
				List<RealTimeTrain> other = new ArrayList<>();

				Element xmlStationData;
				// If the download failed, the document is null and this throws. The catch below
				// turns that into the connection message.
				NodeList nodes = station.getDocument().getElementsByTagName(
						"objStationData");

				for (int i = 0; i < nodes.getLength(); i++) {

					Node node = nodes.item(i);

					// Initialise new item
					RealTimeTrain realTimeTain = new RealTimeTrain();

					// Only element nodes are read, although a RealTimeTrain is created for every
					// node.
					if (node.getNodeType() == Node.ELEMENT_NODE) {

						xmlStationData = (Element) node;

						realTimeTain.setTrainCode(getNodeValue("Traincode",
								xmlStationData));
						realTimeTain.setStationFullName(getNodeValue(
								"Stationfullname", xmlStationData));

						realTimeTain.setOrigin(getNodeValue("Origin",
								xmlStationData));
						realTimeTain.setDestination(getNodeValue("Destination",
								xmlStationData));
						realTimeTain.setDestinationTime(getNodeValue(
								"Destinationtime", xmlStationData));
						realTimeTain.setService(getNodeValue("Traintype",
								xmlStationData));

						// A train whose origin is this station starts here, so its scheduled and
						// expected departure times fill the arrival fields shown in the list.
						if (realTimeTain.getOrigin().equals(
								getNodeValue("Stationfullname", xmlStationData))) {

							realTimeTain.setSheduledArrival(getNodeValue(
									"Schdepart", xmlStationData));

							realTimeTain.setEstimatedArrival(getNodeValue(
									"Expdepart", xmlStationData));

						} else {

							realTimeTain.setSheduledArrival(getNodeValue(
									"Scharrival", xmlStationData));

							realTimeTain.setEstimatedArrival(getNodeValue(
									"Exparrival", xmlStationData));

						}

						realTimeTain.setScheduledDeparture(getNodeValue(
								"Schdepart", xmlStationData));
						realTimeTain.setDueIn(getNodeValue("Duein",
								xmlStationData));
						realTimeTain.setLatestInformation(getNodeValue(
								"Lastlocation", xmlStationData));
						realTimeTain.setDirection(getNodeValue("Direction",
								xmlStationData));
						realTimeTain.setTrainDate(getNodeValue("Traindate",
								xmlStationData));
						
						// This Train holds only the code and date, and it is what the scheduled
						// stops screen receives when the row is tapped.
						Train train = new Train();
						train.setTrainCode(realTimeTain.getTrainCode());
						train.setTrainDate(realTimeTain.getTrainDate());
						realTimeTain.setTrain(train);
						
						// Checks run in order. Northbound or Southbound is tested first. Next, a
						// direction of "To " plus this station's full name marks an arrival; for
						// example, "To Bray" at Bray. Last, an origin equal to this station marks
						// a departure, and anything else goes to other.
						if (realTimeTain.getDirection().equals("Northbound")) {
							northbound.add(realTimeTain);

						} else if (realTimeTain.getDirection().equals(
								"Southbound")) {
							southbound.add(realTimeTain);
						} else if (realTimeTain.getDirection().equals(
								"To " + realTimeTain.getStationFullName())) {
							realTimeTain.setIsArrival(true);
							arrivals.add(realTimeTain);
						} else if (realTimeTain.getOrigin().equals(
								realTimeTain.getStationFullName())) {
							departures.add(realTimeTain);
						} else {
							other.add(realTimeTain);
						}
					}
				}
				
				// If there are arrivals, departures or northbound/southbound trains
				// as well as trains showing up as "other", merge them all into
				// the "other" list.
				if (!(arrivals.isEmpty() && departures.isEmpty() && northbound.isEmpty() && southbound.isEmpty()) && 
						!other.isEmpty()) {
					// For example, 2 arrivals, 1 departure and 1 other train all end up in other.
					// This leaves every grouped list empty, so the code below shows the 4 trains
					// as one list with no header.
					other.addAll(arrivals);
					other.addAll(departures);
					other.addAll(northbound);
					other.addAll(southbound);
					
					arrivals.clear();
					departures.clear();
					northbound.clear();
					southbound.clear();
				}
					
				// Now lets sort our lists.
				Collections.sort(northbound, new RealTimeComparator());
				Collections.sort(southbound, new RealTimeComparator());
				Collections.sort(arrivals, new RealTimeComparator());
				Collections.sort(departures, new RealTimeComparator());
				Collections.sort(other, new RealTimeComparator());

				// If we have no northbound/southbound this most likely is 
				// a city or DART station. So lets get the arrivals and departs
				// trains to show first. Otherwise fall back to the other trains.
				if (northbound.isEmpty() && southbound.isEmpty()) {

					// The Departures header goes first at position 0. index then counts that
					// header plus each departure, so with 3 departures the Arrivals header is
					// inserted at position 4.
					if (!arrivals.isEmpty() || !departures.isEmpty()) {
						int index = 0;

						if (!departures.isEmpty()) {
							RealTimeTrain realTimeTain = new RealTimeTrain();
							realTimeTain.setDirection("Departures");
							realTimeTain.setIsSeperator(true);
							station.getLiveTrainList().add(0, realTimeTain);

							index++;

							// Add departures
							for (RealTimeTrain train : departures) {
								station.AddRealTimeInfo(train);
								index++;
							}
						}

						if (!arrivals.isEmpty()) {
							RealTimeTrain realTimeTain = new RealTimeTrain();
							realTimeTain.setDirection("Arrivals");
							realTimeTain.setIsSeperator(true);
							station.getLiveTrainList().add(index, realTimeTain);

							// Add arrivals
							for (RealTimeTrain train : arrivals) {
								station.AddRealTimeInfo(train);
							}
						}
					}
					else if(!other.isEmpty())
					{
						// Mixed trains are added in sorted order with no header row.
						for (RealTimeTrain train : other) {
							station.AddRealTimeInfo(train);
						}
					}

				} else {
					// The same layout as above: the Northbound header goes at 0, index counts it
					// plus each northbound train, and the Southbound header is inserted at that
					// position.
					int index = 0;

					// Add northbound
					if (!northbound.isEmpty()) {
						RealTimeTrain realTimeTain = new RealTimeTrain();
						realTimeTain.setDirection("Northbound");
						realTimeTain.setIsSeperator(true);
						station.getLiveTrainList().add(0, realTimeTain);

						index++;

						for (RealTimeTrain train : northbound) {
							station.AddRealTimeInfo(train);
							index++;
						}
					}

					// Add southbound
					if (!southbound.isEmpty()) {
						RealTimeTrain realTimeTain = new RealTimeTrain();
						realTimeTain.setDirection("Southbound");
						realTimeTain.setIsSeperator(true);
						station.getLiveTrainList().add(index, realTimeTain);

						for (RealTimeTrain train : southbound) {
							station.AddRealTimeInfo(train);
						}
					}
				}

				// Bind the list view
				ScrollView trainTimesNotFound = (ScrollView) findViewById(R.id.svNoTrainsFound);
				
				// When no rows were added, the not-found view replaces the list; otherwise the
				// adapter is rebuilt over the new rows.
				if (!station.getLiveTrainList().isEmpty()) {
					BindLiveTrainTimesAdapter();
					trainTimesNotFound.setVisibility(View.GONE);
					lvLiveTrainTimes.setVisibility(View.VISIBLE);
				} else {
					trainTimesNotFound.setVisibility(View.VISIBLE);
					lvLiveTrainTimes.setVisibility(View.GONE);
				}

			} catch (Exception ex) {

				// A null document means the download failed; any other exception shows its own
				// message.
				if (station.getDocument() == null) {
					showToast("Failed to retrieve data. Please check your internet connection.");
				} else {
					showToast(ex.getMessage());
				}
			}
			
			// Runs after both a normal finish and the catch, so the spinner stops once the task
			// completes.
			swipeView.setRefreshing(false);
		}

		@Override
		protected void onCancelled() {
			swipeView.setRefreshing(false);
		}
	}

	/**
	 * Called after each successful load. It creates a new adapter over the station's live list and
	 * reattaches the click, scroll and context-menu handling.
	 */
	private void BindLiveTrainTimesAdapter() {

		RealTimeAdapter adapter = new RealTimeAdapter(getApplicationContext(),
				station.getLiveTrainList());
		
		lvLiveTrainTimes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				RealTimeTrain realTimeTrain = (RealTimeTrain) parent
						.getItemAtPosition(position);

				// Only rows with a Train attached open the stops screen. Each train parsed in
				// onPostExecute gets one.
				if (realTimeTrain.getTrain() != null) {

					// Get train scheduled stops
					Intent trainInfo = new Intent(getApplicationContext(),
							TrainScheduledStops.class);

					Bundle bundle = new Bundle();
					bundle.putSerializable("Train", realTimeTrain.getTrain());
					trainInfo.putExtras(bundle);

					startActivityForResult(trainInfo, request_Code);
				}
			}
		});
		
		lvLiveTrainTimes.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			 @Override
			    public void onScrollStateChanged(AbsListView view, int scrollState) {
			 }

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

		            // Pull-to-refresh is enabled only while the first row is visible, so a
		            // downward swipe further down the list scrolls instead of refreshing.
		            if (firstVisibleItem == 0)
		                swipeView.setEnabled(true);
		            else
		            	swipeView.setEnabled(false);
		    }
		});
		
		lvLiveTrainTimes.setAdapter(adapter);

		registerForContextMenu(lvLiveTrainTimes);
	}

	/**
	 * Populating the Context Menu
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The single "Share" item uses id 0, the value onContextItemSelected switches on.
		if (v.getId() == R.id.lvLiveTrainTimes) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			RealTimeTrain realTimeTain = (RealTimeTrain) lvLiveTrainTimes
					.getItemAtPosition(info.position);
			menu.setHeaderTitle(realTimeTain.getSheduledArrival() + " - "
					+ realTimeTain.getDestination());
			menu.add(Menu.NONE, 0, Menu.NONE, "Share");
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int menuItemIndex = item.getItemId();

		switch (menuItemIndex) {
		case 0:
			RealTimeTrain realTimeTain = (RealTimeTrain) lvLiveTrainTimes
					.getItemAtPosition(info.position);

			int minsDue;
			try {
				minsDue = Integer.parseInt(realTimeTain.getDueIn());
			} catch (NumberFormatException ex) {
				// Header rows and trains without a due time have no time to share.
				return false;
			}
			String dueTime = "";

			// A service equal to "dart", ignoring case, is called a dart in the shared text; every
			// other type is called a train.
			String service = realTimeTain.getService().toLowerCase(
					Locale.getDefault()).equals("dart") ? "dart" : "train";

			// Due times of an hour or more are split into hours and minutes. For example, 75
			// becomes "1 hr 15 mins", while 5 gives "5 mins".
			if (minsDue >= 60) {

				int hours = minsDue / 60;
				int mins = minsDue % 60;

				dueTime = String.format("%d hr %02d mins", hours, mins);

			} else {
				dueTime = String.format("%d mins", minsDue);
			}

			String emailSubBody = "The " + realTimeTain.getSheduledArrival()
					+ " " + service + " to "
					+ realTimeTain.getDestination() + " is" + " due in "
					+ dueTime;

			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_TEXT, emailSubBody);
			shareIntent.setType("text/plain");
			// Wrapped in a chooser so the user picks which app receives the text.
			startActivity(Intent.createChooser(shareIntent, getResources()
					.getText(R.string.share_via)));

			return true;
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.live_train_times_menu, menu);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		if (station != null) {
			// The favourite icon and title follow the provider's default_station flag each time
			// the menu is prepared.
			if (getIsDefaultStation(station.getStationName()) == true) {
				MenuItem menuItemFav = menu
						.findItem(R.id.menu_favourite);
				menuItemFav.setIcon(R.drawable.ic_favourite_on);
				menuItemFav.setTitle(R.string.menu_remove_favourite);
			} else {
				MenuItem menuItemFav = menu
						.findItem(R.id.menu_favourite);
				menuItemFav.setIcon(R.drawable.ic_favourite_off);
				menuItemFav.setTitle(R.string.menu_add_favourite);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;

		Intent intent = null;
		switch (item.getItemId()) {
		case android.R.id.home:
			// app icon in action bar clicked; go home
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                // This activity is NOT part of this app's task, so create a new task
                // when navigating up, with a synthesized back stack.
                TaskStackBuilder.create(this)
                        // Add all of this activity's parents to the back stack
                        .addNextIntentWithParentStack(upIntent)
                        // Navigate up to the closest parent
                        .startActivities();
            } else {
                // This activity is part of this app's task, so simply
                // navigate up to the logical parent activity.
                NavUtils.navigateUpTo(this, upIntent);
            }
            result = true;
            break;
		case R.id.menu_favourite:
			if (station != null) {

				ContentValues values = new ContentValues();
				values.put("station_name", station.getStationName());

				// Toggles the flag through the provider and swaps the icon immediately; the title
				// changes the next time onPrepareOptionsMenu runs.
				if (getIsDefaultStation(station.getStationName()) == true) {

					getContentResolver().update(
							StationProvider.CONTENT_REMOVE_FAVOURITE_URI,
							values, null, null);

					item.setIcon(R.drawable.ic_favourite_off);
				} else {
					getContentResolver().update(
							StationProvider.CONTENT_ADD_FAVOURITE_URI, values,
							null, null);

					item.setIcon(R.drawable.ic_favourite_on);
				}
			}
			result = true;
			break;
		case R.id.menu_addshortcut:
			// The shortcut reopens this screen with the station name under the same "Station"
			// extra that onCreate reads.
			intent = new Intent(this, LiveTrainTimes.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("Station", station.getStationName());

			Intent shortcut = new Intent();
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, station.getStationName());
			Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
					getApplicationContext(), R.drawable.ic_launcher);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					iconResource);
			// Sent as a broadcast to the launcher install-shortcut action, naming the shortcut
			// after the station.
			shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			sendBroadcast(shortcut);
			
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	/**
	 * Queries for a row with default_station = 'Y' and this name. The result is true only when
	 * such a row exists and its name matches exactly. A null cursor or an empty result gives
	 * false.
	 */
	public boolean getIsDefaultStation(String stationName) {

		boolean isFavourite = false;

		String[] selectionArgs = { stationName };
		String selection = "default_station = 'Y' AND station_name = ?";

		Cursor stationCursor = getContentResolver().query(
				StationProvider.CONTENT_STATIONS_URI, null, selection,
				selectionArgs, null);

		if (stationCursor != null) {

			stationCursor.moveToFirst();

			if (stationCursor.getCount() > 0) {

				int colIndex = stationCursor
						.getColumnIndexOrThrow("station_name");

				String station = stationCursor.getString(colIndex);

				if (station.equals(stationName)) {
					isFavourite = true;
				}
			}
			stationCursor.close();
		}
		return isFavourite;
	}
}
