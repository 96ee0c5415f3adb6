/*
 * A migration that changes nothing, used for the step from 5 to 6 so that Room still finds a path
 * across that version.
 */
package com.renrivik.lib.model.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.migration.Migration;
import android.support.annotation.NonNull;

final class EmptyMigration extends Migration {

    EmptyMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    /**
     * The schema stays exactly as version 5 left it.
     */
    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
    }

}
