package app.cache.disk;

import a.a.b.a.f;
import a.a.b.b.c;
import a.a.b.b.g;
import a.a.b.b.k;

public class DiskDaoImpl implements DiskDao {
    private final g database;
    private final c insertAdapter;
    private final k deleteAdapter;

    public DiskDaoImpl(g database) {
        this.database = database;
        this.insertAdapter = new DiskInsertAdapter(this, database);
        this.deleteAdapter = new DiskDeleteAllAdapter(this, database);
    }

    @Override
    public void clear() {
        // stmt goes back to deleteAdapter in finally, even when execution throws.
        f stmt = this.deleteAdapter.a();
        this.database.b();

        try {
            stmt.a();
            this.database.j();
        } finally {
            this.database.d();
            this.deleteAdapter.a(stmt);
        }

    }
}
