/*
 * Operations on cached tokens: find a user's unexpired one, insert, and wipe all.
 */
package app.cache.token;

public interface TokenDao {

    public Token findActiveTokenByUserId(int userId);

    public void insertTokens(Token... tokens);

    void clear();

}
