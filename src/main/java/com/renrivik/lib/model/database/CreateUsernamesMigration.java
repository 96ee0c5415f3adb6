/*
 * Adds the usernames table for the step from version 9 to 10; the username itself is the primary
 * key, so each value is stored only once.
 */
package com.renrivik.lib.model.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.migration.Migration;
import android.support.annotation.NonNull;

final class CreateUsernamesMigration extends Migration {

    CreateUsernamesMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("create table usernames (username text not null primary key)");
    }

}
