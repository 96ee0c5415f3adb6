/*
 * Requests channel lists, stream data and programme guides. fetchChannelEpg and fetchEpgRange pass
 * parsers that call parseChannel, which turns one channel object and its "tvg" array into a
 * MediaItem. That item holds a Channel record and its Programme list. Every request carries this
 * instance's tag.
 */
package app.api;

import android.content.Context;

import api.request.ItemArrayCallback;
import api.request.ItemListCallback;
import api.request.ItemResultCallback;
import api.request.StartableCallback;
import app.details.ChannelDetails;
import app.model.MediaItem;
import app.cache.programme.Programme;
import channel.db.Channel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelApi extends BaseApi {

    public ChannelApi(Context context, String tag) {
        super(context, tag);
    }

    /**
     * The date string becomes the entry title and the date of every programme. The time zone is
     * stored only by its ID. Any missing or mistyped key throws a JSONException to the calling
     * parser.
     */
    MediaItem parseChannel(String date, TimeZone timezone,
        JSONObject channel, JSONArray tvg) throws JSONException {
        MediaItem entry = new MediaItem();
        entry.setTitle(date);
        entry.setTimeZoneId(timezone.getID());

        Channel record = new Channel();
        record.setChannelId(channel.getInt("id"));
        record.setChannelCode(channel.getString("channel_code"));
        record.setName(channel.getString("channel_name"));
        record.setTier(channel.getInt("tier"));
        record.setActive(channel.getInt("active"));
        record.setWeight(channel.getInt("weight"));
        record.setLogo(channel.getString("channel_logo"));

        List<Programme> items = new ArrayList<>();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd H:m:s", Locale.ENGLISH);
        format.setTimeZone(timezone);

        Calendar calendar = Calendar.getInstance();

        for (int i = 0; i < tvg.length(); i++) {
            JSONObject epg = tvg.getJSONObject(i);

            Programme programme = new Programme();
            programme.setProgrammeId(epg.getInt("id"));
            programme.setChannelCode(epg.getString("channel_code"));

            // The date field is treated as seconds and multiplied by 1000L, so the product is a
            // long. For example, 1,700,000,000 × 1000 would overflow an int.
            calendar.setTimeInMillis((epg.getInt("date")) * 1000L);

            // Each programme takes the response's date, not its own date field.
            programme.setDate(date);
            programme.setStart(epg.getString("start"));
            programme.setStop(epg.getString("stop"));
            programme.setTitle(epg.getString("programme_title"));
            programme.setDescription(epg.getString("description"));
            programme.setEpisode(epg.getInt("episode"));
            programme.setCategory(epg.getString("category"));
            programme.setRating(epg.getString("rating"));
            programme.setRecordable(epg.getBoolean("isRecordable"));

            items.add(programme);
        }

        entry.setRecord(record);
        entry.setItems(items);

        return entry;
    }

    /**
     * The response is a list of channel codes, which ChannelListParser turns into PossibleChannel
     * entries.
     */
    public void fetchChannels(ChannelDetails details, ItemArrayCallback callback) {
        httpClient.getSimpleChannels(details.getToken(), tag, new ChannelListParser(this, callback)).execute();
    }

    /**
     * The caller's callback receives the response directly, with no parser in between.
     */
    public void fetchStream(ChannelDetails details, Channel channel, StartableCallback callback) {
        httpClient.getChannelStream(details.getToken(), channel.getChannelCode(), tag, callback).execute();
    }

    /**
     * EpgListParser builds one MediaItem for each channel in that day's guide.
     */
    public void fetchChannelEpg(ChannelDetails details, String date, ItemListCallback callback) {
        httpClient.getTvGuide(details.getToken(), date, tag, new EpgListParser(this, callback)).execute();
    }

    /**
     * Guide for one channel code on one date. EpgParser uses only the first channel in the
     * response.
     */
    public void fetchEpgRange(ChannelDetails details, String date, String channelCode, ItemResultCallback callback) {
        httpClient.getTvGuideEntry(details.getToken(), date, channelCode, tag, new EpgParser(this, callback)).execute();
    }
}
