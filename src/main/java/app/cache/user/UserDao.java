/*
 * Operations on cached users: find the latest logged-in one, insert, and wipe all.
 */
package app.cache.user;

public interface UserDao {

    User findLoggedUser();

    public void insertUsers(User... users);

    void clear();
}
