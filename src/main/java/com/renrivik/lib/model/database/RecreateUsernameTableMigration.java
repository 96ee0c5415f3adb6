/*
 * Drops and recreates the username table and its unique index for the step from version 3 to 4, so
 * every stored username is lost.
 */
package com.renrivik.lib.model.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.migration.Migration;
import android.support.annotation.NonNull;

final class RecreateUsernameTableMigration extends Migration {

    RecreateUsernameTableMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // This drop has no if exists, so it needs the table left by the earlier steps.
        database.execSQL("drop table username");
        database.execSQL("CREATE TABLE `username` (`id` integer not null, `username` TEXT not null, PRIMARY KEY(`id`))");
        // Dropping the table removed its index, so the index is created again here.
        database.execSQL("CREATE UNIQUE INDEX index_username ON username (username)");
    }

}
