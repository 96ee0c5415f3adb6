package app.cache.disk;

import a.a.b.b.g;
import a.a.b.b.k;

class DiskDeleteAllAdapter extends k {
    final DiskDaoImpl dao;

    DiskDeleteAllAdapter(DiskDaoImpl dao, g database) {
        super(database);
        this.dao = dao;
    }

    /**
     * There is no WHERE clause, so running this removes every row in disk.
     */
    public String c() {
        return "delete from disk";
    }
}
