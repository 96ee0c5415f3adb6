package app.subscriptions.db;

import a.a.b.a.f;
import a.a.b.b.c;
import a.a.b.b.g;

/**
 * Binds a Subscription to the upsert below. Bind indexes must follow the column list order.
 */
class SubscriptionInsertionAdapter extends c<Subscription> {
  final SubscriptionDaoImpl dao;

  SubscriptionInsertionAdapter(final SubscriptionDaoImpl dao, final g database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String c() {
    // an id of 0 is stored as NULL so SQLite assigns a new one
    return "INSERT OR REPLACE INTO `subscriptions`(`id`,`user_id`,`plan_id`,`name`,`price`,`date`,`frequency`,`start_date`,`due_date`,`end_date`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public void a(final f stmt, final Subscription value) {
    // Any nonzero id replaces the stored row with that id instead of adding one.
    stmt.a(1, value.getId());
    stmt.a(2, value.getUserId());
    stmt.a(3, value.getPlanId());
    // A null text field is bound through the one-argument call instead of the string overload.
    if (value.getName() == null) {
      stmt.a(4);
    } else {
      stmt.a(4, value.getName());
    }
    stmt.a(5, value.getPrice());
    if (value.getDate() == null) {
      stmt.a(6);
    } else {
      stmt.a(6, value.getDate());
    }
    if (value.getFrequency() == null) {
      stmt.a(7);
    } else {
      stmt.a(7, value.getFrequency());
    }
    if (value.getStartDate() == null) {
      stmt.a(8);
    } else {
      stmt.a(8, value.getStartDate());
    }
    if (value.getDueDate() == null) {
      stmt.a(9);
    } else {
      stmt.a(9, value.getDueDate());
    }
    if (value.getEndDate() == null) {
      stmt.a(10);
    } else {
      stmt.a(10, value.getEndDate());
    }
    if (value.getStatus() == null) {
      stmt.a(11);
    } else {
      stmt.a(11, value.getStatus());
    }
  }
}
