/*
 * Supplies the SQL that removes every row of the timezones table, as a statement Room compiles
 * once and reuses across calls.
 */
package app.cache.timezone;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

class DeleteAllTimezonesStatement extends SharedSQLiteStatement {

    DeleteAllTimezonesStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        String query = "delete from timezones";

        return query;
    }
}
