/*
 * Gives a ListView a list of Row objects that subclasses fill in their constructors, passing each
 * position's view, view type and item on to that row. One view type per RowType constant lets the
 * list recycle views only among rows of the same kind.
 */
package com.norririo.traintimesireland.data;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norririo.traintimesireland.row.Row;
import com.norririo.traintimesireland.row.RowType;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of rows, each drawing itself; a row's item is what the list hands out for its position.
 */
public abstract class RowAdapter extends BaseAdapter {
    /**
     * Filled only by subclass constructors; the adapter itself never changes it afterwards.
     */
    protected final List<Row> rows = new ArrayList<>();

    @Override
    public int getViewTypeCount() {
        // Each row's getViewType must be a RowType ordinal below this count, as ListView requires.
        return RowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getViewType();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position).getItem();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move when rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ListView hands back a recycled view only from a row of the same view type, so each row
        // can cast it to its own view class.
        return rows.get(position).getView(convertView);
    }
}
