/*
 * DAO for the usernames table, built on a RoomDatabase. Inserts go through UsernameInsertAdapter
 * inside a transaction, reads build Username objects from a cursor, and clear runs
 * UsernameDeleteAdapter's shared delete statement inside a transaction. The two adapters are
 * created once for each DAO and reused on every call.
 */
package app.username;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class UsernameDaoImpl implements UsernameDao {
    private final RoomDatabase _db;
    private final EntityInsertionAdapter __insertionAdapterOfUsername;
    private final SharedSQLiteStatement __deleteAdapter;

    public UsernameDaoImpl(RoomDatabase _db) {
        this._db = _db;
        this.__insertionAdapterOfUsername = new UsernameInsertAdapter(this, _db);
        this.__deleteAdapter = new UsernameDeleteAdapter(this, _db);
    }

    @Override
    public void insert(Username... usernames) {
        // The adapter call runs between beginTransaction() and endTransaction(); setTransactionSuccessful() is reached only if it returns without
        // throwing, and endTransaction() always runs.
        this._db.beginTransaction();
        try {
            this.__insertionAdapterOfUsername.insert(usernames);
            this._db.setTransactionSuccessful();
        } finally {
            this._db.endTransaction();
        }
    }

    @Override
    public List<Username> getAll() {
        // The query has no bound arguments, hence 0.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from usernames", 0);
        final Cursor cursor = this._db.query(query);
        try {
            // Throws IllegalArgumentException if the cursor has no username column.
            final int usernameIndex = cursor.getColumnIndexOrThrow("username");
            // getCount sizes the list up front, and rows are added in cursor order.
            final List<Username> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final Username username = new Username();
                username.setUsername(cursor.getString(usernameIndex));
                list.add(username);
            }
            return list;
        } finally {
            // The cursor is closed and the pooled query released even when reading throws.
            cursor.close();
            query.release();
        }
    }

    @Override
    public void clear() {
        // The statement is borrowed from the shared adapter and handed back after the transaction
        // ends, whether or not the delete succeeded.
        final SupportSQLiteStatement stmt = this.__deleteAdapter.acquire();
        this._db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this._db.setTransactionSuccessful();
        } finally {
            this._db.endTransaction();
            this.__deleteAdapter.release(stmt);
        }
    }
}
