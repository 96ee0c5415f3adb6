/*
 * Binds an array of programmes to rows built from programmes_list_item, one
 * ProgrammeItemViewHolder each. The adapter only indexes the array; formatting, time-based styling
 * and record requests all happen inside the holder, which reads the shared zone and details it got
 * at creation.
 */
package com.renrivik.app.renrivik.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.cache.programme.Programme;
import app.details.ChannelDetails;

import com.renrivik.app.renrivik.R;
import com.renrivik.app.renrivik.viewholder.ProgrammeItemViewHolder;

import java.util.TimeZone;

/**
 * Lists one channel's programmes. Every row shares the time zone and details given here.
 */
public class ProgrammesAdapter extends RecyclerView.Adapter<ProgrammeItemViewHolder> {
  private Programme[] programmes;
  private Context context;
  private TimeZone timeZone;
  private ChannelDetails details;

  public ProgrammesAdapter(Context context, Programme[] programmes, TimeZone timeZone, ChannelDetails details) {
    this.context = context;
    this.programmes = programmes;
    this.timeZone = timeZone;
    this.details = details;
  }

  @Override
  public void onBindViewHolder(ProgrammeItemViewHolder holder, int position) {
    // There is no bounds check here, so position must stay below programmes.length, which
    // getItemCount keeps true while the array is unchanged.
    holder.bind(programmes[position]);
  }

  @Override
  public int getItemCount() {
    return programmes.length;
  }

  @Override
  public ProgrammeItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.programmes_list_item, parent, false);
    // The time zone and details are passed once per holder, not per bind.
    return new ProgrammeItemViewHolder(view, context, timeZone, details);
  }
}
