/*
 * Deletes Programme rows one entity at a time, matching on the row id only.
 */
package app.cache.programme;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

class ProgrammeDeleteAdapter extends EntityDeletionOrUpdateAdapter<Programme> {
    final ProgrammeDaoImpl dao;

    ProgrammeDeleteAdapter(ProgrammeDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    public String createQuery() {
        return "DELETE FROM `programmes` WHERE `id` = ?";
    }

    /**
     * Only the row id is bound, and programmeId and every other field are ignored. The entity must
     * carry the id it was stored under.
     */
    public void bind(SupportSQLiteStatement stmt, Programme value) {
        stmt.bindLong(1, value.getId());
    }
}
