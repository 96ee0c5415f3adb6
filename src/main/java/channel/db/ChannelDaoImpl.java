/*
 * Room-style DAO for the channels table that turns each ChannelDao call into SQL through statement
 * adapters built once in the constructor on the shared RoomDatabase. The lookup runs a pooled
 * RoomSQLiteQuery and maps cursor columns onto a new Channel through setters. Each write runs
 * inside a database transaction that commits only if the adapter call returns without throwing.
 * Acquired queries, cursors and statements are given back in finally blocks.
 */
package channel.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

public class ChannelDaoImpl implements ChannelDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    private final SharedSQLiteStatement clearAdapter;

    public ChannelDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new ChannelInsertAdapter(this, database);
        this.deleteAdapter = new ChannelDeleteAdapter(this, database);
        this.updateAdapter = new ChannelUpdateAdapter(this, database);
        this.clearAdapter = new ChannelClearAdapter(this, database);
    }

    @Override
    public Channel findByChannelCode(String channelCode) {
        // Returns only the first matching row, or null when none match; a null code is bound as
        // SQL NULL, and since "= NULL" is never true in SQL, that lookup finds no row.
        RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("select * from channels where channel_code = ?", 1);
        if (channelCode == null) {
            sql.bindNull(1);
        } else {
            sql.bindString(1, channelCode);
        }
        Cursor _cursor = this.database.query(sql);
        try {
            // Indexes are resolved by column name before any row is read; a missing column throws
            // IllegalArgumentException.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channel_id");
            int _cursorIndexOfChannelCode = _cursor.getColumnIndexOrThrow("channel_code");
            int _cursorIndexOfTier = _cursor.getColumnIndexOrThrow("tier");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfActive = _cursor.getColumnIndexOrThrow("active");
            int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
            int _cursorIndexOfLogo = _cursor.getColumnIndexOrThrow("logo");
            Channel _result = null;
            if (_cursor.moveToFirst()) {
                _result = new Channel();
                _result.setId(_cursor.getInt(_cursorIndexOfId));
                _result.setChannelId(_cursor.getInt(_cursorIndexOfChannelId));
                _result.setChannelCode(_cursor.getString(_cursorIndexOfChannelCode));
                _result.setTier(_cursor.getInt(_cursorIndexOfTier));
                _result.setName(_cursor.getString(_cursorIndexOfName));
                _result.setActive(_cursor.getInt(_cursorIndexOfActive));
                _result.setWeight(_cursor.getInt(_cursorIndexOfWeight));
                _result.setLogo(_cursor.getString(_cursorIndexOfLogo));
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released back to the pool, including when
            // mapping throws.
            _cursor.close();
            sql.release();
        }
    }

    @Override
    public void update(Channel channel) {
        // setTransactionSuccessful runs only after handle returns, so an exception makes
        // endTransaction roll back.
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(channel);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertAll(Channel... channel) {
        // All given channels go in one transaction, so one failing insert rolls back the whole
        // batch.
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(channel);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void clear() {
        // The shared statement is acquired before the transaction and released last, after
        // endTransaction, so it is returned even if the delete throws.
        SupportSQLiteStatement _stmt = this.clearAdapter.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearAdapter.release(_stmt);
        }
    }
}
