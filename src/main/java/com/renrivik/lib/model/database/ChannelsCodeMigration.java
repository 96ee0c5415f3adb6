/*
 * Rebuilds the channels table for the step from version 10 to 11 without the watch_url column.
 * Every row is copied into a new table, which then takes the old name, and both unique indexes are
 * restored.
 */
package com.renrivik.lib.model.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.migration.Migration;
import android.support.annotation.NonNull;

final class ChannelsCodeMigration extends Migration {

    ChannelsCodeMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("create table channels2 (id integer not null primary key autoincrement,channel_id integer not null,channel_code text not null,tier integer not null,name text not null,active integer not null,weight integer not null,logo text not null) ");
        // The select lists the kept columns in the new table's order, so each row keeps its id and
        // values.
        database.execSQL("insert into channels2 select id, channel_id, channel_code, tier, name, active, weight, logo from channels");
        database.execSQL("drop table channels");
        database.execSQL("alter table channels2 rename to channels");
        // The indexes are made only after the old table is dropped, because index names are shared
        // across the whole database and the old table's indexes existed until the drop.
        database.execSQL("create unique index index_channels_channel_code on channels(channel_code)");
        database.execSQL("create unique index index_channels_channel_id on channels(channel_id)");
    }

}
