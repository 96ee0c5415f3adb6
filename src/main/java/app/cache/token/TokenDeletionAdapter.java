/*
 * Deletes one token row matched by its id; bind puts only the Token's id into the single
 * placeholder, so its other fields do not affect which row goes.
 */
package app.cache.token;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

class TokenDeletionAdapter extends EntityDeletionOrUpdateAdapter<Token> {
    TokenDeletionAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        String query = "DELETE FROM `tokens` WHERE `id` = ?";
        return query;
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, Token value) {
        stmt.bindLong(1, value.getId());
    }
}
