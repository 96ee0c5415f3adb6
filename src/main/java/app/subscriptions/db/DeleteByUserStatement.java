package app.subscriptions.db;

import a.a.b.b.g;
import a.a.b.b.k;

class DeleteByUserStatement extends k {
  final SubscriptionDaoImpl dao;

  DeleteByUserStatement(final SubscriptionDaoImpl dao, final g database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String c() {
    // Removes every row for the user_id bound at index 1.
    return "delete from subscriptions where user_id = ?";
  }
}
