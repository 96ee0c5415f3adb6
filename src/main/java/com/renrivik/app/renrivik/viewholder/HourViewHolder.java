/*
 * Shows one hour string, orange when it equals the list's selected hour and dim otherwise; a tap
 * reports the row's own hour to the listener.
 */
package com.renrivik.app.renrivik.viewholder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renrivik.app.renrivik.R;
import com.renrivik.app.renrivik.listener.HourSelectListener;

public class HourViewHolder extends RecyclerView.ViewHolder {
  TextView hourView;
  Context context;
  HourSelectListener listener;
  /**
   * Despite its name, this holds the row's own hour, set by bind.
   */
  String selectedHour;

  public HourViewHolder(View itemView, Context context, HourSelectListener listener) {
    super(itemView);
    this.hourView = (TextView) itemView.findViewById(R.id.hour);
    this.listener = listener;
    this.context = context;
  }

  public void updateColor(String selectedHour) {
    // this.selectedHour is set only in bind, so bind must run before this is called.
    if (this.selectedHour.equals(selectedHour)) {
      hourView.setTextColor(ContextCompat.getColor(context, R.color.hoola_orange));
    } else {
      hourView.setTextColor(ContextCompat.getColor(context, R.color.darker_light9));
    }
  }


  public void bind(String hour, String seletedHour) {
    this.selectedHour = hour;
    hourView.setText(hour);

    itemView.setOnClickListener(view -> listener.onHourSelected(this.selectedHour));

    updateColor(seletedHour);
  }
}
