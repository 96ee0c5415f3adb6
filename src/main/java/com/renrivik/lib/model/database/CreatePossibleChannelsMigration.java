/*
 * Adds the possible_channels table, holding one text code per row, as the step from version 6 to
 * 7.
 */
package com.renrivik.lib.model.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.migration.Migration;
import android.support.annotation.NonNull;

final class CreatePossibleChannelsMigration extends Migration {

    CreatePossibleChannelsMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // Because code is the primary key, a second row with the same code is rejected.
        database.execSQL("create table possible_channels (code text not null primary key)");
    }

}
