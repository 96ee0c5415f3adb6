package app.cache.programme;

import a.a.b.a.f;
import a.a.b.b.b_2;
import a.a.b.b.g;

class ProgrammeUpdateAdapter extends b_2<Programme> {
    final ProgrammeDaoImpl dao;

    ProgrammeUpdateAdapter(ProgrammeDaoImpl dao, g database) {
        super(database);
        this.dao = dao;
    }

    public String c() {
        // id is set by parameter 1 and matched by parameter 13 with the same value, so the key
        // does not change. OR REPLACE removes another row that clashes on a unique constraint
        // instead of failing the update.
        return "UPDATE OR REPLACE `programmes` SET `id` = ?,`programme_id` = ?,`channel_code` = ?,`date` = ?,`start` = ?,`stop` = ?,`title` = ?,`description` = ?,`episode` = ?,`category` = ?,`rating` = ?,`recordable` = ? WHERE `id` = ?";
    }

    /**
     * Parameters 1 to 12 mirror the insert binding, but id is bound as it is, with no nullif.
     */
    public void a(f stmt, Programme value) {
        stmt.a(1, value.getId());
        stmt.a(2, value.getProgrammeId());
        if (value.getChannelCode() == null) {
            stmt.a(3);
        } else {
            stmt.a(3, value.getChannelCode());
        }

        if (value.getDate() == null) {
            stmt.a(4);
        } else {
            stmt.a(4, value.getDate());
        }

        if (value.getStart() == null) {
            stmt.a(5);
        } else {
            stmt.a(5, value.getStart());
        }

        if (value.getStop() == null) {
            stmt.a(6);
        } else {
            stmt.a(6, value.getStop());
        }

        if (value.getTitle() == null) {
            stmt.a(7);
        } else {
            stmt.a(7, value.getTitle());
        }

        if (value.getDescription() == null) {
            stmt.a(8);
        } else {
            stmt.a(8, value.getDescription());
        }

        stmt.a(9, value.getEpisode());
        if (value.getCategory() == null) {
            stmt.a(10);
        } else {
            stmt.a(10, value.getCategory());
        }

        if (value.getRating() == null) {
            stmt.a(11);
        } else {
            stmt.a(11, value.getRating());
        }

        stmt.a(12, (long)(value.isRecordable() ? 1 : 0));
        // Bound for the WHERE clause. It must stay last to match the 13th placeholder.
        stmt.a(13, value.getId());
    }
}
