/*
 * Adapts one scheduled stop into a list row. getView inflates the timetable row layout only when
 * no recycled view is passed in, and caches its four text views in a holder stored as the view's
 * tag. It then fills those views with the stop's departure, arrival, changes and duration.
 * getViewType returns the TIMETABLE_ROW ordinal, and getItem returns the wrapped stop.
 */
package com.norririo.traintimesireland.row;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norririo.traintimesireland.R;
import com.norririo.traintimesireland.model.TrainScheduledStop;

public class TimetableRow implements Row {

    private final LayoutInflater inflater;
    private final TrainScheduledStop trainScheduledStop;

    public TimetableRow(LayoutInflater inflater, TrainScheduledStop trainScheduledStop) {
        this.trainScheduledStop = trainScheduledStop;
        this.inflater = inflater;
    }


    @Override
    public View getView(View convertView) {

        ViewHolder holder;
        View v = convertView;

        // Reuse views as much as possible
        if (v == null) {
            v = inflater.inflate(R.layout.timetable_search_results_row, null);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            // A recycled view must carry this class's ViewHolder as its tag, or this cast fails.
            holder = (ViewHolder) v.getTag();
        }

        // Populate the data in the views
        holder.tvDeparts.setText(trainScheduledStop.getDepartureTime());
        holder.tvArrives.setText(trainScheduledStop.getArrivalTime());
        holder.tvChanges.setText(trainScheduledStop.getChanges());
        holder.tvDuration.setText(trainScheduledStop.getDurationTime());

        return v;
    }

    @Override
    public int getViewType() {
        return RowType.TIMETABLE_ROW.ordinal();
    }

    @Override
    public Object getItem() {
        return this.trainScheduledStop;
    }


    /**
     * Holds the text views found once per inflated view, so rebinding a recycled view skips the
     * findViewById lookups.
     */
    private class ViewHolder {

        TextView tvDeparts, tvArrives, tvChanges, tvDuration;

        public ViewHolder (View view) {
            tvDeparts = (TextView) view.findViewById(R.id.tvDeparts);
            tvArrives = (TextView) view.findViewById(R.id.tvArrives);
            tvChanges = (TextView) view.findViewById(R.id.tvChanges);
            tvDuration = (TextView) view.findViewById(R.id.tvDuration);
        }

    }
}
