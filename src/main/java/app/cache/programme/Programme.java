/*
 * Programme record that is stored in the programmes table, passed between Android components as a
 * Parcelable, and formatted for display. Start and stop are text timestamps in yyyy-MM-dd HH:mm:ss
 * form. The helper methods parse them into clock times, a time range, or the milliseconds left
 * until the end. Equality uses programmeId, not the row id.
 */
package app.cache.programme;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Programme implements Parcelable {

    /**
     * Row id. A value of 0 marks an unsaved programme, and the insert turns it into a newly
     * generated id.
     */
    private int id;

    /**
     * Equality and hashing rely only on this value, so two rows with the same programmeId compare
     * equal even when their row ids differ.
     */
    @NonNull
    private int programmeId;

    @NonNull
    private String channelCode;

    @NonNull
    private String date;

    @NonNull
    private String start;

    @NonNull
    private String stop;

    @NonNull
    private String title;

    @NonNull
    private String description;

    @NonNull
    private int episode;

    @NonNull
    private String category;

    @NonNull
    private String rating;

    @NonNull
    private boolean recordable;

    public int getId() {
        return id;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public int getProgrammeId() {
        return programmeId;
    }

    public int getEpisode() {
        return episode;
    }

    public String getCategory() {
        return category;
    }

    public String getStart() {
        return start;
    }

    /**
     * Parses start in the given zone and formats it back as hours and minutes in that same zone,
     * so the result is the stored clock time. For example, a start whose time part is 21:30:00
     * gives 21:30.
     */
    public String getStartTime(final TimeZone timeZone) {
        // Both formatters are created on each call, so no formatter state is shared between calls.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        final SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(timeZone);
        time.setTimeZone(timeZone);

        try {
            return time.format(simpleDateFormat.parse(start));
        } catch (ParseException ignore) {
            // Start text that cannot be parsed gives an empty string instead of an exception, so
            // callers get "" when there is no time.
            return "";
        }
    }

    public String getStop() {
        return stop;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getRating() {
        return rating;
    }

    public boolean isRecordable() {
        return recordable;
    }

    public void setProgrammeId(int programmeId) {
        this.programmeId = programmeId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    /**
     * Unlike getStartTime, this uses the default time zone for both parsing and formatting, so the
     * clock times match the stored text. For example, a start at 09:00:00 and a stop at 10:30:00
     * give "09:00 - 10:30".
     */
    public String getTimeRange() {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        final SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

        try {
            final Date startDate = simpleDateFormat.parse(start);
            final Date stopDate = simpleDateFormat.parse(stop);
            return time.format(startDate).concat(" - ").concat(time.format(stopDate));
        } catch (ParseException ignore) {
            // If either timestamp fails to parse, the whole range is an empty string.
            return "";
        }
    }

    public void setRecordable(boolean recordable) {
        this.recordable = recordable;
    }

    /**
     * Reads stop as a wall-clock time in the given zone and subtracts the current instant. A
     * positive result means the programme has not yet ended; zero or less means it has. For
     * example, a stop at 20:00 with now at 19:45 in that zone gives 900000.
     */
    public long getMillisUntilStop(final TimeZone timeZone) {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(timeZone);

        try {
            // Current time is taken before the stop time is parsed
            final long now = Calendar.getInstance(timeZone).getTimeInMillis();
            return simpleDateFormat.parse(stop).getTime() - now;
        } catch (ParseException ignore) {
            // Stop text that cannot be parsed gives -1, which falls in the already-ended range.
            return -1;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only programmeId; any object of another type, and null, is unequal.
        return obj instanceof Programme && programmeId == ((Programme) obj).programmeId;
    }

    @Override
    public int hashCode() {
        // Matches equals: programmes that are equal share a programmeId and therefore the same
        // hash.
        return programmeId;
    }

    public Programme() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later value.
     */
    protected Programme(Parcel in) {
        this.id = in.readInt();
        this.programmeId = in.readInt();
        this.channelCode = in.readString();
        this.date = in.readString();
        this.start = in.readString();
        this.stop = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.episode = in.readInt();
        this.category = in.readString();
        this.rating = in.readString();
        // The boolean is sent as a byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        this.recordable = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.programmeId);
        dest.writeString(this.channelCode);
        dest.writeString(this.date);
        dest.writeString(this.start);
        dest.writeString(this.stop);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeInt(this.episode);
        dest.writeString(this.category);
        dest.writeString(this.rating);
        dest.writeByte((byte) (this.recordable ? 1 : 0));
    }

    /**
     * Android finds this static field by its name to rebuild Programme objects from a Parcel.
     */
    public static final Parcelable.Creator<Programme> CREATOR = new ProgrammeCreator();
}
