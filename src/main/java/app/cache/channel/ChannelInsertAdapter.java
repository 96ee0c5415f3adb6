/*
 * Writes PossibleChannel entities into possible_channels, binding each entity's code to the single
 * placeholder of the insert.
 */
package app.cache.channel;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

class ChannelInsertAdapter extends EntityInsertionAdapter<PossibleChannel> {
    final PossibleChannelDaoImpl dao;

    ChannelInsertAdapter(PossibleChannelDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    /**
     * OR REPLACE makes a row that clashes on a unique or primary key replace the old row instead
     * of failing the insert.
     */
    public String createQuery() {
        return "INSERT OR REPLACE INTO `possible_channels`(`code`) VALUES (?)";
    }

    public void bind(SupportSQLiteStatement stmt, PossibleChannel value) {
        // The getter is marked non-null, but a code that was never set is still null, so it is
        // bound as SQL NULL.
        if (value.getCode() == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, value.getCode());
        }

    }
}
