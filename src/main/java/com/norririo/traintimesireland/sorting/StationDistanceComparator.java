/*
 * Orders stations nearest first by distance from the current location, returning only -1, 0 or 1.
 */
package com.norririo.traintimesireland.sorting;

import com.norririo.traintimesireland.model.Station;

import java.util.Comparator;

public class StationDistanceComparator implements Comparator<Station> {

    @Override
    public int compare(Station station, Station otherStation) {

        if (station.getDistanceFromCurrentLocation() < otherStation.getDistanceFromCurrentLocation()) {
            return -1;
        } else if (station.getDistanceFromCurrentLocation() == otherStation.getDistanceFromCurrentLocation()) {
            return 0;
        }

        // Reached when the first station is farther, for example 5 against 2, or whenever both
        // comparisons above are false.
        return 1;
    }
}
