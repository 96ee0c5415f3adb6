/*
 * Pairs a channel with a list of its programmes and a time zone; identity, ordering and equality
 * come from the channel record alone. findCurrentItem and searchItems query the programme table on
 * a new thread and block the caller until it ends. The item can be parcelled, but the time zone is
 * not written, so an unparcelled item needs setTimeZoneId before findCurrentItem can return
 * anything.
 */
package app.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.cache.programme.Programme;

import channel.db.Channel;

import com.renrivik.lib.model.database.Database;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A channel together with its programmes.
 */
public class MediaItem implements Comparable<MediaItem>, Parcelable {
    private Channel record;
    private List<Programme> items;
    private TimeZone timeZone;
    private String title, subtitle;

    public MediaItem() {
    }

    @Override
    public int compareTo(@NonNull MediaItem mediaItem) {
        // Both records must be non-null; ordering is whatever Channel.compareTo defines.
        return record.compareTo(mediaItem.getRecord());
    }

    public Channel getRecord() {
        return record;
    }

    @Nullable
    public Programme findCurrentItem(Context context) {
        // Without a time zone or a channel there is nothing to look up, so null is returned.
        if (timeZone == null || getRecord() == null) {
            return null;
        }
        final AtomicReference<Programme> reply = new AtomicReference<>(null);
        Thread thread = new Thread(() -> {
            // The current instant is written in the item's own zone: for example, 12:00 UTC with a
            // UTC+2 zone becomes "... 14:00:00", the time string passed to getProgramme.
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            sdf.setTimeZone(timeZone);
            Programme item = Database.getInstance(context).programmeDao().getProgramme(
                    getRecord().getChannelCode(),
                    sdf.format(Calendar.getInstance().getTime()));
            reply.set(item);
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            return null;
        }
        // null if the wait was interrupted or the DAO returned null.
        return reply.get();
    }

    @NonNull
    public List<Programme> searchItems(Context context, String key) {
        // Without a record an empty list is returned; an interrupt also gives an empty list.
        if (getRecord() == null) {
            return new ArrayList<>();
        }
        final AtomicReference<List<Programme>> reply = new AtomicReference<>(new ArrayList<>());
        Thread thread = new Thread(() -> {
            List<Programme> items = Database.getInstance(context).programmeDao().getProgrammes(
                    getRecord().getChannelCode(), key, 3);
            reply.set(items);
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            return new ArrayList<>();
        }
        return reply.get();
    }

    public void setRecord(Channel record) {
        this.record = record;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setItems(List<Programme> items) {
        this.items = items;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTimeZoneId(String timeZoneId) {
        // TimeZone.getTimeZone falls back to GMT for an unrecognised id, so a bad id does not
        // leave timeZone null.
        this.timeZone = TimeZone.getTimeZone(timeZoneId);
    }

    public List<Programme> getItems() {
        return items;
    }

    protected MediaItem(Parcel in) {
        // Reads must follow writeToParcel's order: title, subtitle, record, items; timeZone is not
        // parcelled.
        title = in.readString();
        subtitle = in.readString();
        record = in.readParcelable(Channel.class.getClassLoader());
        items = in.createTypedArrayList(Programme.CREATOR);
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeParcelable(record, flags);
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Two items are equal when their records are equal or both records are null; titles,
        // programmes and time zones are ignored.
        return (obj instanceof MediaItem) && (record == null
                ? ((MediaItem) obj).getRecord() == null : record.equals(((MediaItem) obj).getRecord()));
    }

    public boolean hasRecord() {
        return record != null;
    }

    public boolean hasItems() {
        // False for both a null list and an empty one.
        return items != null && items.size() > 0;
    }
}
