/*
 * Holds one recording's metadata as strings plus a base64 logo, and turns that logo into a Bitmap
 * on demand. setStatus stores the raw status and its parsed Status together; the parsed value
 * drives ordering, where a higher priority sorts first. getBitmap calls loadBitmap when nothing is
 * cached for this id. loadBitmap decodes the logo and keeps the image in a per-instance LruCache
 * keyed by id. Equality is by id alone.
 */
package app.recording;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.LruCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class Recording implements Comparable<Recording> {
    private int id;
    @NonNull private String status;
    @NonNull private String logo;
    @NonNull private String title;
    @NonNull private String channelName;
    @NonNull private String start;
    @NonNull private String finish;
    @NonNull private String description;
    @NonNull private String hash;
    @NonNull private String playUrl;
    @NonNull private int duration;
    private Recording.Status parsedStatus;

    @Nullable
    private LruCache<Integer, Bitmap> bitmapCache = null;

    // Removes a data URI header such as "data:image/png;base64," from the logo.
    private String stripDataPrefix(String value) {
        // The greedy .* runs to the last ";base64," in the string, and ^ ties the match to the
        // start; a logo without such a header is returned unchanged.
        return value.replaceAll("^data:image/.*;base64,", "");
    }

    private Bitmap decodeBitmap() {
        // Base64.decode throws IllegalArgumentException on malformed input. The image is then
        // encoded to PNG, which ignores the quality value 100, and decoded once more.
        byte[] logoBytes = Base64.decode(this.stripDataPrefix(logo).getBytes(), Base64.DEFAULT);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        Bitmap image = BitmapFactory.decodeByteArray(logoBytes, 0, logoBytes.length);
        image.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

        return BitmapFactory.decodeStream(new ByteArrayInputStream(outputStream.toByteArray()));
    }

    // Recordings with a higher status priority sort first.
    @Override
    public int compareTo(@NonNull Recording recording) {
        // Example: this READY (4) against a FAILED (1) gives 1 - 4 = -3, so this sorts first;
        // equal statuses give 0. Both objects need setStatus called beforehand.
        return recording.parsedStatus.priority - getParsedStatus().priority;
    }

    public enum Status {
        READY (4),
        PROCESSING (3),
        PENDING (2),
        FAILED (1);

        private int priority;

        Status(int priority) {
            this.priority = priority;
        }

        public static Status fromString(String name) {
            // Matching ignores case. Any other text, including "pending" itself, maps to PENDING,
            // and a null name throws.
            switch (name.toLowerCase()) {
                case "failed":
                    return Status.FAILED;
                case "processing":
                    return Status.PROCESSING;
                case "ready":
                    return Status.READY;
                default:
                    return Status.PENDING;
            }
        }
    }

    public Recording() {
        this.bitmapCache = null;
    }

    public void setDuration(int x) { duration = x; }

    public void setLogo(String x) { logo = x; }

    /**
     * Both conditions are needed: status "READY" with an empty play URL gives false.
     */
    public boolean isReady() { return status.toLowerCase().equals("ready") && !playUrl.isEmpty(); }

    public String getLogo() { return logo; }

    public void setId(int x) { id = x; }

    public void setChannelName(String x) { channelName = x; }

    public String getChannelName() { return channelName; }

    public void setDescription(String x) { description = x; }

    public String getDescription() { return description; }

    public void setFinish(String x) { finish = x; }

    public int getDuration() { return duration; }

    public void setHash(String x) { hash = x; }

    public String getFinish() { return finish; }

    public void setPlayUrl(String x) { playUrl = x; }

    public String getHash() { return hash; }

    public void setStart(String x) { start = x; }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Recording && ((Recording) obj).id == this.id);
    }

    public int getId() { return id; }

    public String getLogoData() { return this.stripDataPrefix(logo); }

    public void setStatus(String x) {
        status = x;
        // parsedStatus is set only here, so the two status fields stay in step as long as status
        // is changed through this setter.
        parsedStatus = Status.fromString(x);
    }

    public Bitmap getBitmap() {
        // A load is triggered when no cache exists yet or nothing is cached under the current id;
        // the second get then reads the entry just stored.
        if (this.bitmapCache == null || this.bitmapCache.get(id) == null) {
            this.loadBitmap();
        }

        return this.bitmapCache.get(id);
    }

    public void setTitle(String x) { title = x; }

    public String getPlayUrl() { return playUrl; }

    public Recording.Status getParsedStatus() { return parsedStatus; }

    public String getStart() { return start; }

    public String getStatus() { return status; }

    public String getTitle() { return title; }

    // Decodes the logo once and keeps it cached under this recording's id.
    public void loadBitmap() {
        if(this.bitmapCache == null) {
            Bitmap image = this.decodeBitmap();
            this.bitmapCache = new LruCache<>(image.getByteCount());
            this.bitmapCache.put(this.id, image);
        } else if (this.bitmapCache.get(this.id) == null) {
            this.bitmapCache.put(this.id, this.decodeBitmap());
        }
    }
}
