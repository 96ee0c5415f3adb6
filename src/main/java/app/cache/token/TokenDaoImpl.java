/*
 * Implements the token contract over a Room database. The lookup takes a pooled query, binds the
 * user id, maps the first cursor row into a Token and returns the query to the pool. Writes run in
 * a transaction that is marked successful only after the adapter or statement finishes, so a
 * thrown exception rolls them back. Adapters and shared statements are created once in the
 * constructor and reused for every call.
 */
package app.cache.token;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

@SuppressWarnings("unchecked")
public class TokenDaoImpl implements TokenDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter insertionAdapter;

    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    private final SharedSQLiteStatement deleteByUserIdStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    public TokenDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new TokenInsertionAdapter(database);
        this.deletionAdapter = new TokenDeletionAdapter(database);
        this.deleteByUserIdStatement = new DeleteTokensByUserIdStatement(database);
        this.deleteAllStatement = new DeleteAllTokensStatement(database);
    }

    @Override
    public Token findActiveTokenByUserId(int userId) {
        // expiration_date is compared as text against SQLite's datetime of now, which is UTC in
        // yyyy-MM-dd HH:MM:SS form, so rows compare by time only when stored in that same layout.
        final String _sql = "select * from tokens where expiration_date > datetime(\"now\") and user_id = ?";
        // The second argument is the number of placeholders; the query object comes from a pool
        // and must be released after use.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, userId);
        final Cursor _cursor = database.query(_statement);
        try {
            // getColumnIndexOrThrow fails before any row is read if the result lacks one of these
            // columns.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfExpirationDate = _cursor.getColumnIndexOrThrow("expiration_date");
            final int _cursorIndexOfRefresh = _cursor.getColumnIndexOrThrow("refresh");
            final Token _result;
            // Only the first matching row is read; with several unexpired tokens, which one comes
            // first is up to SQLite because the query has no ordering, and with none the method
            // returns null.
            if(_cursor.moveToFirst()) {
                _result = new Token();
                _result.setId(_cursor.getInt(_cursorIndexOfId));
                _result.setUserId(_cursor.getInt(_cursorIndexOfUserId));

                _result.setType(_cursor.getString(_cursorIndexOfType));
                _result.setContent(_cursor.getString(_cursorIndexOfContent));
                _result.setExpirationDate(_cursor.getString(_cursorIndexOfExpirationDate));
                _result.setRefresh(_cursor.getString(_cursorIndexOfRefresh));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query object goes back to the pool, on both the
            // return path and the exception path.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertTokens(Token... tokens) {
        // All tokens passed in one call are inserted atomically; an exception on any of them rolls
        // back the earlier ones too.
        database.beginTransaction();
        try {
            insertionAdapter.insert(tokens);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void clear() {
        // Acquired before the transaction and released after it ends, so the shared statement is
        // returned to Room even when the delete throws.
        final SupportSQLiteStatement stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(stmt);
        }
    }
}
