/*
 * Deletes one user row matched by uid; bind writes only the User's uid into the single
 * placeholder, so its other fields do not affect which row is removed.
 */
package app.cache.user;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

class UserDeletionAdapter extends EntityDeletionOrUpdateAdapter<User> {
    UserDeletionAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        String query = "DELETE FROM `users` WHERE `uid` = ?";
        return query;
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, User value) {
        stmt.bindLong(1, value.getUid());
    }
}
