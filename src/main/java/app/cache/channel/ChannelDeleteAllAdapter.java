package app.cache.channel;

import a.a.b.b.g;
import a.a.b.b.k;

/**
 * There is no WHERE clause, so it clears all of possible_channels.
 */
class ChannelDeleteAllAdapter extends k {
    final ChannelDaoImpl dao;

    ChannelDeleteAllAdapter(ChannelDaoImpl dao, g database) {
        super(database);
        this.dao = dao;
    }

    public String c() {
        return "delete from possible_channels";
    }
}
