/*
 * Creates the username table, an integer id key plus a username text, as the step from version 1
 * to 2.
 */
package com.renrivik.lib.model.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.migration.Migration;

final class CreateUsernameTableMigration extends Migration {

    CreateUsernameTableMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        // There is no if not exists here, so this throws when a username table is already present.
        database.execSQL("CREATE TABLE `username` (`id` integer not null, `username` TEXT not null, PRIMARY KEY(`id`))");
    }

}
