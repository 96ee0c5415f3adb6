/*
 * Shared Room statement that removes every row from the disk table; DiskDaoImpl.clear acquires and
 * runs it.
 */
package app.cache.disk;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

class DiskDeleteAllAdapter extends SharedSQLiteStatement {
    final DiskDaoImpl dao;

    DiskDeleteAllAdapter(DiskDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    public String createQuery() {
        return "delete from disk";
    }
}
