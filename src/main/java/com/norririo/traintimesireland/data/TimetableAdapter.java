/*
 * Turns the journeys of a timetable search into a list, one row per journey in the given order,
 * with view types, items and drawing handled by RowAdapter.
 */
package com.norririo.traintimesireland.data;

import android.content.Context;
import android.view.LayoutInflater;

import com.norririo.traintimesireland.model.TrainScheduledStop;
import com.norririo.traintimesireland.row.TimetableRow;

import java.util.List;

/**
 * One TimetableRow per journey of a timetable search.
 */
public class TimetableAdapter extends RowAdapter {

    /**
     * An empty journey list gives an adapter with no rows.
     */
    public TimetableAdapter(Context context, List<TrainScheduledStop> journeys) {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (TrainScheduledStop journey : journeys) {
            rows.add(new TimetableRow(inflater, journey));
        }
    }
}
