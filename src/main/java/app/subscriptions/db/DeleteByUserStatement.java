/*
 * Supplies a delete of all subscription rows for one user, with the user id bound to the single
 * placeholder; SubscriptionDaoImpl constructs one and keeps it in a field.
 */
package app.subscriptions.db;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

class DeleteByUserStatement extends SharedSQLiteStatement {
  final SubscriptionDaoImpl dao;

  DeleteByUserStatement(final SubscriptionDaoImpl dao, final RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "delete from subscriptions where user_id = ?";
  }
}
