/*
 * Channel row model that is written by the channel statement adapters, passed between Android
 * components as a Parcelable, and decodes its Base64 logo into a Bitmap on demand. writeToParcel
 * and the Parcel constructor handle the eight persisted fields in one fixed order. getBitmap and
 * loadBitmap share a lazily built LruCache keyed by channelCode, which is neither parcelled nor
 * persisted. Ordering follows weight, while equality and hashing follow channelCode alone.
 */
package channel.db;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.LruCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class Channel implements Comparable<Channel>, Parcelable  {
    /**
     * Primary key; the insert adapter treats 0 as unset.
     */
    private int id;

    @NonNull
    private int channelId;

    /**
     * Sole key for equals, hashCode and the logo cache entry.
     */
    @NonNull
    private String channelCode;

    @NonNull
    private int tier;

    @NonNull
    private String name;

    @NonNull
    private int active;

    @NonNull
    private int weight;

    /**
     * Base64 image text, possibly led by a data:image/...;base64, prefix.
     */
    @NonNull
    private String logo;

    // Attributes not persisted --------------------------------------------
    // Attributes are null by default

    // Cache the loaded logo but don't include in the DB
    @Nullable
    private LruCache<String, Bitmap> logoCache = null;

    /* END - Attributes not persisted ----------------------------------------------*/

    public Channel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change must be made in both
     * places. The logo cache stays null, so the logo is decoded again on first use.
     */
    protected Channel(Parcel in) {
        id = in.readInt();
        channelId = in.readInt();
        channelCode = in.readString();
        tier = in.readInt();
        name = in.readString();
        active = in.readInt();
        weight = in.readInt();
        logo = in.readString();
    }

    /**
     * The greedy pattern removes everything up to the last ";base64,", e.g.
     * "data:image/png;base64,AAAA" becomes "AAAA"; text without the prefix is returned unchanged.
     */
    private String stripDataPrefix(String logo) {
        String regex = "^data:image/.*;base64,";
        return logo.replaceAll(regex, "");
    }

    /**
     * Returns null for any failure: bad Base64 text, or bytes that are not an image, where
     * decodeByteArray yields null and the compress call throws.
     */
    @Nullable
    private Bitmap decodeLogo() {
        String base64Logo = stripDataPrefix(logo);
        try {
            byte[] bytes = Base64.decode(base64Logo.getBytes(), Base64.DEFAULT);
            ByteArrayOutputStream logoStream = new ByteArrayOutputStream();
            Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
            int quality = 100;

            // Re-encodes the decoded image as lossless PNG into memory, then decodes that PNG
            // again for the returned Bitmap.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length).compress(format, quality, logoStream);

            return BitmapFactory.decodeStream(new ByteArrayInputStream(logoStream.toByteArray()));
        } catch (Exception e) {
            return null;
        }
    }

    public int getActive() {
        return active;
    }

    /**
     * Lower weight sorts first; weights 3 and 7 give 3 - 7 = -4, so the weight-3 channel comes
     * first.
     */
    @Override
    public int compareTo(@NonNull Channel target) {
        return this.weight - target.getWeight();
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setTier(int tier) {
        this.tier = tier;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only strips the data-URI prefix; the result is still Base64 text, not decoded bytes.
     */
    public String getDecodedLogo() {
        return stripDataPrefix(logo);
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Two channels are equal when their channel codes match, whatever their other fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Channel) {
            Channel target = (Channel) obj;
            return target.getChannelCode().equals(this.channelCode);
        } else {
            return false;
        }
    }

    /**
     * Matches equals by hashing channelCode only; a null code hashes to 0.
     */
    @Override
    public int hashCode() {
        return channelCode != null ? channelCode.hashCode() : 0;
    }

    /**
     * Decodes on a cache miss, so a changed channelCode or an evicted entry triggers a new decode;
     * returns null if the logo cannot be decoded.
     */
    @Nullable
    public Bitmap getBitmap() {
        if (logoCache == null || logoCache.get(channelCode) == null) {
            loadBitmap();
        }

        return logoCache != null ? logoCache.get(channelCode) : null;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public int getTier() {
        return tier;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * Creates the cache on the first successful decode, sized from that bitmap's byte count;
     * returns early without caching when decoding fails or an entry already exists.
     */
    public void loadBitmap() {
        Bitmap bitmap;
        if (logoCache == null) {
            // Load the logo and add it to the cache
            bitmap = decodeLogo();
            if (bitmap != null) {
                logoCache = new LruCache<>(bitmap.getByteCount());
            } else {
                return;
            }
        } else if (logoCache.get(channelCode) != null) {
            return;
        } else {
            // Load in logo
            bitmap = decodeLogo();
            if (bitmap == null) {
                return;
            }
        }

        // Reached only with a non-null bitmap and a non-null cache.
        logoCache.put(channelCode, bitmap);
    }

    /**
     * Field order here must match the Parcel constructor; logoCache is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(channelId);
        dest.writeString(channelCode);
        dest.writeInt(tier);
        dest.writeString(name);
        dest.writeInt(active);
        dest.writeInt(weight);
        dest.writeString(logo);
    }

    /**
     * Android finds this creator by the field name CREATOR when unparcelling.
     */
    public static final Parcelable.Creator<Channel> CREATOR = new ChannelCreator();
}
