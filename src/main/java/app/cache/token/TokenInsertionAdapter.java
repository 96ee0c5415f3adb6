/*
 * Writes Token objects into the tokens table, binding each field to the matching placeholder in
 * column order and replacing any existing row the new one conflicts with.
 */
package app.cache.token;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

class TokenInsertionAdapter extends EntityInsertionAdapter<Token> {
    TokenInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // nullif turns an id of 0 into NULL, so a Token whose id was never set is inserted without
        // an explicit key, while a nonzero id overwrites the row that has that key.
        String query = "INSERT OR REPLACE INTO `tokens`(`id`,`user_id`,`type`,`content`,`expiration_date`,`refresh`) VALUES (nullif(?, 0),?,?,?,?,?)";;
        return query;
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, Token value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        // Each null string is bound as SQL NULL explicitly instead of being passed to bindString.
        if (value.getType() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.getType());
        }
        if (value.getContent() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, value.getContent());
        }
        if (value.getExpirationDate() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, value.getExpirationDate());
        }
        if (value.getRefresh() == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, value.getRefresh());
        }
    }
}
