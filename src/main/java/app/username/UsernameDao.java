/*
 * Inserts, lists and deletes all stored usernames; UsernameDaoImpl implements it.
 */
package app.username;

import java.util.List;

public interface UsernameDao {
    void insert(Username... usernames);

    List<Username> getAll();

    void clear();
}
