/*
 * Shows one train's current position on a map inside a host screen. onCreateView reads the train
 * code from the fragment arguments and asks the child map fragment for its map asynchronously.
 * onMapReady stores the map and starts a background task that downloads the feed of all running
 * trains and picks the entry whose TrainCode matches. Back on the UI thread, the result either
 * places a marker with a three-line info window and zooms to it, or zooms out to a fixed view and
 * shows a toast. mMap, lastOpened and activity are shared between the lifecycle callbacks and the
 * task and listener callbacks.
 */
package com.norririo.traintimesireland;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TrainMap extends Fragment implements OnMapReadyCallback {

	private String trainCode;
	private Marker lastOpened = null;
	private BackgroundTask backgroundTask;
	private FragmentActivity activity;
	private GoogleMap mMap;
	private LinearLayout ll;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// With no container the fragment has no view, so it returns before the map lookup.
		if (container == null) {
            return null;
        }
		
		// Kept for the toast and the info-window inflation, which run later from task and map
		// callbacks.
		activity = super.getActivity();
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		ll = (LinearLayout) inflater.inflate(R.layout.train_map, container, false);
		
		// Calling super.onCreate here is outside the normal fragment lifecycle order, which runs
		// onCreate before onCreateView.
		super.onCreate(savedInstanceState);

		// The host puts the train code under "Train". Without it trainCode stays null, and
		// setUpMap then starts no download.
		Bundle extras = getArguments();
		if (extras != null) {
			trainCode = extras.getString("Train");
		}
		setUpMapIfNeeded();
		
		return ll;
	}

	@Override
	public void onResume() {
		super.onResume();
		setUpMapIfNeeded();
	}

	/**
	 * Fetches and parses the whole current-trains feed in one request. Any failure (no network,
	 * bad response, malformed XML) is caught and yields null, which doInBackground treats as no
	 * position.
	 */
	private Document getTrainMovementXML() {
		
		String myURL = "http://api.irishrail.ie/realtime/realtime.asmx/getCurrentTrainsXML";		
		Document dom = null;
		
		
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			URL myUrl = new URL(myURL);
			// try-with-resources closes the stream after parsing, even when parse throws.
			try (InputStream inputStream = myUrl.openStream()) {
				dom = db.parse(inputStream);
			}
			
		} 
		catch (Exception e) {
		
		}
		
		return dom;
	}
	
	/**
	 * Returns the text of the first child of the first element named tag, or "" when the tag is
	 * absent or empty, because the resulting null item throws and is caught. For example,
	 * <TrainCode>E1</TrainCode> gives "E1" and <PublicMessage/> gives "".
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

	private void showToast(String message) {
		Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
		toast.show();
	}
	
	private void setUpMapIfNeeded() {
		// Only asks for the map while mMap is still unset. onResume calls this again, so it can
		// run before the first callback arrives; onMapReady then takes only the first answer.
		if (mMap == null) {
			((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
		}
	}
	
	@Override
	public void onMapReady(GoogleMap googleMap) {
		// onResume may ask again before the first callback arrives; the second answer is not needed.
		if (mMap != null) {
			return;
		}
		mMap = googleMap;
		setUpMap();
	}

	/**
	 * Only a known train code starts the download; otherwise the map keeps its initial camera.
	 */
	private void setUpMap() {
		
		if (trainCode != null) {
			backgroundTask = new BackgroundTask();
			backgroundTask.execute(trainCode);
		}
	}
	
	/**
	 * Carries the result off the background thread. The (0,0) default doubles as the not-found
	 * signal tested in onPostExecute, and message stays null in that case.
	 */
	private class TrainMapInfo {
		public LatLng currentPosition = new LatLng(0, 0);
		public String message;
	}

	/**
	 * Network and parsing run in doInBackground off the main thread; onPostExecute touches mMap
	 * and the views on the UI thread.
	 */
	private class BackgroundTask extends AsyncTask<String, Integer, TrainMapInfo> {		

		@Override
		protected void onPreExecute() {
		
		}

		@Override
		protected TrainMapInfo doInBackground(String... strTrainCode) {
			
			Document domTrain = getTrainMovementXML();
			TrainMapInfo trainMapInfo = new TrainMapInfo();
			
			// No data retrieved: fall back to the default (unknown) position
			if (domTrain == null) {
				return trainMapInfo;
			}
			
			Element element;
			Node currentTrainNode;
			// Each objTrainPositions element describes one running train.
			NodeList nodeList = domTrain.getElementsByTagName("objTrainPositions");
			
			for (int i = 0; i < nodeList.getLength(); i++) {
				currentTrainNode = nodeList.item(i);
				
				if(currentTrainNode.getNodeType() == Node.ELEMENT_NODE)
				{
					element = (Element) currentTrainNode;
					// Matches against the first argument; the first matching entry wins and the
					// loop stops.
					if (strTrainCode[0].equals(getNodeValue("TrainCode", element))){
						trainMapInfo.currentPosition = new LatLng(Double.parseDouble(getNodeValue("TrainLatitude", element)), Double.parseDouble(getNodeValue("TrainLongitude", element)));
						trainMapInfo.message = getNodeValue("PublicMessage", element);
						break;	
					}
				}
			}

			return trainMapInfo;
		}

		@Override
		protected void onPostExecute(TrainMapInfo trainMapInfo) {

			CameraPosition cameraPosition;
			
			// LatLng.equals compares coordinates, so only the untouched default position takes the
			// else branch.
			if (!trainMapInfo.currentPosition.equals(new LatLng(0, 0))){
				
				// Each part skips the backslash and the character after it (+2). For example,
				// Title\nAt X\nNext Y splits into "Title", "At X" and "Next Y"; Title\nAt X gives
				// "Title", "" and "At X", and a message with no backslash is all title.
				final int first = trainMapInfo.message.indexOf("\\");
				final int last = trainMapInfo.message.lastIndexOf("\\");
				final String title = first < 0 ? trainMapInfo.message : trainMapInfo.message.substring(0, first);
				final String snippet1 = first < last ? trainMapInfo.message.substring(first + 2, last) : "";
				final String snippet2 = last < 0 ? "" : trainMapInfo.message.substring(last + 2);

				// The marker has no title of its own; its info window text comes only from the
				// adapter set below, which uses the captured title and snippets.
				mMap.addMarker(new MarkerOptions()
						.position(trainMapInfo.currentPosition));

				// Clicking the open marker hides it and clears lastOpened; clicking another hides
				// the previous one first. Returning true consumes the click, so the map's default
				// behaviour does not open the window, and showInfoWindow here opens it.
				mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

					@Override
					public boolean onMarkerClick(Marker marker) {

						if (lastOpened != null) {
							lastOpened.hideInfoWindow();
							if (lastOpened.equals(marker)) {
								lastOpened = null;
								return true;
							}
						}

						marker.showInfoWindow();
						lastOpened = marker;
						return true;

					}
				});

				// Because getInfoWindow returns null, the map keeps its default frame and asks
				// getInfoContents for the inner view.
				mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

					@Override
					public View getInfoContents(Marker marker) {
						
						LayoutInflater inflater = activity.getLayoutInflater();
						// No parent is given because the map renders the returned view itself.
						View view = inflater.inflate(R.layout.custom_info_contents, null);

						TextView txtTitle = (TextView) view.findViewById(R.id.title);
						TextView txtSnippet1 = (TextView) view.findViewById(R.id.snippet1);
						TextView txtSnippet2 = (TextView) view.findViewById(R.id.snippet2);

						txtTitle.setText(title);
						txtSnippet1.setText(snippet1);
						txtSnippet2.setText(snippet2);

						return view;
					}
					
					@Override
					public View getInfoWindow(Marker marker) {
						return null;
					}
				});

				// A close 11.5 zoom centred on the train; the fallback branch uses a wide 5.5 zoom
				// on a fixed point.
				cameraPosition = new CameraPosition.Builder()
						.target(trainMapInfo.currentPosition)
						.zoom(11.5f).bearing(0).tilt(0).build();
			}
			else{			
				cameraPosition = new CameraPosition.Builder()
						.target(new LatLng(53.2734, -7.778320310000026))
						.zoom(5.5f).bearing(0).tilt(0).build();
				showToast("Train position is not available at the moment.");
			}
			
			// Runs in both branches, so the camera always moves once per result.
			mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}
	}
}
