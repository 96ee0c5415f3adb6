/*
 * Supplies a delete for the tokens of one user; the caller must bind the user id to the single
 * placeholder before executing.
 */
package app.cache.token;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

class DeleteTokensByUserIdStatement extends SharedSQLiteStatement {

    DeleteTokensByUserIdStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        String query = "delete from tokens where user_id = ?";

        return query;
    }
}
