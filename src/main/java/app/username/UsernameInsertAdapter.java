/*
 * Binds Username objects into an insert on the usernames table for UsernameDaoImpl.insert.
 */
package app.username;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

class UsernameInsertAdapter extends EntityInsertionAdapter<Username> {
    final UsernameDaoImpl dao;

    UsernameInsertAdapter(UsernameDaoImpl dao, RoomDatabase db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // With OR REPLACE, a row that conflicts with an existing one replaces it instead of
        // failing.
        return "INSERT OR REPLACE INTO `usernames`(`username`) VALUES (?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, Username value) {
        if (value.getUsername() == null) {
            // Placeholder 1 is the only column, and a null name is stored as SQL NULL.
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, value.getUsername());
        }
    }
}
