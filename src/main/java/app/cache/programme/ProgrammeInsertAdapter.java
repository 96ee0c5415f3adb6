package app.cache.programme;

import a.a.b.a.f;
import a.a.b.b.c;
import a.a.b.b.g;

class ProgrammeInsertAdapter extends c<Programme> {
    final ProgrammeDaoImpl dao;

    ProgrammeInsertAdapter(ProgrammeDaoImpl dao, g database) {
        super(database);
        this.dao = dao;
    }

    public String c() {
        // nullif(?, 0) writes an id of 0 as NULL, so an unsaved Programme is not stored under key
        // 0. OR REPLACE means a row clashing on a key or unique constraint is replaced, not
        // rejected.
        return "INSERT OR REPLACE INTO `programmes`(`id`,`programme_id`,`channel_code`,`date`,`start`,`stop`,`title`,`description`,`episode`,`category`,`rating`,`recordable`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Indexes 1 to 12 follow the column list above. Null strings take the one-argument call.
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

        // recordable is stored as 1 or 0, matching the Parcel encoding.
        stmt.a(12, (long)(value.isRecordable() ? 1 : 0));
    }
}
