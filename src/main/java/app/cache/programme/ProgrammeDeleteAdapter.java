package app.cache.programme;

import a.a.b.a.f;
import a.a.b.b.b_2;
import a.a.b.b.g;

class ProgrammeDeleteAdapter extends b_2<Programme> {
    final ProgrammeDaoImpl dao;

    ProgrammeDeleteAdapter(ProgrammeDaoImpl dao, g database) {
        super(database);
        this.dao = dao;
    }

    public String c() {
        // Rows are matched by the id key, not by the programmeId that equals uses.
        return "DELETE FROM `programmes` WHERE `id` = ?";
    }

    public void a(f stmt, Programme value) {
        stmt.a(1, value.getId());
    }
}
