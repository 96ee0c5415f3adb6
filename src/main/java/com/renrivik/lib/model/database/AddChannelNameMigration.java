/*
 * Adds a name column to channels and is registered in Database as the step from version 8 to 9.
 */
package com.renrivik.lib.model.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.migration.Migration;
import android.support.annotation.NonNull;

final class AddChannelNameMigration extends Migration {

    AddChannelNameMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // The empty-string default lets SQLite add a not-null column to a table that already holds
        // rows.
        database.execSQL("alter table channels add column name text not null default ''");
    }

}
