/*
 * Insert statement adapter that writes all eight Channel columns, replacing any row that conflicts
 * on a unique key.
 */
package channel.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

class ChannelInsertAdapter extends EntityInsertionAdapter<Channel> {
    final ChannelDaoImpl channelDao;

    ChannelInsertAdapter(ChannelDaoImpl channelDao, RoomDatabase database) {
        super(database);
        this.channelDao = channelDao;
    }

    @Override
    public String createQuery() {
        // nullif(?, 0) turns an unset id of 0 into NULL so the database can assign one; a nonzero
        // id is kept and may replace an existing row.
        return "INSERT OR REPLACE INTO `channels`(`id`,`channel_id`,`channel_code`,`tier`,`name`,`active`,`weight`,`logo`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
    }

    /**
     * Parameter positions follow the column list, 1 to 8. Null strings go through bindNull because
     * bindString does not accept null.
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
    }
}
