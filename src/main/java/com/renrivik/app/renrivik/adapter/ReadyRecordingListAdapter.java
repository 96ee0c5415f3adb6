/*
 * Lists recordings with an optional selected recording pinned at index 0 as a full-date header;
 * the row after the header is drawn in first-item style. setItems loads a list and puts the
 * selection first. setSelected then moves another recording into the pinned slot and sends the
 * previous one to the end of the list. getItemViewType works out the header and first-item rows
 * from whether a selection exists, so items and selected must stay in step.
 */
package com.renrivik.app.renrivik.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import api.listener.ItemObserver;
import app.recording.Recording;

import com.renrivik.app.renrivik.R;
import com.renrivik.app.renrivik.guide.programs.FullDateProgramHolder;
import com.renrivik.app.renrivik.guide.programs.ProgramItemHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class ReadyRecordingListAdapter extends RecyclerView.Adapter<ProgramItemHolder>
{
    private enum ViewType
    {
        HEADER(1), ITEM(2), ITEM_FIRST(3);

        private int code;

        ViewType(int code)
        {

            this.code = code;
        }
    }

    @NonNull
    private List<Recording> items = new ArrayList<>();

    @NonNull
    private Context context;

    @NonNull
    private ItemObserver listener;

    @NonNull
    private TimeZone timeZone;

    /**
     * When non-null, it is kept at index 0 of items.
     */
    @Nullable
    private Recording selected;

    public ReadyRecordingListAdapter(@NonNull Context context, @NonNull ItemObserver listener, @NonNull TimeZone timeZone)
    {
        this.context = context;
        this.listener = listener;
        this.timeZone = timeZone;
    }

    public void setSelected(@Nullable Recording selected)
    {
        // Selecting the current selection again changes nothing.
        if (selected != null && selected.equals(this.selected))
            return;

        if (selected != null)
        {
            // Trace with items [A, B, C] and A selected: C is removed from index 2, giving [A, B];
            // the old header A is removed, giving [B]; C goes first, giving [C, B]; and A is
            // appended, giving [C, B, A].
            int selectedIx = items.indexOf(selected);
            if (selectedIx >= 0)
                items.remove(selectedIx);
            // Index 0 is the slot of the previous selection, if there is one.
            if (this.selected != null)
                items.remove(0);
            items.add(0, selected);
            if (this.selected != null)
                items.add(this.selected);
        }
        else if (this.selected != null)
        {
            // Clearing the selection moves the former header recording to the end of the list.
            items.remove(0);
            items.add(this.selected);
            selected = null;
        }

        this.selected = selected;
        // Every row is rebound, because the header and first-item rows change along with the
        // order.
        notifyItemRangeChanged(0, items.size());
    }

    @Override
    public void onBindViewHolder(@NonNull ProgramItemHolder holder, int position)
    {
        if(this.items.size() > position)
        {
            holder.bind(this.items.get(position));
        }
    }

    public void setItems(@NonNull List<Recording> recordings, @Nullable Recording selected)
    {
        // The selection is taken out of the given list, which is the caller's own list object, so
        // that it appears only once, at the top.
        if (recordings.contains(selected))
            recordings.remove(selected);

        if (!items.isEmpty())
        {
            items.clear();
            notifyDataSetChanged();
            notifyItemRangeChanged(0, items.size());
        }

        items.addAll(recordings);

        this.selected = selected;
        // add selected first on the list
        if (selected != null)
        {
            this.selected = selected;
            items.add(0, this.selected);
        }

        notifyItemRangeChanged(0, items.size());
    }

    @Override
    public int getItemCount()
    {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        ViewType viewType;
        // With a selection, row 0 is HEADER, row 1 is ITEM_FIRST and the rest are ITEM; without
        // one, row 0 is ITEM_FIRST and the rest are ITEM.
        switch (position)
        {
            case 0:
                if (selected != null)
                    viewType = ViewType.HEADER;
                else
                    viewType = ViewType.ITEM_FIRST;
                break;

            case 1:
                if (selected != null)
                    viewType = ViewType.ITEM_FIRST;
                else
                    viewType = ViewType.ITEM;
                break;

            default:
                viewType = ViewType.ITEM;
                break;
        }
        return viewType.code;
    }

    @NonNull
    @Override
    public ProgramItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        ProgramItemHolder holder;
        if (viewType == ViewType.HEADER.code)
        {
            View view = LayoutInflater.from(this.context).inflate(R.layout.ready_recordng_list_header, parent, false);
            holder = new FullDateProgramHolder(view, context, timeZone);
        }
        else
        {
            // This flag, handed to the holder, is all that separates ITEM_FIRST rows from ITEM
            // rows.
            boolean firstItem = viewType == ViewType.ITEM_FIRST.code;
            View view = LayoutInflater.from(this.context).inflate(R.layout.ready_recording_list_item, parent, false);
            holder = new ProgramItemHolder(view, context, timeZone, firstItem, listener);
        }

        return holder;
    }
}
