/*
 * Holds a reusable Room statement that deletes every row of the possible_channels table in a
 * single execution.
 */
package app.cache.channel;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

class ChannelDeleteAllAdapter extends SharedSQLiteStatement {
    final PossibleChannelDaoImpl dao;

    ChannelDeleteAllAdapter(PossibleChannelDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    /**
     * The query has no placeholders, so nothing is bound before it is executed.
     */
    public String createQuery() {
        return "delete from possible_channels";
    }
}
