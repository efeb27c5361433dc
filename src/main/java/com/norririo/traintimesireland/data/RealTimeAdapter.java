/*
 * Builds the rows of a real-time board from its trains in list order, one row per train, picking
 * the row class from each train's own view type. All three row kinds share one inflater, and
 * RowAdapter supplies counting, view types and recycling.
 */
package com.norririo.traintimesireland.data;

import android.content.Context;
import android.view.LayoutInflater;

import com.norririo.traintimesireland.model.RealTimeTrain;
import com.norririo.traintimesireland.row.RealTimeLateRow;
import com.norririo.traintimesireland.row.RealTimeRow;
import com.norririo.traintimesireland.row.RealTimeSeperatorRow;
import com.norririo.traintimesireland.row.RowType;

import java.util.List;

/**
 * One row per real-time entry: a separator, an on-time train or a late train, by the entry's view
 * type. Separators can't be tapped.
 */
public class RealTimeAdapter extends RowAdapter {

    /**
     * An empty list gives an adapter with no rows.
     */
    public RealTimeAdapter(Context context, List<RealTimeTrain> trains) {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (RealTimeTrain train : trains) {
            if (train.getViewType() == RowType.REAL_TIME_SEPERATOR_ROW.ordinal()) {
                rows.add(new RealTimeSeperatorRow(inflater, train));
            } else if (train.getViewType() == RowType.REAL_TIME_INFO_ONTIME_ROW.ordinal()) {
                rows.add(new RealTimeRow(inflater, train));
            } else {
                // Any view type other than the separator and on-time ordinals lands here and draws
                // as a late train.
                rows.add(new RealTimeLateRow(inflater, train));
            }
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Checks the row's view type, not the train's; a RealTimeSeperatorRow always reports the
        // separator ordinal.
        return getItemViewType(position) != RowType.REAL_TIME_SEPERATOR_ROW.ordinal();
    }
}
