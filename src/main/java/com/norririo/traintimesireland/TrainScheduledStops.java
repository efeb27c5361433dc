/*
 * Shows a train's journey: a map fragment above a list of its scheduled stops. onCreate reads a
 * serialized Train from the intent, records a screen view, places a TrainMap given the train code,
 * and starts a task that downloads the train's movements XML into that Train. onPostExecute parses
 * it on the UI thread, fills the Train's stop list, blanks the first arrival and last departure,
 * and binds an adapter that wraps each stop in a row. The single oTrain object is shared between
 * the activity and the task, which clears and refills its stop list in place.
 */
package com.norririo.traintimesireland;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.norririo.traintimesireland.model.Train;
import com.norririo.traintimesireland.model.TrainScheduledStop;
import com.norririo.traintimesireland.row.Row;
import com.norririo.traintimesireland.row.RowType;
import com.norririo.traintimesireland.row.ScheduledTrainStopRow;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TrainScheduledStops extends BaseActivity {

	private BackgroundTask backgroundTask;
	private Train oTrain;
	private LinearLayout llProgress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before super.onCreate and setContentView set the
		// content.
		this.supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_scheduled_stops_dialog);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.title_journey_details);
		llProgress = (LinearLayout) findViewById(R.id.llProgress);

		// Obtain the shared Tracker instance.
		TrainTimesIrelandApplication application = (TrainTimesIrelandApplication) super.getApplication();
		// The application caches trackers, so this returns the same instance on each visit.
		Tracker mTracker = application.getTracker(TrainTimesIrelandApplication.TrackerName.APP_TRACKER);
		mTracker.setScreenName("Journey Details Screen");
		mTracker.send(new HitBuilders.AppViewBuilder().build());

		Bundle extras = getIntent().getExtras();
		// Without extras neither the map nor the download starts, and the list stays empty.
		if (extras != null) {
			oTrain = (Train) extras.getSerializable("Train");
			Bundle args = new Bundle();
			// The map fragment receives only the train code and fetches its own position data.
			args.putString("Train", oTrain.getTrainCode());
			Fragment map = Fragment.instantiate(this,
					TrainMap.class.getName());
			map.setArguments(args);
			getSupportFragmentManager().beginTransaction()
	                .replace(R.id.map_frame, map).commit();
			backgroundTask = new BackgroundTask();
			// The task gets the same Train instance, so the list it refills is the one BindAdapter
			// later reads.
			backgroundTask.execute(oTrain);			
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.train_scheduled_stops_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		//respond to menu item selection
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Builds the query from the trimmed train ID and the date URL-encoded as ISO-8859-1, so spaces
	 * in the date become "+". Any failure returns null, which onPostExecute reports as a
	 * connection problem.
	 */
	private Document getScheduledStops(String _trainID, String _trainDate) {

		Document dom = null;

		try {
			String myURL = "http://api.irishrail.ie/realtime/realtime.asmx/getTrainMovementsXML?TrainId="
					+ _trainID.trim() + "&TrainDate=" + URLEncoder.encode(_trainDate, "ISO-8859-1");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			URL myUrl = new URL(myURL);
			try (InputStream inputStream = myUrl.openStream()) {
				dom = db.parse(inputStream);
			}

		} 
		catch (Exception e) {
			
		}

		return dom;
	}
	
	/**
	 * Same lookup as in TrainMap: the first text child of the first matching tag, or "" when
	 * absent.
	 */
	private String getNodeValue(String tag, Element element) {
		String rc = "";
		try {
			NodeList nl = element.getElementsByTagName(tag);
			rc = nl.item(0).getChildNodes().item(0).getNodeValue();
		} 
		catch (Exception e) {
			
		}
		return rc;
	}

	/**
	 * Called only after onPostExecute has filled a non-empty stop list.
	 */
	private void BindAdapter()
	{
		ListView lvRealTimeTrainInfo =(ListView) findViewById(R.id.lvRealTimeTrainInfo);
		lvRealTimeTrainInfo.setAdapter(new TrainScheduledStopsAdapter(getApplicationContext(), 
				oTrain.getScheduledStops()));
	}
	
	/**
	 * Builds one row object per stop up front; each row creates its view and reports its type, so
	 * ListView can recycle views by type.
	 */
	private class TrainScheduledStopsAdapter extends BaseAdapter {
		private final List<Row> rows = new ArrayList<Row>();

		public TrainScheduledStopsAdapter(Context context,
			List<TrainScheduledStop> oList) {
			for (TrainScheduledStop oTrainScheduledStop : oList) {
				rows.add(new ScheduledTrainStopRow(LayoutInflater.from(context), oTrainScheduledStop));
			}
		}
		
		@Override
		public int getViewTypeCount() {
			// ListView requires every getItemViewType result to be below this count.
			return RowType.values().length;
		}
		
		@Override
		public int getItemViewType(int position) {
			return rows.get(position).getViewType();
		}
		
		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the stop.
			return position;
		}

	    @Override
		public long getItemId(int position) {
	        return position;
	    }
	    
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is passed on so the row can reuse a recycled view.
			return rows.get(position).getView(convertView);
		}
	}
	
	private void showToast(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		toast.show();
	}

	private class BackgroundTask extends AsyncTask<Train, Integer, Train> {

		/**
		 * Runs on the UI thread before the download; clearing stops a rerun from appending to old
		 * stops.
		 */
		@Override
		protected void onPreExecute() {
			llProgress.setVisibility(View.VISIBLE);
			oTrain.getScheduledStops().clear();
		}
		
		@Override
		protected Train doInBackground(Train... listTrain) {
		
			// The argument is the activity's oTrain, so this clears the same list before storing
			// the new document on it.
			listTrain[0].getScheduledStops().clear();
			listTrain[0].setDocument(getScheduledStops(listTrain[0].getTrainCode(), listTrain[0].getTrainDate()));

			return listTrain[0];
		}

		@Override
		protected void onPostExecute(Train oTrain) {

			try {
				// A null document throws a NullPointerException here, which the catch below turns
				// into the connection message.
				NodeList nodeList = oTrain.getDocument().getElementsByTagName("objTrainMovements");
				
				for (int i = 0; i < nodeList.getLength(); i++) {
					
					Node currentTrainNode = nodeList.item(i);
					TrainScheduledStop oTrainScheduledStop = new TrainScheduledStop();
					
					if(currentTrainNode.getNodeType() == Node.ELEMENT_NODE) {
						
						Element element = (Element) currentTrainNode;
						String strDepartureTime = getNodeValue("Departure",	element);
						
						// An empty Departure value marks the stop as not departed ("no"); any text
						// marks it "yes".
						if (strDepartureTime.equals(""))
							oTrainScheduledStop.setHasDeparted("no");
						else
							oTrainScheduledStop.setHasDeparted("yes");
						
						oTrainScheduledStop.setStationName(getNodeValue("LocationFullName", element));	
						oTrainScheduledStop.setArrivalTime(getNodeValue("ExpectedArrival", element));
						oTrainScheduledStop.setDepartureTime(getNodeValue("ExpectedDeparture", element));
						
						// Stops with LocationType "T" are dropped; all others are added in feed
						// order.
						if(!getNodeValue("LocationType", element).equals("T"))
							oTrain.AddScheduledStop(oTrainScheduledStop);
					}
				}
				
				// With stops A, B, C, A loses its arrival and C its departure while B keeps both;
				// a single stop loses only its arrival. An empty list binds no adapter.
				if (!oTrain.getScheduledStops().isEmpty()) {
					
					oTrain.getScheduledStops().get(0).setArrivalTime("");
					if (oTrain.getScheduledStops().size() > 1)
						oTrain.getScheduledStops().get(oTrain.getScheduledStops().size() - 1).setDepartureTime("");
					
					BindAdapter();			
				}
			}
			catch (Exception e){
				if (oTrain.getDocument() == null) {
					showToast("Failed to retrieve data. Please check your internet connection.");
				} else {
					showToast(e.getMessage());
				}
			}

			// Runs on both paths, because exceptions are caught above.
			llProgress.setVisibility(View.GONE);
		}
	}
	
	/**
	 * No permission result is acted on in this screen.
	 */
	@Override
	public void onPermissionsGranted(int requestCode) {

	}
}
