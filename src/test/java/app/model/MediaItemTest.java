/*
 * Checks with minimal objects how MediaItem, Channel and Programme compare and hash.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.cache.programme.Programme;
import channel.db.Channel;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaItemTest {

    /**
     * Builds a Channel whose only set field is its code.
     */
    static Channel channel(String code) {
        Channel channel = new Channel();
        channel.setChannelCode(code);
        return channel;
    }

    /**
     * Builds a Programme whose only set field is its id.
     */
    static Programme programme(int id) {
        Programme programme = new Programme();
        programme.setProgrammeId(id);
        return programme;
    }

    @Test
    public void itemsMatchByChannelAndEqualChannelsAndProgrammesHashAlike() {
        MediaItem news = new MediaItem();
        news.setRecord(channel("news"));
        MediaItem pending = new MediaItem();
        // an item whose channel is not loaded yet is searched past, and has no programmes
        assertEquals(1, Arrays.asList(pending, news).indexOf(news));
        assertFalse(pending.hasItems());

        // Two separately built channels with code news make one set entry, so equals and hashCode
        // must agree on the code alone.
        assertEquals(1, new HashSet<>(Arrays.asList(channel("news"), channel("news"))).size());
        // The same rule holds for programmes, keyed on the id 7.
        assertEquals(1, new HashSet<>(Arrays.asList(programme(7), programme(7))).size());
    }
}
