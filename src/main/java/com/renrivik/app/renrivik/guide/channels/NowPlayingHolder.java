/*
 * Shows a channel's current programme in a larger layout with logo, title, description, category
 * and time range. It reuses the inherited channel field and refresh runnable. Because that
 * runnable is a bound reference to updateProgress, the override here is what each scheduled
 * refresh runs. Unlike the parent, bind accepts any channel, clears the row when the channel or
 * its record is missing, and sets no listeners or text colours.
 */
package com.renrivik.app.renrivik.guide.channels;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.cache.programme.Programme;
import app.model.MediaItem;

import com.renrivik.app.renrivik.R;

public class NowPlayingHolder extends ChannelItemHolder {

    public NowPlayingHolder(@NonNull View itemView, @NonNull Context context) {
        super(itemView, context);
    }

    /**
     * Called from bind and from each posted refresh; a channel whose current item lookup returns
     * null blanks the four texts.
     */
    @Override
    protected void updateProgress() {
        if (channel == null) {
            return;
        }

        TextView title = itemView.findViewById(R.id.title);
        TextView category = itemView.findViewById(R.id.category);
        TextView description = itemView.findViewById(R.id.desc);
        TextView time = itemView.findViewById(R.id.time);
        Programme programme = channel.findCurrentItem(context);
        if (programme != null) {
            title.setText(programme.getTitle());
            description.setText(programme.getDescription());
            category.setText(programme.getCategory());
            time.setText(programme.getTimeRange());
            // Same schedule as the parent: 60000 ms left posts the next refresh 63000 ms later;
            // zero or negative posts nothing.
            long stopMillis = programme.getMillisUntilStop(channel.getTimeZone());
            if (stopMillis > 0) {
                // refresh shortly after the current programme ends
                itemView.removeCallbacks(refresh);
                itemView.postDelayed(refresh, stopMillis + 3000);
            }
        } else {
            title.setText("");
            description.setText("");
            category.setText("");
            time.setText("");
        }
    }

    @Override
    public void bind(@Nullable MediaItem channel) {
        // Stored before the checks, so binding null also makes any refresh still pending return
        // early.
        this.channel = channel;
        ImageView logo = itemView.findViewById(R.id.logo);
        TextView title = itemView.findViewById(R.id.title);
        TextView category = itemView.findViewById(R.id.category);
        TextView description = itemView.findViewById(R.id.desc);
        TextView time = itemView.findViewById(R.id.time);

        if (channel != null && channel.getRecord() != null) {
            Glide.with(context)
                    .asBitmap().load(Base64.decode(channel.getRecord().getLogo(), Base64.DEFAULT))
                    .apply(RequestOptions.placeholderOf(R.drawable.hoolalogo_transparent))
                    .into(logo);
            updateProgress();
        } else {
            // Clears every view so a recycled row keeps nothing from its previous channel.
            logo.setImageBitmap(null);
            title.setText("");
            description.setText("");
            category.setText("");
            time.setText("");
        }
    }
}
