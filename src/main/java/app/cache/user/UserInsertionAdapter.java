/*
 * Writes User objects into the users table with INSERT OR REPLACE, so a row whose key or unique
 * column conflicts is replaced by the new one; bind fills the eight placeholders in column order.
 */
package app.cache.user;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

class UserInsertionAdapter extends EntityInsertionAdapter<User> {
    UserInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // The uid is bound exactly as given, with no nullif as in the token insert, so a User
        // whose uid was never set is stored with uid 0.
        String query = "INSERT OR REPLACE INTO `users`(`uid`,`full_name`,`username`,`email`,`created_at`,`timezone`,`logged`,`login_date`) VALUES (?,?,?,?,?,?,?,?)";;
        return query;
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, User value) {
        stmt.bindLong(1, value.getUid());
        // Each null string becomes SQL NULL rather than being passed to bindString.
        if (value.getFullName() == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.getFullName());
        }
        if (value.getUsername() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.getUsername());
        }
        if (value.getEmail() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, value.getEmail());
        }
        if (value.getCreatedAt() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, value.getCreatedAt());
        }
        if (value.getTimezone() == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, value.getTimezone());
        }
        final int _tmp;
        // The flag is stored as 1 or 0, the form findLoggedUser filters on and reads back.
        _tmp = value.isLogged() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        if (value.getLoginDate() == null) {
            stmt.bindNull(8);
        } else {
            stmt.bindString(8, value.getLoginDate());
        }
    }
}
