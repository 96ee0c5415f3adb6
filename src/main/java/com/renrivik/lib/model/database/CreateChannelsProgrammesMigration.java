/*
 * Replaces the older username, programme and channel tables with channels and programmes for the
 * step from version 4 to 5. Each drop uses if exists, so a table that is already gone does not
 * stop the step.
 */
package com.renrivik.lib.model.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.migration.Migration;
import android.support.annotation.NonNull;

final class CreateChannelsProgrammesMigration extends Migration {

    CreateChannelsProgrammesMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        database.execSQL("drop table if exists username");
        database.execSQL("drop table if exists programme");
        database.execSQL("drop table if exists channel");
        // This first channels layout still has watch_url and no name column; later steps add name
        // and then rebuild the table without watch_url.
        database.execSQL("create table if not exists channels (id integer not null primary key autoincrement,channel_id integer not null,channel_code text not null,tier integer not null,active integer not null,weight integer not null,watch_url text not null,logo text not null) ");
        // The unique index on channel_code also makes it a unique parent column, which SQLite
        // requires of the column the programmes foreign key references.
        database.execSQL("create unique index index_channels_channel_code on channels(channel_code)");
        database.execSQL("create unique index index_channels_channel_id on channels(channel_id)");
        // With on delete cascade, removing a channel removes its programmes while foreign keys are
        // enabled, and Database_Impl enables them on every open.
        database.execSQL("create table if not exists programmes (id integer not null primary key autoincrement,programme_id integer not null,channel_code text not null,date text not null,start text not null,stop text not null,title text not null,description text not null,episode integer not null,category text not null,rating text not null,recordable integer(1) not null,foreign key (channel_code) references channels(channel_code) on delete cascade)");
        database.execSQL("create unique index index_channels_programme_id on programmes(programme_id)");
    }

}
