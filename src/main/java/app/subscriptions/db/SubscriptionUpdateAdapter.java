package app.subscriptions.db;

import a.a.b.a.f;
import a.a.b.b.b_2;
import a.a.b.b.g;

class SubscriptionUpdateAdapter extends b_2<Subscription> {
  final SubscriptionDaoImpl dao;

  SubscriptionUpdateAdapter(final SubscriptionDaoImpl dao, final g database) {
    super(database);
    this.dao = dao;
  }

  @Override
  public String c() {
    // OR REPLACE means that if the new id clashes with another row, that other row is dropped.
    return "UPDATE OR REPLACE `subscriptions` SET `id` = ?,`user_id` = ?,`plan_id` = ?,`name` = ?,`price` = ?,`date` = ?,`frequency` = ?,`start_date` = ?,`due_date` = ?,`end_date` = ?,`status` = ? WHERE `id` = ?";
  }

  @Override
  public void a(final f stmt, final Subscription value) {
    // Index 1 sets id and index 12 picks the row. Both use getId(), so an update never changes the
    // id.
    stmt.a(1, value.getId());
    stmt.a(2, value.getUserId());
    stmt.a(3, value.getPlanId());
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
    stmt.a(12, value.getId());
  }
}
