/*
 * Writes Programme entities into the programmes table with one positional parameter per column.
 * The parameter numbers in bind must stay aligned with the column order of the insert text.
 */
package app.cache.programme;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

class ProgrammeInsertAdapter extends EntityInsertionAdapter<Programme> {
    final ProgrammeDaoImpl dao;

    ProgrammeInsertAdapter(ProgrammeDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    /**
     * nullif(?, 0) turns an id of 0 into NULL, so SQLite generates the row id. A non-zero id is
     * kept, and OR REPLACE overwrites whatever row it clashes with. For example, id 0 adds a row
     * and id 12 replaces row 12.
     */
    public String createQuery() {
        return "INSERT OR REPLACE INTO `programmes`(`id`,`programme_id`,`channel_code`,`date`,`start`,`stop`,`title`,`description`,`episode`,`category`,`rating`,`recordable`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
    }

    public void bind(SupportSQLiteStatement stmt, Programme value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getProgrammeId());
        // Unset strings are bound as SQL NULL; the int columns never need this because ints
        // default to 0.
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

        // The episode is bound as-is, so an unset episode is stored as 0.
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

        // SQLite has no boolean column type, so recordable is stored as the integer 1 or 0.
        stmt.bindLong(12, (long)(value.isRecordable() ? 1 : 0));
    }
}
