/*
 * Concrete Room database for schema version 11. createOpenHelper wires DatabaseCallback into a
 * RoomOpenHelper. On a new file RoomOpenHelper runs createAllTables; on an older version it runs
 * the migrations registered in Database and then validateMigration; on every open it runs onOpen,
 * which turns on foreign keys and starts the invalidation tracker. Each of the ten DAO accessors
 * builds its implementation once per instance and reuses it. createAllTables, dropAllTables,
 * clearAllTables, validateMigration and the tracker all name the same ten tables, so a new table
 * has to be added to each of them.
 */
package com.renrivik.lib.model.database;

import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.util.TableInfo;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import channel.db.ChannelDao;
import channel.db.ChannelDaoImpl;
import app.cache.disk.DiskDao;
import app.cache.disk.DiskDaoImpl;
import app.cache.channel.PossibleChannelDao;
import app.cache.channel.PossibleChannelDaoImpl;
import app.cache.programme.ProgrammeDao;
import app.cache.programme.ProgrammeDaoImpl;
import app.recording.RecordingDao;
import app.recording.RecordingDaoImpl;
import app.subscriptions.db.SubscriptionDao;
import app.subscriptions.db.SubscriptionDaoImpl;
import app.cache.timezone.TimezoneDao;
import app.cache.timezone.TimezoneDaoImpl;
import app.cache.token.TokenDao;
import app.cache.token.TokenDaoImpl;
import app.cache.user.UserDao;
import app.cache.user.UserDaoImpl;
import app.username.UsernameDao;
import app.username.UsernameDaoImpl;

public class Database_Impl extends Database {

    /**
     * Volatile so a thread taking a getter's unlocked fast path sees a fully built DAO rather than
     * a half-set field; every DAO field below follows the same rule.
     */
    private volatile UsernameDao usernameDao;

    private volatile ChannelDao channelDao;

    private volatile DiskDao diskDao;

    private volatile ProgrammeDao programmeDao;

    private volatile PossibleChannelDao possibleChannelDao;

    private volatile RecordingDao recordingDao;

    private volatile SubscriptionDao subscriptionDao;

    private volatile TimezoneDao timezoneDao;

    private volatile TokenDao tokenDao;

    private volatile UserDao userDao;


    /**
     * Room calls this while the database is built; the helper it returns opens the file only on
     * first access.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // 11 is the schema version: a file stored at a lower version is migrated up to it. The
        // first string must equal the identity value that createAllTables writes into
        // room_master_table, because RoomOpenHelper compares the two on open and throws when they
        // differ.
        RoomOpenHelper openHelper = new RoomOpenHelper(
                config,
                new DatabaseCallback(this, 11),
                "95301c3d02a65dcc0cf581918ffdba4c",
                "db5d2ce534a150e0c3a122728227e359"
        );

        // The name chosen in Database.getInstance reaches the helper here and selects the file.
        // The callback routes SQLite's create, upgrade and open events into openHelper.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        builder.name(config.name);
        builder.callback(openHelper);

        SupportSQLiteOpenHelper.Configuration configuration = builder.build();

        // The factory comes from the builder configuration; getInstance sets none, so the
        // framework's default helper is used.
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Lists the tables whose writes Room tracks, so observers of those tables are told when
        // they change; a table missing from this list would change without notice.
        return new InvalidationTracker(
                this,
                "channels",
                "programmes",
                "disk",
                "possible_channels",
                "recordings",
                "subscriptions",
                "timezones",
                "tokens",
                "users",
                "usernames"
        );
    }

    @Override
    public UsernameDao usernameDao() {
        // Fast path without locking once the DAO exists.
        if (usernameDao != null) {
            return usernameDao;
        } else {
            // The second null check inside the lock stops two threads that both saw null from
            // building two DAOs: the first to enter builds it, and the other returns that same
            // object.
            synchronized (this) {
                if (usernameDao == null) {
                    // The DAO is given this database, so it works on the same connection and
                    // transactions.
                    usernameDao = new UsernameDaoImpl(this);
                }
                return usernameDao;
            }
        }
    }

    /**
     * Same lazy, once-per-instance pattern, here building a ChannelDaoImpl.
     */
    @Override
    public ChannelDao channelDao() {
        if (channelDao != null) {
            return channelDao;
        } else {
            synchronized (this) {
                if (channelDao == null) {
                    channelDao = new ChannelDaoImpl(this);
                }
                return channelDao;
            }
        }
    }

