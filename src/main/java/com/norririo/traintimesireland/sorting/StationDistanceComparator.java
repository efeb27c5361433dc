package com.norririo.traintimesireland.sorting;

import com.norririo.traintimesireland.model.Station;

import java.util.Comparator;

public class StationDistanceComparator implements Comparator<Station> {

    @Override
    public int compare(Station mostRecentlySearchedStation, Station stationToCompareWith) {

        // Ascending, so the nearest station comes first. Equal distances return 0, so a stable
        // sort keeps their earlier order.
        if (mostRecentlySearchedStation.getDistanceFromCurrentLocation() < stationToCompareWith.getDistanceFromCurrentLocation()) {
            return -1;
        } else if (mostRecentlySearchedStation.getDistanceFromCurrentLocation() == stationToCompareWith.getDistanceFromCurrentLocation()) {
            return 0;
        }

        return 1;
    }
}
