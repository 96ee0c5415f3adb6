/*
 * Writes DiskEntry objects into the disk table, mapping each getter to one positional parameter of
 * a replace-on-conflict insert.
 */
package app.cache.disk;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

class DiskInsertAdapter extends EntityInsertionAdapter<DiskEntry> {
    final DiskDaoImpl dao;

    DiskInsertAdapter(DiskDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    /**
     * nullif(?, 0) turns an id of 0 into NULL, so SQLite generates a new row id. A non-zero id is
     * stored as given, and OR REPLACE overwrites any row it clashes with. For example, id 0 adds a
     * row and id 5 overwrites row 5.
     */
    public String createQuery() {
        return "INSERT OR REPLACE INTO `disk`(`id`,`number_total`,`available_space`,`available_time`,`total_space`,`total_time`,`date`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
    }

    public void bind(SupportSQLiteStatement stmt, DiskEntry value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getNumberTotal());
        // Unset string columns are bound as SQL NULL. The int columns always bind their value,
        // which is 0 when unset.
        if (value.getAvailableSpace() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.getAvailableSpace());
        }

        stmt.bindLong(4, value.getAvailableTime());
        if (value.getTotalSpace() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, value.getTotalSpace());
        }

        stmt.bindLong(6, value.getTotalTime());
        if (value.getDate() == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, value.getDate());
        }

    }
}
