/*
 * Holds one cached user row: a numeric uid, full name, username, email, timezone, creation and
 * login timestamps as text, and a logged-in flag.
 */
package app.cache.user;

import android.support.annotation.NonNull;

public class User {

    /**
     * Key that the delete and update adapters use to match rows.
     */
    private int uid;

    @NonNull
    private String fullName;

    @NonNull
    private String username;

    @NonNull
    private String email;

    @NonNull
    private String createdAt;

    @NonNull
    private String timezone;

    /**
     * Stored as the integer 1 or 0; findLoggedUser only considers rows where it is 1.
     */
    @NonNull
    private boolean logged;

    /**
     * Compared as text when choosing the most recent logged-in user, so values must share one
     * sortable layout to order by time.
     */
    @NonNull
    private String loginDate;

    public String getCreatedAt() {
        return createdAt;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setLogged(boolean logged) {
        this.logged = logged;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getLoginDate() {
        return loginDate;
    }

    public void setLoginDate(String loginDate) {
        this.loginDate = loginDate;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public int getUid() {
        return uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public boolean isLogged() {
        return this.logged;
    }
}
