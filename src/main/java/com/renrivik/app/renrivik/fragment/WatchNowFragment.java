/*
 * Lists channels with their current programmes and plays the selected channel's stream, either in
 * the local player or on a connected Cast device. requestContent asks the ContentRepository for
 * today's guide. Each channel arrives in onItemUpdated, is kept in the sorted programs list and
 * mirrored into the ChannelListAdapter; the first channel, or the one named by the "channel"
 * argument, is selected automatically. onSelect fetches the stream URL through StreamCallback,
 * which stores streamUrl and calls loadStream. The selected channel survives recreation through
 * onSaveInstanceState and onActivityCreated, and the loader is created in onStart.
 */
package com.renrivik.app.renrivik.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import api.request.ItemUpdateCallback;
import api.request.StringListCompleteCallback;
import app.cache.programme.Programme;
import channel.db.Channel;
import app.download.ContentRepository;
import app.model.MediaItem;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastSession;
import com.renrivik.app.renrivik.R;
import com.renrivik.app.renrivik.activity.MainActivity;
import com.renrivik.app.renrivik.adapter.ChannelListAdapter;
import com.renrivik.app.renrivik.listener.ProgrammeRecordListener;
import com.renrivik.app.renrivik.listener.ProgrammeSelectListener;
import com.renrivik.lib.model.database.Database;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

public class WatchNowFragment extends CastMediaFragment implements ItemUpdateCallback, StringListCompleteCallback, ProgrammeSelectListener, ProgrammeRecordListener {
    private RecyclerView channelsList;
    private ProgressBar channelsIndicator;
    /**
     * Channels received so far, kept sorted so that each channel's index is its row in the
     * adapter.
     */
    private List<MediaItem> programs = new ArrayList<>();
    private MediaItem selectedChannel;
    private ContentRepository loader;
    private View channelsLoading;
    private View contentView;
    /**
     * Set by StreamCallback once the stream request succeeds; null until then.
     */
    @Nullable String streamUrl;

    /**
     * Channel code from the "channel" argument, to be selected when that channel arrives; null
     * means the first channel is selected.
     */
    private String pendingChannel;
    private TextView channelsErrorView;

    /**
     * Check if the fragment is currently active.
     *
     * @return true if there is no activity or the activity is resumed.
     */

    private boolean isActive() {
        // A fragment with no activity counts as active.
        return activity == null || activity.isResumed();
    }

    /**
     * Load the stream URL on the cast device if one is connected, otherwise in the local player.
     */

    final void loadStream() {
        // Playback starts only when this fragment is on top of the back stack, is active and has a
        // URL, so a URL that arrives while another fragment is shown does not start anything.
        if(isOnTopOfBackStack() && streamUrl != null) {
            CastSession castSession = activity.getCastSession();
            if(isCastConnected()) {
                // isCastConnected implies a current session, so castSession is non-null on this
                // branch.
                loadMedia(castSession.getRemoteMediaClient());
            } else {
                try {
                    showPlayer();
                    controller.play(streamUrl, true);
                } catch(Exception e) {
                    showError();
                }
            }
        }
    }

    /**
     * Get a link to the selected channel.
     */

    private void requestStreamUrl() {
        // Returns without a request when the channel, its record or the content is missing.
        if(selectedChannel == null || selectedChannel.getRecord() == null || content == null) {
            return;
        }
        loader.fetchStream(content, selectedChannel.getRecord(), new StreamCallback(this));
    }

