/*
 * Delete statement adapter for Channel rows that matches on the primary key id alone.
 */
package channel.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

class ChannelDeleteAdapter extends EntityDeletionOrUpdateAdapter<Channel> {
    final ChannelDaoImpl channelDao;

    ChannelDeleteAdapter(ChannelDaoImpl channelDao, RoomDatabase database) {
        super(database);
        this.channelDao = channelDao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `channels` WHERE `id` = ?";
    }

    /**
     * Binds only the id as the single parameter; every other field is ignored.
     */
    @Override
    public void bind(SupportSQLiteStatement stmt, Channel channel) {
        stmt.bindLong(1, channel.getId());
    }
}
