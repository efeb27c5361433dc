/*
 * Orders stations alphabetically by name, ignoring case, so "athlone" and "Athlone" compare as
 * equal.
 */
package com.norririo.traintimesireland.sorting;

import com.norririo.traintimesireland.model.Station;

import java.util.Comparator;

public class StationNameComparator implements Comparator<Station> {

    @Override
    public int compare(Station station, Station otherStation) {
        // Sort stations alphabetically
        return station.getStationName().compareToIgnoreCase(otherStation.getStationName());
    }
}
