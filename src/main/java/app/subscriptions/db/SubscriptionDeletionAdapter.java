package app.subscriptions.db;

import a.a.b.a.f;
import a.a.b.b.b_2;
import a.a.b.b.g;

class SubscriptionDeletionAdapter extends b_2<Subscription> {
  final SubscriptionDaoImpl dao;

  SubscriptionDeletionAdapter(final SubscriptionDaoImpl dao, final g database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String c() {
    // Matches by id only. The other fields of the passed object are ignored.
    return "DELETE FROM `subscriptions` WHERE `id` = ?";
  }

  @Override
  public void a(final f stmt, final Subscription value) {
    stmt.a(1, value.getId());
  }
}
