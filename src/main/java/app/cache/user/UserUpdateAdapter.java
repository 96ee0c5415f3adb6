/*
 * Rewrites every column of the users row whose uid matches the given User; OR REPLACE resolves any
 * constraint conflict the new values cause by removing the other row that conflicts.
 */
package app.cache.user;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

class UserUpdateAdapter extends EntityDeletionOrUpdateAdapter<User> {
    UserUpdateAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        String query = "UPDATE OR REPLACE `users` SET `uid` = ?,`full_name` = ?,`username` = ?,`email` = ?,`created_at` = ?,`timezone` = ?,`logged` = ?,`login_date` = ? WHERE `uid` = ?";
        return query;
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, User value) {
        // Placeholders 1 to 8 take the new column values and placeholder 9 is the WHERE key.
        stmt.bindLong(1, value.getUid());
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
        // The boolean is stored as 1 or 0 to match what the insert adapter writes.
        final int _tmp;
        _tmp = value.isLogged() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        if (value.getLoginDate() == null) {
            stmt.bindNull(8);
        } else {
            stmt.bindString(8, value.getLoginDate());
        }
        // The same uid is bound as both the new value and the match key, so the row keeps its key;
        // a User with no matching row updates nothing.
        stmt.bindLong(9, value.getUid());
    }
}
