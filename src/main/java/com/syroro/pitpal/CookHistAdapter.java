/*
 * Binds a list of cook history entries to list rows, showing each entry's activity text and a
 * formatted timestamp. getView inflates the row layout only when no recycled view is offered,
 * caches the row's TextViews in a holder stored as the view tag, and reuses them on later calls.
 * The adapter keeps the list it was given and reads it on every call, and an item's id is simply
 * its position.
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

public class CookHistAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Holds a row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	static class HistoryViewHolder {
		TextView time, activity, value;
	}
	
	private ArrayList<CookHistory> historyArrayList;
	private LayoutInflater inflater;
	/**
	 * Month/day plus 12-hour clock with an AM/PM marker, e.g. "03/14 02:05 PM".
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd hh:mm a");
	
	public CookHistAdapter(Context screenContext, ArrayList<CookHistory> results) {
		historyArrayList = results;
		inflater = LayoutInflater.from(screenContext);
		context = screenContext;
	}
	@Override
	public int getCount() {
		return historyArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return historyArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        
	    HistoryViewHolder holder;
	    // A null convertView means no recycled row is available, so a new one is inflated and its
	    // holder attached; otherwise the holder saved in the tag is reused.
	    if (convertView == null) {
	    	convertView = inflater.inflate(R.layout.cook_hist_row_view, null);
	        holder = new HistoryViewHolder();        
	        holder.time = (TextView) convertView.findViewById(R.id.hist_time);
	        holder.activity = (TextView) convertView.findViewById(R.id.hist_activity);
	        convertView.setTag(holder);
	    } else {
	        holder = (HistoryViewHolder) convertView.getTag();
	    }	        
	    holder.activity.setText(historyArrayList.get(position).getActivityType());
	    String activityDesc;
	    // Stored activity text may carry a "~deg~" marker that is shown as a degree sign, so "Pit
	    // 225~deg~" displays as "Pit 225°"; null text is passed through as is.
	    if (historyArrayList.get(position).getActivityType() != null && historyArrayList.get(position).getActivityType().contains("~deg~")){
	    	activityDesc = historyArrayList.get(position).getActivityType().replace("~deg~", "°");
	    } else {
	    	activityDesc = historyArrayList.get(position).getActivityType();
	    }
	    holder.activity.setText(activityDesc);
	    
	    // The time is stored as a string of epoch milliseconds. Empty or null clears the time of a
	    // recycled row, and non-numeric text makes parseLong throw.
	    if (!TextUtils.isEmpty(historyArrayList.get(position).getTime())){
	   	    holder.time.setText(sdf.format(Long.parseLong(historyArrayList.get(position).getTime())));
	    } else {
	    	holder.time.setText("");
	    }
        return convertView;
	}

}
