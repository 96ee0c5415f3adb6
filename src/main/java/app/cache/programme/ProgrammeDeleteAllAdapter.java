/*
 * Shared statement that empties the programmes table; it takes no arguments, so it can run as soon
 * as it is acquired.
 */
package app.cache.programme;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

class ProgrammeDeleteAllAdapter extends SharedSQLiteStatement {
    final ProgrammeDaoImpl dao;

    ProgrammeDeleteAllAdapter(ProgrammeDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    /**
     * No placeholders, so nothing is bound before execution.
     */
    public String createQuery() {
        return "delete from programmes";
    }
}
