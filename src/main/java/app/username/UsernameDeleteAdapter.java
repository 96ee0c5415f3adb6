package app.username;

import a.a.b.b.g;
import a.a.b.b.k;

class UsernameDeleteAdapter extends k {
    final UsernameDaoImpl dao;

    UsernameDeleteAdapter(UsernameDaoImpl dao, g db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String c() {
        // No WHERE clause, so running this removes every row in usernames.
        return "delete from usernames";
    }
}
