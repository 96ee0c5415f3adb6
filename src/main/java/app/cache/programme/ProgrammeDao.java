/*
 * Data-access contract for the programmes table. It covers day and channel lookups, counts by
 * date, batch insert and delete, and emptying the table.
 */
package app.cache.programme;

import java.util.List;

public interface ProgrammeDao {
    List<Programme> getProgrammesForDay(String channelCode, String date);

    List<Programme> getBeforeDate(String date);

    List<Programme> getProgrammes(String channelCode, String date, int limit);

    Programme getProgramme(String channelCode, String now);

    int countProgrammes(String date);

    void insert(Programme... programme);

    void delete(Programme... programmes);

    void clear();
}
