/*
 * Implements the user contract over a Room database. Adapters and the shared delete-all statement
 * are built once in the constructor and reused. The lookup takes a pooled query, maps at most one
 * cursor row into a User and releases the query. Writes run inside a transaction that commits only
 * if the write step returns normally.
 */
package app.cache.user;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

@SuppressWarnings("unchecked")
public class UserDaoImpl implements UserDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deletionAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    private final SharedSQLiteStatement deleteAllStatement;

    public UserDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new UserInsertionAdapter(database);
        this.deletionAdapter = new UserDeletionAdapter(database);
        this.updateAdapter = new UserUpdateAdapter(database);
        this.deleteAllStatement = new DeleteAllUsersStatement(this, database);
    }

    @Override
    public User findLoggedUser() {
        // Among rows with logged = 1, the one whose login_date string sorts last wins; with two
        // such rows, the later-sorting date is returned, and with none the result is null.
        final String _sql = "select * from users where logged = 1 order by login_date desc limit 1";
        // There are zero placeholders to bind, but the pooled query still has to be released.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            // Throws before any row is read if the result lacks one of these columns.
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("full_name");
            final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
            final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("created_at");
            final int _cursorIndexOfTimezone = _cursor.getColumnIndexOrThrow("timezone");
            final int _cursorIndexOfLogged = _cursor.getColumnIndexOrThrow("logged");
            final int _cursorIndexOfLoginDate = _cursor.getColumnIndexOrThrow("login_date");

            User _result;
            if (_cursor.moveToFirst()) {
                _result = new User();
                _result.setUid(_cursor.getInt(_cursorIndexOfUid));
                _result.setFullName(_cursor.getString(_cursorIndexOfFullName));

                _result.setUsername(_cursor.getString(_cursorIndexOfUsername));

                _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
                _result.setCreatedAt(_cursor.getString(_cursorIndexOfCreatedAt));
                _result.setTimezone(_cursor.getString(_cursorIndexOfTimezone));

                // logged arrives as an integer and any nonzero value maps to true, so 1 becomes
                // true and 0 false.
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfLogged);
                _result.setLogged(_tmp != 0);
                _result.setLoginDate(_cursor.getString(_cursorIndexOfLoginDate));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor closes before the query returns to the pool, whether mapping finished or
            // threw.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertUsers(User... users) {
        // Users passed in one call are written atomically; an exception partway through rolls back
        // every earlier row of that call.
        database.beginTransaction();
        try {
            insertionAdapter.insert(users);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void clear() {
        // Acquired before the transaction and released after it ends, so the shared statement
        // returns to Room even when the delete throws.
        final SupportSQLiteStatement stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            // Skipping this would make endTransaction discard the delete.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(stmt);
        }
    }
}
