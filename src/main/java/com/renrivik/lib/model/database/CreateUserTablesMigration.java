/*
 * Creates six tables for the step from version 7 to 8: users, subscriptions and tokens tied to a
 * user, and standalone timezones, recordings and disk tables.
 */
package com.renrivik.lib.model.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.migration.Migration;
import android.support.annotation.NonNull;

final class CreateUserTablesMigration extends Migration {

    CreateUserTablesMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // uid is the key that subscriptions and tokens point at; it is not autoincrement, so each
        // row keeps the uid it was inserted with.
        database.execSQL("create table users (uid integer not null primary key,full_name text not null,username text not null,email text not null,created_at text not null,timezone text not null,logged integer not null,login_date text not null)");
        // plan_id defaults to -1 and price to 0 when an insert leaves them out, and the text
        // columns here accept null. Deleting a user deletes that user's subscriptions while
        // foreign keys are on.
        database.execSQL("create table subscriptions (id integer not null primary key autoincrement,user_id integer not null,plan_id integer not null default -1,name text,price real not null default 0,date text,frequency text,start_date text,due_date text,end_date text,status text,foreign key (user_id) references users(uid) on delete cascade)");
        // Tokens cascade with their user in the same way.
        database.execSQL("create table tokens (id integer not null primary key autoincrement,user_id integer not null,type text not null,content text not null,expiration_date text not null,refresh text not null,foreign key (user_id) references users(uid) on delete cascade)");
        database.execSQL("create table timezones (timezone_id text not null primary key)");
        // recordings takes its id from the inserted value, while disk below numbers its rows
        // itself.
        database.execSQL("create table recordings (id integer not null primary key,channel_logo text not null,channel_name text not null,title text not null,description text not null,start text not null,finish text not null,duration integer not null,status text not null,hash text not null,play_url text not null)");
        database.execSQL("create table disk (id integer not null primary key autoincrement,number_total integer not null,available_space text not null,available_time integer not null,total_space text not null,total_time integer not null,date text not null)");
    }

}
