/*
 * Binds a Subscription's eleven fields, in column-list order, to an INSERT OR REPLACE on the
 * subscriptions table, which SubscriptionDaoImpl.insertAll runs inside a transaction.
 */
package app.subscriptions.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

class SubscriptionInsertionAdapter extends EntityInsertionAdapter<Subscription> {
  final SubscriptionDaoImpl dao;

  SubscriptionInsertionAdapter(final SubscriptionDaoImpl dao, final RoomDatabase database) {
    super(database);
    this.dao = dao;
  }

  /**
   * With OR REPLACE, a nonzero id already in the table overwrites that row instead of failing.
   * Inserting an object with id 7 twice leaves one row holding the second call's values.
   */
  @Override
  public String createQuery() {
    // an id of 0 is stored as NULL so SQLite assigns a new one
    return "INSERT OR REPLACE INTO `subscriptions`(`id`,`user_id`,`plan_id`,`name`,`price`,`date`,`frequency`,`start_date`,`due_date`,`end_date`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public void bind(final SupportSQLiteStatement stmt, final Subscription value) {
    stmt.bindLong(1, value.getId());
    stmt.bindLong(2, value.getUserId());
    stmt.bindLong(3, value.getPlanId());
    // Null strings are bound explicitly as SQL NULL. The id, user, plan and price are always bound
    // as numbers, so this path never writes NULL to them.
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
  }
}
