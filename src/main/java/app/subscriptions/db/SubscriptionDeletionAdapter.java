/*
 * Deletes the single subscription row chosen by the object's id; no other field affects which row
 * goes.
 */
package app.subscriptions.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

class SubscriptionDeletionAdapter extends EntityDeletionOrUpdateAdapter<Subscription> {
  final SubscriptionDaoImpl dao;

  SubscriptionDeletionAdapter(final SubscriptionDaoImpl dao, final RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `subscriptions` WHERE `id` = ?";
  }

  @Override
  public void bind(final SupportSQLiteStatement stmt, final Subscription value) {
    // Only the id fills the one placeholder, so a stored row whose other columns differ from the
    // object is still deleted.
    stmt.bindLong(1, value.getId());
  }
}
