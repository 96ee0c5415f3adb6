/*
 * Shows a fixed array of hour strings as a list and highlights the row whose string equals the
 * stored selected hour. Taps go straight from each HourViewHolder to the listener; the adapter
 * only keeps the selection, which every bind passes down for the colour.
 */
package com.renrivik.app.renrivik.adapter2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrivik.app.renrivik.R;
import com.renrivik.app.renrivik.listener.HourSelectListener;
import com.renrivik.app.renrivik.viewholder.HourViewHolder;

public class HoursAdapter extends RecyclerView.Adapter<HourViewHolder> {
  private Context context;
  private String[] hours;
  private HourSelectListener listener;
  private String selectedHour;

  public HoursAdapter(Context context, String[] hours, HourSelectListener listener, String selectedHour) {
    this.context = context;
    this.hours = hours;
    this.listener = listener;
    this.selectedHour = selectedHour;
  }

  @Override
  public void onBindViewHolder(@NonNull HourViewHolder holder, int position) {
    // Positions past the end of the array are left unbound instead of throwing.
    if (hours.length > position) {
      holder.bind(hours[position], this.selectedHour);
    }
  }

  /**
   * Only stores the value; rows already on screen keep their colour until they are bound again.
   */
  public void setSelectedHour(String selectedHour) {
    this.selectedHour = selectedHour;
  }

  @Override
  public int getItemCount() {
    return hours.length;
  }

  @Override
  public HourViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.hours_list_item, null);
    return new HourViewHolder(view, context, listener);
  }
}
