/*
 * Shared base for the repositories, keeping the Android context, a tag and a Database field that
 * the constructors leave null for subclasses to assign.
 */
package app.download;

import android.content.Context;

import app.api.RequestManager;

import com.renrivik.lib.model.database.Database;

public abstract class BaseRepository {
    protected Context context;
    protected String tag;
    protected Database database;

    /**
     * Without an explicit tag, RequestManager's simple class name is used.
     */
    public BaseRepository(Context context) {
        this.context = context;
        this.tag = RequestManager.class.getSimpleName();
    }

    public BaseRepository(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }
}
