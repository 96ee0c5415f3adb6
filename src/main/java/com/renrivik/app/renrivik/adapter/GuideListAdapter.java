/*
 * Shows media items as a flat RecyclerView list in which every row is bound with the same title
 * and subtitle held by the adapter. Items are appended or inserted one at a time. Changing the
 * subtitle rebinds every row so that it picks up the new text.
 */
package com.renrivik.app.renrivik.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.model.MediaItem;

import com.renrivik.app.renrivik.R;
import com.renrivik.app.renrivik.listener.ProgrammeSelectListener;
import com.renrivik.app.renrivik.viewholder.ProgrammeViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GuideListAdapter extends RecyclerView.Adapter<ProgrammeViewHolder>
{
    @NonNull
    private List<MediaItem> items = new ArrayList<>();

    @NonNull
    private Context context;

    @NonNull
    private ProgrammeSelectListener listener;

    @NonNull
    private String title;

    @NonNull
    private String subtitle;

    public GuideListAdapter(@NonNull Context context, @NonNull String title, @NonNull String subtitle, @NonNull ProgrammeSelectListener listener)
    {
        this.context = context;
        this.listener = listener;
        this.subtitle = subtitle;
        this.title = title;
    }

    public void clearItems()
    {
        this.items.clear();
        notifyDataSetChanged();
    }

    public void addItem(MediaItem item)
    {
        // Appending means inserting at the current size, which is always a valid index for
        // insertItem.
        insertItem(item, getItemCount());
    }

    public void insertItem(MediaItem item, int position)
    {
        // The position must be between 0 and the item count; otherwise List.add throws
        // IndexOutOfBoundsException.
        this.items.add(position, item);
        notifyItemInserted(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ProgrammeViewHolder holder, int position)
    {
        if(this.items.size() > position)
        {
            holder.bind(this.items.get(position), this.title, this.subtitle);
        }
    }

    public void setSubtitle(@NonNull String subtitle)
    {
        this.subtitle = subtitle;
        // Every row shows the subtitle, so all rows are marked changed and rebound.
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public int getItemCount()
    {
        return this.items.size();
    }

    @NonNull
    @Override
    public ProgrammeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(this.context).inflate(R.layout.guide_list_item, parent, false);

        return new ProgrammeViewHolder(view, this.context, this.listener);
    }
}
