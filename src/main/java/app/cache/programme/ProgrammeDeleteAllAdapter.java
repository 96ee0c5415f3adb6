package app.cache.programme;

import a.a.b.b.g;
import a.a.b.b.k;

class ProgrammeDeleteAllAdapter extends k {
    final ProgrammeDaoImpl dao;

    ProgrammeDeleteAllAdapter(ProgrammeDaoImpl dao, g database) {
        super(database);
        this.dao = dao;
    }

    public String c() {
        // There is no WHERE clause, so it runs against every row in programmes.
        return "delete from programmes";
    }
}
