/*
 * Binds a list of cook history entries to a list view, one row per entry with its activity text
 * and a formatted time. getView reuses recycled row views through a tag-held view holder, and
 * formats each stored millisecond time as month/day and 12-hour clock time.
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

public class FoodHistAdapter extends BaseAdapter {
  /**
   * The list is static, so constructing any new adapter replaces the list seen by every existing
   * instance.
   */
  private static ArrayList<CookHistory> historyArrayList;
  private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd hh:mm a");
  private LayoutInflater inflater;
  private final Context context;

  public FoodHistAdapter(Context screenContext, ArrayList<CookHistory> results) {
    historyArrayList = results;
    inflater = LayoutInflater.from(screenContext);
    context = screenContext;
  }

  public int getCount() {
    // The count comes straight from the list, so an empty history shows an empty list view, while
    // a null list would throw here.
    return historyArrayList.size();
  }

  public Object getItem(int position) {
    return historyArrayList.get(position);
  }

  public long getItemId(int position) {
    // Rows have no database id of their own, so the position serves as the item id.
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
      HistoryViewHolder holder;
      // A view is inflated only when none is recycled, and its two text views are looked up once
      // and kept in the holder that is attached as its tag.
      if (convertView == null) {
          convertView = inflater.inflate(R.layout.food_hist_row_view, null);
          holder = new HistoryViewHolder();
          holder.time = (TextView) convertView.findViewById(R.id.hist_time);
          holder.activity = (TextView) convertView.findViewById(R.id.hist_activity);

          convertView.setTag(holder);
      } else {
          holder = (HistoryViewHolder) convertView.getTag();
      }
    holder.activity.setText(historyArrayList.get(position).getActivityType());
    // The time must be decimal milliseconds text, because Long.parseLong throws on anything else.
    // An empty time clears the time view.
    if (!TextUtils.isEmpty(historyArrayList.get(position).getTime())) {
      holder.time.setText(sdf.format(Long.parseLong(historyArrayList.get(position).getTime())));
    } else {
      holder.time.setText("");
    }

    return convertView;
  }

  static class HistoryViewHolder {
    TextView time;
    TextView activity;
    TextView value;
  }
}
