/*
 * Rewrites every column of an existing programmes row from a Programme entity, including id, and
 * finds the row by that same id. Parameters 1 to 12 carry the new values in column order, and
 * parameter 13 selects the row to change.
 */
package app.cache.programme;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

class ProgrammeUpdateAdapter extends EntityDeletionOrUpdateAdapter<Programme> {
    final ProgrammeDaoImpl dao;

    ProgrammeUpdateAdapter(ProgrammeDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    /**
     * UPDATE OR REPLACE means that if the new values clash with another row on a unique or primary
     * key, that other row is deleted and the update goes through.
     */
    public String createQuery() {
        return "UPDATE OR REPLACE `programmes` SET `id` = ?,`programme_id` = ?,`channel_code` = ?,`date` = ?,`start` = ?,`stop` = ?,`title` = ?,`description` = ?,`episode` = ?,`category` = ?,`rating` = ?,`recordable` = ? WHERE `id` = ?";
    }

    public void bind(SupportSQLiteStatement stmt, Programme value) {
        // The same id is written back and used in the WHERE clause, so the row keeps its id. An id
        // of 0 updates only a row stored under 0, if one exists.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getProgrammeId());
        if (value.getChannelCode() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.getChannelCode());
        }

        if (value.getDate() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, value.getDate());
        }

        if (value.getStart() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, value.getStart());
        }

        if (value.getStop() == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, value.getStop());
        }

        if (value.getTitle() == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, value.getTitle());
        }

        if (value.getDescription() == null) {
            stmt.bindNull(8);
        } else {
            stmt.bindString(8, value.getDescription());
        }

        // An unset episode is written as 0.
        stmt.bindLong(9, value.getEpisode());
        if (value.getCategory() == null) {
            stmt.bindNull(10);
        } else {
            stmt.bindString(10, value.getCategory());
        }

        if (value.getRating() == null) {
            stmt.bindNull(11);
        } else {
            stmt.bindString(11, value.getRating());
        }

        // recordable is written as 1 or 0, the same as in the insert.
        stmt.bindLong(12, (long)(value.isRecordable() ? 1 : 0));
        // Binds the id a second time for the WHERE clause; it must stay the thirteenth parameter
        // to match the last placeholder.
        stmt.bindLong(13, value.getId());
    }
}
