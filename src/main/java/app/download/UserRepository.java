/*
 * Manages the logged-in user's account data across AuthApi and the local database. Stored details
 * are read into ChannelDetails and then either passed on or refreshed through
 * AuthApi.refreshToken. Logins and account fetches are written back through UserUpdateCallback or
 * UserSaveCallback before the caller hears of them. Database work runs on new threads, and
 * callbacks arrive on those threads unless a Handler is passed.
 */
package app.download;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;

import api.action.ActionCallback;
import api.action.ActionListener;
import api.action.SimpleCallback;
import api.result.TaskCallback;

import app.api.AuthApi;
import app.cache.token.Token;
import app.cache.user.User;
import app.details.ChannelDetails;
import app.subscriptions.db.Subscription;

import com.renrivik.lib.model.database.Database;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Execute calls on database
 */
public class UserRepository extends BaseRepository {
    /**
     * Package-private so UserDetailFetchCallback can fetch the account after a token refresh.
     */
    AuthApi userStore;

    public UserRepository(Context context) {
        super(context);
        userStore = new AuthApi(context);
    }

    public UserRepository(Context context, String tag) {
        // The base class keeps its default tag; the tag reaches only AuthApi.
        super(context);
        userStore = new AuthApi(context, tag);
    }

    /**
     * Null when no user is logged in; otherwise its token may still be null when no token is
     * stored.
     */
    @Nullable
    private ChannelDetails queryDetails(Database database) {
        ChannelDetails details = null;
        User candidate = database.userDao().findLoggedUser();

        if (candidate != null) {
            details = new ChannelDetails();
            details.setUser(candidate);
            // null when the user has no active subscription, which ChannelDetails allows.
            details.setSelectedItem(database.subscriptionDao()
                    .findActiveByUserId(candidate.getUid()));
            details.setItems(database.subscriptionDao().findByUserId(candidate.getUid()));
            // setToken last
            details.setToken(database.tokenDao()
                    .findActiveTokenByUserId(candidate.getUid()));
        }

        return details;
    }

    Boolean persistDetails(ChannelDetails details) {
        // reply is set on both paths inside the thread, so after join it is non-null; an
        // interrupted join returns false before reply is read.
        final AtomicReference<Boolean> reply = new AtomicReference<>();
        Thread thread = new Thread(() -> {
            try {
                // details must carry non-null items, user and token.
                Subscription[] list = details.getItems().toArray(
                        new Subscription[details.getItems().size()]);
                database = Database.getInstance(context);
                database.userDao().insertUsers(details.getUser());
                database.subscriptionDao().insertAll(list);
                database.tokenDao().insertTokens(new Token[]{details.getToken()});

                // Reached only when all three writes return; any exception, including one caused
                // by a null field, gives false.
                reply.set(true);
            } catch (Exception e) {
                reply.set(false);
            }
        });
        try {
            thread.start();
            thread.join();
        } catch (InterruptedException e) {
            return false;
        }
        return reply.get();
    }


    /**
     * Wraps the callback so that a successful result is saved before it is passed on.
     */
    final TaskCallback wrapSaveCallback(TaskCallback baseCallback) {
        return new UserSaveCallback(this, baseCallback);
    }

    public void clearLocal(SimpleCallback callback, Handler handler) {
        // onDone is posted to handler only after clearAllTables has returned on the background
        // thread.
        new Thread(() -> {
            Database.getInstance(context).clearAllTables();
            handler.post(callback::onDone);
        }).start();
    }

    public void loadDetails(TaskCallback callback) {
        new Thread(() -> {
            database = Database.getInstance(context);
            ChannelDetails result = queryDetails(database);
            // No logged user and no stored token both report "User not found"; callback runs on
            // this background thread.
            if (result == null || result.getToken() == null) {
                callback.onError("User not found");
            } else {
                // A token whose isExpired() is false goes through syncDetails for a refresh; an
                // expired one is returned as stored.
                if (!result.getToken().isExpired()) {
                    syncDetails(result, callback);
                } else {
                    callback.onResult(result);
                }
            }
        }).start();
    }

    public void loadDetailsPosted(TaskCallback callback, Handler handler) {
        new Thread(() -> {
            database = Database.getInstance(context);
            ChannelDetails result = queryDetails(database);
            if (result == null || result.getToken() == null) {
                handler.post(() -> callback.onError("User not found"));
            } else {
                // Same decision as loadDetails, but every outcome, including the start of
                // syncDetails, runs on the handler's thread.
                handler.post(!result.getToken().isExpired()
                        ? () -> syncDetails(result, callback)
                        : () -> callback.onResult(result));
            }
        }).start();
    }

    public void resendActivation(String email, ActionCallback callback) {
        userStore.resendActivation(email, callback);
    }

    public void register(String email, String password, ActionListener listener) {
        userStore.register(email, password, listener);
    }

    public void login(String email, String password, TaskCallback callback) {
        // UserUpdateCallback persists the returned details before callback.onResult, or reports
        // "Cannot save user".
        userStore.login(email, password,
                new UserUpdateCallback(this, callback));
    }

    public void fetchDetails(ChannelDetails details, TaskCallback callback) {
        // details.getToken() must be non-null. When isExpired() is true the account is fetched
        // directly; otherwise the token is refreshed first and UserDetailFetchCallback then
        // fetches and saves the account.
        if (details.getToken().isExpired()) {
            userStore.fetchAccount(details.getToken(), wrapSaveCallback(callback));
        } else {
            syncDetails(details, new UserDetailFetchCallback(this, callback));
        }
    }

    /**
     * The refreshed token replaces candidate's token before callback.onResult.
     */
    public void syncDetails(ChannelDetails candidate, TaskCallback callback) {
        // ChannelDetailCallback changes candidate itself, so the caller's object holds the new
        // token afterwards.
        userStore.refreshToken(candidate.getToken(), new ChannelDetailCallback(
                this, candidate, callback));
    }
}
