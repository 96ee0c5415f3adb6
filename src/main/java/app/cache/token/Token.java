/*
 * Holds one cached token row: its key, owning user, type, content, refresh value and expiration
 * date kept as text, plus a check that compares that date with the device clock.
 */
package app.cache.token;

import android.support.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Token {

    /**
     * Key of the row; the insertion adapter sends an id of 0 as NULL instead of as a key value.
     */
    private int id;

    @NonNull
    private int userId;

    @NonNull
    private String type;

    @NonNull
    private String content;

    /**
     * Kept as text; the DAO lookup compares it as a string against SQLite's current datetime, and
     * isExpired parses it with a fixed pattern.
     */
    @NonNull
    private String expirationDate;

    @NonNull
    private String refresh;

    public String getContent() {
        return content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public int getId() {
        return id;
    }

    public void setRefresh(String refresh) {
        this.refresh = refresh;
    }

    public String getRefresh() {
        return refresh;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }

    // Returns true while the expiration date still lies in the future.
    public boolean isExpired() {
        // The pattern accepts hour, minute and second with or without leading zeros, and the
        // parsed text is read in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd H:m:s", Locale.ENGLISH);

        Boolean now = false;

        try {
            Date limitDate = format.parse(this.expirationDate);
            // The difference is in milliseconds; only a strictly positive value, meaning the
            // stored instant is later than now, sets the result to true, so a difference of 0
            // gives false.
            long diff = limitDate.getTime() - Calendar.getInstance().getTime().getTime();

            if (diff > 0) {
                now = true;
            }
        } catch (ParseException e) {
            now = false;
        }

        return now;

    }

}
