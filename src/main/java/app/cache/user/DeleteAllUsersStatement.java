/*
 * Supplies the SQL that removes every row of the users table, compiled once by Room and reused by
 * the user DAO's clear method.
 */
package app.cache.user;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

class DeleteAllUsersStatement extends SharedSQLiteStatement {

    final UserDaoImpl dao;

    DeleteAllUsersStatement(UserDaoImpl dao, RoomDatabase database) {
        super(database);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        String query = "delete from users";

        return query;
    }
}
