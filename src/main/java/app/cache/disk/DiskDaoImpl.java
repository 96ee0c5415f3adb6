/*
 * Empties the disk table by running a shared delete-all statement inside a database transaction.
 * The constructor builds both statement adapters once against the given database. clear acquires
 * the statement, executes it, commits or rolls back, and then hands the statement back.
 */
package app.cache.disk;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

public class DiskDaoImpl implements DiskDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertAdapter;
    private final SharedSQLiteStatement deleteAdapter;

    public DiskDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new DiskInsertAdapter(this, database);
        this.deleteAdapter = new DiskDeleteAllAdapter(this, database);
    }

    @Override
    public void clear() {
        // The statement is acquired outside the try, so the finally block only releases a
        // statement that was actually obtained.
        SupportSQLiteStatement stmt = this.deleteAdapter.acquire();
        this.database.beginTransaction();

        try {
            stmt.executeUpdateDelete();
            // If this mark is missing, endTransaction rolls the delete back.
            this.database.setTransactionSuccessful();
        } finally {
            // Ends the transaction even when the delete throws, then returns the statement to the
            // adapter so that later calls can reuse it.
            this.database.endTransaction();
            this.deleteAdapter.release(stmt);
        }

    }
}
