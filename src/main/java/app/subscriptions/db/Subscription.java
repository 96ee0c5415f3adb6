/*
 * Holds one subscription row as plain fields with getters and setters. SubscriptionDaoImpl fills
 * every field from a cursor, and the insertion and update adapters read every field back into
 * statement parameters.
 */
package app.subscriptions.db;

import android.support.annotation.NonNull;

public class Subscription {

    /**
     * Bound through nullif(?, 0) on insert, so the default 0 makes SQLite pick a new id, while any
     * other value replaces the row that already holds that id.
     */
    private int id;
    private String name;
    private String frequency;
    private double price = 0.0;
    private String date;
    private String status;
    /**
     * A new object keeps plan -1 and price 0.0 unless they are set, and insert writes those values
     * as they are, not as NULL.
     */
    private int planId = -1;
    /**
     * Dates are plain strings, and the active and waiting queries sort start_date by text
     * comparison, so the stored format decides which row counts as newest.
     */
    private String startDate;
    private String dueDate;
    private String endDate;

    @NonNull
    private int userId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
