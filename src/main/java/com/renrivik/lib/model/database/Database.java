/*
 * Process-wide Room database for the app's cached data. getInstance builds one instance on its
 * first call and registers ten single-step migrations that carry any stored schema from version 1
 * up to 11. Database_Impl supplies the abstract DAO accessors, and clearTables empties the cached
 * tables through those DAOs while keeping users.
 */
package com.renrivik.lib.model.database;

import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.support.annotation.NonNull;
import channel.db.ChannelDao;
import app.cache.disk.DiskDao;
import app.cache.channel.PossibleChannelDao;
import app.cache.programme.ProgrammeDao;
import app.recording.RecordingDao;
import app.subscriptions.db.SubscriptionDao;
import app.cache.timezone.TimezoneDao;
import app.cache.token.TokenDao;
import app.cache.user.UserDao;
import app.username.UsernameDao;

public abstract class Database extends RoomDatabase {

    /**
     * Kept for the life of the process once built; access is guarded by the class lock that
     * getInstance takes.
     */
    private static Database instance = null;

    public abstract UsernameDao usernameDao();

    public abstract ChannelDao channelDao();

    public abstract DiskDao diskDao();

    public abstract ProgrammeDao programmeDao();

    public abstract PossibleChannelDao possibleChannelDao();

    public abstract RecordingDao recordingDao();

    public abstract SubscriptionDao subscriptionDao();

    public abstract TimezoneDao timezoneDao();

    public abstract TokenDao tokenDao();

    public abstract UserDao userDao();


    /**
     * Synchronized so two first callers cannot build two instances; later calls ignore their
     * context and return the stored instance.
     */
    public static synchronized Database getInstance(Context context) {
        if (instance == null) {
            // The application context stops the instance from holding an activity. The file is
            // named after the package, so package a.b gives the file a.b.db.
            RoomDatabase.Builder<Database> builder = Room.databaseBuilder(
                    context.getApplicationContext(),
                    Database.class,
                    context.getPackageName().concat(".db")
            );
            // Each migration covers exactly one version, so Room chains them: a file at version 8
            // runs 8 to 9, then 9 to 10, then 10 to 11. A gap in the chain leaves no path, and
            // Room refuses to open the file.
            builder.addMigrations(
                    MIGRATION_1_2,
                    MIGRATION_2_3,
                    MIGRATION_3_4,
                    MIGRATION_4_5,
                    MIGRATION_5_6,
                    MIGRATION_6_7,
                    MIGRATION_7_8,
                    MIGRATION_8_9,
                    MIGRATION_9_10,
                    MIGRATION_10_11
            );
            instance = builder.build();
        }
        return instance;
    }

    /**
     * Room picks migrations by their start and end versions, so the order of these fields matters
     * only for reading.
     */
    static final Migration MIGRATION_1_2 = new CreateUsernameTableMigration(1, 2);

    static final Migration MIGRATION_2_3 = new CreateUsernameIndexMigration(2, 3);

    static final Migration MIGRATION_3_4 = new RecreateUsernameTableMigration(3, 4);

    static final Migration MIGRATION_4_5 = new CreateChannelsProgrammesMigration(4, 5);

    /**
     * A no-op step keeps the chain unbroken through version 6.
     */
    static final Migration MIGRATION_5_6 = new EmptyMigration(5, 6);

    static final Migration MIGRATION_6_7 = new CreatePossibleChannelsMigration(6, 7);

    static final Migration MIGRATION_7_8 = new CreateUserTablesMigration(7, 8);

    static final Migration MIGRATION_8_9 = new AddChannelNameMigration(8, 9);

    static final Migration MIGRATION_9_10 = new CreateUsernamesMigration(9, 10);

    static final Migration MIGRATION_10_11 = new ChannelsCodeMigration(10, 11);


    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        return instance.getOpenHelper();
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return instance.getInvalidationTracker();
    }

    // Empties every table except the users table
    public void clearTables() {
        // Each DAO clear is a separate call, and this method wraps no transaction around them, so
        // a failure partway leaves the earlier tables already emptied.
        usernameDao().clear();
        programmeDao().clear();
        diskDao().clear();
        subscriptionDao().clear();
        possibleChannelDao().clear();
        channelDao().clear();
        recordingDao().clear();
        timezoneDao().clear();
        tokenDao().clear();
    }

}
