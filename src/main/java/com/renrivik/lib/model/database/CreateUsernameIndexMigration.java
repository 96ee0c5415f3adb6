/*
 * Adds a unique index on username.username for the step from version 2 to 3.
 */
package com.renrivik.lib.model.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.migration.Migration;

final class CreateUsernameIndexMigration extends Migration {

    CreateUsernameIndexMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // Creating the index fails if the table already holds two equal usernames.
        database.execSQL("CREATE UNIQUE INDEX index_username ON username (username)");
    }

}
