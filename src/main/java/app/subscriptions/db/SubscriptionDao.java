/*
 * Declares the subscription lookups by user id, a bulk insert and a full-table clear, which
 * SubscriptionDaoImpl implements over Room.
 */
package app.subscriptions.db;

import java.util.List;

public interface SubscriptionDao {

    List<Subscription> findByUserId(int id);

    Subscription findActiveByUserId(int id);

    List<Subscription> findWaitingByUserId(int id);

    void insertAll(Subscription... inventories);

    void clear();
}
