package com.renrivik.lib.model.database;

import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import app.data.local.cache.dao.channel.ChannelDao;
import app.data.local.cache.dao.channel.ChannelDaoImpl;
import app.cache.disk.DiskDao;
import app.cache.disk.DiskDaoImpl;
import app.data.local.cache.dao.possiblechannel.PossibleChannelDao;
import app.data.local.cache.dao.possiblechannel.PossibleChannelDaoImpl;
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

/**
 * Concrete Room database: builds the SQLite open helper and lazily creates one DAO of each kind
 * per database instance.
 */
public class Database_Impl extends Database {

    /**
     * The DAO fields are volatile so the unsynchronized null check in each getter sees a fully
     * built DAO.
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


    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // RoomOpenHelper checks the two hash strings against the one recorded in the database file
        // when it opens. They must match the schema that version 11 describes.
        RoomOpenHelper openHelper = new RoomOpenHelper(
                config,
                new com.renrivik.lib.model.database.DatabaseCallback(this, 11),
                "95301c3d02a65dcc0cf581918ffdba4c",
                "db5d2ce534a150e0c3a122728227e359"
        );

        // The helper is opened under config.name, the same file name passed to
        // Room.databaseBuilder. The factory from the configuration decides the concrete SQLite
        // implementation.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        builder.name(config.name);
        builder.callback(openHelper);

        SupportSQLiteOpenHelper.Configuration configuration = builder.build();

        return config.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Names must match the SQL table names exactly, including the singular "disk". Observers
        // of a table missing from this list are not notified of its changes.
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
        // Double-checked locking: the fast path reads the volatile field without locking. The
        // second check inside the lock stops two threads from each creating a DAO. Every getter
        // below follows the same pattern.
        if (usernameDao != null) {
            return usernameDao;
        } else {
            synchronized (this) {
                if (usernameDao == null) {
                    usernameDao = new UsernameDaoImpl(this);
                }
                return usernameDao;
            }
        }
    }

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
}
