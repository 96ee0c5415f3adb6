/*
 * Shows one channel row in a RecyclerView with the channel's logo and the title and category of
 * the programme now on air, and highlights the text when the row's channel equals the selected
 * one. Binding stores the channel and sets up several things: a select-listener click, a popup
 * menu on long click and on the more button, the decoded logo and the text colour. It then calls
 * updateProgress. updateProgress looks up the current programme and re-posts the shared refresh
 * runnable on the item view, so it runs again just after that programme ends. Choosing the popup's
 * one entry passes the channel to the record listener.
 */
package com.renrivik.app.renrivik.guide.channels;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.cache.programme.Programme;
import app.model.MediaItem;

import com.renrivik.app.renrivik.R;
import com.renrivik.app.renrivik.listener.ProgrammeRecordListener;
import com.renrivik.app.renrivik.listener.ProgrammeSelectListener;

public class ChannelItemHolder extends RecyclerView.ViewHolder {
    /**
     * Set only when a channel with a record is bound; updateProgress and the popup menu both read
     * it later.
     */
    @Nullable
    public MediaItem channel;

    @Nullable
    private ProgrammeRecordListener tvGuideListener;

    @Nullable
    private ProgrammeSelectListener selectListener;

    /**
     * A resolved colour value, not a resource id. bindWithSelection chooses it before
     * updateProgress applies it to the title and category.
     */
    private int textColor;

    // One refresh per row: each new one replaces the one still pending.
    protected final Runnable refresh = this::updateProgress;

    @NonNull
    protected Context context;

    public ChannelItemHolder(@NonNull View itemView, @NonNull Context context) {
        super(itemView);
        this.context = context;
    }

    public ChannelItemHolder(@NonNull View itemView, @NonNull Context context, @Nullable ProgrammeRecordListener tvGuideListener, @Nullable ProgrammeSelectListener selectListener) {
        this(itemView, context);
        this.tvGuideListener = tvGuideListener;
        this.selectListener = selectListener;
    }

    private boolean onMenuItemSelected(MenuItem item) {
        // Matches the entry added in showPopupMenu after lowercasing ("Show TV Guide" becomes
        // "show tv guide"); any other title does nothing. Returning false reports the click as not
        // handled.
        if (item.getTitle().toString().toLowerCase().equals("show tv guide")) {
            if (tvGuideListener != null) {
                tvGuideListener.onRecord(channel);
            }
        }
        return false;
    }

    private boolean showPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(context, view);
        Menu menu = popup.getMenu();
        menu.add("Show TV Guide");
        popup.setOnMenuItemClickListener(this::onMenuItemSelected);
        popup.show();
        // True marks a long click as consumed; when used as the more button's click listener the
        // result is discarded.
        return true;
    }

    protected void updateProgress() {
        if (channel == null) {
            return;
        }

        Programme programme = channel.findCurrentItem(context);
        TextView title = itemView.findViewById(R.id.title);
        TextView category = itemView.findViewById(R.id.category);

        if (programme != null) {
            title.setText(programme.getTitle());
            category.setText(programme.getCategory());
            title.setTextColor(textColor);
            category.setTextColor(textColor);
            // Example: 120000 ms left schedules the next lookup 123000 ms from now, after the
            // programme has ended; zero or negative schedules nothing.
            long stopMillis = programme.getMillisUntilStop(channel.getTimeZone());
            if (stopMillis > 0) {
                // refresh shortly after the current programme ends
                itemView.removeCallbacks(refresh);
                itemView.postDelayed(refresh, stopMillis + 3000);
            }
        } else {
            // With no current programme both texts are cleared and set to the light colour,
            // whatever the selection.
            int color = ContextCompat.getColor(context, R.color.light);
            title.setText("");
            title.setTextColor(color);
            category.setText("");
            category.setTextColor(color);
        }
    }

    public void bind(@Nullable MediaItem channel) {
        bindWithSelection(channel, null);
    }

    public void bindWithSelection(@Nullable MediaItem channel, @Nullable MediaItem selected) {
        // A null channel, or one without a record, leaves the holder untouched, including any
        // earlier channel, listeners and logo.
        if (channel == null || channel.getRecord() == null) {
            return;
        }

        this.channel = channel;
        if (selectListener != null) {
            itemView.setOnClickListener(v -> selectListener.onSelect(channel));
        }
        itemView.setOnLongClickListener(this::showPopupMenu);
        ImageView logo = itemView.findViewById(R.id.logo);
        ImageButton more = itemView.findViewById(R.id.more);
        more.setOnClickListener(this::showPopupMenu);
        Glide.with(context)
                    .asBitmap().load(Base64.decode(channel.getRecord().getLogo(), Base64.DEFAULT))
                    .apply(RequestOptions.placeholderOf(R.drawable.hoolalogo_transparent))
                    .into(logo);

        int color = R.color.light;
        // bind passes a null selection, so rows bound that way always get the light colour.
        if (channel.equals(selected)) {
            color = R.color.hoola_orange;
        }
        textColor = ContextCompat.getColor(context, color);
        // Runs last so it sees the new channel and textColor.
        updateProgress();
    }
}
