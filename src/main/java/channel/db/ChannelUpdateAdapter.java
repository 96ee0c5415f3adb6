/*
 * Update statement adapter that rewrites all eight Channel columns for the row whose id matches
 * the channel's id. OR REPLACE lets a conflicting row on a unique key be removed.
 */
package channel.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

class ChannelUpdateAdapter extends EntityDeletionOrUpdateAdapter<Channel> {
    final ChannelDaoImpl channelDao;

    ChannelUpdateAdapter(ChannelDaoImpl channelDao, RoomDatabase database) {
        super(database);
        this.channelDao = channelDao;
    }

    @Override
    public String createQuery() {
        // The id is both set and matched, and both come from the same value, so this statement
        // cannot change a row's id.
        return "UPDATE OR REPLACE `channels` SET `id` = ?,`channel_id` = ?,`channel_code` = ?,`tier` = ?,`name` = ?,`active` = ?,`weight` = ?,`logo` = ? WHERE `id` = ?";
    }

    /**
     * Positions 1 to 8 mirror the insert column order. Position 9 binds the id again for the WHERE
     * clause, and null strings use bindNull.
     */
    @Override
    public void bind(SupportSQLiteStatement stmt, Channel channel) {
        stmt.bindLong(1, channel.getId());
        stmt.bindLong(2, channel.getChannelId());
        if (channel.getChannelCode() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, channel.getChannelCode());
        }
        stmt.bindLong(4, channel.getTier());
        if (channel.getName() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, channel.getName());
        }
        stmt.bindLong(6, channel.getActive());
        stmt.bindLong(7, channel.getWeight());
        if (channel.getLogo() == null) {
            stmt.bindNull(8);
        } else {
            stmt.bindString(8, channel.getLogo());
        }
        stmt.bindLong(9, channel.getId());
    }
}
