package app.cache.disk;

import a.a.b.a.f;
import a.a.b.b.c;
import a.a.b.b.g;

class DiskInsertAdapter extends c<DiskEntry> {
    final DiskDaoImpl dao;

    DiskInsertAdapter(DiskDaoImpl dao, g database) {
        super(database);
        this.dao = dao;
    }

    public String c() {
        // nullif(?, 0) writes an id of 0 as NULL rather than as key 0. OR REPLACE replaces a row
        // that clashes on a key instead of failing.
        return "INSERT OR REPLACE INTO `disk`(`id`,`number_total`,`available_space`,`available_time`,`total_space`,`total_time`,`date`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
    }

    /**
     * Indexes 1 to 7 follow the column list above. Null strings take the one-argument call.
     */
    public void a(f stmt, DiskEntry value) {
        stmt.a(1, value.getId());
        stmt.a(2, value.getNumberTotal());
        if (value.getAvailableSpace() == null) {
            stmt.a(3);
        } else {
            stmt.a(3, value.getAvailableSpace());
        }

        stmt.a(4, value.getAvailableTime());
        if (value.getTotalSpace() == null) {
            stmt.a(5);
        } else {
            stmt.a(5, value.getTotalSpace());
        }

        stmt.a(6, value.getTotalTime());
        if (value.getDate() == null) {
            stmt.a(7);
        } else {
            stmt.a(7, value.getDate());
        }

    }
}
