package app.username;

import a.a.b.a.f;
import a.a.b.b.c;
import a.a.b.b.g;

class UsernameInsertAdapter extends c<Username> {
    final UsernameDaoImpl dao;

    UsernameInsertAdapter(UsernameDaoImpl dao, g db) {
        super(db);
        this.dao = dao;
    }

    @Override
    public String c() {
        // INSERT OR REPLACE: a conflicting row is replaced rather than making the insert fail.
        return "INSERT OR REPLACE INTO `usernames`(`username`) VALUES (?)";
    }

    @Override
    public void a(f stmt, Username value) {
        // Parameter 1 is the only placeholder; a null username takes the one-argument call.
        if (value.getUsername() == null) {
            stmt.a(1);
        } else {
            stmt.a(1, value.getUsername());
        }
    }
}
