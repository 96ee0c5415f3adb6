/*
 * Contract that PossibleChannelDaoImpl fulfils on a RoomDatabase, one table operation per method.
 */
package app.cache.channel;

import java.util.List;

/**
 * Access to possible_channels: batch insert, full read and full delete.
 */
public interface PossibleChannelDao {
    void insert(PossibleChannel... possibleChannels);

    List<PossibleChannel> getAll();

    void clear();
}
