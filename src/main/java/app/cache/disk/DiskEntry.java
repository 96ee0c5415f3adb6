/*
 * Entity for one row of the disk table. DiskInsertAdapter reads these getters and binds them to
 * seven columns in field order. The space values are strings, while the count and time values are
 * ints.
 */
package app.cache.disk;

import android.support.annotation.NonNull;

public class DiskEntry {

    /**
     * Left at 0 on a new entry, so the insert's nullif turns it into NULL and SQLite assigns the
     * row id.
     */
    private int id;

    /**
     * An int can never be null, so NonNull adds nothing here; an int that is never set reads as 0.
     */
    @NonNull
    private int numberTotal;

    @NonNull
    private String availableSpace;

    @NonNull
    private int availableTime;

    @NonNull
    private String totalSpace;

    @NonNull
    private int totalTime;

    @NonNull
    private String date;

    public int getId() {
        return id;
    }

    public int getNumberTotal() {
        return numberTotal;
    }

    public String getAvailableSpace() {
        return availableSpace;
    }

    public int getAvailableTime() {
        return availableTime;
    }

    public String getTotalSpace() {
        return totalSpace;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setAvailableTime(int availableTime) {
        this.availableTime = availableTime;
    }

    public void setAvailableSpace(String availableSpace) {
        this.availableSpace = availableSpace;
    }

    public void setNumberTotal(int numberTotal) {
        this.numberTotal = numberTotal;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public void setTotalSpace(String totalSpace) {
        this.totalSpace = totalSpace;
    }
}
