/*
 * Orders real-time trains by scheduled arrival time in ascending order, using the natural ordering
 * of the value that getter returns.
 */
package com.norririo.traintimesireland.sorting;

import com.norririo.traintimesireland.model.RealTimeTrain;

import java.util.Comparator;

public class RealTimeComparator implements Comparator<RealTimeTrain> {

    @Override
    public int compare(RealTimeTrain train, RealTimeTrain otherTrain) {
        return train.getSheduledArrivalTime().compareTo(otherTrain.getSheduledArrivalTime());
    }
}
