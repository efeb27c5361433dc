/*
 * Lets the user pick a from station and a to station, with autocomplete from the station names,
 * choose a date, and open TimetableSearchResults with those values. Station names are read once
 * from StationProvider while the view is built. The last searched pair is saved to the same
 * preferences file as StationList under "actvFromStation" and "actvToStation" and restored into
 * the fields the next time the view is built. The search button runs search(), which checks the
 * fields and then saves them and starts the results screen.
 */
package com.norririo.traintimesireland;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norririo.traintimesireland.data.StationListAdapter;
import com.norririo.traintimesireland.data.StationProvider;

import java.util.ArrayList;
import java.util.List;

public class TimetableSearch extends Fragment {

    public static final String PREFS_NAME = "TrainTimesIrelandPreferences";
    private LinearLayout ll;
    private Cursor itemCursor;
    private StationListAdapter cursorAdapter;
    private SharedPreferences settings;
    private FragmentActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no parent container there is nothing to attach a layout to, so no view is created.
        if (container == null) {
            return null;
        }
        activity = super.getActivity();
        ll = (LinearLayout) inflater.inflate(R.layout.timetable_search, container, false);


        ImageButton fabDirectionSwap = ll.findViewById(R.id.fabDirectionSwap);
        fabDirectionSwap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoCompleteTextView actvFromStation = ll.findViewById(R.id.actvFromStation);
                AutoCompleteTextView actvToStation = ll.findViewById(R.id.actvToStation);
                // The to text is held in tmp before the to field is overwritten, so the two values
                // swap instead of both ending up as the from text.
                String tmp = actvToStation.getText().toString();
                actvToStation.setText(actvFromStation.getText());
                actvFromStation.setText(tmp);
            }
        });

        Button btnSearch = ll.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        // settings must be assigned before initAutoCompleteTextViews, which reads the saved
        // station names from it; any failure is shown as a toast instead of stopping the view.
        try {
            settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            initAutoCompleteTextViews();
        } catch (Exception e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        setHasOptionsMenu(true);
        return ll;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the soft keyboard hidden when the fragment comes back into view.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onDestroyView() {
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.timetable_search_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initAutoCompleteTextViews() {
        ContentResolver cr = activity.getContentResolver();
        // Queries every station row with no selection or sort order, so suggestions appear in
        // provider order.
        Cursor cursor = cr.query(StationProvider.CONTENT_STATIONS_URI, null,
                null, null, null);

        List<String> stationNames = new ArrayList<String>();

        // The cursor starts before the first row, so moveToNext visits each row once.
        while (cursor.moveToNext()) {
            String stationName = cursor.getString(cursor
                    .getColumnIndex("station_name"));
            stationNames.add(stationName);
        }
        cursor.close();

        // One adapter backs both fields, so both offer the same suggestions.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                activity, R.layout.autocomplete_item,
                stationNames);

        AutoCompleteTextView actvFrom = ll.findViewById(R.id.actvFromStation);
        actvFrom.setAdapter(adapter);
        // Suggestions appear after a single typed character.
        actvFrom.setThreshold(1);
        actvFrom.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                AutoCompleteTextView autoCompleteTextView = ll.findViewById(R.id.actvFromStation);
                // Hides the keyboard once a suggestion is chosen, so the date picker and button
                // are not hidden behind it.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);
            }
        });
        AutoCompleteTextView actvTo = ll.findViewById(R.id.actvToStation);
        actvTo.setAdapter(adapter);
        actvTo.setThreshold(1);
        actvTo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                AutoCompleteTextView autoCompleteTextView = ll.findViewById(R.id.actvToStation);
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);
            }
        });

        //populate fields from saved settings
        actvFrom.setText(settings.getString("actvFromStation", ""));
        actvTo.setText(settings.getString("actvToStation", ""));

    }

    private void search() {


        String dateString = "";

        DatePicker dpJourneyDate = ll.findViewById(R.id.datePicker);
        AutoCompleteTextView txtFrom = ll.findViewById(R.id.actvFromStation);
        AutoCompleteTextView txtTo = ll.findViewById(R.id.actvToStation);


        Intent i = new Intent(activity, TimetableSearchResults.class);
        boolean isValid = true;
        if (txtFrom.getText().toString().equals("")) {
            // Validation failed
            isValid = false;
            Toast.makeText(activity, "From is required.",
                    Toast.LENGTH_LONG).show();
        }
        if (txtTo.getText().toString().equals("")) {
            // Validation failed
            if (isValid) {
                isValid = false;
                Toast.makeText(activity, "To is required.",
                        Toast.LENGTH_LONG).show();
            }
        }


        if (!isValid) {
            return;
        } else {
            //save fields to shared preferences
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("actvFromStation", txtFrom.getText().toString());
            editor.putString("actvToStation", txtTo.getText().toString());
            editor.commit();

            // Validation succeeded
            Bundle b = new Bundle();

            b.putString("From", txtFrom.getText().toString());
            b.putString("To", txtTo.getText().toString());
            // DatePicker months are zero based, hence the plus one, and nothing is zero padded:
            // day 7 with getMonth() 0 gives "7/1/" followed by the year.
            dateString = dpJourneyDate.getDayOfMonth() + "/"
                    + (dpJourneyDate.getMonth() + 1) + "/"
                    + dpJourneyDate.getYear();
            b.putString("JourneyDate", dateString);
            i.putExtras(b);

            startActivity(i);
        }
    }

}
