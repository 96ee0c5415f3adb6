package app.subscriptions.db;

import a.a.b.b.g;
import a.a.b.b.k;

class DeleteAllStatement extends k {
  final SubscriptionDaoImpl dao;

  DeleteAllStatement(final SubscriptionDaoImpl dao, final g database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String c() {
    // There is no WHERE clause, so this empties the table for every user.
    return "delete from subscriptions";
  }
}
