/*
 * Shows channels in a RecyclerView, with an optional header row at index 0 that holds a copy of
 * the selected channel. The selected channel also stays at its normal place in the list, where
 * rows are bound together with the selection. Channels are appended with addChannel or placed with
 * insertChannel, after canAddChannel has allowed them. setSelectedChannel swaps the header row and
 * rebinds the old and new selected rows. Positions given to insertChannel count from the first row
 * below the header.
 */
package com.renrivik.app.renrivik.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.model.MediaItem;

import com.renrivik.app.renrivik.R;
import com.renrivik.app.renrivik.guide.channels.ChannelItemHolder;
import com.renrivik.app.renrivik.guide.channels.NowPlayingHolder;
import com.renrivik.app.renrivik.listener.ProgrammeRecordListener;
import com.renrivik.app.renrivik.listener.ProgrammeSelectListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChannelListAdapter extends RecyclerView.Adapter<ChannelItemHolder>
{
    /**
     * The codes are what getItemViewType returns and what onCreateViewHolder compares to pick a
     * layout.
     */
    enum ChannelViewType
    {
        HEADER(1), ITEM(2);

        private final int code;

        ChannelViewType(int code)
        {
            this.code = code;
        }
    }

    @NonNull
    private Context context;

    private List<MediaItem> channels = new ArrayList<>();

    /**
     * When non-null, channels holds a copy of it at index 0 as the header row; null means there is
     * no header.
     */
    private MediaItem selectedChannel;

    private ProgrammeRecordListener tvGuideListener;

    private ProgrammeSelectListener selectListener;

    /**
     * A positive value smaller than the list size caps getItemCount; the default of -1 shows every
     * row.
     */
    private int limit = -1;

    public ChannelListAdapter(@NonNull Context context, ProgrammeSelectListener selectListener, ProgrammeRecordListener tvGuideListener)
    {
        this.context = context;
        this.tvGuideListener = tvGuideListener;
        this.selectListener = selectListener;
    }

    // only the selected channel may appear twice in the list, every other channel once
    private int getMaxCopies(@NonNull MediaItem channel)
    {
        return isSelectedChannel(channel) ? 2 : 1;
    }

    private boolean isSelectedChannel(@NonNull MediaItem channel)
    {
        return selectedChannel != null && selectedChannel.equals(channel);
    }

    public void clearChannels()
    {
        selectedChannel = null;
        this.channels.clear();
        notifyDataSetChanged();
    }

    // same as addChannel, but the new item is inserted at the given position
    public void insertChannel(int position, MediaItem channel)
    {
        // The caller's position ignores the header row, so with a selection insertChannel(2, x)
        // lands at list index 3.
        if(selectedChannel != null) {
            position += 1;
        }

        // A position at or past the row count appends the channel instead, and the last row is
        // reported as inserted.
        if(position < getItemCount())
        {
            this.channels.add(position, channel);
        }
        else
        {
            this.channels.add(channel);
            position = getItemCount()-1;
        }

        notifyItemInserted(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelItemHolder holder, int position)
    {
        // Positions past the list are left unbound. Only list rows receive the selected channel so
        // they can mark it; the header is bound with its channel alone.
        if(this.channels.size() > position)
        {
            if (getItemViewType(position) == ChannelViewType.ITEM.code)
                holder.bindWithSelection(this.channels.get(position), selectedChannel);
            else
                holder.bind(this.channels.get(position));
        }
    }

    // check if new item could be added
    public boolean canAddChannel(@NonNull MediaItem channel)
    {
        // Example: with channel X selected and present only as the header, X occurs once and one
        // list copy may still be added, while a further copy is refused. Any other channel is
        // refused once it occurs at all.
        return Collections.frequency(channels, channel) < getMaxCopies(channel);
    }

    // add new item at the end
    public void addChannel(MediaItem channel)
    {
        // No copy limit is checked here, so canAddChannel must be consulted first.
        channels.add(channel);
        notifyItemInserted(channels.size() - 1);
    }

    public void setSelectedChannel(@Nullable MediaItem newSelectedChannel)
    {
        int previousSelectedIx = -1;
        int newSelectedIx = -1;

        // Indexes are taken before the header changes, and lastIndexOf finds the list copy rather
        // than the header at 0 when both exist.
        if(selectedChannel != null)
            previousSelectedIx = this.channels.lastIndexOf(selectedChannel);

        if(newSelectedChannel != null)
            newSelectedIx = this.channels.lastIndexOf(newSelectedChannel);

        boolean wasSelectedItem = this.selectedChannel != null;
        if(wasSelectedItem) {
            // remove duplicated header item
            this.channels.remove(0);
        }

        this.selectedChannel = newSelectedChannel;
        boolean nowHasSelectedItem = false;
        if(this.selectedChannel != null)
        {
            this.channels.add(0, this.selectedChannel);
            nowHasSelectedItem = true;
        }

        // Row 0 is reported as changed when one header replaces another, removed when the
        // selection is cleared, and inserted on a first selection.
        if(wasSelectedItem && nowHasSelectedItem) {
            notifyItemChanged(0);
        }
        else if(wasSelectedItem)
        {
            notifyItemRemoved(0);
        }
        else if(nowHasSelectedItem) {
            notifyItemInserted(0);
        }

        // The old and new selected rows are rebound so their selection state updates. Their
        // indexes move by one when a header was inserted or removed.
        int shift = (nowHasSelectedItem ? 1 : 0) - (wasSelectedItem ? 1 : 0);
        // Example: with no previous selection and the new channel at index 3, shift is 1, so row 4
        // is rebound after the header insert.
        if(previousSelectedIx >= 0) {
            notifyItemChanged(previousSelectedIx + shift);
        }

        if(newSelectedIx >= 0) {
            notifyItemChanged(newSelectedIx + shift);
        }
    }

    @Override
    public int getItemCount()
    {
        if(this.limit > 0 && this.limit < this.channels.size())
        {
            return this.limit;
        }
        return this.channels.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        ChannelViewType viewType = ChannelViewType.ITEM;
        // Only row 0 with a selection is a header, matching the copy that setSelectedChannel puts
        // there.
        if (position == 0 && this.selectedChannel != null)
            viewType = ChannelViewType.HEADER;
        return viewType.code;
    }

    @NonNull
    @Override
    public ChannelItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        ChannelItemHolder holder;
        // Header rows get a holder without listeners; list rows get both the record and select
        // listeners.
        if (viewType == ChannelViewType.HEADER.code)
        {
            View view = LayoutInflater.from(this.context).inflate(R.layout.channel_list_header, parent, false);
            holder = new NowPlayingHolder(view, context);
        }
        else
        {
            View view = LayoutInflater.from(this.context).inflate(R.layout.channel_list_item, parent, false);
            holder = new ChannelItemHolder(view, context, tvGuideListener, selectListener);
        }

        return holder;
    }
}
