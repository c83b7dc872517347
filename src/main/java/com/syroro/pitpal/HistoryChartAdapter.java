/*
 * Supplies one row per CookHistory entry to a list view, showing the entry's value and its time
 * formatted from epoch milliseconds. The constructor stores the list and an inflater, getCount and
 * getItem index straight into that list, and getView inflates or recycles a row and fills it from
 * the entry at the given position.
 */
package com.syroro.pitpal;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syroro.pitpal.db.model.CookHistory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class HistoryChartAdapter extends BaseAdapter
{
    private final Context context;
    private static ArrayList<CookHistory> historyArrayList;
    private LayoutInflater inflater;
    /**
     * Formats as two-digit month/day, then a 12-hour clock time with an AM/PM marker, in the
     * device's default time zone and locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat( "MM/dd hh:mm a" );

    public HistoryChartAdapter(final Context context, final ArrayList<CookHistory> results)
    {
        historyArrayList = results;
        inflater = LayoutInflater.from( context );
        this.context = context;
    }

    public int getCount()
    {
        return historyArrayList.size();
    }

    public Object getItem(int position)
    {
        return historyArrayList.get(position);
    }

    public long getItemId(int position)
    {
        // Row ids are just positions, so an entry's id changes when entries before it are added or
        // removed.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        HistoryViewHolder holder;

        // Only a fresh row is inflated and has its text views looked up; a recycled row carries
        // its holder in its tag, so the lookups run once per row view.
        if( convertView == null )
        {
            convertView = inflater.inflate(R.layout.history_chart_row_view, null);

            holder = new HistoryViewHolder();

            holder.time = (TextView)convertView.findViewById(R.id.hist_time);
            holder.value = (TextView)convertView.findViewById(R.id.hist_value);

            convertView.setTag(holder);

        }
        else
        {
            holder = (HistoryViewHolder) convertView.getTag();
        }

        holder.value.setText(historyArrayList.get(position).getValue());

        // Time is kept as a string of epoch milliseconds. A non-numeric value makes parseLong
        // throw. An empty or null time clears the time view.
        if(!TextUtils.isEmpty(historyArrayList.get(position).getTime()))
        {
            holder.time.setText(sdf.format(Long.parseLong(historyArrayList.get(position).getTime())));
        }
        else
        {
            holder.time.setText("");
        }

        return convertView;
    }

    static class HistoryViewHolder
    {
        TextView time;
        TextView value;
    }

}
