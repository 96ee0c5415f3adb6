/*
 * Row holder for one stored username; the no-argument constructor leaves it null until
 * UsernameDaoImpl.getAll calls setUsername with the cursor value.
 */
package app.username;

import android.support.annotation.NonNull;

public class Username {
    @NonNull
    private String username;


    public Username() {
    }

    public Username(@NonNull String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
