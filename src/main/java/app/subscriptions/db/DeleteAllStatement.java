/*
 * Supplies the SQL that deletes every row of the subscriptions table; SubscriptionDaoImpl.clear
 * acquires it, executes it inside a transaction, then releases it.
 */
package app.subscriptions.db;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

class DeleteAllStatement extends SharedSQLiteStatement {
  final SubscriptionDaoImpl dao;

  DeleteAllStatement(final SubscriptionDaoImpl dao, final RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "delete from subscriptions";
  }
}
