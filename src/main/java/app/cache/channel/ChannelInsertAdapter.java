package app.cache.channel;

import a.a.b.a.f;
import a.a.b.b.c;
import a.a.b.b.g;

class ChannelInsertAdapter extends c<PossibleChannel> {
    final ChannelDaoImpl dao;

    ChannelInsertAdapter(ChannelDaoImpl dao, g database) {
        super(database);
        this.dao = dao;
    }

    public String c() {
        // OR REPLACE: a code clashing on a key replaces the old row instead of failing.
        return "INSERT OR REPLACE INTO `possible_channels`(`code`) VALUES (?)";
    }

    /**
     * A null code takes the one-argument call.
     */
    public void a(f stmt, PossibleChannel value) {
        if (value.getCode() == null) {
            stmt.a(1);
        } else {
            stmt.a(1, value.getCode());
        }

    }
}
