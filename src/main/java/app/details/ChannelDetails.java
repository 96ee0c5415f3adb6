/*
 * Mutable holder for one logged-in user's state: the user, their subscriptions, the active
 * subscription (null when there is none) and the current token. UserRepository fills it from the
 * database, and ChannelDetailCallback swaps the token in place, so every holder of the same
 * instance sees the refreshed token.
 */
package app.details;

import android.support.annotation.Nullable;

import app.cache.token.Token;
import app.cache.user.User;
import app.subscriptions.db.Subscription;

import java.util.List;

public class ChannelDetails {
    private List<Subscription> items;
    @Nullable
    private Subscription selectedItem;
    private Token token;
    private User user;

    public List<Subscription> getItems() {
        return items;
    }

    public void setSelectedItem(@Nullable Subscription selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public void setItems(List<Subscription> items) {
        this.items = items;
    }

    @Nullable
    public Subscription getSelectedItem() {
        return selectedItem;
    }

    public Token getToken() {
        return token;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
