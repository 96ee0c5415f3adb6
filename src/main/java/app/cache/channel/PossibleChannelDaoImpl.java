/*
 * Implements PossibleChannelDao directly on a RoomDatabase, using prebuilt insert and delete
 * adapters and a pooled query for reads. Both writes mark their transaction successful only after
 * the statement returns, so an exception lets endTransaction roll the work back. getAll turns each
 * cursor row into a PossibleChannel with its code set.
 */
package app.cache.channel;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class PossibleChannelDaoImpl implements PossibleChannelDao {
    /**
     * Also passed to both adapters, so writes and reads go through one database.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertAdapter;
    private final SharedSQLiteStatement deleteAdapter;

    public PossibleChannelDaoImpl(RoomDatabase database) {
        this.database = database;
        // Both adapters are built once here and reused by every call; they also receive this DAO.
        this.insertAdapter = new ChannelInsertAdapter(this, database);
        this.deleteAdapter = new ChannelDeleteAllAdapter(this, database);
    }

    @Override
    public void insert(PossibleChannel... possibleChannels) {
        // Opened before the insert, so every row of the array commits together or not at all.
        this.database.beginTransaction();

        try {
            // The whole varargs array goes through one call. If it throws, the setTransactionSuccessful() below is
            // skipped.
            this.insertAdapter.insert(possibleChannels);
            this.database.setTransactionSuccessful();
        } finally {
            // Runs whether or not the insert threw.
            this.database.endTransaction();
        }

    }

    @Override
    public void clear() {
        // stmt is handed back to deleteAdapter in finally, even on failure.
        SupportSQLiteStatement stmt = this.deleteAdapter.acquire();
        // The statement is acquired before the transaction opens, so a failing acquire leaves no
        // transaction to end.
        this.database.beginTransaction();

        try {
            // The affected-row count this returns is discarded.
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAdapter.release(stmt);
        }

    }

    @Override
    public List<PossibleChannel> getAll() {
        // No bind arguments; the query object comes from Room's shared pool and goes back through
        // release().
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from possible_channels", 0);
        Cursor _cursor = this.database.query(_statement);

        try {
            // Throws if the result has no code column, instead of reading index -1.
            int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            // Sized to the row count up front. An empty table gives an empty list, never null.
            List<PossibleChannel> _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                // One new entity per row, with only its code filled, whatever other columns the
                // table has.
                PossibleChannel _item = new PossibleChannel();
                String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                _item.setCode(_tmpCode);
                _result.add(_item);
            }

            List<PossibleChannel> _listResult = _result;
            return _listResult;
        } finally {
            // The cursor is closed and _statement.release() runs even if reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
