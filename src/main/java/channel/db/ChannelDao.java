package channel.db;

public interface ChannelDao {
    Channel findByChannelCode(String channelCode);

    void insert(Channel channel);

    void insertAll(Channel... channel);

    void clear();
}