    private boolean isOnTopOfBackStack() {
        FragmentManager manager = getFragmentManager();
        if(manager != null) {
            // The top entry counts as this fragment when its name is null or equals this class's
            // name.
            FragmentManager.BackStackEntry stackEntry = manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1);
            return ((stackEntry.getName() == null || stackEntry.getName().equals(WatchNowFragment.class.getName())) && isActive());
        }
        return isActive();
    }

    /**
     * Set up the channel list.
     */

    private void setupChannelList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        channelsList.setLayoutManager(layoutManager);
        ChannelListAdapter channelListAdapter = createChannelAdapter();
        channelsList.setAdapter(channelListAdapter);
        channelsList.addOnScrollListener(new LoadMoreScrollListener(this));
    }

    /**
     * Build the channel adapter.
     *
     * @return the adapter, or null without a context.
     */

    private ChannelListAdapter createChannelAdapter() {
        Context context = getContext();
        if(context != null) {
            return new ChannelListAdapter(
                    context,
                    this,
                    this
            );
        }

        return null;
    }

    /**
     * Get information about the program currently on the selected channel.
     *
     * @return the current program details from the local database.
     */

    @Nullable private Programme queryProgramInfo() {
        if(selectedChannel != null && getContext() != null) {
            // The current time is taken and formatted in the channel's own zone, so the lookup
            // uses the channel's wall-clock time as "yyyy-MM-dd HH:mm:ss".
            Date currentDateTime = Calendar.getInstance(selectedChannel.getTimeZone()).getTime();
            SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            dateTimeFormatter.setTimeZone(selectedChannel.getTimeZone());
            // This is a database query; its only caller, buildMetadata, runs it on a separate
            // thread.
            return Database.getInstance(getContext()).programmeDao().getProgramme(
                    selectedChannel.getRecord().getChannelCode(),
                    dateTimeFormatter.format(currentDateTime)
            );
        } else {
            return null;
        }
    }

    private String todayDate() {
        // Uses the device's default time zone, unlike the channel-zone lookup in queryProgramInfo.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return format.format(calendar.getTime());
    }

    @Override
    public void onItemUpdated(MediaItem channel) {
        // The spinner is visible only until the first channel arrives.
        if(channelsIndicator.getVisibility() == View.VISIBLE) {
            channelsIndicator.setVisibility(View.GONE);
        }

        ChannelListAdapter channelListAdapter = null;
        if(channelsList.getAdapter() != null && channelsList.getAdapter() instanceof ChannelListAdapter) {
            channelListAdapter = (ChannelListAdapter)channelsList.getAdapter();
        }

        // A new channel is added and the list re-sorted before refreshProgram looks up its index.
        // If canAddChannel declines it, the channel stays in programs but gets no row.
        if(!programs.contains(channel)) {
            programs.add(channel);
            Collections.sort(programs);
            if(channelListAdapter != null && channelListAdapter.canAddChannel(channel)) {
                refreshProgram(channel);
            }

            // channelsLoading appears with the first channel and is hidden again in onComplete.
            if(programs.size() == 1) {
                channelsLoading.setVisibility(View.VISIBLE);
            }

            // Auto-selects only while nothing is selected. With no pending code the first channel
            // to arrive is chosen; otherwise the channel whose code equals pendingChannel is
            // chosen, whenever it arrives.
            if(selectedChannel == null && ((pendingChannel == null && programs.size() == 1) || channel.getRecord().getChannelCode().equals(pendingChannel))) {
                onSelect(channel);
            }
        } else if(channelListAdapter != null && channelListAdapter.canAddChannel(channel)) {
            // A channel already held is refreshed in place, provided the adapter accepts it.
            refreshProgram(channel);
        }
    }

    @Override
    public void onUpdateError(String errMessage) {

    }

    @Override
    public void onComplete() {
        channelsIndicator.setVisibility(View.GONE);
        channelsLoading.setVisibility(View.GONE);
    }

    @Override
    public void onLoadError(String message, List<String> pendingCodes) {
        // Any load failure shows the channel error view; the pending codes are not used.
        channelsErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelect(MediaItem channel) {
        // Nothing happens without content or a channel record.
        if(content == null || channel.getRecord() == null) {
            return;
        }
        setSelectedChannel(channel);
        try {
            // The channel's bitmap becomes the backdrop of the cast message view. A failure is
            // only printed, so the stream is still requested.
            BitmapDrawable image = new BitmapDrawable(getResources(), channel.getRecord().getBitmap());
            castMessageView.setBackground(image);
        } catch(Exception e){
            e.printStackTrace();
        }
        requestStreamUrl();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_watch_now, container, false);
        channelsList = view.findViewById(R.id.channels_list);
        channelsIndicator = view.findViewById(R.id.channels_indicator);
        channelsIndicator.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(activity.getApplicationContext(), R.color.hoola_orange),
                android.graphics.PorterDuff.Mode.MULTIPLY
        );

        channelsLoading = view.findViewById(R.id.channels_loading_indicator);
        final ProgressBar progressBar = view.findViewById(R.id.loading_progress);
        progressBar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(activity.getApplicationContext(), R.color.hoola_orange),
                android.graphics.PorterDuff.Mode.MULTIPLY
        );
        channelsErrorView = view.findViewById(R.id.channels_error);
        contentView = view.findViewById(R.id.list);
        setupChannelList();
        bindViews(view);

        Bundle args = getArguments();
        // The "channel" argument names the channel that onItemUpdated auto-selects when it
        // arrives.
        if(args != null && args.containsKey("channel")) {
            pendingChannel = args.getString("channel");
        }
        return view;
    }

    @Override
    public void onRecord(MediaItem channel) {
        // Opens the channel guide for this channel on the device's current day and selects the TV
        // guide menu item.
        ChannelGuideFragment fragment = new ChannelGuideFragment();
        Bundle args = new Bundle();
        args.putString("channel", channel.getRecord().getChannelCode());
        args.putString("day", todayDate());
        fragment.setArguments(args);
        activity.showFragmentForMenuItem(
                fragment,
                R.id.action_tvguide
        );
    }

    @Override
    public void releaseViews() {
        // Clearing selectedChannel lets onItemUpdated auto-select again once channels are
        // reloaded.
        selectedChannel = null;
        if(programs != null) {
            programs.clear();
        }
        if(channelsList != null) {
            if(channelsList.getAdapter() != null && channelsList.getAdapter() instanceof ChannelListAdapter) {
                ChannelListAdapter listAdapter = (ChannelListAdapter)channelsList.getAdapter();
                // The adapter's rows are cleared before it is detached; requestContent attaches a
                // new adapter.
                listAdapter.clearChannels();
            }
            channelsList.setAdapter(null);
        }
    }

    @Override
    public void releasePresenter() {
        loader.cancelPending();
    }

    /**
     * Called when the channel list is scrolled to its end; nothing more is loaded.
     */
    public void loadMore() {
    }

    /**
     * Trigger a refresh of the given program in the channel list.
     *
     * @param channel the channel to refresh.
     */

    public void refreshProgram(MediaItem channel) {
        if(channelsList.getAdapter() != null && channelsList.getAdapter() instanceof ChannelListAdapter) {
            ChannelListAdapter listAdapter = (ChannelListAdapter) channelsList.getAdapter();
            // The channel's sorted position in programs becomes its row index. For programs [A,
            // C], a new B gets index 1 and is inserted between them; a channel not in programs is
            // appended.
            int index = programs.indexOf(channel);
            if(index >= 0) {
                listAdapter.insertChannel(index, channel);
            } else {
                listAdapter.addChannel(channel);
            }
        }
    }

    @Override
    protected void requestContent() {
        // Today's guide is requested using the device's date. A fresh adapter is attached if
        // releaseViews removed the old one.
        loader.loadGuide(content, todayDate(), activity.createHandler(), this, this);
        if(channelsList.getAdapter() == null) {
            ChannelListAdapter channelListAdapter = createChannelAdapter();
            channelsList.setAdapter(channelListAdapter);
        }
    }

    public void setSelectedChannel(MediaItem channel) {
        selectedChannel = channel;
        // The adapter also receives the selection, so it can mark the selected row.
        if(channelsList.getAdapter() != null && channelsList.getAdapter() instanceof ChannelListAdapter) {
            ChannelListAdapter listAdapter = (ChannelListAdapter) channelsList.getAdapter();
            listAdapter.setSelectedChannel(selectedChannel);
        }
    }

    @Override
    protected void toggleFullscreen() {
        super.toggleFullscreen();
        // The channel list area is hidden while fullscreen is set and shown otherwise, read after
        // the base class has run.
        contentView.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
    }

    @Override
    @Nullable
    protected String getStreamUrl() {
        return streamUrl;
    }

    @Override
    protected MediaMetadata buildMetadata() {
        MediaMetadata meta = new MediaMetadata();
        // Query the database off the main thread and wait for the result.
        AtomicReference<Programme> info = new AtomicReference<>();
        info.set(null);
        Thread infoThread = new Thread(
                () -> info.set(queryProgramInfo())
        );
        infoThread.start();
        try {
            // The calling thread blocks until the query finishes; on interruption the result is
            // dropped.
            infoThread.join();
        } catch(InterruptedException ex) {
            info.set(null);
        }

        // Without programme info, the metadata has no title or subtitle; otherwise the programme
        // category serves as the subtitle.
        if(info.get() != null) {
            meta.putString(MediaMetadata.KEY_TITLE, info.get().getTitle());
            meta.putString(MediaMetadata.KEY_SUBTITLE, info.get().getCategory());
        }
        return meta;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the channel only when both keys written by onSaveInstanceState are present.
        if(savedInstanceState != null && savedInstanceState.containsKey("channel") && savedInstanceState.containsKey("timezone")) {
            final String channelCode = savedInstanceState.getString("channel");
            final String timezoneId = savedInstanceState.getString("timezone");
            final Handler handler = activity.createHandler();
            Thread recThread = new Thread(
                    () -> {
                        // The channel and today's programmes are read off the main thread and
                        // rebuilt into a MediaItem titled with today's date.
                        Database db = Database.getInstance(getContext());
                        Channel channel = db.channelDao().findByChannelCode(channelCode);
                        List<Programme> programmes = db.programmeDao().getProgrammesForDay(channelCode, todayDate());
                        MediaItem channelObj = new MediaItem();
                        channelObj.setTimeZoneId(timezoneId);
                        channelObj.setRecord(channel);
                        channelObj.setItems(programmes);
                        channelObj.setTitle(todayDate());

                        // onSelect is posted to the activity's handler, so it runs there rather
                        // than on this worker thread.
                        handler.post(
                                () -> {
                                    onSelect(channelObj);
                                }
                        );
                    }
            );
            recThread.start();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both keys are written only when the code and the time zone are both known, so a restore
        // never sees just one of them.
        if(selectedChannel != null && selectedChannel.getRecord() != null && selectedChannel.getRecord().getChannelCode() != null && selectedChannel.getTimeZone() != null) {
            outState.putString("channel", selectedChannel.getRecord().getChannelCode());
            outState.putString("timezone", selectedChannel.getTimeZone().getID());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Context context = getContext();
        // A new repository is created on each start, tagged with this class's name.
        loader = new ContentRepository(context, WatchNowFragment.class.getCanonicalName());
        toggleFullscreen();
        // After a restart with a channel still selected, the stream is fetched again unless a Cast
        // session is connected.
        if(selectedChannel != null && !isCastConnected()) {
            requestStreamUrl();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
