/*
 * Turns a list of stations into list rows, optionally putting a letter separator row before each
 * run of stations with the same first character, and optionally building a letter index for fast
 * scrolling. rows is the one list that backs getCount, getItem, getView and the view types. The
 * constructor and filterStations build it the same way, and filterStations also rebuilds the
 * letter index and notifies the list. Grouping assumes the stations are sorted by name; an
 * unsorted list repeats separators.
 */
package com.norririo.traintimesireland.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.norririo.traintimesireland.model.Station;
import com.norririo.traintimesireland.row.Row;
import com.norririo.traintimesireland.row.RowType;
import com.norririo.traintimesireland.row.StationListRow;
import com.norririo.traintimesireland.row.StationListSeperatorRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class StationListAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Rebuilt in place by filterStations rather than replaced.
     */
    private final List<Row> rows = new ArrayList<>();
    private Context context;
    private List<Station> defaultStationList;
    /**
     * Starts as the same list object as defaultStationList; after filtering it is a new list that
     * mirrors rows one for one.
     */
    private List<Station> filteredStationList;
    private boolean includeSections;
    private boolean showDistance;

    HashMap<String, Integer> alphaIndexer;
    String[] sections;

    public StationListAdapter(Context context, List<Station> stations, boolean includeSections, boolean showPager, boolean showDistance) {
        this.context = context;
        this.defaultStationList = stations;
        this.filteredStationList = defaultStationList;
        this.includeSections = includeSections;
        this.showDistance = showDistance;

        // Starting from "" makes the first station always open a separator. Stations Alpha, Arrow,
        // Bell give rows [A, Alpha, Arrow, B, Bell]. The comparison is case-sensitive and needs
        // non-empty names.
        String section = "";
        for (Station station : stations) {
            if (includeSections) {
                if (section.equals(station.getStationName().substring(0, 1))) {
                    rows.add(new StationListRow(LayoutInflater.from(context), station, showDistance));
                } else {
                    section = station.getStationName().substring(0, 1);
                    rows.add(new StationListSeperatorRow(LayoutInflater.from(context), section));
                    rows.add(new StationListRow(LayoutInflater.from(context), station, showDistance));
                }
            } else {
                rows.add(new StationListRow(LayoutInflater.from(context), station, showDistance));
            }
        }

        if (showPager) {
            // Maps each upper-cased first letter to its first position in rows (its separator, when
            // there are sections); later rows with that letter don't overwrite it.
            alphaIndexer = new HashMap<>();

            int size = rows.size();
            for (int i = 0; i < size; i++) {
                // Casting every row's item to Station means separator rows must also return a
                // Station from getItem.
                String title = ((Station) rows.get(i).getItem()).getStationName().substring(0, 1).toUpperCase();
                if (alphaIndexer.get(title) == null)
                    alphaIndexer.put(title, i);
            }

            Set<String> sectionLetters = alphaIndexer.keySet();
            ArrayList<String> sectionList = new ArrayList<>(sectionLetters);
            // Sorting makes sections[k] the k-th letter alphabetically, which is the order
            // getPositionForSection relies on.
            Collections.sort(sectionList);
            sections = new String[sectionList.size()];
            sectionList.toArray(sections);
        }
    }

    /**
     * Only rows built later by filterStations use the new value; rows already built keep the flag
     * they were made with.
     */
    public void setShowDistance(boolean showDistance) {
        this.showDistance = showDistance;
    }

    @Override
    public int getPositionForSection(int section) {
        if (includeSections) {
            // Looks up the first row for the letter; in the example above, section 1 ("B") maps to
            // row 3, its separator.
            return alphaIndexer.get(sections[section]);
        } else {
            return 1;
        }
    }

    @Override
    public int getSectionForPosition(int i) {
        return 1;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per RowType value, with each row reporting its own, so separator and
        // station views are recycled separately.
        return RowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return this.rows.get(position).getViewType();
    }

    @Override
    public int getCount() {
        return this.rows.size();
    }

    @Override
    public Object getItem(int i) {
        return this.rows.get(i).getItem();
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids refer to different stations after a filter.
        return i;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        // Each row builds or reuses its own view from the recycled one passed in.
        return this.rows.get(pos).getView(view);
    }

    public List<Station> getDefaultStationList() {
        return defaultStationList;
    }

    public List<Station> getFilteredStationList() {
        return filteredStationList;
    }

    public void filterStations(String search) {
        rows.clear();
        String section;
        filteredStationList = new ArrayList<>();

        List<Station> stationsInList = new ArrayList<>();

        for (Station station : defaultStationList) {
            // The match is a case-insensitive substring match on the name, using the default
            // locale's lower-casing.
            if (station.getStationName().toLowerCase().contains(search.toLowerCase())) {
                stationsInList.add(station);
            }
        }
        section = "";

        for (Station station : stationsInList) {
            if (includeSections) {
                if (section.equals(station.getStationName().substring(0, 1))) {
                    filteredStationList.add(station);
                    rows.add(new StationListRow(LayoutInflater.from(context), station, showDistance));
                } else {
                    section = station.getStationName().substring(0, 1);
                    // A Station built from just the letter stands in for the separator, keeping
                    // filteredStationList at the same indices as rows.
                    filteredStationList.add(new Station(section));
                    rows.add(new StationListSeperatorRow(LayoutInflater.from(context), section));
                    filteredStationList.add(station);
                    rows.add(new StationListRow(LayoutInflater.from(context), station, showDistance));
                }
            } else {
                filteredStationList.add(station);
                rows.add(new StationListRow(LayoutInflater.from(context), station, showDistance));
            }
        }
        // The index exists only if showPager was true at construction.
        if (alphaIndexer != null) {
            // The filtered rows sit at new positions, so the letters are indexed again.
            alphaIndexer.clear();
            for (int i = 0; i < rows.size(); i++) {
                String title = ((Station) rows.get(i).getItem()).getStationName().substring(0, 1).toUpperCase();
                if (alphaIndexer.get(title) == null)
                    alphaIndexer.put(title, i);
            }
            ArrayList<String> sectionList = new ArrayList<>(alphaIndexer.keySet());
            Collections.sort(sectionList);
            sections = sectionList.toArray(new String[0]);
        }
        // Notifies the attached list so it rereads the rebuilt rows.
        this.notifyDataSetChanged();
    }


}
