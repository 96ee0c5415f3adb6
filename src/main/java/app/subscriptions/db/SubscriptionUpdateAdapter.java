/*
 * Overwrites every column of the subscriptions row whose id matches the object's id. Parameters 1
 * to 11 take the new values and parameter 12 takes the id for the WHERE clause.
 */
package app.subscriptions.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

class SubscriptionUpdateAdapter extends EntityDeletionOrUpdateAdapter<Subscription> {
  final SubscriptionDaoImpl dao;

  SubscriptionUpdateAdapter(final SubscriptionDaoImpl dao, final RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  /**
   * The same getId() value feeds both SET id and WHERE id, so the id itself never changes. An
   * object with id 5 rewrites row 5 only, and matches nothing when no such row exists.
   */
  @Override
  public String createQuery() {
    return "UPDATE OR REPLACE `subscriptions` SET `id` = ?,`user_id` = ?,`plan_id` = ?,`name` = ?,`price` = ?,`date` = ?,`frequency` = ?,`start_date` = ?,`due_date` = ?,`end_date` = ?,`status` = ? WHERE `id` = ?";
  }

  @Override
  public void bind(final SupportSQLiteStatement stmt, final Subscription value) {
    stmt.bindLong(1, value.getId());
    stmt.bindLong(2, value.getUserId());
    stmt.bindLong(3, value.getPlanId());
    // Null strings become SQL NULL, as in the insertion adapter. An id of 0 is bound as a plain 0
    // here, because this query has no nullif.
    if (value.getName() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getName());
    }
    stmt.bindDouble(5, value.getPrice());
    if (value.getDate() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getDate());
    }
    if (value.getFrequency() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getFrequency());
    }
    if (value.getStartDate() == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindString(8, value.getStartDate());
    }
    if (value.getDueDate() == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindString(9, value.getDueDate());
    }
    if (value.getEndDate() == null) {
      stmt.bindNull(10);
    } else {
      stmt.bindString(10, value.getEndDate());
    }
    if (value.getStatus() == null) {
      stmt.bindNull(11);
    } else {
      stmt.bindString(11, value.getStatus());
    }
    stmt.bindLong(12, value.getId());
  }
}
