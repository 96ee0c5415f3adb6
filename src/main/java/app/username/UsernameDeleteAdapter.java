/*
 * Supplies the statement that deletes every row of the usernames table; UsernameDaoImpl.clear
 * acquires it, runs it and releases it.
 */
package app.username;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

class UsernameDeleteAdapter extends SharedSQLiteStatement {
    final UsernameDaoImpl dao;

    UsernameDeleteAdapter(UsernameDaoImpl dao, RoomDatabase db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "delete from usernames";
    }
}