    /**
     * Same pattern for the disk DAO.
     */
    @Override
    public DiskDao diskDao() {
        if (diskDao != null) {
            return diskDao;
        } else {
            synchronized (this) {
                if (diskDao == null) {
                    diskDao = new DiskDaoImpl(this);
                }
                return diskDao;
            }
        }
    }

    /**
     * Same pattern for the programme DAO.
     */
    @Override
    public ProgrammeDao programmeDao() {
        if (programmeDao != null) {
            return programmeDao;
        } else {
            synchronized (this) {
                if (programmeDao == null) {
                    programmeDao = new ProgrammeDaoImpl(this);
                }
                return programmeDao;
            }
        }
    }

    /**
     * Same pattern for the possible-channel DAO.
     */
    @Override
    public PossibleChannelDao possibleChannelDao() {
        if (possibleChannelDao != null) {
            return possibleChannelDao;
        } else {
            synchronized (this) {
                if (possibleChannelDao == null) {
                    possibleChannelDao = new PossibleChannelDaoImpl(this);
                }
                return possibleChannelDao;
            }
        }
    }

    /**
     * Same pattern for the recording DAO.
     */
    @Override
    public RecordingDao recordingDao() {
        if (recordingDao != null) {
            return recordingDao;
        } else {
            synchronized (this) {
                if (recordingDao == null) {
                    recordingDao = new RecordingDaoImpl(this);
                }
                return recordingDao;
            }
        }
    }

    /**
     * Same pattern for the subscription DAO.
     */
    @Override
    public SubscriptionDao subscriptionDao() {
        if (subscriptionDao != null) {
            return subscriptionDao;
        } else {
            synchronized (this) {
                if (subscriptionDao == null) {
                    subscriptionDao = new SubscriptionDaoImpl(this);
                }
                return subscriptionDao;
            }
        }
    }

    /**
     * Same pattern for the timezone DAO.
     */
    @Override
    public TimezoneDao timezoneDao() {
        if (timezoneDao != null) {
            return timezoneDao;
        } else {
            synchronized (this) {
                if (timezoneDao == null) {
                    timezoneDao = new TimezoneDaoImpl(this);
                }
                return timezoneDao;
            }
        }
    }

    /**
     * Same pattern for the token DAO.
     */
    @Override
    public TokenDao tokenDao() {
        if (tokenDao != null) {
            return tokenDao;
        } else {
            synchronized (this) {
                if (tokenDao == null) {
                    tokenDao = new TokenDaoImpl(this);
                }
                return tokenDao;
            }
        }
    }

    /**
     * Same pattern for the user DAO, which Database.clearTables leaves untouched.
     */
    @Override
    public UserDao userDao() {
        if (userDao != null) {
            return userDao;
        } else {
            synchronized (this) {
                if (userDao == null) {
                    userDao = new UserDaoImpl(this);
                }
                return userDao;
            }
        }
    }

