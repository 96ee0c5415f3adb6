package app.username;

import a.a.b.b.c;
import a.a.b.b.g;
import a.a.b.b.j;
import a.a.b.b.k;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class UsernameDaoImpl implements UsernameDao {
    private final g _db;
    private final c __insertionAdapterOfUsername;
    private final k __deleteAdapter;

    public UsernameDaoImpl(g _db) {
        this._db = _db;
        this.__insertionAdapterOfUsername = new UsernameInsertAdapter(this, _db);
        this.__deleteAdapter = new UsernameDeleteAdapter(this, _db);
    }

    @Override
    public void insert(Username... usernames) {
        // The adapter call runs between b() and d(); j() is reached only if it returns without
        // throwing, and d() always runs.
        this._db.b();
        try {
            this.__insertionAdapterOfUsername.a(usernames);
            this._db.j();
        } finally {
            this._db.d();
        }
    }

    @Override
    public List<Username> getAll() {
        final j queryBuilder = j.a("select * from usernames", 0);
        final Cursor cursor = this._db.a(queryBuilder);
        try {
            // Throws if the result has no username column.
            final int columnIndexOrThrow = cursor.getColumnIndexOrThrow("username");
            // Sized to the row count up front; an empty table gives an empty list, never null.
            final List<Username> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final Username mResult = new Username();
                mResult.setUsername(cursor.getString(columnIndexOrThrow));
                list.add(mResult);
            }
            return list;
        } finally {
            // Cursor and query object are released even when reading a row throws.
            cursor.close();
            queryBuilder.d();
        }
    }
}
