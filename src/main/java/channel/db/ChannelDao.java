/*
 * Data-access contract for channels: lookup by code, update, insert, clear.
 */
package channel.db;

public interface ChannelDao {
    Channel findByChannelCode(String channelCode);

    void update(Channel channel);

    void insertAll(Channel... channel);

    void clear();
}
