/*
 * Shows the train journeys between two stations on one date, fetched as HTML from a
 * journey-planner query page, parsed with jsoup into TrainScheduledStop rows and bound to a
 * ListView. onCreate builds a Timetable from the From, To and JourneyDate extras and starts
 * BackgroundTask, which fetches and lists the first page. As the user scrolls near the end,
 * EndlessScrollListener starts LaterBackgroundTask, which asks for the next page using times read
 * from the hidden inputs of the page parsed before and appends only the rows after the last
 * departure seen. Both tasks share the timetable's row list, lastDepartureTime and the four saved
 * query times: the fetch methods read them on a worker thread, and onPostExecute writes them on
 * the UI thread. The refresh menu item resets this state and reloads from the first page.
 */
package com.norririo.traintimesireland;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norririo.traintimesireland.data.TimetableAdapter;
import com.norririo.traintimesireland.model.Timetable;
import com.norririo.traintimesireland.model.TrainScheduledStop;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

/**
 * The two background tasks are inner classes, so they read and write this activity's fields
 * directly rather than receiving them as parameters.
 */
public class TimetableSearchResults extends BaseActivity {

	/**
	 * lastDepartureTime is read with the pattern "dd/MM/yy HH:mm", and parse stops once the
	 * pattern is matched, so the trailing ":00" seconds are ignored. Each field ending in 1 takes
	 * the first of a pair of hidden inputs and each field ending in 2 takes the second. They stay
	 * null until a page has been parsed.
	 */
	private String lastDepartureTime = "01/01/2013 00:00:00", outwardSoonerTime1 = null, outwardSoonerTime2 = null, req0JourneyTime1 = null, req0JourneyTime2 = null; //initialise to first of January of 2013.
	private ListView lvTimetable;
	private BackgroundTask backgroundTask;
	private LaterBackgroundTask laterBackgroundTask;
	private GoogleApiClient apiClient;
	private Context context;
	private Timetable timetable;
	/**
	 * Made visible while a load runs and hidden again when either task finishes.
	 */
	LinearLayout llProgress;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		//enable indeterminate progressbar
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timetable_search_results);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		context = this;
		
		llProgress = (LinearLayout)findViewById(R.id.llProgress);
		
	    try
	    {
	    	lvTimetable = (ListView)findViewById(R.id.lvTimetable);
	    	// The listener is attached while the list is still empty; at a total of zero it starts
	    	// nothing.
	    	lvTimetable.setOnScrollListener(new EndlessScrollListener());
	    	
	    	setTitle(R.string.title_timetable);
	    	TextView tvJourney = (TextView)findViewById(R.id.tvJourney);

			Bundle extras = getIntent().getExtras();
			
			if(extras != null)
			{
				// The journey date is later parsed as "dd/MM/yy", so the extra is expected in that
				// form, for example "05/03/15".
				timetable = new Timetable();
				timetable.setFrom(extras.getString("From"));
				timetable.setTo(extras.getString("To"));
				timetable.setJourneyDate(extras.getString("JourneyDate"));
				// This starts later-page filtering at midnight of the journey date, for example
				// "05/03/15 00:00:00", so every departure on that day counts as after it.
				lastDepartureTime = timetable.getJourneyDate() + " 00:00:00";
			}

			// Without extras the timetable stays null, so no fetch starts and the list stays
			// empty.
			if (timetable != null)
			{
				tvJourney.setText(timetable.getFrom() + " - " + timetable.getTo());

				backgroundTask = new BackgroundTask();
				backgroundTask.execute(timetable);
			}
		}
		
		catch (Exception ex)
		{
			// A failure during setup only shows its message; the analytics hit below is still
			// sent.
			showToast(ex.getMessage());
		}
		
		//google analytics
		TrainTimesIrelandApplication application = (TrainTimesIrelandApplication)getApplication();
		Tracker tracker = application.getTracker(TrainTimesIrelandApplication.TrackerName.APP_TRACKER);
		tracker.setScreenName("Timetable Screen");
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}
	
	/**
	 * Triggers loading of the next page when the user scrolls within visibleThreshold rows of the
	 * end. loading starts out true, so nothing is requested until the first page's rows arrive and
	 * the total rises above zero.
	 */
	public class EndlessScrollListener implements AbsListView.OnScrollListener {

	    private int visibleThreshold = 5;
	    private int previousTotal = 0;
	    /**
	     * If a later page adds no rows, the total never grows, loading stays true and no further
	     * page is requested until the list is refilled.
	     */
	    private boolean loading = true;

	    public EndlessScrollListener() {
	    	super();
	    }

	    public EndlessScrollListener(int visibleThreshold) {
	        this.visibleThreshold = visibleThreshold;
	    }

	    @Override
	    public void onScroll(AbsListView view, int firstVisibleItem,
	            int visibleItemCount, int totalItemCount) {
	        if (totalItemCount < previousTotal) {
	            // The list was filled again from the start.
	            previousTotal = totalItemCount;
	            loading = false;
	        }
	        if (loading && totalItemCount > previousTotal) {
	            // The later journeys asked for have arrived.
	            loading = false;
	            previousTotal = totalItemCount;
	        }
	        // Example: with a threshold of 5, 20 rows in total and 8 visible, 20 - 8 = 12, so a
	        // fetch starts once the first visible row index reaches 7.
	        if (!loading && totalItemCount > 0
	                && totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
	            // Near the end of the list: fetch the journeys after the last one shown.
	            loading = true;
	            // The field keeps the latest task so the refresh menu can check whether it is
	            // still running.
	            laterBackgroundTask = new LaterBackgroundTask();
	            laterBackgroundTask.execute(timetable);
	        }
	    }

	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {

	    }

}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}	
	@Override
	public void onPermissionsGranted(int requestCode) {

	}
	
	private void showToast(String message)
	{
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Fetches the first page of results. The query has fixed search options plus the date, both
	 * stations and a start time. If the response is not 200, the empty body parses to a document
	 * with no journey rows, which leads to the no-records message. Any exception leaves the result
	 * null, which the caller reports as a failed download.
	 */
	private Document getTimeTableInfo(Timetable timetable){
	
		StringBuilder response  = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		Document jsoup = null;
		
		try{
			Date currentDate = Calendar.getInstance().getTime();
			SimpleDateFormat sdfHHmm = new SimpleDateFormat("HH:mm", Locale.getDefault());
			SimpleDateFormat sdfddMMyy = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
			
			
			String currentTime = sdfHHmm.format(currentDate);
			
			
			// Both sides go through format and parse with "dd/MM/yy", so only the calendar day is
			// compared. A journey date in any other form throws here and the method returns null.
			Boolean isToday = sdfddMMyy.parse(timetable.getJourneyDate()).equals(sdfddMMyy.parse(sdfddMMyy.format(new Date())));
			
			
			StringBuilder url = new StringBuilder();

			url.append("http://journeyplanner.irishrail.ie/bin/query.exe/en");
			url.append("?queryPageDisplayed=yes");
			url.append("&start=Later");
			url.append("&outwardSooner=yes");
			url.append("&REQ1HafasSearchForw=1");
			url.append("&HWAI=JS!js=yes");
			url.append("&HWAI=JS!ajax=yes");
			
			url.append("&outwardConDetails=");
			url.append("&REQ0JourneyStopsS0A=255");
			url.append("&REQ0JourneyStopsZ0A=255");
			url.append("&journey_mode=single");
			url.append("&REQ0HafasPeriodToSearch=1440");
			url.append("&REQ0HafasPeriodSearch=2");
			url.append("&REQ0HafasSearchForw=1");
			url.append("&REQ1HafasPeriodSearch=2");
			url.append("&REQ0JourneyDate=" + timetable.getJourneyDate());
			// Only whitespace is replaced, with '+'; other characters go into the query as they
			// are.
			url.append("&REQ0JourneyStopsS0G=" + timetable.getFrom().replaceAll("\\s", "+"));
			url.append("&REQ0JourneyStopsZ0G=" + timetable.getTo().replaceAll("\\s", "+"));
			// Today's search starts at the current time, for example "14:37"; any other day starts
			// at "00:01".
			url.append("&REQ0JourneyTime=" + (isToday==true ? currentTime : "00:01"));
			
			
			HttpGet httpGet = new HttpGet(url.toString());
			HttpResponse httpresponse = client.execute(httpGet);
			StatusLine statusLine = httpresponse.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			
			if(statusCode == HttpStatus.SC_OK){
				
				HttpEntity entity = httpresponse.getEntity();
				InputStream content = entity.getContent(); 				
				
				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				String line;
				// readLine strips the line endings, so the lines are joined with nothing between
				// them before parsing.
				while((line = reader.readLine()) != null){
					response.append(line);
				}
			}
			jsoup = Jsoup.parse(response.toString());
			
			
		}
		catch(Exception ex){
			ex.printStackTrace();
			
		}
		// Closes the connection, and with it the response's stream, whether or not the fetch threw.
		client.getConnectionManager().shutdown();

		return jsoup;
	}
	
	// "forward" pages to later departures, anything else to earlier ones
	private Document getTimeTableInfo(Timetable timetable, String direction){
		
		StringBuilder response  = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		Document jsoup = null;
		
		try{
			String nameValuePairs = "";
			// "forward" sends the second value of each saved pair (req0JourneyTime2,
			// outwardSoonerTime2); any other direction sends the first. Both saved values for the
			// chosen direction must already have been read from a parsed page.
			Boolean later = (direction.equals("forward") ? true: false);
			
			if(later == true)
			{
				// Each value is URL-encoded as UTF-8, so a space becomes '+'. outwardSoonerTime is
				// sent only when it has at least 5 characters, as in "14:05"; a shorter value is
				// sent blank.
				nameValuePairs = "REQ0JourneyStopsS0G=" + URLEncoder.encode(timetable.getFrom(), "UTF-8") 
				+ "&REQ0JourneyStopsZ0G=" + URLEncoder.encode(timetable.getTo(), "UTF-8") 
				+ "&journey_mode=single&REQ0JourneyDate=" + URLEncoder.encode(timetable.getJourneyDate(), "UTF-8")
				+ "&REQ1JourneyDate=&REQ0JourneyTime=" + URLEncoder.encode(req0JourneyTime2, "UTF-8")
				+ "&REQ1JourneyTime=&outwardSooner=yes&outwardSoonerTime=" + URLEncoder.encode((outwardSoonerTime2.length() >= 5 ? outwardSoonerTime2 : ""), "UTF-8")
				+ "&REQ1JourneyTime=&REQ1JourneyDate=&REQ1HafasPeriodToSearch="
				+ "&REQ0HafasPeriodToSearch=1440&queryPageDisplayed=yes&HWAI%3DJS%21ajax=yes&HWAI%3DJS%21js=yes&REQ0HafasPeriodSearch=2"
				+ "&REQ1HafasPeriodSearch=2&REQ0HafasSearchForw=1&REQ0JourneyStopsZ0A=255&REQ0JourneyStopsZ0ID="
				+ "&REQ0JourneyStopsS0ID=&REQ0JourneyStopsS0A=255&REQ1HafasSearchForw=1&start=Later";
				
			}
			else
			{
				
				 nameValuePairs = "REQ0JourneyStopsS0G=" + URLEncoder.encode(timetable.getFrom(), "UTF-8") 
				+ "&REQ0JourneyStopsZ0G=" + URLEncoder.encode(timetable.getTo(), "UTF-8") 
				+ "&journey_mode=single&REQ0JourneyDate=" + URLEncoder.encode(timetable.getJourneyDate(), "UTF-8")
				+ "&REQ1JourneyDate=&REQ0JourneyTime=" + URLEncoder.encode(req0JourneyTime1, "UTF-8")
				+ "&REQ1JourneyTime=&outwardSooner=yes&outwardSoonerTime=" + URLEncoder.encode((outwardSoonerTime1.length() >= 5 ? outwardSoonerTime1 : ""), "UTF-8")
				+ "&REQ1JourneyTime=&REQ1JourneyDate=&REQ1HafasPeriodToSearch="
				+ "&REQ0HafasPeriodToSearch=1440&queryPageDisplayed=yes&HWAI%3DJS%21ajax=yes&HWAI%3DJS%21js=yes&REQ0HafasPeriodSearch=2"
				+ "&REQ1HafasPeriodSearch=2&REQ0HafasSearchForw=1&REQ0JourneyStopsZ0A=255&REQ0JourneyStopsZ0ID="
				+ "&REQ0JourneyStopsS0ID=&REQ0JourneyStopsS0A=255&REQ1HafasSearchForw=1&start=Later";
			}
			
			// The result is handled as in the first-page fetch: a non-200 status gives an empty
			// document, and an exception, which the catch below ignores, leaves it null.
			HttpGet httpGet = new HttpGet("http://journeyplanner.irishrail.ie/bin/query.exe/en?" + nameValuePairs);
			
			HttpResponse httpresponse = client.execute(httpGet);
			StatusLine statusLine = httpresponse.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			
			if(statusCode == HttpStatus.SC_OK){
				
				HttpEntity entity = httpresponse.getEntity();
				InputStream content = entity.getContent(); 				
				
				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				String line;
				while((line = reader.readLine()) != null){
					response.append(line);
				}
			}
			jsoup = Jsoup.parse(response.toString());
			
			
		}
		catch(Exception ex){
		}
		client.getConnectionManager().shutdown();

		return jsoup;
	}
	

	/**
	 * Binds a new adapter over the whole row list each time. Without keepPosition the list shows
	 * from the top. With it, the list moves two rows past the old first visible row when it can.
	 * Example: first visible 10 with 30 rows selects row 12; with 11 rows it stays at 10; with 10
	 * or fewer it returns to the top.
	 */
	private void BindTimetableAdapter(boolean keepPosition){
		
		// The position is read before setAdapter because the new adapter resets the scroll.
		int positionToStayAt = lvTimetable.getFirstVisiblePosition();
		
		TimetableAdapter adapter = new TimetableAdapter(context, timetable.getTimetableInfoList());
		lvTimetable.setAdapter(adapter);
		
		if(keepPosition){
		
			if(lvTimetable.getCount() > positionToStayAt + 2){
				lvTimetable.setSelectionFromTop(positionToStayAt+2, 0);
			}
			else if(lvTimetable.getCount() > positionToStayAt){
				lvTimetable.setSelectionFromTop(positionToStayAt, 0);
			}
			else{
				lvTimetable.setSelectionFromTop(0,0);
			}
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.timetable_search_results_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
		
		case android.R.id.home:{
			// The up arrow in the action bar closes this screen.
			finish();
			
			break;
		}
		case R.id.menu_refresh:{
			// A load still running would add its journeys to those of the refresh, so none starts.
			if (backgroundTask.getStatus() == AsyncTask.Status.RUNNING
					|| (laterBackgroundTask != null && laterBackgroundTask.getStatus() == AsyncTask.Status.RUNNING)) {
				break;
			}
			// Puts back the state set in onCreate, so the reload starts at midnight again with no
			// saved page times.
			lastDepartureTime = timetable.getJourneyDate() + " 00:00:00";
			outwardSoonerTime1 = null;
			outwardSoonerTime2 = null;
			req0JourneyTime1 = null;
			req0JourneyTime2 = null;
			backgroundTask = new BackgroundTask();
			backgroundTask.execute(timetable);
		}
		}
		return true;
	}
	
	/**
	 * Loads the first page and replaces the list's contents. The times it saves from the page are
	 * what the first later-page request uses.
	 */
	private class BackgroundTask extends AsyncTask<Timetable, Integer, Timetable> 
	{
		
		@Override protected void onPreExecute() 
		{
			// The list is emptied on the UI thread before the fetch starts, so the shrinking total
			// resets the scroll listener.
			timetable.getTimetableInfoList().clear();
		}
		
		@Override protected Timetable doInBackground(Timetable... timetable) 
		{
			timetable[0].getTimetableInfoList().clear();
			timetable[0].setHtmlDocument(getTimeTableInfo(timetable[0]));
			
			return timetable[0];
		}
		
		@Override protected void onPostExecute(Timetable timetable)
		{ 	
			try{
			
				Document doc = timetable.getHtmlDocument();
				doc.outputSettings().escapeMode(Entities.EscapeMode.xhtml);
				
				// With two or more REQ0JourneyTime inputs, the first goes to the 1 field and the
				// second to the 2 field. With one, get(1) throws and the catch stores it in the 2
				// field only. With none, the 2 field becomes null.
				Elements journeyTime = doc.select("input[name=REQ0JourneyTime]");
				
				try{
					if(!journeyTime.get(1).equals("")){
						
						req0JourneyTime1 = journeyTime.get(0).val();
						req0JourneyTime2 = journeyTime.get(1).val();
					}
				
				}catch(Exception ex){
					try{
						req0JourneyTime2 = journeyTime.get(0).val();
					}
					catch(Exception ex2){
						req0JourneyTime2 = null;
					}
				}
				
				
				Elements soonerTime = doc.select("input[name=outwardSoonerTime]");
				try{
					// For the sooner-time pair, both fields change only when the second input has
					// a non-empty value. An empty second value leaves both fields as they were.
					if(!soonerTime.get(1).val().equals("")){
						
						outwardSoonerTime1 = soonerTime.get(0).val();
						outwardSoonerTime2 = soonerTime.get(1).val();
					}
				
				}catch(Exception ex){
					try{
					outwardSoonerTime2 = soonerTime.get(0).val();
					}
					catch(Exception ex2){
						outwardSoonerTime2 = null;
					}
				}
				
				// These selections keep the rows whose id starts with trOverview but drop the
				// spacer rows, leaving one row per journey.
				Elements tr = doc.select("tr[id^=trOverview]");
				tr = tr.select("tr:not([id^=trOverviewSpaceTop])");
				tr = tr.select("tr:not([id^=trOverviewSpaceBottom])");
				
				
				
				for (Element element : tr) {

					TrainScheduledStop stop = new TrainScheduledStop();

					Elements tds = element.select("td");

					// In each row, the second child node of cells 0, 1 and 2 holds the departure,
					// arrival and duration. The change count is the first child of cell 2's third
					// node. Blank text leaves that field unset.
					if(tds.get(0).childNodes().get(1) instanceof TextNode &&
							tds.get(0).childNodes().get(1).toString().trim().length() > 0)
						stop.setDepartureTime(tds.get(0).childNodes().get(1).toString().trim());
					if(tds.get(1).childNodes().get(1) instanceof TextNode &&
							tds.get(1).childNodes().get(1).toString().trim().length() > 0)
						stop.setArrivalTime(tds.get(1).childNodes().get(1).toString().trim());
					
					if(tds.get(2).childNodes().get(1) instanceof TextNode &&
							tds.get(2).childNodes().get(1).toString().trim().length() > 0)	
						stop.setDuration(tds.get(2).childNodes().get(1).toString().trim());

					//get the changes
					if(tds.get(2).childNodes().get(2).childNodes().get(0) instanceof TextNode &&
							tds.get(2).childNodes().get(2).childNodes().get(0).toString().trim().length() > 0)
						stop.setChanges(tds.get(2).childNodes().get(2).childNodes().get(0).toString().trim());

					timetable.AddTimeTableInfo(stop);

				}
				// The list is rebound from the top, and the no-records label is shown only when no
				// row was parsed.
				if(!timetable.getTimetableInfoList().isEmpty()){
					
					
					BindTimetableAdapter(false);
					TextView tvNoTimeTableRecordsFound = (TextView)findViewById(R.id.tvNoTimeTableRecordsFound);
					tvNoTimeTableRecordsFound.setVisibility(View.GONE);
				}
				else{ 
					TextView tvNoTimeTableRecordsFound = (TextView)findViewById(R.id.tvNoTimeTableRecordsFound);
					tvNoTimeTableRecordsFound.setVisibility(View.VISIBLE);
				}
				
			}
			catch(Exception ex){
				// A null document throws on its first use above, so it gets the connection
				// message; any other error shows the exception's own message.
				if(timetable.getHtmlDocument() == null)
					showToast("Failed to retrieve data. Please check your internet connection.");
				else
					showToast(ex.getMessage());
			}
			
				// Placed after the try/catch so the progress view is hidden whether parsing
				// succeeded or not.
				llProgress.setVisibility(View.GONE);
			
		}
	}
	

	
	/**
	 * Fetches the next page and appends its rows to those already listed, without clearing them.
	 * It keeps only rows that come after lastDepartureTime and stops at the first row that goes
	 * back in time.
	 */
	private class LaterBackgroundTask extends AsyncTask<Timetable, Integer, Timetable> 
	{
		
		@Override protected void onPreExecute() 
		{
			
			llProgress = (LinearLayout)findViewById(R.id.llProgress);
	
		}
		
		@Override protected Timetable doInBackground(Timetable... timetable) 
		{
			timetable[0].setHtmlDocument(getTimeTableInfo(timetable[0], "forward"));
			
			return timetable[0];
		}
		
		@Override protected void onPostExecute(Timetable timetable)
		{ 	try{
			
			// Each row's time is combined with the journey date so it can be compared with
			// lastDepartureTime as a full date and time.
			SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yy HH:mm", Locale.getDefault());
			
			Document doc = timetable.getHtmlDocument();
			doc.outputSettings().escapeMode(Entities.EscapeMode.xhtml);
			
			Elements journeyTime = doc.select("input[name=REQ0JourneyTime]");
			
			try{
				// The saved pairs are refreshed from this page the same way as in BackgroundTask,
				// so the next forward request continues from here.
				if(!journeyTime.get(1).equals("")){
					
					req0JourneyTime1 = journeyTime.get(0).val();
					req0JourneyTime2 = journeyTime.get(1).val();
				}
			
			}catch(Exception ex){
				try{
				req0JourneyTime2 = journeyTime.get(0).val();
				}
				catch(Exception ex2){
					req0JourneyTime2 = null;
				}
			}
			
			
			Elements soonerTime = doc.select("input[name=outwardSoonerTime]");
			try{
				if(!soonerTime.get(1).val().equals("")){
					
					outwardSoonerTime1 = soonerTime.get(0).val();
					outwardSoonerTime2 = soonerTime.get(1).val();
				}
			
			}catch(Exception ex){
				try{
				outwardSoonerTime2 = soonerTime.get(0).val();
				}
				catch(Exception ex2){
					outwardSoonerTime2 = null;
				}
			}
			
			// Uses the same row selection and cell layout as the first page.
			Elements tr = doc.select("tr[id^=trOverview]");
			tr = tr.select("tr:not([id^=trOverviewSpaceTop])");
			tr = tr.select("tr:not([id^=trOverviewSpaceBottom])");
			
			
			
			for (Element element : tr) {
								

				
				TrainScheduledStop stop = new TrainScheduledStop();

				Elements tds = element.select("td");
				
				if(tds.get(0).childNodes().get(1) instanceof TextNode &&
						tds.get(0).childNodes().get(1).toString().trim().length() > 0)
					stop.setDepartureTime(tds.get(0).childNodes().get(1).toString().trim());
				if(tds.get(1).childNodes().get(1) instanceof TextNode &&
						tds.get(1).childNodes().get(1).toString().trim().length() > 0)
					stop.setArrivalTime(tds.get(1).childNodes().get(1).toString().trim());
				
				if(tds.get(2).childNodes().get(1) instanceof TextNode &&
						tds.get(2).childNodes().get(1).toString().trim().length() > 0)	
					stop.setDuration(tds.get(2).childNodes().get(1).toString().trim());

				//get the changes
				if(tds.get(2).childNodes().get(2).childNodes().get(0) instanceof TextNode &&
						tds.get(2).childNodes().get(2).childNodes().get(0).toString().trim().length() > 0)
					stop.setChanges(tds.get(2).childNodes().get(2).childNodes().get(0).toString().trim());
				
				
				//stop once a departure is earlier than the last one seen
				if(dateTimeFormat.parse(timetable.getJourneyDate() + " " + stop.getDepartureTime()).compareTo(dateTimeFormat.parse(lastDepartureTime)) !=0 &&
						(!(dateTimeFormat.parse(timetable.getJourneyDate() + " " + stop.getDepartureTime()).compareTo(dateTimeFormat.parse(lastDepartureTime)) > 0)))
				{
					req0JourneyTime2 = null;
					break;
				}
				// This is updated before the duplicate check, so a row with a repeated time still
				// becomes the new reference.
				lastDepartureTime = timetable.getJourneyDate() + " " + stop.getDepartureTime();
				
				//not showing duplicate times
				if(dateTimeFormat.parse(timetable.getJourneyDate() + " " + timetable.getTimetableInfoList().get(timetable.getTimetableInfoList().size()-1).getDepartureTime()).compareTo(
						dateTimeFormat.parse(timetable.getJourneyDate() + " " + stop.getDepartureTime())) != 0){
					timetable.AddTimeTableInfo(stop);
				}
			}
			if(!timetable.getTimetableInfoList().isEmpty()){
				
				// Keeps the user near where they were reading instead of jumping back to the top.
				BindTimetableAdapter(true);
				
				TextView tvNoTimeTableRecordsFound = (TextView)findViewById(R.id.tvNoTimeTableRecordsFound);
				tvNoTimeTableRecordsFound.setVisibility(View.GONE);
			}
			else{ 
				TextView tvNoTimeTableRecordsFound = (TextView)findViewById(R.id.tvNoTimeTableRecordsFound);
				tvNoTimeTableRecordsFound.setVisibility(View.VISIBLE);
			}

		}
		catch(Exception ex){
			if(timetable.getHtmlDocument() == null)
				showToast("Failed to retrieve data. Please check your internet connection.");
			else
				showToast(ex.getMessage());
		}
			
			llProgress.setVisibility(View.GONE);
		}
		
		/**
		 * Hides the progress view when the task is cancelled, since onPostExecute does not run in
		 * that case.
		 */
		@Override protected void onCancelled() 
		{
			
			
			llProgress.setVisibility(View.GONE);
		}
	}
	

	
	
}
