/*
 * Data-access contract for the disk table, whose only operation empties that table.
 */
package app.cache.disk;

public interface DiskDao {
    void clear();
}
