/*
 * Shows live train times for one station named by the "Station" intent extra. onCreate starts a
 * BackgroundTask, which runs off the UI thread. It looks up the station code through
 * StationProvider, downloads the Irish Rail real-time XML and stores the parsed Document on the
 * Station. onPostExecute then turns each objStationData element into a RealTimeTrain, groups the
 * trains by direction under separator rows and binds the station's live list to the
 * pull-to-refresh list. Each task run reuses the one Station and its live list, so a refresh is
 * skipped while a task is running. The options menu toggles the station as a favourite, installs a
 * launcher shortcut, or opens the home or Twitter screen.
 */
package com.norririo.traintimesireland;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.norririo.traintimesireland.data.RealTimeAdapter;
import com.norririo.traintimesireland.data.StationProvider;
import com.norririo.traintimesireland.model.RealTimeTrain;
import com.norririo.traintimesireland.model.Station;
import com.norririo.traintimesireland.model.Train;
import com.norririo.traintimesireland.sorting.RealTimeComparator;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RealTimeSearchResultsActivity extends CustomWindow {

	/**
	 * Request code passed to startActivityForResult when a train row opens its scheduled stops.
	 */
	private int request_Code = 1;
	/**
	 * Never assigned in this class, so it stays 0 and indexes the single Station passed to
	 * execute.
	 */
	private int stationPostion;
	/**
	 * Shared by the UI thread and every task run; its live train list is what the adapter shows,
	 * so it is cleared and refilled on each load.
	 */
	private Station station;
	private PullToRefreshListView lvLiveTrainTimes;
	private BackgroundTask backgroundTask;
	/**
	 * Opened and closed inside doInBackground on the worker thread.
	 */
	private Cursor stationCursor;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must be requested before setContentView, since window features cannot be added once
		// content is set; it enables the spinner that the task toggles.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.real_time_search_results);
		
		// Called after setContentView so that the ad view in this layout can be found.
		initaliseVersion();
		
		try {
			setTitle(R.string.title_live_info);
			
			lvLiveTrainTimes = (PullToRefreshListView) findViewById(R.id.lvLiveTrainTimes);
			lvLiveTrainTimes.setClickable(true);
			lvLiveTrainTimes.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// A load still running fills the station's list and ends the refresh itself; a
					// second task would add its trains to the same list.
					if (backgroundTask.getStatus() == AsyncTask.Status.RUNNING) {
						return;
					}
					// A new task is made each time because an AsyncTask instance can be executed
					// only once.
					backgroundTask = new BackgroundTask();
					backgroundTask.execute(station);
					
				}
			});

			// Get a Bundle Object containing all Intent information.
			Bundle extras = getIntent().getExtras();
			
			// Store the Extras in a String via the code String
			if (extras != null) {
				// Only the name comes from the extra; the station code is looked up later in
				// doInBackground.
				station = new Station(extras.getString("Station"));
			}

			// Without a Station extra nothing is loaded and the list stays empty.
			if (station != null) {
				TextView tvStation = (TextView) findViewById(R.id.tvStation);
				tvStation.setText(station.getStationName());
				backgroundTask = new BackgroundTask();
				backgroundTask.execute(station);
			}
			
		} catch (Exception e) {
			// A setup failure is shown as a toast rather than closing the screen.
			showToast(e.getMessage());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	// Generic message for user.
	private void showToast(String message) {
		Toast.makeText(RealTimeSearchResultsActivity.this, message,
				Toast.LENGTH_LONG).show();
	}

	// Create a document for the real time xml data.
	private Document getRealTimeXML(String stationCode) {
		URL realTimeUrl;
		Document doc = null;

		// The station code comes from the provider's station_code column and is appended as is.
		String url = "http://api.irishrail.ie/realtime/realtime.asmx/getStationDataByCodeXML?StationCode="
				+ stationCode;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			realTimeUrl = new URL(url);
			// try-with-resources closes the network stream whether or not parsing succeeds.
			try (InputStream stream = realTimeUrl.openStream()) {
				doc = db.parse(stream);
			}
		} catch (Exception e) {

		}
		// Any failure, such as no network or malformed XML, leaves doc null. onPostExecute reports
		// a null document as a connection problem.
		return doc;
	}

	// Get the value of the node.
	private String getNodeValue(String tag, Element element) {
		// Returned when the tag is absent or has no text: item(0) is then null, and the
		// NullPointerException is caught.
		String nValue = "";

		try {
			NodeList nodes = element.getElementsByTagName(tag).item(0)
					.getChildNodes();
			Node node = nodes.item(0);
			// Only the first child's value is taken, which is the text of the first element with
			// that tag.
			nValue = node.getNodeValue();
		} catch (Exception e) {

		}

		return nValue;
	}

	// Bind the Live Train times data to an Adapter so it can be rendered by the
	// list view
	private void BindLiveTrainTimesAdapter() {
		
		// Binds the Station's live list directly, so the rows shown are the ones each task run
		// clears and refills.
		RealTimeAdapter adapter = new RealTimeAdapter(getApplicationContext(),	station.getLiveTrainList());

		lvLiveTrainTimes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The Train attached in onPostExecute already carries the code and date, so the
				// stops screen needs no lookup.
				RealTimeTrain train = (RealTimeTrain) parent.getItemAtPosition(position);
				
				// Create Intent object for starting new Activity using the Context and Activity classes.
				Intent in = new Intent(getApplicationContext(),	TrainScheduledStops.class);
				
				// Create a new Bundle 
				Bundle b = new Bundle();
				
				// Store the Train in the Bundle
				b.putSerializable("Train", train.getTrain());
												
				// Pass Bundle to Intent
				in.putExtras(b);
				
				// Start another Activity with an Expectation of a Result.
				startActivityForResult(in, request_Code);
			}
		});
		lvLiveTrainTimes.setAdapter(adapter);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.live_train_times_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (station != null) {
			// Checked each time the menu is prepared, so the favourite icon and title follow the
			// current provider state.
			if (getIsDefaultStation(station.getStationName())) {
				MenuItem menuItem = menu
						.findItem(R.id.menu_favourite);
				menuItem.setIcon(R.drawable.ic_favourite_on);
				menuItem.setTitle(R.string.menu_remove_favourite);
			} else {
				MenuItem menuItem = menu
						.findItem(R.id.menu_favourite);
				menuItem.setIcon(R.drawable.ic_favourite_off);
				menuItem.setTitle(R.string.menu_add_favourite);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		
		case android.R.id.home:
			// Enable home button to navigate to activity.
			Intent intent = new Intent(getApplicationContext(), TrainTimesIreland.class);
			// CLEAR_TOP returns to an existing TrainTimesIreland instance and finishes the
			// activities above it, including this one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
			
		case R.id.menu_twitter:
			Intent i = new Intent(this, Twitter.class);
			startActivity(i);
			break;

		case R.id.menu_favourite:
			if (station != null) {
				ContentValues values = new ContentValues();
				values.put("station_name", station.getStationName());
				// The current favourite state picks the update URI, so the item toggles: a
				// favourite is removed, otherwise it is added.
				if (getIsDefaultStation(station.getStationName())) {
					getContentResolver().update(StationProvider.CONTENT_REMOVE_FAVOURITE_URI, values, null, null);
					item.setIcon(R.drawable.ic_favourite_off);
				} else {
					getContentResolver().update(StationProvider.CONTENT_ADD_FAVOURITE_URI, values, null, null);
					item.setIcon(R.drawable.ic_favourite_on);
				}
			}
			break;
		case R.id.menu_addshortcut:
			Intent shortcutIntent = new Intent(this, RealTimeSearchResultsActivity.class);
			// Start in a new task and clear any activities above this one.
			shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Uses the same key that onCreate reads, so the shortcut reopens this screen for this
			// station.
			shortcutIntent.putExtra("Station", station.getStationName());
			Intent addIntent = new Intent();
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, station.getStationName());
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_launcher));
			// Launcher broadcast that installs the shortcut built above.
			addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			sendBroadcast(addIntent);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	public boolean getIsDefaultStation(String station_name) {

		// Matches only rows flagged as the default station with this exact name; the name is bound
		// as an argument.
		String selection = "default_station = 'Y' AND station_name = ?";
		String[] selectionArgs = { station_name };

		Cursor cursor = getContentResolver().query(StationProvider.CONTENT_STATIONS_URI, null, selection,
				selectionArgs, null);

		// Stays false when the provider returns no cursor or no matching row.
		boolean bReturn = false;
		if (cursor != null) {

			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				String sStationName = cursor.getString(cursor
						.getColumnIndexOrThrow("station_name"));

				if (sStationName.equals(station_name)) {
					bReturn = true;
				}
			}
			cursor.close();
		}
		return bReturn;
	}

	private class BackgroundTask extends AsyncTask<Station, Integer, Station> {
		
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so old trains are not shown while the
			// new load runs.
			setSupportProgressBarIndeterminateVisibility(true);
			station.getLiveTrainList().clear();
		}

		@Override
		protected Station doInBackground(Station... station) {
			// Process the train times
			station[stationPostion].getLiveTrainList().clear();
			
			// Cursor to store the station details
			String selection = "station_name = ?";
			// The varargs array holds the one Station given to execute; its name selects the
			// provider row.
			String[] selectionArgs = { station[stationPostion].getStationName() };
			// The provider query and the network fetch in getRealTimeXML run on the worker thread,
			// off the UI thread.
			stationCursor = getContentResolver().query(StationProvider.CONTENT_STATIONS_URI, null, selection, selectionArgs, null);
	
			if (stationCursor != null) {
				stationCursor.moveToFirst();
				// If no row matches, neither the code nor the document is set here.
				if (stationCursor.getCount() > 0) {

					// Get the station code;
					station[stationPostion].setStationCode(stationCursor.getString(stationCursor.getColumnIndexOrThrow("station_code")));
					// Get the XML document for the real time info of the station.
					station[stationPostion].setDocument(getRealTimeXML(station[stationPostion].getStationCode()));
				}
	
				stationCursor.close();
			}
			
			// Returns the same Station object, which onPostExecute fills on the UI thread.
			return station[stationPostion];
		}

		@Override
		protected void onPostExecute(Station station) {

			try {

				List<RealTimeTrain> northBoundTrainList = new ArrayList<RealTimeTrain>();
				List<RealTimeTrain> southBoundTrainList = new ArrayList<RealTimeTrain>();
				List<RealTimeTrain> trainList = new ArrayList<RealTimeTrain>();
				
				Document document = station.getDocument();
				// Each objStationData element is one train at this station. A null document makes
				// this line throw, and the catch below handles it.
				NodeList nodes = document.getElementsByTagName("objStationData");
				for (int i = 0; i < nodes.getLength(); i++) {
					Node node = nodes.item(i);

					RealTimeTrain realTimeTrain = new RealTimeTrain();
					if (node.getNodeType() == Node.ELEMENT_NODE) {

						Element element = (Element) node;
						
						realTimeTrain.setTrainCode(getNodeValue("Traincode", element));
						realTimeTrain.setOrigin(getNodeValue("Origin", element));
						realTimeTrain.setDestination(getNodeValue("Destination",element));
						realTimeTrain.setStationFullName(getNodeValue("Stationfullname", element));
						realTimeTrain.setDestinationTime(getNodeValue("Destinationtime", element));
						realTimeTrain.setScheduledDeparture(getNodeValue("Schdepart", element));
						realTimeTrain.setService(getNodeValue("Traintype", element));
						realTimeTrain.setSheduledArrival(getNodeValue("Scharrival",element));
						realTimeTrain.setEstimatedArrival(getNodeValue("Exparrival",element));
						realTimeTrain.setDueIn(getNodeValue("Duein", element));
						realTimeTrain.setLatestInformation(getNodeValue("Lastlocation", element));
						realTimeTrain.setDirection(getNodeValue("Direction", element));
						realTimeTrain.setTrainDate(getNodeValue("Traindate", element));
						
						//Because we have data all ready lets fill the train object for our train stops activity.
						Train oTrain = new Train();
						// The Train holds only the code and date, which is what the scheduled
						// stops screen receives.
						oTrain.setTrainCode(realTimeTrain.getTrainCode());
						oTrain.setTrainDate(realTimeTrain.getTrainDate());
						
						//We can use this property with out having to do a look up later on when processing stops.
						realTimeTrain.setTrain(oTrain);

						// Any direction other than Northbound or Southbound goes to trainList.
						if (realTimeTrain.getDirection().equals("Northbound")) {
							northBoundTrainList.add(realTimeTrain);
						} else if (realTimeTrain.getDirection().equals("Southbound")) {
							southBoundTrainList.add(realTimeTrain);
						} else {
							trainList.add(realTimeTrain);
						}
					}
				}

				//Sort our train bound lists.
				Collections.sort(northBoundTrainList, new RealTimeComparator());
				// Each group is sorted first, so the midnight split below keeps this order within
				// both parts.
				Collections.sort(southBoundTrainList, new RealTimeComparator());
				Collections.sort(trainList, new RealTimeComparator());

				// With no northbound or southbound trains, the other trains are shown as one block
				// without a header row.
				if (northBoundTrainList.isEmpty() && southBoundTrainList.isEmpty()) {
					if (!trainList.isEmpty()) {
						
						//Process the trains and check if this is after midnight trains.
						List<RealTimeTrain> afterMidnightTrainList = new ArrayList<RealTimeTrain>();						
						for (RealTimeTrain train : trainList) {
							// An arrival starting with '0', such as '00:15', counts as after
							// midnight and is placed after '23:40'. An empty arrival makes
							// substring throw, which ends in the catch.
							if (train.getSheduledArrival().substring(0, 1).equals("0")) {
								afterMidnightTrainList.add(train);
							}
							else{
								station.AddRealTimeInfo(train);
							}
						}
						
						//Add the after midnight trains last.
						for (RealTimeTrain afterMidnightInfo : afterMidnightTrainList) {
							station.AddRealTimeInfo(afterMidnightInfo);
						}
					}
				} else {

					int northBoundCount = 0;
					
					if (!northBoundTrainList.isEmpty()) {

						RealTimeTrain realTimeTrain = new RealTimeTrain();
						realTimeTrain.setDirection("Northbound");
						realTimeTrain.setIsSeperator(true);
						// A separator with only its direction set becomes the header at index 0.
						station.getLiveTrainList().add(northBoundCount, realTimeTrain);

						// Counts the header plus each northbound train added, giving the position
						// just after the northbound block.
						northBoundCount++;

						//Process the train times
						List<RealTimeTrain> afterMidnightTrainList = new ArrayList<RealTimeTrain>();						
						for (RealTimeTrain train : northBoundTrainList) {
							if (train.getSheduledArrival().substring(0, 1).equals("0")) {
								afterMidnightTrainList.add(train);
							}
							else{
								station.AddRealTimeInfo(train);
								northBoundCount++;
							}
						}
						
						//Add the after midnight trains last.
						for (RealTimeTrain afterMidnightInfo : afterMidnightTrainList) {
							station.AddRealTimeInfo(afterMidnightInfo);
							northBoundCount++;
						}
					}
					
					if (!southBoundTrainList.isEmpty()) {
						
						RealTimeTrain realTimeTrain = new RealTimeTrain();
						realTimeTrain.setDirection("Southbound");
						realTimeTrain.setIsSeperator(true);
						// Inserted at northBoundCount: a header plus 3 northbound trains puts the
						// southbound header at index 4.
						station.getLiveTrainList().add(northBoundCount, realTimeTrain);
						
						//Process the train times
						List<RealTimeTrain> afterMidnightTrainList = new ArrayList<RealTimeTrain>();						
						for (RealTimeTrain train : southBoundTrainList) {
							if (train.getSheduledArrival().substring(0, 1).equals("0")) {
								afterMidnightTrainList.add(train);
							}
							else{
								station.AddRealTimeInfo(train);
							}
						}
						
						//Add the after midnight trains last.
						for (RealTimeTrain afterMidnightInfo : afterMidnightTrainList) {
							station.AddRealTimeInfo(afterMidnightInfo);
							northBoundCount++;
						}
					}
				}
				

				// The adapter is bound only when rows exist; otherwise the no-records text is
				// shown.
				if (!station.getLiveTrainList().isEmpty()) {

					BindLiveTrainTimesAdapter();
					
					TextView tvNoRecords = (TextView) findViewById(R.id.tvNoRecordsFound);
					tvNoRecords.setVisibility(View.GONE);
				} else {
					TextView tvNoRecords = (TextView) findViewById(R.id.tvNoRecordsFound);
					tvNoRecords.setVisibility(View.VISIBLE);
				}
				

			} catch (Exception e) {
				// A null document means the lookup or download failed, so a connection message
				// replaces the raw exception text.
				if(station.getDocument() == null)
				{
					showToast("Failed to retrieve data. Please check your internet connection.");
				}
				else
				{
					showToast(e.getMessage());
				}
			}
			// Runs after both success and failure, so the spinner and the pull-to-refresh
			// indicator stop.
			setSupportProgressBarIndeterminateVisibility(false);
			lvLiveTrainTimes.onRefreshComplete();
		}

		@Override
		protected void onCancelled() {
			// Cancellation skips onPostExecute, so both indicators are stopped here as well.
			setSupportProgressBarIndeterminateVisibility(false);
			lvLiveTrainTimes.onRefreshComplete();
		}
	}
}
