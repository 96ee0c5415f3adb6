/*
 * Lists recordings sorted by their natural order and grouped by a status label derived from each
 * recording's state. setItems sorts the list and rebuilds a map from each label to its first
 * position. getItemViewType uses that map to make the first row of each label a section header.
 * Headers and plain rows share one layout; the holder is told which kind it is and is given the
 * label when bound.
 */
package com.renrivik.app.renrivik.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import api.listener.ItemObserver;
import app.recording.Recording;

import com.renrivik.app.renrivik.R;
import com.renrivik.app.renrivik.viewholder.RecordingViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class RecordingListAdapter extends RecyclerView.Adapter<RecordingViewHolder>
{
    private enum SectionType
    {
        SECTION_HEADER(1), SECTION_ITEM(2);
        int code;

        private SectionType(int _code)
        {
            this.code = _code;
        }
    }

    @NonNull
    private List<Recording> items = new ArrayList<>();

    /**
     * Maps each label to the index of its first row, in order of first appearance.
     */
    @NonNull
    private Map<String, Integer> sectionIndexes = new LinkedHashMap<>();

    @NonNull
    private Context context;

    @NonNull
    private ItemObserver listener;

    @NonNull
    private TimeZone timeZone;

    public RecordingListAdapter(@NonNull Context context, @NonNull ItemObserver listener, @NonNull TimeZone timeZone)
    {
        this.context = context;
        this.listener = listener;
        this.timeZone = timeZone;
    }

    @NonNull
    private String getStatusLabel(@NonNull String state)
    {
        // Matching ignores case, and any state other than ready, failed or processing falls back
        // to Planned.
        switch (state.toLowerCase())
        {
            case "ready":
                return "Ready to watch";
            case "failed":
                return "Broken";
            case "processing":
                return "Available soon";
        }
        return "Planned";
    }

    private boolean isSectionStart(int index)
    {
        // A linear scan of the map values, run for each view type lookup.
        for (Map.Entry<String, Integer> entry : sectionIndexes.entrySet())
        {
            if (entry.getValue() == index)
                return true;
        }
        return false;
    }

    // remembers the first position of every status label
    private void rebuildSections()
    {
        sectionIndexes.clear();
        // Example: states ready, ready, failed, scheduled give Ready to watch at 0, Broken at 2
        // and Planned at 3, so rows 0, 2 and 3 are headers. If the sort does not keep one label's
        // rows together, only that label's first row gets a header.
        for (int i = 0; i < items.size(); i++)
        {
            String status = getStatusLabel(items.get(i).getStatus());
            if (!sectionIndexes.containsKey(status))
            {
                sectionIndexes.put(status, i);
            }
        }
    }

    public void clearItems()
    {
        this.items.clear();
        this.sectionIndexes.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecordingViewHolder holder, int position)
    {
        if(this.items.size() > position)
        {
            Recording item = items.get(position);
            holder.bind(item, getStatusLabel(item.getStatus()));
        }
    }

    public void setItems(@NonNull List<Recording> recordings)
    {
        if (this.items != recordings)
            this.items.clear();
        // The adapter keeps the caller's list object itself and sorts it in place.
        this.items = recordings;

        Collections.sort(items);

        // Sections must be rebuilt after sorting, since they record positions in the sorted order.
        rebuildSections();

        // The count may differ from the previous list's, after a delete for example.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        SectionType sectionType = SectionType.SECTION_ITEM;
        if (isSectionStart(position))
            sectionType = SectionType.SECTION_HEADER;

        return sectionType.code;
    }

    @NonNull
    @Override
    public RecordingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(this.context).inflate(R.layout.recording_list_item, parent, false);
        // Header rows differ from plain rows only by this flag passed to the holder.
        boolean isSectionHeader = viewType == SectionType.SECTION_HEADER.code;

        return new RecordingViewHolder(view, context, isSectionHeader, timeZone, listener);
    }
}