    @Override
    public void clearAllTables() {
        // Empties every table, users included, in one transaction.
        super.assertNotMainThread();
        // Taken before the transaction starts, so one connection runs every delete.
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Deferring foreign-key checks to commit means the order of the deletes, parents such
            // as channels and users included, cannot raise a constraint error partway; by commit
            // every table is empty, so no violation remains.
            db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            // The list matches the tables in createAllTables, users included, unlike
            // Database.clearTables.
            for (String table : new String[]{"channels", "programmes", "disk", "possible_channels", "recordings",
                    "subscriptions", "timezones", "tokens", "users", "usernames"}) {
                // Table names come only from this fixed array, so the built statement never
                // contains outside text.
                db.execSQL("DELETE FROM `" + table + "`");
            }
            // Marking success is what makes endTransaction commit. If any delete throws first, the
            // finally block ends the transaction unmarked, and every table keeps its rows.
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    /**
     * Delegate that RoomOpenHelper calls at each lifecycle step; it keeps the database so it can
     * set the open connection and run the callbacks registered on it.
     */
    static class DatabaseCallback extends RoomOpenHelper.Delegate {
        final Database_Impl database;

        /**
         * i is the schema version given to the delegate, 11 from createOpenHelper.
         */
        DatabaseCallback(Database_Impl db, int i) {
            super(i);
            this.database = db;
        }

        /**
         * Runs only when the file has no schema yet, and lays down version 11 directly, so a new
         * install never runs the migrations.
         */
        @Override
        public void createAllTables(SupportSQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `channels` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `channel_id` INTEGER NOT NULL, `channel_code` TEXT NOT NULL, `tier` INTEGER NOT NULL, `name` TEXT NOT NULL, `active` INTEGER NOT NULL, `weight` INTEGER NOT NULL, `logo` TEXT NOT NULL)");
            // These unique indexes match the ones ChannelsCodeMigration recreates; the
            // channel_code index also makes that column a unique parent for the programmes foreign
            // key.
            db.execSQL("CREATE UNIQUE INDEX `index_channels_channel_id` ON `channels` (`channel_id`)");
            db.execSQL("CREATE UNIQUE INDEX `index_channels_channel_code` ON `channels` (`channel_code`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `programmes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `programme_id` INTEGER NOT NULL, `channel_code` TEXT NOT NULL, `date` TEXT NOT NULL, `start` TEXT NOT NULL, `stop` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `episode` INTEGER NOT NULL, `category` TEXT NOT NULL, `rating` TEXT NOT NULL, `recordable` INTEGER NOT NULL, FOREIGN KEY(`channel_code`) REFERENCES `channels`(`channel_code`) ON UPDATE NO ACTION ON DELETE CASCADE )");
            db.execSQL("CREATE UNIQUE INDEX `index_programmes_programme_id` ON `programmes` (`programme_id`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `disk` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number_total` INTEGER NOT NULL, `available_space` TEXT NOT NULL, `available_time` INTEGER NOT NULL, `total_space` TEXT NOT NULL, `total_time` INTEGER NOT NULL, `date` TEXT NOT NULL)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `possible_channels` (`code` TEXT NOT NULL, PRIMARY KEY(`code`))");
            // recordings keeps the id it is given, unlike channels, programmes, disk,
            // subscriptions and tokens, which number their own rows.
            db.execSQL("CREATE TABLE IF NOT EXISTS `recordings` (`id` INTEGER NOT NULL, `channel_logo` TEXT NOT NULL, `channel_name` TEXT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `start` TEXT NOT NULL, `finish` TEXT NOT NULL, `duration` INTEGER NOT NULL, `status` TEXT NOT NULL, `hash` TEXT NOT NULL, `play_url` TEXT NOT NULL, PRIMARY KEY(`id`))");
            // name, date, frequency, start_date, due_date, end_date and status are the only
            // nullable columns in this schema, matching the false not-null flags in
            // validateMigration. Each subscription cascades with its user.
            db.execSQL("CREATE TABLE IF NOT EXISTS `subscriptions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `plan_id` INTEGER NOT NULL, `name` TEXT, `price` REAL NOT NULL, `date` TEXT, `frequency` TEXT, `start_date` TEXT, `due_date` TEXT, `end_date` TEXT, `status` TEXT, FOREIGN KEY(`user_id`) REFERENCES `users`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
            db.execSQL("CREATE TABLE IF NOT EXISTS `timezones` (`timezone_id` TEXT NOT NULL, PRIMARY KEY(`timezone_id`))");
            // Tokens cascade with their user, like subscriptions.
            db.execSQL("CREATE TABLE IF NOT EXISTS `tokens` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `type` TEXT NOT NULL, `content` TEXT NOT NULL, `expiration_date` TEXT NOT NULL, `refresh` TEXT NOT NULL, FOREIGN KEY(`user_id`) REFERENCES `users`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
            db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`uid` INTEGER NOT NULL, `full_name` TEXT NOT NULL, `username` TEXT NOT NULL, `email` TEXT NOT NULL, `created_at` TEXT NOT NULL, `timezone` TEXT NOT NULL, `logged` INTEGER NOT NULL, `login_date` TEXT NOT NULL, PRIMARY KEY(`uid`))");
            db.execSQL("CREATE TABLE IF NOT EXISTS `usernames` (`username` TEXT NOT NULL, PRIMARY KEY(`username`))");
            // Room's bookkeeping table; the row written next holds the identity string that
            // RoomOpenHelper checks on later opens.
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // INSERT OR REPLACE keeps a single row even when this method runs again after
            // dropAllTables, which leaves room_master_table in place.
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"95301c3d02a65dcc0cf581918ffdba4c\")");
        }

        /**
         * Room calls this only when it rebuilds the schema instead of migrating it. Only the ten
         * data tables are removed; room_master_table stays, and createAllTables overwrites its
         * row.
         */
        @Override
        public void dropAllTables(SupportSQLiteDatabase db) {
            // IF EXISTS lets this run against a file that lacks some of the tables.
            db.execSQL("DROP TABLE IF EXISTS `channels`");
            db.execSQL("DROP TABLE IF EXISTS `programmes`");
            db.execSQL("DROP TABLE IF EXISTS `disk`");
            db.execSQL("DROP TABLE IF EXISTS `possible_channels`");
            db.execSQL("DROP TABLE IF EXISTS `recordings`");
            db.execSQL("DROP TABLE IF EXISTS `subscriptions`");
            db.execSQL("DROP TABLE IF EXISTS `timezones`");
            db.execSQL("DROP TABLE IF EXISTS `tokens`");
            db.execSQL("DROP TABLE IF EXISTS `users`");
            db.execSQL("DROP TABLE IF EXISTS `usernames`");
        }

        /**
         * Runs after createAllTables on a new file and passes the event to each callback
         * registered on the database; the null check covers a database built without callbacks.
         */
        @Override
        protected void onCreate(SupportSQLiteDatabase db) {
            if (this.database.mCallbacks != null) {
                int size = this.database.mCallbacks.size();
                for (int i = 0; i < size; i++) {
                    this.database.mCallbacks.get(i).onCreate(db);
                }
            }
        }

        @Override
        public void onOpen(SupportSQLiteDatabase db) {
            // Stores the connection on the database before anything else, so the base class's
            // operations work from this point on.
            this.database.mDatabase = db;
            // SQLite starts each connection with foreign keys off; without this statement the
            // cascades on programmes, subscriptions and tokens would not run.
            db.execSQL("PRAGMA foreign_keys = ON");
            // Set up on this connection before the registered callbacks run, so tracking is ready
            // before they touch any table.
            this.database.internalInitInvalidationTracker(db);
            if (this.database.mCallbacks != null) {
                int size = this.database.mCallbacks.size();
                for (int i = 0; i < size; i++) {
                    this.database.mCallbacks.get(i).onOpen(db);
                }
            }
        }

        // Compares the expected schema of every table with the one found in the database.
        @Override
        protected void validateMigration(SupportSQLiteDatabase db) {
            // Each Column gives a name, a type, a not-null flag and a position in the primary key,
            // 1 for the key column and 0 otherwise; the map capacity only reserves room for the
            // column count.
            HashMap columnsChannels = new HashMap(8);
            columnsChannels.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
            columnsChannels.put("channel_id", new TableInfo.Column("channel_id", "INTEGER", true, 0));
            columnsChannels.put("channel_code", new TableInfo.Column("channel_code", "TEXT", true, 0));
            columnsChannels.put("tier", new TableInfo.Column("tier", "INTEGER", true, 0));
            columnsChannels.put("name", new TableInfo.Column("name", "TEXT", true, 0));
            columnsChannels.put("active", new TableInfo.Column("active", "INTEGER", true, 0));
            columnsChannels.put("weight", new TableInfo.Column("weight", "INTEGER", true, 0));
            columnsChannels.put("logo", new TableInfo.Column("logo", "TEXT", true, 0));
            HashSet foreignKeysChannels = new HashSet(0);
            HashSet indicesChannels = new HashSet(2);
            indicesChannels.add(new TableInfo.Index("index_channels_channel_id", true, Arrays.asList("channel_id")));
            indicesChannels.add(new TableInfo.Index("index_channels_channel_code", true, Arrays.asList("channel_code")));
            TableInfo infoChannels = new TableInfo("channels", columnsChannels, foreignKeysChannels, indicesChannels);
            // TableInfo.read builds the same kind of description from the live table, so equals
            // compares the columns, foreign keys and indices actually found in the file.
            TableInfo existingChannels = TableInfo.read(db, "channels");
            // Example: a file taken through 4 to 5, 8 to 9 and 10 to 11 ends with exactly these
            // eight columns, with watch_url removed. If the last step had kept watch_url, this
            // check would throw and the database would not open.
            if (!infoChannels.equals(existingChannels)) {
                throw new IllegalStateException("Migration didn't properly handle channels(com.renrivik.lib.model.entity.channel.Channel).\n Expected:\n" + infoChannels + "\n Found:\n" + existingChannels);
            }
            HashMap columnsProgrammes = new HashMap(12);
            columnsProgrammes.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
            columnsProgrammes.put("programme_id", new TableInfo.Column("programme_id", "INTEGER", true, 0));
            columnsProgrammes.put("channel_code", new TableInfo.Column("channel_code", "TEXT", true, 0));
            columnsProgrammes.put("date", new TableInfo.Column("date", "TEXT", true, 0));
            columnsProgrammes.put("start", new TableInfo.Column("start", "TEXT", true, 0));
            columnsProgrammes.put("stop", new TableInfo.Column("stop", "TEXT", true, 0));
            columnsProgrammes.put("title", new TableInfo.Column("title", "TEXT", true, 0));
            columnsProgrammes.put("description", new TableInfo.Column("description", "TEXT", true, 0));
            columnsProgrammes.put("episode", new TableInfo.Column("episode", "INTEGER", true, 0));
            columnsProgrammes.put("category", new TableInfo.Column("category", "TEXT", true, 0));
            columnsProgrammes.put("rating", new TableInfo.Column("rating", "TEXT", true, 0));
            columnsProgrammes.put("recordable", new TableInfo.Column("recordable", "INTEGER", true, 0));
            HashSet foreignKeysProgrammes = new HashSet(1);
            // The arguments are the parent table, the on-delete action, the on-update action, the
            // child columns and the parent columns; they must read CASCADE and NO ACTION, as
            // declared in createAllTables.
            foreignKeysProgrammes.add(new TableInfo.ForeignKey("channels", "CASCADE", "NO ACTION", Arrays.asList("channel_code"), Arrays.asList("channel_code")));
            HashSet indicesProgrammes = new HashSet(1);
            indicesProgrammes.add(new TableInfo.Index("index_programmes_programme_id", true, Arrays.asList("programme_id")));
            TableInfo infoProgrammes = new TableInfo("programmes", columnsProgrammes, foreignKeysProgrammes, indicesProgrammes);
            TableInfo existingProgrammes = TableInfo.read(db, "programmes");
            if (!infoProgrammes.equals(existingProgrammes)) {
                throw new IllegalStateException("Migration didn't properly handle programmes(com.renrivik.lib.model.entity.programme.Programme).\n Expected:\n" + infoProgrammes + "\n Found:\n" + existingProgrammes);
            }
            HashMap columnsDisk = new HashMap(7);
            columnsDisk.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
            columnsDisk.put("number_total", new TableInfo.Column("number_total", "INTEGER", true, 0));
            columnsDisk.put("available_space", new TableInfo.Column("available_space", "TEXT", true, 0));
            columnsDisk.put("available_time", new TableInfo.Column("available_time", "INTEGER", true, 0));
            columnsDisk.put("total_space", new TableInfo.Column("total_space", "TEXT", true, 0));
            columnsDisk.put("total_time", new TableInfo.Column("total_time", "INTEGER", true, 0));
            columnsDisk.put("date", new TableInfo.Column("date", "TEXT", true, 0));
            // disk has no foreign keys or indices, so both sets are empty.
            TableInfo infoDisk = new TableInfo("disk", columnsDisk, new HashSet(0), new HashSet(0));
            TableInfo existingDisk = TableInfo.read(db, "disk");
            if (!infoDisk.equals(existingDisk)) {
                throw new IllegalStateException("Migration didn't properly handle disk(com.renrivik.lib.model.entity.disk.Disk).\n Expected:\n" + infoDisk + "\n Found:\n" + existingDisk);
            }
            HashMap columnsPossibleChannels = new HashMap(1);
            columnsPossibleChannels.put("code", new TableInfo.Column("code", "TEXT", true, 1));
            // possible_channels is a single text column that is also its key.
            TableInfo infoPossibleChannels = new TableInfo("possible_channels", columnsPossibleChannels, new HashSet(0), new HashSet(0));
            TableInfo existingPossibleChannels = TableInfo.read(db, "possible_channels");
            if (!infoPossibleChannels.equals(existingPossibleChannels)) {
                throw new IllegalStateException("Migration didn't properly handle possible_channels(com.renrivik.lib.model.entity.planchannel.PlanChannel).\n Expected:\n" + infoPossibleChannels + "\n Found:\n" + existingPossibleChannels);
            }
            HashMap columnsRecordings = new HashMap(11);
            columnsRecordings.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
            columnsRecordings.put("channel_logo", new TableInfo.Column("channel_logo", "TEXT", true, 0));
            columnsRecordings.put("channel_name", new TableInfo.Column("channel_name", "TEXT", true, 0));
            columnsRecordings.put("title", new TableInfo.Column("title", "TEXT", true, 0));
            columnsRecordings.put("description", new TableInfo.Column("description", "TEXT", true, 0));
            columnsRecordings.put("start", new TableInfo.Column("start", "TEXT", true, 0));
            columnsRecordings.put("finish", new TableInfo.Column("finish", "TEXT", true, 0));
            columnsRecordings.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
            columnsRecordings.put("status", new TableInfo.Column("status", "TEXT", true, 0));
            columnsRecordings.put("hash", new TableInfo.Column("hash", "TEXT", true, 0));
            columnsRecordings.put("play_url", new TableInfo.Column("play_url", "TEXT", true, 0));
            TableInfo infoRecordings = new TableInfo("recordings", columnsRecordings, new HashSet(0), new HashSet(0));
            TableInfo existingRecordings = TableInfo.read(db, "recordings");
            if (!infoRecordings.equals(existingRecordings)) {
                throw new IllegalStateException("Migration didn't properly handle recordings(com.renrivik.lib.model.entity.recording.Recording).\n Expected:\n" + infoRecordings + "\n Found:\n" + existingRecordings);
            }
            HashMap columnsSubscriptions = new HashMap(11);
            columnsSubscriptions.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
            columnsSubscriptions.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
            columnsSubscriptions.put("plan_id", new TableInfo.Column("plan_id", "INTEGER", true, 0));
            // Nullable here, so the not-null flag is false, matching the createAllTables column
            // declared without NOT NULL.
            columnsSubscriptions.put("name", new TableInfo.Column("name", "TEXT", false, 0));
            columnsSubscriptions.put("price", new TableInfo.Column("price", "REAL", true, 0));
            columnsSubscriptions.put("date", new TableInfo.Column("date", "TEXT", false, 0));
            columnsSubscriptions.put("frequency", new TableInfo.Column("frequency", "TEXT", false, 0));
            columnsSubscriptions.put("start_date", new TableInfo.Column("start_date", "TEXT", false, 0));
            columnsSubscriptions.put("due_date", new TableInfo.Column("due_date", "TEXT", false, 0));
            columnsSubscriptions.put("end_date", new TableInfo.Column("end_date", "TEXT", false, 0));
            columnsSubscriptions.put("status", new TableInfo.Column("status", "TEXT", false, 0));
            HashSet foreignKeysSubscriptions = new HashSet(1);
            // Subscriptions point at users.uid and cascade on delete.
            foreignKeysSubscriptions.add(new TableInfo.ForeignKey("users", "CASCADE", "NO ACTION", Arrays.asList("user_id"), Arrays.asList("uid")));
            TableInfo infoSubscriptions = new TableInfo("subscriptions", columnsSubscriptions, foreignKeysSubscriptions, new HashSet(0));
            TableInfo existingSubscriptions = TableInfo.read(db, "subscriptions");
            if (!infoSubscriptions.equals(existingSubscriptions)) {
                throw new IllegalStateException("Migration didn't properly handle subscriptions(com.renrivik.lib.model.entity.subscription.Subscription).\n Expected:\n" + infoSubscriptions + "\n Found:\n" + existingSubscriptions);
            }
            HashMap columnsTimezones = new HashMap(1);
            columnsTimezones.put("timezone_id", new TableInfo.Column("timezone_id", "TEXT", true, 1));
            TableInfo infoTimezones = new TableInfo("timezones", columnsTimezones, new HashSet(0), new HashSet(0));
            TableInfo existingTimezones = TableInfo.read(db, "timezones");
            if (!infoTimezones.equals(existingTimezones)) {
                throw new IllegalStateException("Migration didn't properly handle timezones(com.renrivik.lib.model.entity.timezone.Timezone).\n Expected:\n" + infoTimezones + "\n Found:\n" + existingTimezones);
            }
            HashMap columnsTokens = new HashMap(6);
            columnsTokens.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
            columnsTokens.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
            columnsTokens.put("type", new TableInfo.Column("type", "TEXT", true, 0));
            columnsTokens.put("content", new TableInfo.Column("content", "TEXT", true, 0));
            columnsTokens.put("expiration_date", new TableInfo.Column("expiration_date", "TEXT", true, 0));
            columnsTokens.put("refresh", new TableInfo.Column("refresh", "TEXT", true, 0));
            HashSet foreignKeysTokens = new HashSet(1);
            // Tokens use the same parent and the same actions as subscriptions.
            foreignKeysTokens.add(new TableInfo.ForeignKey("users", "CASCADE", "NO ACTION", Arrays.asList("user_id"), Arrays.asList("uid")));
            TableInfo infoTokens = new TableInfo("tokens", columnsTokens, foreignKeysTokens, new HashSet(0));
            TableInfo existingTokens = TableInfo.read(db, "tokens");
            if (!infoTokens.equals(existingTokens)) {
                throw new IllegalStateException("Migration didn't properly handle tokens(com.renrivik.lib.model.entity.token.Token).\n Expected:\n" + infoTokens + "\n Found:\n" + existingTokens);
            }
            HashMap columnsUsers = new HashMap(8);
            columnsUsers.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
            columnsUsers.put("full_name", new TableInfo.Column("full_name", "TEXT", true, 0));
            columnsUsers.put("username", new TableInfo.Column("username", "TEXT", true, 0));
            columnsUsers.put("email", new TableInfo.Column("email", "TEXT", true, 0));
            columnsUsers.put("created_at", new TableInfo.Column("created_at", "TEXT", true, 0));
            columnsUsers.put("timezone", new TableInfo.Column("timezone", "TEXT", true, 0));
            columnsUsers.put("logged", new TableInfo.Column("logged", "INTEGER", true, 0));
            columnsUsers.put("login_date", new TableInfo.Column("login_date", "TEXT", true, 0));
            // users has no foreign keys of its own; it is the parent table for subscriptions and
            // tokens.
            TableInfo infoUsers = new TableInfo("users", columnsUsers, new HashSet(0), new HashSet(0));
            TableInfo existingUsers = TableInfo.read(db, "users");
            if (!infoUsers.equals(existingUsers)) {
                throw new IllegalStateException("Migration didn't properly handle users(com.renrivik.lib.model.entity.user.User).\n Expected:\n" + infoUsers + "\n Found:\n" + existingUsers);
            }
            HashMap columnsUsernames = new HashMap(1);
            // The single username column is also the table's key.
            columnsUsernames.put("username", new TableInfo.Column("username", "TEXT", true, 1));
            TableInfo infoUsernames = new TableInfo("usernames", columnsUsernames, new HashSet(0), new HashSet(0));
            TableInfo existingUsernames = TableInfo.read(db, "usernames");
            // This is the last check; reaching the end of the method means every table matched and
            // the open goes on.
            if (!infoUsernames.equals(existingUsernames)) {
                throw new IllegalStateException("Migration didn't properly handle usernames(com.renrivik.lib.model.entity.username.Username).\n Expected:\n" + infoUsernames + "\n Found:\n" + existingUsernames);
            }
        }
    }
}
