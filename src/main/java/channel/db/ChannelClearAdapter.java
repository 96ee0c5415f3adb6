/*
 * Reusable statement that deletes every row in the channels table; ChannelDaoImpl.clear acquires
 * it, runs it and releases it.
 */
package channel.db;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

class ChannelClearAdapter extends SharedSQLiteStatement {
    final ChannelDaoImpl channelDao;

    ChannelClearAdapter(ChannelDaoImpl channelDao, RoomDatabase database) {
        super(database);
        this.channelDao = channelDao;
    }

    @Override
    public String createQuery() {
        return "delete from channels";
    }
}
