/*
 * Supplies rows for a list of past cooks, showing each cook's name and its start time. Rows are
 * reused through a view holder stored in the view's tag. A cook with an empty start time shows
 * "Never Lit".
 */
package com.syroro.pitpal;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syroro.pitpal.db.model.CookDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {
    

	/**
	 * Static, so the list is shared by all instances, and each new adapter replaces the list for
	 * the others.
	 */
	private static ArrayList<CookDetails> cookArrayList;
    private LayoutInflater inflater;
    private final Context context;
    private SimpleDateFormat sdf;
    
    public HistoryAdapter(Context context, ArrayList<CookDetails> results) {
    	// A 12-hour clock with an AM/PM marker; getView lowercases the result to "am"/"pm".
    	sdf = new SimpleDateFormat("MM/dd hh:mma");
    	cookArrayList = results;
    	inflater = LayoutInflater.from(context);
    	this.context = context;
    }


    public int getCount() {
        return cookArrayList.size();
    }

    public Object getItem(int position) {
        return cookArrayList.get(position);
    }

    public long getItemId(int position) {
        // The row position doubles as the item id, so ids are not stable if the list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        
        
        
        HistoryViewHolder holder;
        // Views are inflated and looked up only for new rows; recycled rows get their holder back
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.history_row_view, null);
            holder = new HistoryViewHolder();
           
            holder.time = (TextView) convertView.findViewById(R.id.hist_start_time);
            holder.cookName = (TextView) convertView.findViewById(R.id.hist_cook_name);
            
            convertView.setTag(holder);
            
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }
        holder.cookName.setText(cookArrayList.get(position).getCookName());
        
        if (!TextUtils.isEmpty(cookArrayList.get(position).getStartTime())) {
        	// The start time is a string of epoch milliseconds parsed by new Long. A non-numeric
        	// value throws NumberFormatException.
        	holder.time.setText(sdf.format(new Long(cookArrayList.get(position).getStartTime())).toLowerCase());
        }
        else {
        	holder.time.setText("Never Lit");
        }
        

        
        return convertView;
    }


    static class HistoryViewHolder {
    	TextView cookName;
    	TextView time;
    }
}
