/*
 * Implements the timezone contract over a Room database by running one shared delete-all statement
 * inside a transaction.
 */
package app.cache.timezone;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

@SuppressWarnings("unchecked")
public class TimezoneDaoImpl implements TimezoneDao {
    private final RoomDatabase database;

    private final SharedSQLiteStatement deleteAllStatement;

    public TimezoneDaoImpl(RoomDatabase database) {
        this.database = database;
        this.deleteAllStatement = new DeleteAllTimezonesStatement(database);
    }

    @Override
    public void clear() {
        // acquire hands back the cached compiled statement unless another caller holds it, so the
        // release in the finally block is needed for it to be reused.
        final SupportSQLiteStatement stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            // Without this mark, endTransaction rolls the delete back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(stmt);
        }
    }
}
