/*
 * Operations on the cached timezones table; the only one is wiping it with clear.
 */
package app.cache.timezone;

public interface TimezoneDao {

    void clear();
}
