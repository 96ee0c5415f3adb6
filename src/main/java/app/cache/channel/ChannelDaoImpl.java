package app.cache.channel;

import a.a.b.a.f;
import a.a.b.b.c;
import a.a.b.b.g;
import a.a.b.b.j;
import a.a.b.b.k;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ChannelDaoImpl implements ChannelDao {
    private final g database;
    private final c insertAdapter;
    private final k deleteAdapter;

    public ChannelDaoImpl(g database) {
        this.database = database;
        this.insertAdapter = new ChannelInsertAdapter(this, database);
        this.deleteAdapter = new ChannelDeleteAllAdapter(this, database);
    }

    @Override
    public void insert(PossibleChannel... possibleChannels) {
        this.database.b();

        try {
            // The whole varargs array goes through one call. If it throws, the j() below is
            // skipped.
            this.insertAdapter.a(possibleChannels);
            this.database.j();
        } finally {
            // Runs whether or not the insert threw.
            this.database.d();
        }

    }

    @Override
    public void clear() {
        // stmt is handed back to deleteAdapter in finally, even on failure.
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

    @Override
    public List<PossibleChannel> getAll() {
        j _statement = j.a("select * from possible_channels", 0);
        Cursor _cursor = this.database.a(_statement);

        try {
            // Throws if the result has no code column, instead of reading index -1.
            int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
            // Sized to the row count up front. An empty table gives an empty list, never null.
            List<PossibleChannel> _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                PossibleChannel _item = new PossibleChannel();
                String _tmpCode;
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
                _item.setCode(_tmpCode);
                _result.add(_item);
            }

            List<PossibleChannel> _listResult = _result;
            return _listResult;
        } finally {
            // The cursor is closed and _statement.d() runs even if reading a row throws.
            _cursor.close();
            _statement.d();
        }
    }
}
