/*
 * Supplies the SQL that removes every row of the tokens table, compiled once by Room and reused by
 * the token DAO's clear.
 */
package app.cache.token;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

class DeleteAllTokensStatement extends SharedSQLiteStatement {

    DeleteAllTokensStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        String query = "delete from tokens";

        return query;
    }
}
